/*
 * Runnable meant for its own thread: it routes the address through Server.url, escapes it, makes
 * the request and reports back through exactly one handler message, whatever happens.
 */
package com.net;

import android.os.Handler;
import android.os.Message;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs a URL and sends the handler one message: arg1 == 1 with the body as a StringBuffer in obj
 * on HTTP 200, arg1 == 0 otherwise.
 */
public class HttpTask implements Runnable {

	private String url;
	private Handler handler;

	public HttpTask(String url, Handler handler) {
		this.url = url;
		this.handler = handler;
	}

	public void run() {
		// Obtained before the try, so an exception still leads to the send below, with arg1 left
		// at 0 and obj null.
		Message msg = handler.obtainMessage();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(
					encode(Server.url(url))).openConnection();
			// Any other status skips reading the body.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				StringBuffer result = new StringBuffer();
				Reader reader = new InputStreamReader(conn.getInputStream(), "UTF-8");
				char[] buffer = new char[4096];
				for (int n; (n = reader.read(buffer)) != -1;) {
					result.append(buffer, 0, n);
				}
				reader.close();
				msg.arg1 = 1;
				msg.obj = result;
			}
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		handler.sendMessage(msg);
	}

	// The callers put raw text (Chinese, spaces) into query strings: send those bytes as UTF-8
	// escapes and leave everything else, including existing % escapes, as it is.
	private static String encode(String url) throws java.io.UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes("UTF-8")) {
			// UTF-8 bytes of non-ASCII characters are negative in Java, so they are escaped along
			// with spaces. For example, a space becomes %20, and b & 0xff turns -28 into 228,
			// which is written as E4.
			if (b < 0 || b == ' ') {
				sb.append(String.format("%%%02X", b & 0xff));
			} else {
				sb.append((char) b);
			}
		}
		return sb.toString();
	}
}
