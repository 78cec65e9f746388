package com.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.backend.BackendServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the stubs/ backend in-process and points the app's server setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static BackendServer server;

	@BeforeClass
	public static void startServer() {
		server = BackendServer.start(0);
		System.setProperty("seeyou.server", server.baseUrl());
		ProxySelector.setDefault(new ProxySelector() {
			// As on current Android, a request that the app opens on the main thread throws.
			public List<Proxy> select(URI uri) {
				if (Looper.getMainLooper().isCurrentThread()) {
					throw new NetworkOnMainThreadException();
				}
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			public void connectFailed(URI uri, SocketAddress sa, java.io.IOException e) {
			}
		});
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		System.clearProperty("seeyou.server");
	}

	/** From here to the end of the test every request the app makes is refused, as with no network. */
	protected static void goOffline() {
		System.setProperty("seeyou.server", "http://127.0.0.1:1");
	}

	@After
	public void goOnline() {
		System.setProperty("seeyou.server", server.baseUrl());
	}

	/** Writes the log-in keys as UserLoginActivity does. */
	protected static void logIn(String userId, String userName) {
		RuntimeEnvironment.getApplication().getSharedPreferences("Sybelor_SeeYou", Context.MODE_PRIVATE).edit()
				.putString("LoginFlag", "1").putString("UserID", userId).putString("UserName", userName).commit();
	}

	/** The backend's reply to a path such as "Active.aspx?cid=0", for what no screen shows. */
	protected static String backend(String path) throws IOException {
		try (InputStream in = openUrl(server.baseUrl() + "/" + path)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The test's own read of a URL, which the main-thread guard lets through. */
	protected static InputStream openUrl(String url) throws IOException {
		return new URL(url).openConnection(Proxy.NO_PROXY).getInputStream();
	}

	/** A finger dragging the list down from its top, past the refresh header, and letting go. */
	protected static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 20; y <= 600; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	protected static void waitToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Runs the main looper until the condition holds, while background requests go on. */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not reached in time");
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
