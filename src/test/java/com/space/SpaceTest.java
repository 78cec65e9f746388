/*
 * Tests my space, another user's space, the information and password screens and leaving messages,
 * all against users the test server already holds. click only records the intent a view starts,
 * and open checks that intent's class before building the screen, so a test can inspect extras
 * without opening a screen. mySpace logs a user in, opens the space through settings and waits for
 * the nickname, which shows that the user's record has arrived; several entries work only after
 * that. waitForRow polls a screen's list until one row holds the expected text.
 */
package com.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.activity.CFriendsInformationActivity;
import com.activity.FindFriendsActivity;
import com.activity.InviteActiveActivity;
import com.activity.LeaveMessageActivity;
import com.activity.MessageActivity;
import com.activity.MyFriendsActivity;
import com.activity.MyHeadImageActivity;
import com.activity.MyInformationActivity;
import com.activity.MyInformationUpdateActivity;
import com.activity.MyLikeActiveActivity;
import com.activity.MyMoodActivity;
import com.activity.MyPasswordUpdateActivity;
import com.activity.MySearchActiveActivity;
import com.activity.MyShareActiveActivity;
import com.activity.MySpaceActivity;
import com.activity.MySpaceShowActivity;
import com.activity.NearFriendsActivity;
import com.activity.SettingActivity;
import com.activity.UserLoginActivity;
import com.sybelor.seeyou.R;
import com.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** My space, another user's space, my information, its update, the password and leaving a message. */
public class SpaceTest extends AppTestBase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Setting text through TextView works for edit fields as well.
	 */
	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** Clicks the view and returns the intent of the screen it starts. */
	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Returns null when the click started nothing; the intent is taken from the shadow, so
		// each click's intent is read once.
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Fails the test unless the intent names type, then builds the screen from that intent so its
	 * extras arrive.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Settings' space entry, as a logged-in user taps it, once the user's record has arrived. */
	private static ActivityController<MySpaceActivity> mySpace(String userId) {
		// The mobile is built from the id, so id 101 logs in as 13800000101.
		logIn(userId, "13800000" + userId);
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The space is built from the intent that settings started, so it carries the logged-in
		// user's id.
		ActivityController<MySpaceActivity> space = Robolectric.buildActivity(MySpaceActivity.class, click(setting, R.id.layoutSettingSpace)).setup();
		waitUntil(() -> !text(space.get(), R.id.txtNickName).isEmpty());
		return space;
	}

	/** Waits until a row of the screen's list has a textId view holding part. */
	private static void waitForRow(Activity a, int textId, String part) {
		waitUntil(() -> {
			ListView list = (ListView) a.findViewById(R.id.lsNewsList);
			// The list is looked up on every poll, and a list without an adapter yet counts as
			// having no rows.
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				// Rows are rendered fresh with no convertView, and a row lacking the text view is
				// skipped.
				TextView item = (TextView) list.getAdapter().getView(i, null, list).findViewById(textId);
				if (item != null && item.getText().toString().contains(part)) return true;
			}
			return false;
		});
	}

	@Test
	public void mySpaceShowsMyRecordAndOpensItsEntries() {
		MySpaceActivity space = mySpace("101").get();
		assertEquals("张伟", text(space, R.id.txtNickName));
		assertEquals("周末一起打球", text(space, R.id.txtSignName));
		assertEquals("想去爬山", text(space, R.id.txtMood));
		assertEquals("5", text(space, R.id.txtMessageNum));

		// The information entry passes city, gender and age from the loaded record as extras.
		Intent info = click(space, R.id.layoutMyInfomation);
		assertEquals(MyInformationActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("上海", info.getStringExtra("City"));
		assertEquals("男", info.getStringExtra("Gender"));
		assertEquals("28", info.getStringExtra("Age"));
		Intent messages = click(space, R.id.layoutMyMessage);
		assertEquals(MessageActivity.class.getName(), messages.getComponent().getClassName());
		assertEquals("101", messages.getStringExtra("UID"));
		assertEquals("1", click(space, R.id.layoutMyFriends).getStringExtra("CID"));
		assertEquals(FindFriendsActivity.class.getName(), click(space, R.id.layoutAddFriends).getComponent().getClassName());
		assertEquals(NearFriendsActivity.class.getName(), click(space, R.id.layoutNearFriends).getComponent().getClassName());
		Intent share = click(space, R.id.layoutMyShare);
		assertEquals(MyShareActiveActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("101", share.getStringExtra("CID"));
		assertEquals(MyLikeActiveActivity.class.getName(), click(space, R.id.layoutMyLike).getComponent().getClassName());
		assertEquals(MySearchActiveActivity.class.getName(), click(space, R.id.layoutSearchActive).getComponent().getClassName());
		// The mood button and the mood row both open the mood screen.
		assertEquals(MyMoodActivity.class.getName(), click(space, R.id.btnMoodPost).getComponent().getClassName());
		assertEquals(MyMoodActivity.class.getName(), click(space, R.id.layoutMood).getComponent().getClassName());
	}

	@Test
	public void anotherUsersSpaceShowsTheirRecordAndOpensTheirScreens() {
		logIn("101", "13800000101");
		MySpaceShowActivity show = open(MySpaceShowActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MySpaceShowActivity.class).putExtra("UserID", "105"));
		waitUntil(() -> "陈静".equals(text(show, R.id.txtNickName)));
		assertEquals("安静的美食家", text(show, R.id.txtSignName));
		assertEquals("想吃火锅", text(show, R.id.txtMood));
		// The message and invite buttons both carry the shown user's id as ToUserID.
		assertEquals("105", click(show, R.id.btnLeaveMessage).getStringExtra("ToUserID"));
		Intent invite = click(show, R.id.btnInviteActive);
		assertEquals(InviteActiveActivity.class.getName(), invite.getComponent().getClassName());
		assertEquals("105", invite.getStringExtra("ToUserID"));

		// The friends entry on another user's space lists that user's friends, not the logged-in
		// user's.
		MyFriendsActivity friends = open(MyFriendsActivity.class, click(show, R.id.layoutMyFriends));
		waitForRow(friends, R.id.txtName, "李娜");

		CFriendsInformationActivity info = open(CFriendsInformationActivity.class, click(show, R.id.layoutMyInfomation));
		assertEquals("陈静", text(info, R.id.detail_nickname));
		// Adding the shown user makes them appear in the logged-in user's own friend list, read
		// through a freshly opened space.
		info.findViewById(R.id.btnAddFriends).performClick();
		waitToast("添加成功");
		MyFriendsActivity mine = open(MyFriendsActivity.class, click(mySpace("101").get(), R.id.layoutMyFriends));
		waitForRow(mine, R.id.txtName, "陈静");
	}

	@Test
	public void informationOpensOnlyOnceTheRecordHasArrived() {
		logIn("101", "13800000101");
		// Offline, the record never arrives, so the information entry starts nothing on either
		// kind of space screen.
		goOffline();
		Intent intent = new Intent().putExtra("UserID", "101");
		assertNull(click(Robolectric.buildActivity(MySpaceActivity.class, intent).setup().get(), R.id.layoutMyInfomation));
		assertNull(click(Robolectric.buildActivity(MySpaceShowActivity.class, intent).setup().get(), R.id.layoutMyInfomation));
	}

	@Test
	public void myInformationShowsMyDetailsAndOpensItsScreens() {
		MySpaceActivity space = mySpace("103").get();
		MyInformationActivity info = open(MyInformationActivity.class, click(space, R.id.layoutMyInfomation));
		assertEquals("13800000103", text(info, R.id.detail_username));
		assertEquals("王芳", text(info, R.id.detail_nickname));
		assertEquals("昆山", text(info, R.id.detail_area));
		assertEquals("教育,教师", text(info, R.id.detail_work));
		assertEquals("单身", text(info, R.id.detail_marry));
		assertEquals("27", text(info, R.id.detail_birth));
		assertEquals("喜欢摄影", text(info, R.id.detail_signname));

		// The update screen opens prefilled with the stored nickname.
		MyInformationUpdateActivity update = open(MyInformationUpdateActivity.class, click(info, R.id.btnEdit));
		assertEquals("王芳", text(update, R.id.txtNickName));
		open(MyPasswordUpdateActivity.class, click(update, R.id.layoutPassword));
		open(MyHeadImageActivity.class, click(info, R.id.layoutHeadImage));
	}

	@Test
	public void updatedInformationIsStoredAndShownInMySpace() {
		ActivityController<MySpaceActivity> space = mySpace("111");
		MyInformationActivity info = open(MyInformationActivity.class, click(space.get(), R.id.layoutMyInfomation));
		MyInformationUpdateActivity update = open(MyInformationUpdateActivity.class, click(info, R.id.btnEdit));
		// The stored marriage status is preselected, so saving keeps it.
		assertEquals("恋爱", ((Spinner) update.findViewById(R.id.spinnerMarry)).getSelectedItem());
		type(update, R.id.txtNickName, "丽丽");
		type(update, R.id.txtUpdateSignname, "周末去唱歌");
		update.findViewById(R.id.btnSave).performClick();
		waitUntil(update::isFinishing);
		assertEquals("更新成功", ShadowToast.getTextOfLatestToast());

		// Pause and resume make the space reload, and the saved nickname and signature show after
		// that reload.
		space.pause().resume();
		waitUntil(() -> "丽丽".equals(text(space.get(), R.id.txtNickName)));
		assertEquals("周末去唱歌", text(space.get(), R.id.txtSignName));
		MyInformationActivity again = open(MyInformationActivity.class, click(space.get(), R.id.layoutMyInfomation));
		assertEquals("恋爱", text(again, R.id.detail_marry));
		// Work is shown as two parts joined by a comma; the second part stays as stored through a
		// save that left it unchanged.
		assertEquals("编辑", text(again, R.id.detail_work).split(",")[1]);
	}

	@Test
	public void refusedOrFailedPostsAreReportedAsFailed() {
		MyInformationActivity info = open(MyInformationActivity.class, click(mySpace("103").get(), R.id.layoutMyInfomation));
		// Adding a friend from one's own information screen is refused by the server and reported
		// as a failure.
		info.findViewById(R.id.btnAddFriends).performClick();
		waitToast("添加失败");
		MyInformationUpdateActivity update = open(MyInformationUpdateActivity.class, click(info, R.id.btnEdit));
		MyPasswordUpdateActivity password = open(MyPasswordUpdateActivity.class, click(update, R.id.layoutPassword));
		// Going offline only after both screens are open makes their saves fail at the network,
		// not before.
		goOffline();
		update.findViewById(R.id.btnSave).performClick();
		waitToast("更新失败");
		assertFalse(update.isFinishing());
		// With toasts reset, the second wait sees the password screen's toast and not the update
		// screen's.
		ShadowToast.reset();
		type(password, R.id.txtUpdateNewPassword, "654321");
		type(password, R.id.txtUpdatePasswordConfirm, "654321");
		password.findViewById(R.id.btnSave).performClick();
		waitToast("更新失败");
		assertFalse(password.isFinishing());
	}

	@Test
	public void newPasswordIsStoredAndLogsIn() {
		logIn("104", "13800000104");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		MyPasswordUpdateActivity password = open(MyPasswordUpdateActivity.class, click(setting, R.id.layoutSettingAccount));
		// The password screen shows the logged-in mobile as the user name.
		assertEquals("13800000104", text(password, R.id.txtShowUserName));
		type(password, R.id.txtUpdateNewPassword, "654321");
		type(password, R.id.txtUpdatePasswordConfirm, "654321");
		password.findViewById(R.id.btnSave).performClick();
		waitUntil(password::isFinishing);
		assertEquals("更新成功", ShadowToast.getTextOfLatestToast());

		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		type(login, R.id.txtLoginUserName, "13800000104");
		type(login, R.id.txtLoginPassword, "123456");
		login.findViewById(R.id.btnLogin).performClick();
		// After the change the old password is refused, which shows that the server stored the new
		// one.
		waitToast("用户名或密码错误！");
		type(login, R.id.txtLoginPassword, "654321");
		login.findViewById(R.id.btnLogin).performClick();
		waitUntil(login::isFinishing);
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void passwordConfirmationThatDiffersIsRefused() {
		logIn("108", "13800000108");
		MyPasswordUpdateActivity password = Robolectric.buildActivity(MyPasswordUpdateActivity.class).setup().get();
		type(password, R.id.txtUpdateNewPassword, "654321");
		type(password, R.id.txtUpdatePasswordConfirm, "654322");
		// A confirmation that differs is refused on the click, before any request, and the screen
		// stays open.
		password.findViewById(R.id.btnSave).performClick();
		assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
		assertFalse(password.isFinishing());
	}

	@Test
	public void leftMessageReachesTheOtherUsersMessages() {
		logIn("106", "13800000106");
		MySpaceShowActivity show = open(MySpaceShowActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MySpaceShowActivity.class).putExtra("UserID", "107"));
		LeaveMessageActivity leave = open(LeaveMessageActivity.class, click(show, R.id.btnLeaveMessage));
		// The message includes a space and a question mark, and the list row must show it
		// unchanged.
		type(leave, R.id.editPostContent, "周六一起骑车 好吗?");
		leave.findViewById(R.id.btnSave).performClick();
		waitUntil(leave::isFinishing);
		assertEquals("留言成功!", ShadowToast.getTextOfLatestToast());

		MessageActivity messages = open(MessageActivity.class, click(mySpace("107").get(), R.id.layoutMyMessage));
		// The recipient's row shows the sender's nickname in brackets before the message text.
		waitForRow(messages, R.id.txtTitle, "[杨帆]留言说：周六一起骑车 好吗?");
	}

	@Test
	public void emptyMessageIsRefused() {
		logIn("106", "13800000106");
		LeaveMessageActivity leave = Robolectric.buildActivity(LeaveMessageActivity.class,
				new Intent().putExtra("ToUserID", "107")).setup().get();
		// An empty message is refused locally and the screen stays open.
		leave.findViewById(R.id.btnSave).performClick();
		assertEquals("请输入留言内容!", ShadowToast.getTextOfLatestToast());
		assertFalse(leave.isFinishing());
	}

	@Test
	public void messageTheServerRefusesIsReportedAsFailed() {
		logIn("106", "13800000106");
		LeaveMessageActivity leave = Robolectric.buildActivity(LeaveMessageActivity.class,
				new Intent().putExtra("ToUserID", "999")).setup().get();
		type(leave, R.id.editPostContent, "你好");
		leave.findViewById(R.id.btnSave).performClick();
		waitToast("留言失败！");
		assertFalse(leave.isFinishing());
	}
}
