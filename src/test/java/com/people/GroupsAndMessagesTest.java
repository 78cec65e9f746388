/*
 * Drives the group, contact, message and old-page screens as a user would and checks both the UI
 * and the backend state that results. A fake contacts provider stands in for the address book.
 * Login is switched between users on screens that are already open, which shows that each button
 * reads the current login when it is clicked. The PeopleTest helpers do the navigation: start
 * launches a screen, next follows the intent the last click started, and list waits until a list
 * is shown.
 */
package com.people;

import static com.people.PeopleTest.list;
import static com.people.PeopleTest.logOut;
import static com.people.PeopleTest.next;
import static com.people.PeopleTest.refresh;
import static com.people.PeopleTest.refreshing;
import static com.people.PeopleTest.row;
import static com.people.PeopleTest.rows;
import static com.people.PeopleTest.start;
import static com.people.PeopleTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.activity.ActiveShowDetailsActivity;
import com.activity.ContactActivity;
import com.activity.ContactAddFriendsActivity;
import com.activity.ContactSMSActivity;
import com.activity.InviteActiveActivity;
import com.activity.LeaveMessageActivity;
import com.activity.Message2Activity;
import com.activity.MessageActivity;
import com.activity.MessageOldActivity;
import com.activity.MyGroupsActivity;
import com.activity.MyGroupsDetailsActivity;
import com.activity.MySpaceActivity;
import com.activity.MySpaceShowActivity;
import com.activity.TabsActivity;
import com.activity.UserLoginActivity;
import com.sybelor.seeyou.R;
import com.testing.AppTestBase;
import com.util.ParseJson;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Groups, phone contacts and messages. */
public class GroupsAndMessagesTest extends AppTestBase {

	/** The phone's address book: one contact with an account, one without. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the uri and selection and returns the same two rows every time. The rows are
		 * built against the caller's projection, so they only fit a projection of two columns,
		 * name first and number second.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			// The number has spaces and the other has dashes; the assertions in
			// contactsAddAsFriendOrInviteBySms show that the app removes both, giving 13800000105
			// and 13912345678.
			c.addRow(new Object[] {"陈静", "138 0000 0105"});
			c.addRow(new Object[] {"老同学", "139-1234-5678"});
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The backend's read mark of user 101's newest message, which the visit link sends in the background. */
	private static String firstMessageRead() {
		try {
			// Asks the backend directly rather than the UI, so a wait can see the read mark flip
			// even though no screen shows it. The IOException is rethrown unchecked so callers
			// need no throws clause.
			return ParseJson.parseMessages(backend("Message.aspx?uid=101&cid=5")).get(0).getHasRead();
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static int dot(View row) {
		// Returns the drawable resource the row's dot was inflated from, so tests can compare it
		// with icon_dot_red or icon_dot_gray.
		return shadowOf(((ImageView) row.findViewById(R.id.imageDot)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void myGroupsAndJoining() {
		logIn("101", "13800000101");
		MyGroupsActivity a = start(MyGroupsActivity.class, new Intent().putExtra("CID", "101"));
		ListView list = list(a);
		assertEquals(2, rows(list).getCount());
		assertEquals("嘉定K歌团", text(row(list, 1), R.id.txtGroupsName));
		row(list, 1).findViewById(R.id.layoutNewsCon).performClick();
		Activity group = next(a, MyGroupsDetailsActivity.class);
		assertEquals("已有3人加入", text(group, R.id.txtGroupMemebers));
		group.findViewById(R.id.btnAddGroups).performClick();
		// User 101 is already one of the three members, so joining again gives the duplicate
		// toast.
		waitToast("已添加，请不要重复添加！");

		// The login changes while the group screen stays open. The next click succeeds for user
		// 120, and after logOut the same button opens the login screen.
		logIn("120", "13800000120");
		group.findViewById(R.id.btnAddGroups).performClick();
		waitToast("添加成功");
		logOut();
		group.findViewById(R.id.btnAddGroups).performClick();
		next(group, UserLoginActivity.class);
	}

	@Test
	public void contactsAddAsFriendOrInviteBySms() {
		logIn("106", "13800000106");
		// Registered before ContactActivity starts, so the screen's first query of the address
		// book reaches Contacts.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		ContactActivity contacts = start(ContactActivity.class, new Intent());
		ListView list = list(contacts, R.id.listView);
		// The 邀请 label on row 1 appears only after the app has checked both numbers against
		// accounts. Waiting for it keeps the row 0 assertions from racing that check.
		waitUntil(() -> "邀请".equals(text(row(list, 1), R.id.txtContactAdd)));
		assertEquals("陈静(13800000105)", text(row(list, 0), R.id.txtContactName));

		row(list, 0).findViewById(R.id.layoutNewsCon).performClick();
		Activity add = next(contacts, ContactAddFriendsActivity.class);
		// The view-space button is enabled only after the add screen has its data, so clicking
		// earlier would start nothing.
		waitUntil(() -> add.findViewById(R.id.btnContactViewSpace).isEnabled());
		add.findViewById(R.id.btnContactViewSpace).performClick();
		Activity space = next(add, MySpaceShowActivity.class);
		waitUntil(() -> "陈静".equals(text(space, R.id.txtNickName)));
		add.findViewById(R.id.btnContactAddFriends).performClick();
		waitToast("添加成功！");
		// A successful add closes the add screen.
		assertTrue(add.isFinishing());

		row(list, 1).findViewById(R.id.layoutNewsCon).performClick();
		Activity sms = next(contacts, ContactSMSActivity.class);
		EditText content = (EditText) sms.findViewById(R.id.editPostContent);
		// The prefilled invitation names the contact and ends with the logged-in user's account
		// name, 13800000106.
		assertTrue(content.getText().toString().startsWith("亲爱的：老同学，"));
		assertTrue(content.getText().toString().endsWith("我的C悠帐号是：13800000106"));
		ShadowSmsManager device = shadowOf(SmsManager.getDefault());
		content.setText("");
		sms.findViewById(R.id.btnSave).performClick();
		waitToast("请输入短信内容!");
		// An empty text is refused before anything reaches SmsManager, so no message was recorded.
		assertNull(device.getLastSentTextMessageParams());
		content.setText("来C悠一起玩吧");
		sms.findViewById(R.id.btnSave).performClick();
		waitToast("发送成功！");
		// The destination is the contact's number with its dashes removed.
		assertEquals("13912345678", device.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("来C悠一起玩吧", device.getLastSentTextMessageParams().getText());
	}

	@Test
	public void messagesLeftAndInvitationsArriveAndOpen() {
		logIn("102", "13800000102");
		MySpaceShowActivity space = start(MySpaceShowActivity.class, new Intent().putExtra("UserID", "101"));
		space.findViewById(R.id.btnLeaveMessage).performClick();
		Activity leave = next(space, LeaveMessageActivity.class);
		((EditText) leave.findViewById(R.id.editPostContent)).setText("明天见");
		leave.findViewById(R.id.btnSave).performClick();
		waitToast("留言成功!");
		// User 108 sends the invitation from the same open space screen. Only a rise in the toast
		// count is awaited, so the toast's text is not checked.
		logIn("108", "13800000108");
		space.findViewById(R.id.btnInviteActive).performClick();
		Activity invite = next(space, InviteActiveActivity.class);
		((EditText) invite.findViewById(R.id.editPostContent)).setText("10002");
		int toasts = ShadowToast.shownToastCount();
		invite.findViewById(R.id.btnSave).performClick();
		waitUntil(() -> ShadowToast.shownToastCount() > toasts);

		logIn("101", "13800000101");
		MySpaceActivity mine = start(MySpaceActivity.class, new Intent().putExtra("UserID", "101"));
		mine.findViewById(R.id.layoutMyMessage).performClick();
		Activity messages = next(mine, MessageActivity.class);
		ListView list = list(messages);
		LinearLayout tabs = (LinearLayout) messages.findViewById(R.id.layoutConsultTitle);
		// The message screen builds four tab views into layoutConsultTitle; index 0 is messages
		// left and index 2 is activity invitations.
		assertEquals(4, tabs.getChildCount());
		assertEquals("留言", ((TextView) tabs.getChildAt(0)).getText().toString());
		View first = row(list, 0);
		assertTrue(text(first, R.id.txtTitle).endsWith("[李娜]留言说：明天见"));
		// A red dot marks a message that the backend has not yet marked as read.
		assertEquals(R.drawable.icon_dot_red, dot(first));
		first.findViewById(R.id.txtVisit).performClick();
		Activity visited = next(messages, MySpaceShowActivity.class);
		// Opening the visitor's space marks the message read in the background. The wait needs
		// both the profile to load and the backend to report 1, so the refresh below cannot read a
		// stale mark.
		waitUntil(() -> "李娜".equals(text(visited, R.id.txtNickName)) && "1".equals(firstMessageRead()));
		refresh(list);
		waitUntil(() -> !refreshing(list));
		// Once reloaded, the row takes the gray dot from the new read mark.
		assertEquals(R.drawable.icon_dot_gray, dot(row(list, 0)));

		tabs.getChildAt(2).performClick();
		waitUntil(() -> list.isShown() && text(row(list, 0), R.id.txtTitle).endsWith("[黄磊]邀请你参加活动：桌游狼人杀局"));
		row(list, 0).findViewById(R.id.txtVisit).performClick();
		Activity active = next(messages, ActiveShowDetailsActivity.class);
		// The invitation's visit link passes the activity's id, 2, as the ActiveID extra.
		assertEquals("2", active.getIntent().getStringExtra("ActiveID"));

		// Message2Activity is opened with the same CID and UID and shows the same rows and tabs.
		Activity second = start(Message2Activity.class, new Intent().putExtra("CID", "5").putExtra("UID", "101"));
		ListView list2 = list(second);
		assertTrue(text(row(list2, 0), R.id.txtTitle).endsWith("[李娜]留言说：明天见"));
		LinearLayout tabs2 = (LinearLayout) second.findViewById(R.id.layoutConsultTitle);
		tabs2.getChildAt(2).performClick();
		waitUntil(() -> list2.isShown() && text(row(list2, 0), R.id.txtTitle).endsWith("[黄磊]邀请你参加活动：桌游狼人杀局"));
	}

	@Test
	public void messageLoadsThatFailOrFindNothingCanBeTriedAgain() {
		logIn("101", "13800000101");
		Intent intent = new Intent().putExtra("CID", "5").putExtra("UID", "101");
		// The same sequence of offline, empty and failed loads is run against both message
		// screens.
		for (Class<? extends Activity> screen : Arrays.asList(MessageActivity.class, Message2Activity.class)) {
			goOffline();
			ShadowToast.reset();
			Activity offline = start(screen, intent);
			waitToast("网络连接失败！");
			// A failed first load still hides the full-screen progress bar.
			assertEquals(View.GONE, offline.findViewById(R.id.pbProcess).getVisibility());

			goOnline();
			Activity messages = start(screen, intent);
			ListView list = list(messages);
			View footer = messages.findViewById(R.id.tvNewsFooter);
			// A tap on 更多 that finds no next page leaves the footer visible, so it can be tapped
			// again.
			footer.performClick();
			waitToast("没有新信息啦!");
			assertEquals(View.VISIBLE, footer.getVisibility());
			goOffline();
			ShadowToast.reset();
			footer.performClick();
			waitToast("网络连接失败！");
			assertEquals(View.VISIBLE, footer.getVisibility());
			// After a failed page the footer's own progress bar is hidden again.
			assertEquals(View.GONE, messages.findViewById(R.id.pbNewsFooter).getVisibility());

			// A tab switch while a page is loading shows the footer text again; a failed switch shows the old rows.
			ShadowToast.reset();
			footer.performClick();
			((LinearLayout) messages.findViewById(R.id.layoutConsultTitle)).getChildAt(2).performClick();
			assertEquals(View.VISIBLE, footer.getVisibility());
			// Two failure toasts are expected, one for the 更多 page and one for the tab switch,
			// counted from the reset above.
			waitUntil(() -> ShadowToast.shownToastCount() == 2 && list.isShown());
			assertEquals(View.GONE, messages.findViewById(R.id.pbProcess).getVisibility());
			// The rows loaded before going offline are still shown after both loads fail.
			assertEquals(2, rows(list).getCount());
			// The network is turned back on at the end of each pass so later code starts online.
			goOnline();
		}
	}

	@Test
	public void oldMessagePageAndBackToTabs() {
		String page = "http://203.0.113.10/info.aspx?tid=1";
		MessageOldActivity old = start(MessageOldActivity.class, new Intent().putExtra("WebUrl", page));
		WebView web = (WebView) old.findViewById(R.id.webViewUrl);
		// The URL passed in the extra is loaded with the server's base URL in place of its own
		// host.
		assertEquals(server.baseUrl() + "/info.aspx?tid=1", shadowOf(web).getLastLoadedUrl());
		// A page half loaded (0-100) stands at half of the window's progress bar (0-10000).
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 50);
		assertEquals(5000, ((ProgressBar) old.getWindow().findViewById(old.getResources().getIdentifier("progress_horizontal", "id", "android"))).getProgress());
		old.findViewById(R.id.btnBack).performClick();
		// Back leaves the old message page for the tab screen.
		next(old, TabsActivity.class);
	}
}
