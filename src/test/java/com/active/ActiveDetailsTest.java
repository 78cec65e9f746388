/*
 * Robolectric tests of the activity detail screen and the screens it leads to, built on the
 * helpers of ActiveScreens. Each test logs in as its own user and then checks views, toasts,
 * started intents and backend replies in sequence. Later steps therefore depend on what earlier
 * taps left at the backend, such as a signup already made.
 */
package com.active;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.ActiveActivity;
import com.activity.ActivePostActivity;
import com.activity.ActivePostListActivity;
import com.activity.ActiveShowDetailsActivity;
import com.activity.MyShareActiveActivity;
import com.sybelor.seeyou.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** An activity's page, opened from the list or by its ID, and what is done from it. */
public class ActiveDetailsTest extends ActiveScreens {

	/** The first tab, then row i of the page reached with pages "more" taps. */
	static Activity openFromList(int pages, int i) throws Exception {
		// CID "0" is the first tab, whose first page holds 20 rows.
		ActiveActivity a = start(ActiveActivity.class, "CID", "0");
		ListView list = list(a);
		settle(list, 20);
		for (int p = 0; p < pages; p++) more(list);
		// Each more tap adds a two-row page in this data, so one tap gives 22 rows and index 21 is
		// the last row of page 2.
		waitRows(list, 20 + 2 * pages);
		row(list, i).performClick();
		return next(a);
	}

	static void tap(Activity a, int id, String toast) {
		// Cleared first, so a matching toast left by an earlier step cannot satisfy the wait.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		waitToast(toast);
	}

	/** The screen by ID once its details have arrived. */
	static ActiveShowDetailsActivity byId(String id) {
		ActiveShowDetailsActivity d = start(ActiveShowDetailsActivity.class, "ActiveID", id);
		waitUntil(() -> text(d, R.id.txtTitle).startsWith("活动标题："));
		return d;
	}

	/** The width of the first image in the activity's text; 0 before it has one. */
	static int image(Activity d) {
		CharSequence text = ((TextView) d.findViewById(R.id.txtContent)).getText();
		// Plain text has no spans and so counts as having no image.
		ImageSpan[] images = text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), ImageSpan.class) : new ImageSpan[0];
		return images.length == 0 ? 0 : images[0].getDrawable().getBounds().width();
	}

	/** The backend's reply to path comes to hold part (the screens send in the background). */
	static void waitBackend(String path, String part) {
		waitUntil(() -> {
			try {
				return backend(path).contains(part);
			} catch (java.io.IOException e) {
				// The check cannot throw the checked IOException, so a failed read ends the test
				// instead of being retried.
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void details() throws Exception {
		logIn("104", "13800000104");
		Activity d = openFromList(1, 21); // 周五晚上K歌, on page 2
		assertEquals("周五晚上K歌", text(d, R.id.txtTitle));
		assertEquals("活动时间：2013-06-01 14:00", text(d, R.id.txtDate));
		ListView comments = ((ListActivity) d).getListView();
		waitRows(comments, 4);
		assertEquals("算我一个", text(row(comments, 0).findViewById(R.id.txtPostContent))); // newest first
		// Opening the page is expected to count one visit at the backend.
		waitBackend("GetOneActive.aspx?aid=1", "\"VisitNum\":\"1\"");
		waitUntil(() -> image(d) == 32); // the activity's text holds an image
		tap(d, R.id.btnActiveSignup, "报名成功");
		// The same tap again must be refused, which shows the first one was stored.
		tap(d, R.id.btnActiveSignup, "不要重复报名！");
		tap(d, R.id.btnActiveLike, "关注成功");
		tap(d, R.id.btnActiveLike, "已关注！");
		d.findViewById(R.id.txtActivePostMan).performClick();
		assertEquals("com.activity.MySpaceShowActivity", nextClass(d));
		// User 101 is the poster of this activity in the data.
		assertEquals("101", Shadows.shadowOf(d).getNextStartedActivity().getStringExtra("UserID"));
		d.findViewById(R.id.txtSignupNum).performClick();
		Activity signups = next(d);
		ListView people = list(signups);
		waitRows(people, 4); // 104 is one of them now
		pageOnAndRefresh(people, 4);
		row(people, 0).performClick();
		assertEquals("com.activity.CFriendsInformationActivity", nextClass(signups));
	}

	@Test
	public void detailsById() {
		logIn("101", "13800000101");
		ActiveShowDetailsActivity d = byId("14"); // as a message links it
		waitUntil(() -> image(d) == 32);
		assertEquals("活动标题：周末登山", text(d, R.id.txtTitle));
		assertEquals("活动时间：2013-06-14 14:00", text(d, R.id.txtDate));
		waitRows(d.getListView(), 1);
		tap(d, R.id.btnActiveSignup, "报名成功");
		// User 101 already likes activity 14, so the first like tap is refused; the liked list in
		// ActiveListTest starts with the same title.
		tap(d, R.id.btnActiveLike, "已关注！");
		d.findViewById(R.id.txtActivePostMan).performClick();
		Intent poster = Shadows.shadowOf(d).getNextStartedActivity();
		assertEquals("com.activity.MySpaceShowActivity", poster.getComponent().getClassName());
		assertEquals("118", poster.getStringExtra("UserID"));
	}

	@Test
	public void comment() throws Exception {
		logIn("105", "13800000105");
		Activity d = openFromList(0, 0); // 单身交友派对, no comments yet
		d.findViewById(R.id.btnActiveComments).performClick();
		Activity post = next(d);
		EditText content = (EditText) post.findViewById(R.id.editPostContent);
		tap(post, R.id.btnSave, "请输入评论内容!");
		// new char[71] holds 71 NUL characters, and replacing each gives a 71-character string,
		// one over the 70 that the toast names.
		content.setText(new String(new char[71]).replace('\0', '好'));
		tap(post, R.id.btnSave, "请评论内容不能超过70个字符!");
		// A refused comment leaves the screen open.
		assertFalse(post.isFinishing());
		content.setText("几点开始？");
		tap(post, R.id.btnSave, "发布成功");
		assertTrue(post.isFinishing());
		d.findViewById(R.id.txtMore).performClick();
		ListView list = list(next(d));
		waitRows(list, 1);
		assertEquals("几点开始？", text(row(list, 0).findViewById(R.id.txtPostContent)));
	}

	@Test
	public void offline() throws Exception {
		logIn("105", "13800000105");
		Activity fromList = openFromList(0, 0);
		// Started before going offline; only its save tap below happens offline.
		Activity post = start(ActivePostActivity.class, "ID", "22");
		EditText content = (EditText) post.findViewById(R.id.editPostContent);
		content.setText("几点开始？");
		goOffline();
		Activity byId = start(ActiveShowDetailsActivity.class, "ActiveID", "14");
		waitToast("网络连接失败！");
		for (Activity d : new Activity[] {fromList, byId}) {
			// While offline, these taps show the generic error toast rather than the network one,
			// on both the listed screen and the by-ID screen.
			tap(d, R.id.btnActiveSignup, "异常错误！");
			tap(d, R.id.btnActiveLike, "异常错误！");
		}
		tap(post, R.id.btnSave, "发布失败");
		assertFalse(post.isFinishing());
		assertEquals("几点开始？", text(content)); // kept for another try
	}

	@Test
	public void commentsListAndReply() throws Exception {
		logIn("106", "13800000106");
		ActivePostListActivity a = start(ActivePostListActivity.class, "CID", "2"); // as "更多评论" starts it
		ListView list = list(a);
		waitRows(list, 1);
		// Row 0 is floor 1 with its reply link.
		assertEquals("1楼 [回复]", text(row(list, 0).findViewById(R.id.txtPostReReply)));
		pageOnAndRefresh(list, 1);
		row(list, 0).findViewById(R.id.txtPostReReply).performClick();
		Activity reply = next(a);
		tap(reply, R.id.btnSave, "发布失败"); // the server refuses an empty reply
		assertFalse(reply.isFinishing());
		((EditText) reply.findViewById(R.id.editPostContent)).setText("我带你");
		tap(reply, R.id.btnSave, "发布成功");
		assertTrue(reply.isFinishing());
		// After the reply there are two rows, and the reply is row 1, after the comment it
		// answers.
		pull(list, 2);
		assertEquals("我带你", text(row(list, 1).findViewById(R.id.txtPostContent)));
	}

	@Test
	public void share() throws Exception {
		logIn("107", "13800000107");
		Activity fromList = openFromList(0, 1); // 图书分享会
		// Activity 21 is the same one as row 1 of the first tab, so both screens carry the same
		// share text.
		Activity byId = byId("21");
		String[] screens = {"ShareWeixinActiveActivity", "ShareWeiBoActiveActivity", "ShareQQWeiboActiveActivity"};
		int[] buttons = {R.id.btn_share_platform1, R.id.btn_share_platform2, R.id.btn_share_platform3};
		for (Activity d : new Activity[] {fromList, byId}) {
			for (int i = 0; i < 3; i++) {
				d.findViewById(R.id.btnActiveShare).performClick();
				// The share button opens a popup, and the latest popup's three platform buttons
				// are tapped in the order of the screens array.
				Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
						.findViewById(buttons[i]).performClick();
				assertEquals("com.share." + screens[i], nextClass(d));
				// peekNextStartedActivity leaves the intent queued for next(d) to take.
				assertEquals("[图书分享会]带一本书换一本书。", Shadows.shadowOf(d).peekNextStartedActivity().getStringExtra("ShareContent"));
				Activity s = next(d);
				assertEquals("[图书分享会]带一本书换一本书。", text(s, R.id.editContent));
				// Only one share is posted, through the third service from the by-ID screen.
				if (d == byId && i == 2) tap(s, R.id.btnPost, "分享成功！");
			}
		}
		// User 107's shared list then shows the posted activity.
		waitRows(list(start(MyShareActiveActivity.class, "CID", "107")), 1);
	}
}
