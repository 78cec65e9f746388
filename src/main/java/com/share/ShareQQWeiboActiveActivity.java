/*
 * Binds ShareActiveActivity to its ShareService and to server flag "3".
 */
package com.share;

import com.share.sdk.ShareService;

public class ShareQQWeiboActiveActivity extends ShareActiveActivity {
	public ShareQQWeiboActiveActivity() {
		super(new ShareService("腾讯微博"), "3");
	}
}
