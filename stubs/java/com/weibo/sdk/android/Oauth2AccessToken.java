// Stand-in for the Sina Weibo SDK (a sign-in service that cannot be reached here): the access token type.
package com.weibo.sdk.android;

public class Oauth2AccessToken {
}
