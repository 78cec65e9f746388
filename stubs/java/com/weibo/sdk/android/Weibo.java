// Stand-in for the Sina Weibo SDK sign-in (no network): the device's Weibo user is signed in at once, and the listener gets a new access token and that user's nickname.
package com.weibo.sdk.android;

import java.util.UUID;

public class Weibo {
	private static final String NICKNAME = "微博用户";

	public interface AuthListener {
		void onComplete(String accessToken, String nickName);
	}

	public static void authorize(AuthListener listener) {
		listener.onComplete(UUID.randomUUID().toString().replace("-", ""), NICKNAME);
	}
}
