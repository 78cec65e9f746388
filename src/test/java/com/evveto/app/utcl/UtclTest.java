/*
 * Robolectric tests for the RemoteConfigLoader thread and the static helpers beside it. load()
 * starts a loader with a callback that stores the source and logo in fields, clearing loadedSource
 * first so that waitUntil can tell the new answer from the last one. The other tests set shadowed
 * connectivity, Wi-Fi, package-manager or System.out state, then call one static helper and check
 * what it reports or starts.
 */
package com.evveto.app.utcl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;

import com.testing.AppTestBase;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

public class UtclTest extends AppTestBase {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The loader's callback writes this field; it stays null until that callback has run for the
	 * current load.
	 */
	private Object loadedSource;
	/**
	 * This field is not cleared before a load, so its value after load() is whatever the newest
	 * callback passed, including null.
	 */
	private Bitmap loadedLogo;

	private void load(String name) {
		loadedSource = null;
		new RemoteConfigLoader(app, (source, image) -> {
			loadedSource = source;
			loadedLogo = image;
		}, "http://api.appsite.example/config.aspx?name=" + name).start();
		waitUntil(() -> loadedSource != null);
	}

	@Test
	public void loadsConfigAndItsLogo() {
		load("on");
		// The callback's first argument is the config URL the loader was built with.
		assertEquals("http://api.appsite.example/config.aspx?name=on", loadedSource);
		assertEquals(32, loadedLogo.getWidth());
		load("off");
		// For the "off" config the callback still runs, but it passes no image.
		assertNull(loadedLogo);
	}

	@Test
	public void configOnlyLoaderFetchesWithoutCallingBack() throws Exception {
		RemoteConfigLoader loader = new RemoteConfigLoader(app, "http://api.appsite.example/config.aspx?name=off");
		loader.start();
		// join() waits for the loader thread to end, so config is read only after the thread has
		// set it.
		loader.join();
		assertTrue(loader.config.contains("\"flag\":\"0\""));
		// The main looper has nothing queued, so a loader built without a callback posts no work
		// to the main thread.
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
		RemoteConfigLoader missing = new RemoteConfigLoader(app, "http://api.appsite.example/config.aspx?name=none");
		missing.start();
		missing.join();
		// When the config request finds nothing, config stays null.
		assertNull(missing.config);
	}

	@Test
	public void readsManifestMetaData() {
		Bundle metaData = new Bundle();
		metaData.putString("CHANNEL", "market");
		// The metadata is set on the package info held by the shadow package manager, and
		// readMetaData reads it from there.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
		assertEquals("market", AppMetaData.readMetaData(app, "CHANNEL"));
		// A key absent from the bundle gives the string "null", while a null bundle gives "".
		assertEquals("null", AppMetaData.readMetaData(app, "OTHER"));
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
		assertEquals("", AppMetaData.readMetaData(app, "CHANNEL"));
	}

	private void network(int type, NetworkInfo.DetailedState state, String ssid) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null state clears the active network. Otherwise the network is available and reports
		// CONNECTED only for DetailedState.CONNECTED, or CONNECTING for any other state.
		shadowOf(cm).setActiveNetworkInfo(state == null ? null : ShadowNetworkInfo.newInstance(state, type, 0, true, state == NetworkInfo.DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED : NetworkInfo.State.CONNECTING));
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSSID(ssid);
		// The SSID is set whatever the network type, so the mobile case with the same SSID checks
		// that the SSID only counts on Wi-Fi.
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
	}

	@Test
	public void tellsNetworkState() {
		network(ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.CONNECTED, "Home");
		assertTrue(RemoteConfigLoader.isWifiConnected(app));
		assertTrue(RemoteConfigLoader.isConnectedNotCmcc(app));
		network(ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.CONNECTED, "CMCC");
		assertFalse(RemoteConfigLoader.isConnectedNotCmcc(app));
		network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.DetailedState.CONNECTED, "CMCC");
		assertFalse(RemoteConfigLoader.isWifiConnected(app));
		assertTrue(RemoteConfigLoader.isConnectedNotCmcc(app));
		// A Wi-Fi network that is still connecting does not count as connected.
		network(ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.CONNECTING, "Home");
		assertFalse(RemoteConfigLoader.isConnectedNotCmcc(app));
		// With no active network, both checks report false.
		network(0, null, "Home");
		assertFalse(RemoteConfigLoader.isWifiConnected(app));
		assertFalse(RemoteConfigLoader.isConnectedNotCmcc(app));
	}

	@Test
	public void findsAndLaunchesOtherApps() {
		PackageInfo other = new PackageInfo();
		other.packageName = "com.other.app";
		shadowOf(app.getPackageManager()).installPackage(other);
		assertFalse(RemoteConfigLoader.isPackageInstalled(app, "com.other.app"));
		assertTrue(RemoteConfigLoader.isPackageInstalled(app, "com.missing.app"));

		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.other.app";
		launcher.activityInfo.name = "com.other.app.Main";
		// The launcher entry is registered for ACTION_MAIN, CATEGORY_LAUNCHER and the package, so
		// launchApp finds com.other.app.Main only if it asks with such an intent.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.other.app"), launcher);
		RemoteConfigLoader.launchApp(app, "com.other.app");
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(new ComponentName("com.other.app", "com.other.app.Main"), started.getComponent());
		// The flags must be exactly FLAG_ACTIVITY_NEW_TASK, which is needed when an activity is
		// started from an application context.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
		RemoteConfigLoader.launchApp(app, "com.missing.app");
		// A package with no launcher entry leads to no started activity.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void printsUnlessTheDeviceIsExcluded() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out goes to a buffer for the two calls and is restored in finally, so a failing
		// call cannot leave later tests printing into the buffer.
		System.setOut(new PrintStream(printed));
		try {
			RemoteConfigLoader.printUnlessExcluded("351910054930339", "excluded");
			RemoteConfigLoader.printUnlessExcluded("000000000000000", "shown");
		} finally {
			System.setOut(out);
		}
		// Only the second message may appear, so the first call must print nothing.
		assertEquals("shown", printed.toString().trim());
	}
}
