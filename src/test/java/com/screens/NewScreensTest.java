/*
 * Drives screens of the app end to end under Robolectric, reaching each one through the click a
 * user makes on the screen before it. Each test then checks the result on screen and through the
 * test server's HTTP endpoints. The open helpers click a view, assert that the started intent
 * names the expected class, and build that activity from the same intent so its extras arrive as
 * the app sent them. Tests that need a user call logIn before building any screen, because the
 * screens read the login state when they start or are clicked.
 */
package com.screens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.*;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.info.CopyrightActivity;
import com.share.ShareWeiBoActiveActivity;
import com.sybelor.seeyou.R;
import com.testing.AppTestBase;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The screens the first commit named but did not hold, each reached as the app reaches it. */
public class NewScreensTest extends AppTestBase {

	/** The phone's contacts: one number of a user, one not. */
	public static class Contacts extends ContentProvider {
		/**
		 * Ignores the uri, selection and order and always returns the same two rows, built against
		 * whatever columns the caller asked for; a projection of other than two columns would make
		 * addRow throw. The first number, with its separators dropped, belongs to a registered
		 * user in the contacts test, the second does not.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] {"李娜", "138-0000-0102"});
			c.addRow(new Object[] {"路人", "139 0000 0000"});
			return c;
		}

		/**
		 * The provider holds no data, so creation always succeeds and every write reports nothing
		 * changed.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * Searches for the id from the screen's decor view, so any view in its window can be clicked.
	 */
	private static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
		return open(from, from.getWindow().getDecorView(), id, screen);
	}

	/** Clicks the view id within views, as a user does, and starts the screen that click starts. */
	private static <T extends Activity> T open(Activity from, View views, int id, Class<T> screen) {
		// performClick runs the listener synchronously, so the started intent is already recorded
		// when the shadow is asked on the next line.
		views.findViewById(id).performClick();
		// getNextStartedActivity also removes the intent, so a later call sees only what a later
		// click starts; a click that starts nothing returns null and the next line fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// setup takes the screen through create, start and resume, so the returned screen has its
		// layout and has run its start-up code.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Reads the whole response through the base class's openUrl, and the try closes the stream
	 * even when reading fails.
	 */
	private static byte[] get(String url) throws Exception {
		try (InputStream in = openUrl(url)) {
			return in.readAllBytes();
		}
	}

	/**
	 * Flattens a view tree into the text a user reads: each TextView, including buttons and edit
	 * fields, gives its text and a newline, children are visited depth first in order, and other
	 * leaves give nothing. A row holding a name view and a label view therefore yields the name, a
	 * newline, the label and a newline.
	 */
	private static String text(View view) {
		if (view instanceof TextView) return ((TextView) view).getText() + "\n";
		StringBuilder b = new StringBuilder();
		// The instanceof test sits in the loop condition, so a view that is not a group ends the
		// loop at once.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) b.append(text(((ViewGroup) view).getChildAt(i)));
		return b.toString();
	}

	@Test
	public void headImageIsPickedUploadedAndServed() throws Exception {
		logIn("101", "13800000101");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		MyHeadImageActivity head = open(setting, R.id.layoutSettingHeadImages, MyHeadImageActivity.class);
		head.findViewById(R.id.button1).performClick();
		// The pick button starts the gallery for a result; the recorded request is passed back
		// below so the result reaches the same request code.
		Intent pick = shadowOf(head).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		byte[] png = NewScreensTest.class.getResourceAsStream("/com/backend/head_f.png").readAllBytes();
		Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
		// The content resolver answers this URI with the PNG bytes, so whatever the screen reads
		// from the picked image is exactly the test file.
		shadowOf(head.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png));
		shadowOf(head).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		head.findViewById(R.id.button2).performClick();
		// The upload finishes the screen once it is done, so waiting for isFinishing waits for the
		// server's answer.
		waitUntil(head::isFinishing);
		String record = new String(get(server.baseUrl() + "/GetOneCFriends.aspx?uid=101"), "UTF-8");
		// (?s) lets the dot cross newlines, and the greedy leading .* makes the last HeadPic field
		// win if there are several; the JSON-escaped \/ is turned back into / to give a usable
		// URL.
		String headPic = record.replaceAll("(?s).*\"HeadPic\":\"([^\"]*)\".*", "$1").replace("\\/", "/");
		// Byte equality shows that the server stored and serves exactly the uploaded image.
		assertArrayEquals(png, get(headPic));
	}

	@Test
	public void moodIsSetAndShownInMySpace() {
		logIn("101", "13800000101");
		ActivityController<MySpaceActivity> space = Robolectric.buildActivity(MySpaceActivity.class,
				new Intent().putExtra("UserID", "101")).setup();
		MyMoodActivity mood = open(space.get(), R.id.layoutMood, MyMoodActivity.class);
		((EditText) mood.findViewById(R.id.edittext)).setText("周末去看海");
		mood.findViewById(R.id.btnSave).performClick();
		waitUntil(mood::isFinishing);
		// Pausing and resuming the space makes it reload the user's record, and the new mood
		// appears only after that reload arrives.
		space.pause().resume();
		waitUntil(() -> "周末去看海".equals(((TextView) space.get().findViewById(R.id.txtMood)).getText().toString()));
	}

	@Test
	public void findFriendsSearchesNicknamesAndGroupsAndRefusesAnEmptyKeyword() {
		logIn("101", "13800000101");
		Intent mySpace = new Intent().putExtra("UserID", "101");
		FindFriendsActivity find = open(Robolectric.buildActivity(MySpaceActivity.class, mySpace).setup().get(), R.id.layoutAddFriends, FindFriendsActivity.class);
		// With the nickname field empty the search must only toast; the null check also proves no
		// screen was started.
		find.findViewById(R.id.btnSearchFriends).performClick();
		assertEquals("请输入昵称！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(find).getNextStartedActivity());
		((EditText) find.findViewById(R.id.txtKeywordsFriends)).setText("李");
		SearchFriendsActivity found = open(find, R.id.btnSearchFriends, SearchFriendsActivity.class);
		assertEquals("李", found.getIntent().getStringExtra("Keywords"));
		((EditText) find.findViewById(R.id.txtKeywordsGroups)).setText("K歌");
		SearchGroupsActivity groups = open(find, R.id.btnSearchGroups, SearchGroupsActivity.class);
		assertEquals("K歌", groups.getIntent().getStringExtra("Keywords"));
	}

	@Test
	public void contactsAreMarkedRegisteredOrNot() {
		logIn("101", "13800000101");
		// Registers Contacts under the contacts authority, so the screen's address-book query
		// reaches it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ContactActivity contacts = open(setting, R.id.layoutSettingContact, ContactActivity.class);
		ListView list = (ListView) contacts.findViewById(R.id.listView);
		ListAdapter adapter = list.getAdapter();
		// The list fills asynchronously; the second row showing its invite label means the lookup
		// of registered numbers has answered. Rows are rendered fresh with a null convertView, so
		// each call reflects the adapter's current data.
		waitUntil(() -> text(adapter.getView(1, null, list)).contains("邀请"));
		// The registered row shows the number reduced to its digits and an add label.
		assertEquals("李娜(13800000102)\n添加\n", text(adapter.getView(0, null, list)));
		// Tapping a registered row starts the add-friend screen with the digits-only number as
		// Phone.
		adapter.getView(0, null, list).findViewById(R.id.layoutNewsCon).performClick();
		Intent add = shadowOf(contacts).getNextStartedActivity();
		assertEquals(ContactAddFriendsActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("13800000102", add.getStringExtra("Phone"));
		// Tapping the unregistered row starts the SMS screen instead.
		adapter.getView(1, null, list).findViewById(R.id.layoutNewsCon).performClick();
		assertEquals(ContactSMSActivity.class.getName(), shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Waits for the map screen to put its markers on the map view, which the caller reads from the
	 * screen class's static field, then taps the first marker. The started screen must be details,
	 * and the marker's title must be item followed by the extra under key: a marker titled item7
	 * must start details with key set to 7.
	 */
	private static void tapFirstItem(Activity map, MapView mapView, Class<?> details, String key) {
		waitUntil(() -> !mapView.getOverlays().isEmpty());
		ItemizedOverlay<?> overlay = (ItemizedOverlay<?>) mapView.getOverlays().get(0);
		// More than one marker shows that the screen plotted the whole list, not a single point.
		assertTrue(overlay.size() > 1);
		// Tapping at the marker's own point makes the overlay hit that marker.
		overlay.onTap(overlay.getItem(0).getPoint(), mapView);
		Intent intent = shadowOf(map).getNextStartedActivity();
		assertEquals(details.getName(), intent.getComponent().getClassName());
		assertEquals(overlay.getItem(0).getTitle(), "item" + intent.getStringExtra(key));
	}

	@Test
	public void activeMapShowsActivitiesAndOpensOne() {
		ActiveActivity active = Robolectric.buildActivity(ActiveActivity.class, new Intent().putExtra("CID", "0")).setup().get();
		ActiveMapsActivity map = open(active, R.id.btnActiveMaps, ActiveMapsActivity.class);
		tapFirstItem(map, ActiveMapsActivity.mMapView, ActiveShowDetailsActivity.class, "ActiveID");
	}

	@Test
	public void friendsMapShowsPeopleAndOpensOne() {
		CFriendsActivity cfriends = Robolectric.buildActivity(CFriendsActivity.class, new Intent().putExtra("CID", "0")).setup().get();
		CFriendsMapsActivity map = open(cfriends, R.id.btnCFriendsMaps, CFriendsMapsActivity.class);
		tapFirstItem(map, CFriendsMapsActivity.mMapView, MySpaceShowActivity.class, "UserID");
	}

	@Test
	public void copyrightShowsItsTexts() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		CopyrightActivity copyright = open(setting, R.id.layoutSettingSeeyou, CopyrightActivity.class);
		// All texts of the window are gathered, so the check does not depend on which views hold
		// the strings.
		String shown = text(copyright.getWindow().getDecorView());
		for (int id : new int[] {R.string.copyright_company, R.string.copyright_develop, R.string.copyright_phone,
				R.string.copyright_fax, R.string.copyright_website}) {
			assertTrue(shown.contains(copyright.getString(id)));
		}
	}

	@Test
	public void updateCheckOffersTheNewerVersionAndDownloadsIt() throws Exception {
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		info.findViewById(R.id.gotoUpdate).performClick();
		// The update check answers asynchronously, so the offer dialog appears only after the
		// server's version reply.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(info.getString(R.string.soft_update_title), shadowOf(offer).getTitle().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// peek leaves the intent in place for the next line to take.
		waitUntil(() -> shadowOf(info).peekNextStartedActivity() != null);
		Intent install = shadowOf(info).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent carries the package MIME type and a file URI; that file must equal
		// the server's package byte for byte.
		assertArrayEquals(get(server.baseUrl() + "/download/seeyou.apk"), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void shareSendsTheActivityAndListsItUnderMyShares() throws Exception {
		logIn("101", "13800000101");
		ActiveShowDetailsActivity details = Robolectric.buildActivity(ActiveShowDetailsActivity.class,
				new Intent().putExtra("ActiveID", "2")).setup().get();
		waitUntil(() -> ((TextView) details.findViewById(R.id.txtTitle)).getText().length() > 0); // the details have arrived
		details.findViewById(R.id.btnActiveShare).performClick();
		// The share button opens a popup rather than a screen, so the platform button is clicked
		// within the popup's content view while the started intent is still recorded on the
		// details screen.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ShareWeiBoActiveActivity share = open(details, pop, R.id.btn_share_platform2, ShareWeiBoActiveActivity.class);
		assertEquals("2", share.getIntent().getStringExtra("ActiveID"));
		// The message box is already filled in, so posting needs no typing.
		assertTrue(((EditText) share.findViewById(R.id.editContent)).getText().length() > 0);
		share.findViewById(R.id.btnPost).performClick();
		waitUntil(share::isFinishing);
		assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
		// The user's share list on the server must now include activity 2, which shows that the
		// post reached the backend.
		assertTrue(new String(get(server.baseUrl() + "/MyShareActive.aspx?pagesize=20&cid=101&page=1"), "UTF-8").contains("\"ActiveID\":\"2\""));
	}
}
