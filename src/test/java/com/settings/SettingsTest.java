/*
 * Exercises the settings, registration, login, city, font, feedback, push and info screens through
 * real clicks, checking toasts, stored preferences and the test server's tables. Screens are
 * chained with click and next: a click records the started intent, and next builds whatever class
 * that intent names from the same intent. The tests read and clear the same application
 * preferences files that the app writes, so tests that need a logged-out user clear the app's file
 * first. rows reads the server's tables directly, to show what a request stored.
 */
package com.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.activity.CityActivity;
import com.activity.ContactActivity;
import com.activity.InfoActivity;
import com.activity.MyHeadImageActivity;
import com.activity.MyPasswordUpdateActivity;
import com.activity.MySpaceActivity;
import com.activity.RegisterActivity;
import com.activity.SettingActivity;
import com.activity.UserLoginActivity;
import com.activity.WebActivity;
import com.backend.BackendServer;
import com.info.CopyrightActivity;
import com.info.PushStatusSetActivity;
import com.info.SetFontsActivity;
import com.info.SuggestionActivity;
import com.share.ShareQQWeiboActiveActivity;
import com.share.ShareWeiBoActiveActivity;
import com.share.ShareWeixinActiveActivity;
import com.sybelor.seeyou.R;
import com.testing.AppTestBase;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestBase {

	/**
	 * The test and the app share one application, so both see the same values in the named private
	 * file.
	 */
	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Opens the screen the last click started, as the app starts it. */
	private static Activity next(Activity from) {
		// A click that starts nothing leaves intent null, and the lookup below fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			// The class is resolved from the intent's component name, so an unexpected screen is
			// still built and the caller's own type check then fails.
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			// A component class missing from the classpath fails the test as an assertion rather
			// than as an error.
			throw new AssertionError(e);
		}
	}

	private static Activity click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		return next(screen);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, String>> rows(String table) throws Exception {
		// Calls the server's private method t with a table name by reflection; the tests take each
		// row as a column-to-value map and treat the last row as the newest.
		Method t = BackendServer.class.getDeclaredMethod("t", String.class);
		t.setAccessible(true);
		return (List<Map<String, String>>) t.invoke(server, table);
	}

	/**
	 * Opens registration from a fresh settings screen, fills all four fields and submits without
	 * waiting, so callers wait for the toast themselves when the outcome comes from the server.
	 */
	private static Activity register(String mobile, String nick, String password, String confirm) {
		Activity register = click(Robolectric.buildActivity(SettingActivity.class).setup().get(), R.id.btnRegister);
		type(register, R.id.txtRegisterMobile, mobile);
		type(register, R.id.txtRegisterNickName, nick);
		type(register, R.id.txtRegisterPassword, password);
		type(register, R.id.txtRegisterPasswordConfirm, confirm);
		register.findViewById(R.id.btnSave).performClick();
		return register;
	}

	@Test
	public void registersANewUserWhoCanThenLogIn() throws Exception {
		// With toasts reset, the null check below waits for this registration's answer and not an
		// earlier toast.
		ShadowToast.reset();
		Activity register = register("13800000999", "小明", "abc123", "abc123");
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(register.isFinishing());
		// A successful registration finishes the screen and starts the share screen.
		Activity share = next(register);
		assertTrue(share instanceof ShareWeiBoActiveActivity);
		assertEquals("小明", rows("user").get(rows("user").size() - 1).get("NickName"));

		Activity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		type(login, R.id.txtLoginUserName, "13800000999");
		type(login, R.id.txtLoginPassword, "abc123");
		login.findViewById(R.id.btnLogin).performClick();
		waitUntil(login::isFinishing);
		// Login stores the server's id for the new user under UserID in the app's preferences
		// file.
		assertEquals(rows("user").get(rows("user").size() - 1).get("UserId"), prefs("Sybelor_SeeYou").getString("UserID", ""));

		// Registering the same mobile again must be refused by the server.
		ShadowToast.reset();
		register("13800000999", "小明", "abc123", "abc123");
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名已存在!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerRefusesBadInput() {
		// Each case gives mobile, nickname, password, confirmation and the expected toast, and
		// each trips a different check: an empty mobile, a ten-digit mobile, a nickname of one
		// space, a three-character password and a confirmation that differs.
		String[][] cases = {
				{"", "小明", "abc123", "abc123", "手机号码不能为空！"},
				{"1380000099", "小明", "abc123", "abc123", "你输入手机号码不正确！"},
				{"13800000998", " ", "abc123", "abc123", "昵称不能为空！"},
				{"13800000998", "小明", "abc", "abc", "密码必须是6～20位数字字母组合！"},
				{"13800000998", "小明", "abc123", "abc124", "两次输入的密码不一致！"}};
		for (String[] c : cases) {
			Activity register = register(c[0], c[1], c[2], c[3]);
			// The toast is read without waiting, so each refusal happens on the click itself,
			// before any request, and the screen stays open.
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
			assertFalse(register.isFinishing());
		}
	}

	@Test
	public void everySettingOpensItsScreen() {
		// Clearing the app's file logs the user out, so the first four entries all redirect to
		// login.
		prefs("Sybelor_SeeYou").edit().clear().commit();
		Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		for (int id : new int[] {R.id.layoutSettingSpace, R.id.layoutSettingAccount, R.id.layoutSettingHeadImages, R.id.btnLogin}) {
			assertTrue(click(setting, id) instanceof UserLoginActivity);
		}
		Object[][] rows = {{R.id.layoutSettingCity, CityActivity.class}, {R.id.layoutSettingContact, ContactActivity.class},
				{R.id.layoutSettingWeixin, ShareWeixinActiveActivity.class}, {R.id.layoutSettingPengyou, ShareWeixinActiveActivity.class},
				{R.id.layoutSettingSinaWeibo, ShareWeiBoActiveActivity.class}, {R.id.layoutSettingQQWeibo, ShareQQWeiboActiveActivity.class},
				{R.id.layoutSettingFeedback, SuggestionActivity.class}, {R.id.layoutSettingSeeyou, CopyrightActivity.class},
				{R.id.btnRegister, RegisterActivity.class}};
		for (Object[] row : rows) {
			// The exact class is compared, so a subclass of the expected screen would fail.
			assertEquals(row[1], click(setting, (Integer) row[0]).getClass());
		}
		// The version row answers with a toast, not a screen.
		setting.findViewById(R.id.layoutSettingVersion).performClick();
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

		// Logging in without recreating settings still changes where the personal entries lead, so
		// the screen checks the login when clicked.
		logIn("101", "13800000101");
		Activity space = click(setting, R.id.layoutSettingSpace);
		assertEquals("101", space.getIntent().getStringExtra("UserID"));
		assertTrue(space instanceof MySpaceActivity);
		assertTrue(click(setting, R.id.layoutSettingAccount) instanceof MyPasswordUpdateActivity);
		assertTrue(click(setting, R.id.layoutSettingHeadImages) instanceof MyHeadImageActivity);
	}

	@Test
	public void logsInAndOut() {
		prefs("Sybelor_SeeYou").edit().clear().commit();
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
		SettingActivity setting = controller.get();
		Activity login = click(setting, R.id.btnLogin);
		type(login, R.id.txtLoginUserName, "13800000102");
		type(login, R.id.txtLoginPassword, "123456");
		login.findViewById(R.id.btnLogin).performClick();
		waitUntil(login::isFinishing);
		// Pause and resume make settings read the stored login again and relabel the button.
		controller.pause().resume();
		Button button = (Button) setting.findViewById(R.id.btnLogin);
		assertEquals("退出登陆", button.getText().toString());

		button.performClick();
		waitUntil(() -> "登陆".equals(button.getText().toString()));
		assertEquals("已退出！", ShadowToast.getTextOfLatestToast());
		// Logging out leaves the three login keys as empty strings, so reading them with a null
		// default still gives an empty string.
		assertEquals("", prefs("Sybelor_SeeYou").getString("LoginFlag", null));
		assertEquals("", prefs("Sybelor_SeeYou").getString("UserID", null));
		assertEquals("", prefs("Sybelor_SeeYou").getString("UserName", null));
	}

	@Test
	public void cityReceiverEndsWithTheScreen() {
		Intent cityChanged = new Intent("android.intent.action.SettingActivity");
		ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class).setup();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(cityChanged));
		setting.destroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(cityChanged));
	}

	@Test
	public void choosesACity() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		Activity city = click(setting, R.id.layoutSettingCity);
		ListView list = ((CityActivity) city).getListView();
		// Index 1 is the list's second row; tapping it selects that row's city.
		list.getAdapter().getView(1, null, list).findViewById(R.id.layoutNewsCon).performClick();
		waitUntil(() -> "北京".equals(text(city, R.id.txtTitle)));
		assertEquals("北京", prefs("Sybelor_SeeYou").getString("SelectCityName", ""));
		city.findViewById(R.id.btnBack).performClick();
		// The settings screen behind shows the chosen city once the city screen is closed.
		waitUntil(() -> "北京".equals(text(setting, R.id.detail_city)));
		assertTrue(city.isFinishing());
	}

	@Test
	public void storesTheFontSize() {
		Activity fonts = click(Robolectric.buildActivity(InfoActivity.class).setup().get(), R.id.setFonts);
		// Middle is checked the first time the font screen opens.
		assertTrue(((RadioButton) fonts.findViewById(R.id.radioMiddle)).isChecked());
		fonts.findViewById(R.id.radioBig).performClick();
		fonts.findViewById(R.id.btnOK).performClick();
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		// Choosing big stores the string 25 in the data file, not in the app's main preferences
		// file.
		assertEquals("25", prefs("data").getString("setFontsSize", null));

		// A fresh font screen preselects the stored size, and saving without a change keeps it.
		Activity again = Robolectric.buildActivity(SetFontsActivity.class).setup().get();
		assertTrue(((RadioButton) again.findViewById(R.id.radioBig)).isChecked());
		again.findViewById(R.id.btnOK).performClick();
		assertEquals("25", prefs("data").getString("setFontsSize", null));
	}

	@Test
	public void sendsFeedback() throws Exception {
		Activity suggestion = click(Robolectric.buildActivity(SettingActivity.class).setup().get(), R.id.layoutSettingFeedback);
		int before = rows("feedback").size();
		// An empty suggestion is refused locally with a toast and adds no row.
		suggestion.findViewById(R.id.btnSubmit).performClick();
		assertEquals("请输入您的建议", ShadowToast.getTextOfLatestToast());
		assertEquals(before, rows("feedback").size());

		// Offline, a filled-in suggestion fails with a network toast and shows no dialog; the
		// typed text stays in place so it can be sent again.
		goOffline();
		type(suggestion, R.id.txtSuggestion, "希望多些周末活动");
		suggestion.findViewById(R.id.btnSubmit).performClick();
		waitToast("网络连接失败！");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("希望多些周末活动", text(suggestion, R.id.txtSuggestion));

		goOnline();
		// Back online, the same click posts the kept text, and the new row lands at index before,
		// right after the rows counted earlier.
		suggestion.findViewById(R.id.btnSubmit).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("希望多些周末活动", rows("feedback").get(before).get("Content"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("您的意见已成功，祝您工作愉快！", shadowOf(dialog).getMessage().toString());
		// The screen stays open until the dialog's positive button is pressed.
		assertFalse(suggestion.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(suggestion::isFinishing);
	}

	@Test
	public void togglesPush() {
		Activity push = Robolectric.buildActivity(PushStatusSetActivity.class).setup().get();
		View row = push.findViewById(R.id.layoutSettingPushStatus);
		// Each click flips the push setting: from its starting state, one click shows refusal with
		// the gray check icon, and a second click shows acceptance again.
		row.performClick();
		assertEquals("拒绝接收", text(push, R.id.txtPushText));
		assertEquals(R.drawable.icon_push_check_gray, shadowOf(((ImageView) push.findViewById(R.id.imageCheck)).getDrawable()).getCreatedFromResId());
		row.performClick();
		assertEquals("接受消息", text(push, R.id.txtPushText));
	}

	@Test
	public void infoOpensPagesCopyrightAndUpdate() {
		Activity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		int[] rowIds = {R.id.gotoPage1, R.id.gotoPage2, R.id.gotoPage3, R.id.gotoPage4, R.id.gotoPage5, R.id.gotoPage6, R.id.gotoWeibo};
		// The rows and tids are paired by index and are not in numeric order: pages five and six
		// use tids 6 and 7, and the gotoWeibo row uses 5.
		String[] tids = {"1", "2", "3", "4", "6", "7", "5"};
		for (int i = 0; i < rowIds.length; i++) {
			Activity web = click(info, rowIds[i]);
			assertTrue(web instanceof WebActivity);
			assertTrue(web.getIntent().getStringExtra("WebUrl").endsWith("info.aspx?cid=974&tid=" + tids[i]));
		}
		assertTrue(click(info, R.id.gotoVersion) instanceof CopyrightActivity);
		assertTrue(click(info, R.id.gotoSuggestion) instanceof SuggestionActivity);
		info.findViewById(R.id.gotoUpdate).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(info.getString(R.string.soft_update_info), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void webPageShowsTheGivenPage() throws Exception {
		Activity web = click(Robolectric.buildActivity(InfoActivity.class).setup().get(), R.id.gotoPage1);
		WebView view = web.findViewById(R.id.webViewUrl);
		String url = shadowOf(view).getLastLoadedUrl();
		assertEquals(server.baseUrl() + "/apps/forex/info.aspx?cid=974&tid=1", url);
		// A page half loaded (0-100) stands at half of the window's progress bar (0-10000).
		shadowOf(view).getWebChromeClient().onProgressChanged(view, 50);
		// The bar is the window's built-in horizontal progress feature, found by its platform id
		// name.
		ProgressBar bar = web.getWindow().findViewById(web.getResources().getIdentifier("progress_horizontal", "id", "android"));
		assertEquals(5000, bar.getProgress());
		// The loaded URL is served by the test server, so the page can be read directly.
		try (InputStream page = openUrl(url)) {
			assertTrue(new String(page.readAllBytes(), "UTF-8").contains("<title>关于我们</title>"));
		}
		web.findViewById(R.id.btnBack).performClick();
		assertTrue(web.isFinishing());
	}
}
