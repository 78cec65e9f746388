/*
 * Runs HttpTask on a worker thread against the server and collects what it posts to a main-looper
 * Handler. A good request gives one message with arg1 of 1 and the body in obj. An error status or
 * a refused connection gives one message whose arg1 is not 1.
 */
package com.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.testing.AppTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class HttpTaskTest extends AppTestBase {

	private final List<Message> messages = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// msg is copied because the looper recycles it once handleMessage returns, which would
			// clear arg1 and obj before the test reads them.
			messages.add(Message.obtain(msg));
		}
	};

	private void get(String url) throws InterruptedException {
		Thread thread = new Thread(new HttpTask(url, handler));
		thread.start();
		thread.join();
		// join only proves the request ended; the message is still handled later on the main
		// looper, so the helper waits for it.
		waitUntil(() -> !messages.isEmpty());
	}

	@Test
	public void rawChineseQueryReachesTheServerAsUtf8AndTheBodyComesBack() throws Exception {
		get("http://203.0.113.10/SearchFriends.aspx?cid=0&keywords=张伟&lat=31.31&lng=121.21&page=1");
		assertEquals(1, messages.size());
		assertEquals(1, messages.get(0).arg1);
		assertTrue(messages.get(0).obj.toString().contains("\"NickName\":\"张伟\""));
	}

	@Test
	public void sendsOneFailureMessageForAnErrorStatusAndForARefusedConnection() throws Exception {
		get("http://203.0.113.10/NoSuchPage.aspx");
		goOffline();
		get("http://203.0.113.10/Active.aspx");
		// The pause gives a late extra message from either request time to arrive, so a count of
		// exactly two shows that neither request reported twice.
		Thread.sleep(200);
		waitUntil(() -> true);
		assertEquals(2, messages.size());
		for (Message msg : messages) {
			assertNotEquals(1, msg.arg1);
		}
	}
}
