// Stand-in for the Sina Weibo SDK (a sign-in service that cannot be reached here): its error type.
package com.weibo.sdk.android;

public class WeiboException extends Exception {

	private static final long serialVersionUID = 1L;
}
