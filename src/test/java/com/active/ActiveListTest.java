/*
 * Robolectric tests of the activity list screens built on ActiveScreens' helpers: first pages,
 * more paging, pull-to-refresh, category and menu choices, offline failures, and the screens a row
 * or button starts. Row counts come from the test data: a full page is 20 rows, page 2 of the big
 * lists holds 2, and the shorter lists have a single page.
 */
package com.active;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.activity.Active2Activity;
import com.activity.ActiveActivity;
import com.activity.ActivePostListActivity;
import com.activity.ActiveSignup2Activity;
import com.activity.ActiveSignupActivity;
import com.activity.InviteActiveActivity;
import com.activity.MyLikeActiveActivity;
import com.activity.MySearchActiveActivity;
import com.activity.MyShareActiveActivity;
import com.data.ActiveData;
import com.sybelor.seeyou.R;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The activity lists: browsing, one category, posting, people lists, my lists, inviting. */
public class ActiveListTest extends ActiveScreens {

	@Test
	public void browseActivities() throws Exception {
		ActiveActivity a = start(ActiveActivity.class, "CID", "0"); // the first tab
		ListView list = list(a);
		settle(list, 20);
		assertEquals("单身交友派对", title(list, 0));
		more(list);
		// 22 rows are the 20 of page 1 plus the 2 rows of page 2.
		waitRows(list, 22);
		pull(list, 20); // the refresh shows page 1 again, not the page reached
		more(list); // and paging starts again from page 2
		waitRows(list, 22);
		((Spinner) a.findViewById(R.id.categoryMain)).setSelection(2);
		waitUntil(() -> rows(list) == 1 && title(list, 0).equals("晨跑打卡")); // 运动/健身, from its page 1
		((Spinner) a.findViewById(R.id.categorySub)).setSelection(2);
		// Sub category 2 then picks a different single row.
		waitUntil(() -> rows(list) == 1 && title(list, 0).equals("周三篮球"));
		row(list, 0).performClick();
		assertEquals("com.activity.ActiveDetailsActivity", nextClass(a));
		// The row starts the details screen with its ActiveData under "activeContent"; the number
		// checked is 10010.
		assertEquals("10010", ((ActiveData) Shadows.shadowOf(a).getNextStartedActivity()
				.getSerializableExtra("activeContent")).getActiveNum());
	}

	@Test
	public void menuOrderChosenBeforeTheListCameHoldsForLaterPages() {
		// Only create() has run, so the menu choice below is made while the first list request may
		// still be out.
		ActivityController<ActiveActivity> c = Robolectric.buildActivity(ActiveActivity.class, new Intent().putExtra("CID", "0")).create();
		ActiveActivity a = c.get();
		a.onItemClick(1); // 热门活动, before the first load has come back
		// The rest of the lifecycle runs only after the choice.
		ListView list = list(c.start().postCreate(null).resume().visible().get());
		// The chosen order, not the default, must show on the first page.
		waitUntil(() -> rows(list) == 20 && title(list, 0).equals("图书分享会"));
		more(list);
		waitRows(list, 22);
		assertEquals("老街美食探店", title(list, 20)); // page 2 of the most visited
		a.onItemClick(0); // 最新活动, from its page 1
		waitUntil(() -> rows(list) == 20 && title(list, 0).equals("单身交友派对"));
	}

	@Test
	public void oneCategory() {
		Active2Activity a = start(Active2Activity.class, "CID", "1"); // most visited first
		ListView list = list(a);
		waitRows(list, 20);
		assertEquals("图书分享会", title(list, 0));
		more(list);
		waitRows(list, 22);
		pull(list, 20);
		a.findViewById(R.id.btnActivePost).performClick();
		// No user is logged in here, so the post button is expected to lead to the login screen.
		assertEquals("com.activity.UserLoginActivity", nextClass(a));
	}

	@Test
	public void postActivity() throws Exception {
		logIn("104", "13800000104");
		ActiveActivity a = start(ActiveActivity.class, "CID", "0");
		waitRows(list(a), 20);
		a.findViewById(R.id.btnCategoryList).performClick();
		Activity add = next(a);
		add.findViewById(R.id.btnSave).performClick(); // no title: the server refuses it
		waitToast("异常错误！");
		assertFalse(add.isFinishing());
		((EditText) add.findViewById(R.id.txtTitle)).setText("湖边夜钓");
		((EditText) add.findViewById(R.id.txtActiveAddress)).setText("淀山湖东岸");
		((EditText) add.findViewById(R.id.editContent)).setText("自带渔具");
		((Spinner) add.findViewById(R.id.categoryMain)).setSelection(2);
		Spinner sub = (Spinner) add.findViewById(R.id.categorySub);
		// The sub spinner refills after the main choice, so the test waits for its new first item
		// before picking item 1.
		waitUntil(() -> "登山".equals(sub.getItemAtPosition(0)));
		sub.setSelection(1);
		add.findViewById(R.id.btnSave).performClick();
		waitToast("发布成功!");
		assertTrue(add.isFinishing());
		pull(list(a), 20);
		assertEquals("湖边夜钓", title(list(a), 0));
		// The backend, asked for one row of the chosen main and sub category, must return the new
		// title.
		assertTrue(backend("Active.aspx?pagesize=1&mid=户外&sid=野营").contains("\"ActiveTitle\":\"湖边夜钓\""));
	}

	@Test
	public void peopleList() {
		ActiveSignup2Activity a = start(ActiveSignup2Activity.class, "CID", "0");
		ListView list = list(a);
		waitRows(list, 20);
		// Two header children; child 1 is tapped while offline in a later test.
		assertEquals(2, ((android.view.ViewGroup) a.findViewById(R.id.layoutConsultTitle)).getChildCount());
		more(list);
		waitRows(list, 22);
		pull(list, 20);
		row(list, 0).performClick();
		assertEquals("com.activity.CFriendsInformationActivity", nextClass(a));
	}

	static View footer(ListView list) {
		// ListView keeps its footers in the private field mFooterViewInfos, read here by
		// reflection; the first footer holds the more text.
		ArrayList<ListView.FixedViewInfo> footers = ReflectionHelpers.getField(list, "mFooterViewInfos");
		return footers.get(0).view.findViewById(R.id.tvNewsFooter);
	}

	/** "More" with no network: a toast, and the footer is back to ask for that page again. */
	void moreOffline(ListView list) {
		goOffline();
		ShadowToast.reset();
		more(list);
		waitToast("网络连接失败！");
		// After a failure the footer stays visible, so the same page can be asked for again.
		assertEquals(View.VISIBLE, footer(list).getVisibility());
		goOnline();
	}

	@Test
	public void peopleListsAfterAFailureOrAnEmptyPage() {
		goOffline();
		for (Class<? extends Activity> type : java.util.List.of(ActiveSignupActivity.class, ActiveSignup2Activity.class)) {
			ShadowToast.reset();
			Activity failed = start(type, "CID", "1");
			waitToast("网络连接失败！");
			// Each failed first load must also hide its progress bar.
			assertEquals(View.GONE, failed.findViewById(R.id.pbProcess).getVisibility());
		}
		goOnline();
		ListView signups = list(start(ActiveSignupActivity.class, "CID", "1"));
		// The signups of CID "1" fit on one page of 3 rows.
		waitRows(signups, 3);
		moreOffline(signups);
		more(signups);
		// An empty next page toasts and still keeps the footer.
		waitToast("没有新信息啦!");
		assertEquals(View.VISIBLE, footer(signups).getVisibility());
		ActiveSignup2Activity a = start(ActiveSignup2Activity.class, "CID", "0");
		ListView people = list(a);
		waitRows(people, 20);
		moreOffline(people);
		more(people);
		waitRows(people, 22); // page 2, asked for again
		more(people); // page 3 is empty
		waitUntil(() -> footer(people).getVisibility() == View.VISIBLE);
		goOffline();
		ShadowToast.reset();
		((ViewGroup) a.findViewById(R.id.layoutConsultTitle)).getChildAt(1).performClick();
		waitToast("网络连接失败！");
		assertEquals(View.VISIBLE, people.getVisibility());
	}

	@Test
	public void myLikedSharedAndSearched() {
		MyLikeActiveActivity liked = start(MyLikeActiveActivity.class, "CID", "101"); // as the user's space starts it
		waitRows(list(liked), 2);
		assertEquals("周末登山", title(list(liked), 0));
		pageOnAndRefresh(list(liked), 2);
		MyShareActiveActivity shared = start(MyShareActiveActivity.class, "CID", "101");
		waitRows(list(shared), 1);
		assertEquals("古镇摄影行", title(list(shared), 0));
		pageOnAndRefresh(list(shared), 1);
		MySearchActiveActivity search = start(MySearchActiveActivity.class, "CID", "101"); // the user's own
		ListView list = list(search);
		waitRows(list, 2);
		((EditText) search.findViewById(R.id.txtSearchActive)).setText("10014");
		search.findViewById(R.id.btnSearchActive).performClick();
		waitUntil(() -> rows(list) == 1 && title(list, 0).equals("周末登山"));
		pageOnAndRefresh(list, 1); // the search's pages
	}

	@Test
	public void searchBeforeTheListCameAndItsLaterPages() {
		ActivityController<MySearchActiveActivity> c = Robolectric.buildActivity(MySearchActiveActivity.class,
				new Intent().putExtra("CID", "101")).create();
		MySearchActiveActivity search = c.get();
		((EditText) search.findViewById(R.id.txtSearchActive)).setText("100"); // every activity number
		search.findViewById(R.id.btnSearchActive).performClick(); // before the first load has come back
		ListView list = list(c.start().postCreate(null).resume().visible().get());
		// The early search, not the user's own list, fills the first page, hence 20 rows.
		waitUntil(() -> rows(list) == 20 && title(list, 0).equals("单身交友派对"));
		more(list);
		waitRows(list, 22);
		pull(list, 20);
	}

	/** With no network the first load says so and stops its progress bar. */
	@Test
	public void firstLoadFailsVisibly() {
		goOffline();
		for (Class<? extends Activity> type : new Class[] {ActiveActivity.class, Active2Activity.class, MyLikeActiveActivity.class,
				MyShareActiveActivity.class, MySearchActiveActivity.class, ActivePostListActivity.class}) {
			ShadowToast.reset();
			Activity a = start(type, "CID", "1");
			waitToast("网络连接失败！");
			assertEquals(View.GONE, a.findViewById(R.id.pbProcess).getVisibility());
		}
	}

	/** 更多 that fails or finds no page can be tapped again, and asks for the same page again. */
	@Test
	public void moreThatFailsOrFindsNothingCanBeTappedAgain() throws Exception {
		Class<?>[] types = {ActiveActivity.class, Active2Activity.class, MyLikeActiveActivity.class,
				MyShareActiveActivity.class, MySearchActiveActivity.class, ActivePostListActivity.class};
		// First-page row counts in the order of types; 20 is a full page, so only those lists have
		// a page 2.
		int[] firstPage = {20, 20, 2, 1, 2, 4};
		for (int i = 0; i < types.length; i++) {
			// CID by index: 0 and 1 get "0", 2 to 4 get the user "101", and 5 gets "1".
			ListView list = list(start(types[i].asSubclass(Activity.class), "CID", i < 2 ? "0" : i < 5 ? "101" : "1"));
			settle(list, firstPage[i]);
			goOffline();
			ShadowToast.reset();
			more(list);
			waitToast("网络连接失败！");
			// The footer text must stay visible after the failure.
			assertEquals(View.VISIBLE, moreText(list).getVisibility());
			goOnline();
			more(list);
			if (firstPage[i] == 20) waitRows(list, 22); // page 2, not 3
			else waitToast("没有新信息啦!");
			assertEquals(View.VISIBLE, moreText(list).getVisibility());
		}
	}

	/**
	 * Same reflective lookup as footer().
	 */
	private static View moreText(ListView list) {
		ArrayList<ListView.FixedViewInfo> footers = ReflectionHelpers.getField(list, "mFooterViewInfos");
		return footers.get(0).view.findViewById(R.id.tvNewsFooter);
	}

	@Test
	public void inviteFriend() throws Exception {
		logIn("101", "13800000101");
		InviteActiveActivity a = start(InviteActiveActivity.class, "ToUserID", "102"); // from 102's space
		((EditText) a.findViewById(R.id.editPostContent)).setText("10014");
		a.findViewById(R.id.btnSave).performClick();
		waitUntil(a::isFinishing);
		// The message stored for 102 carries the activity's title, not the number typed.
		assertTrue(backend("Message.aspx?uid=102&cid=1").contains("\"Content\":\"周末登山\""));
	}
}
