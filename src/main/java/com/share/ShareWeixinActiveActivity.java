package com.share;

import com.share.sdk.ShareService;

/**
 * Binds ShareActiveActivity to its ShareService and to server flag "1".
 */
public class ShareWeixinActiveActivity extends ShareActiveActivity {
	public ShareWeixinActiveActivity() {
		super(new ShareService("微信"), "1");
	}
}
