/*
 * Stateless rewriter that the network helpers apply just before opening a connection.
 */
package com.net;

/**
 * Points the app's requests at the server named by the system property seeyou.server
 * (scheme://host[:port]); without it every address is used as written.
 */
public class Server {

	public static String url(String url) {
		String server = System.getProperty("seeyou.server");
		if (server == null || url == null) {
			return url;
		}
		return url.replaceFirst("(?i)^https?://[^/?#]*",
				java.util.regex.Matcher.quoteReplacement(server));
	}
}
