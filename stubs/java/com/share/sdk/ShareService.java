// Stand-in for the WeChat, Sina Weibo and Tencent Weibo share SDKs (no network): post() logs the text under the service's name and reports it sent.
package com.share.sdk;

import android.util.Log;

public class ShareService {
	private final String name;

	public ShareService(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean post(String text) {
		Log.i("ShareService", name + ": " + text);
		return true;
	}
}
