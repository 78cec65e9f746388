/*
 * Checks the launcher and the login screen. TabsActivity reads the last known GPS location, stores
 * it in preferences and builds four tabs, each of which can be started from its intent. Login is
 * reached from the settings screen, and the tests check what it writes to the shared preferences
 * file on success, on a wrong password, and on a Weibo sign-in that leads to registration.
 */
package com.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import com.activity.*;
import com.sybelor.seeyou.R;
import com.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;

public class LauncherAndLoginTest extends AppTestBase {

	private static SharedPreferences prefs() {
		// Opens the same Sybelor_SeeYou file the app uses, so tests can read what the screens
		// stored.
		return RuntimeEnvironment.getApplication().getSharedPreferences("Sybelor_SeeYou", Context.MODE_PRIVATE);
	}

	@Test
	public void launcherStoresTheLocationAndOpensItsFourTabs() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.29);
		here.setLongitude(121.18);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Set before TabsActivity is built, so the launcher finds the location when it starts.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class).setup().get();

		// Latitude and longitude are stored as strings, so 31.29 is read back as "31.29".
		assertEquals("31.29", prefs().getString("SelfLat", ""));
		assertEquals("121.18", prefs().getString("SelfLng", ""));
		ShadowTabHost host = shadowOf(tabs.getTabHost());
		int[] names = {R.string.tabs_name_active, R.string.tabs_name_cfriends, R.string.tabs_name_shop, R.string.tabs_name_setting};
		Class<?>[] screens = {ActiveActivity.class, CFriendsActivity.class, ShopActivity.class, SettingActivity.class};
		for (int i = 0; i < 4; i++) {
			// Each tab is found by the tag taken from its name resource. The content intent it
			// holds must name the matching screen class.
			Intent intent = shadowOf(host.getSpecByTag(tabs.getString(names[i]))).getContentAsIntent();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
			// Starting each tab screen from its own intent must not make it finish at once.
			assertFalse(screen.isFinishing());
		}
		Intent shop = shadowOf(host.getSpecByTag(tabs.getString(R.string.tabs_name_shop))).getContentAsIntent();
		// The shop tab also receives the location as intent extras.
		assertEquals("31.29", shop.getStringExtra("SelfLat"));
		assertEquals("121.18", shop.getStringExtra("SelfLng"));
	}

	private static UserLoginActivity openLogin() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The login screen is opened through the settings screen's login button, as a user would
		// reach it, and not started directly.
		setting.findViewById(R.id.btnLogin).performClick();
		Intent intent = shadowOf(setting).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
	}

	private static void logInAs(UserLoginActivity login, String name, String password) {
		((EditText) login.findViewById(R.id.txtLoginUserName)).setText(name);
		((EditText) login.findViewById(R.id.txtLoginPassword)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
	}

	@Test
	public void logIn() {
		UserLoginActivity login = openLogin();
		logInAs(login, "13800000101", "123456");
		// A successful login closes the login screen, and the flag, id and name are then stored.
		waitUntil(login::isFinishing);
		assertEquals("1", prefs().getString("LoginFlag", ""));
		assertEquals("101", prefs().getString("UserID", ""));
		assertEquals("13800000101", prefs().getString("UserName", ""));
	}

	@Test
	public void wrongPasswordIsRefused() {
		UserLoginActivity login = openLogin();
		logInAs(login, "13800000101", "654321");
		waitToast("用户名或密码错误！");
		assertFalse(login.isFinishing());
		// A refused login leaves LoginFlag unset, so the user stays logged out.
		assertEquals("", prefs().getString("LoginFlag", ""));
	}

	@Test
	public void weiboSignInOpensRegisterWithTheNickname() {
		UserLoginActivity login = openLogin();
		login.findViewById(R.id.btnLoginSina).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
		// The Weibo sign-in stores something under openlogin before it opens registration.
		assertTrue(prefs().getString("openlogin", "").length() > 0);
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		// Registration stores the Weibo nickname under nickname and also fills its nickname field
		// with it.
		assertEquals("微博用户", prefs().getString("nickname", ""));
		assertEquals("微博用户", ((EditText) register.findViewById(R.id.txtRegisterNickName)).getText().toString());
	}
}
