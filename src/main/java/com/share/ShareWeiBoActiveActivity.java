package com.share;

import com.share.sdk.ShareService;

/**
 * Binds ShareActiveActivity to its ShareService and to server flag "2".
 */
public class ShareWeiBoActiveActivity extends ShareActiveActivity {
	public ShareWeiBoActiveActivity() {
		super(new ShareService("新浪微博"), "2");
	}
}
