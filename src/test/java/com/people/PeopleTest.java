/*
 * Covers the people screens: browsing, categories, paging, refresh, profiles, adding friends,
 * pictures, near me, searches and friend lists. The static helpers are shared with
 * GroupsAndMessagesTest. start runs a screen through Robolectric's full setup. next takes the
 * intent the last click started and launches it with its extras. list waits until a list has an
 * adapter and is shown. rows and row read the list's data without its header and footer views.
 * Login state is the LoginFlag and UserID entries of the app's Sybelor_SeeYou preferences, set
 * with logIn and cleared with logOut or prefs.
 */
package com.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.CFriends2Activity;
import com.activity.CFriendsActivity;
import com.activity.CFriendsDetailsActivity;
import com.activity.CFriendsGridViewActivity;
import com.activity.CFriendsInformationActivity;
import com.activity.CFriendsMapsActivity;
import com.activity.FindFriendsActivity;
import com.activity.FriendsActivity;
import com.activity.FriendsDetailsActivity;
import com.activity.MyFriendsActivity;
import com.activity.MySpaceActivity;
import com.activity.MySpaceShowActivity;
import com.activity.NearFriendsActivity;
import com.activity.SearchFriendsActivity;
import com.activity.SearchGroupsActivity;
import com.activity.UserLoginActivity;
import com.data.CFriendsData;
import com.sybelor.seeyou.R;
import com.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** People, friends and searches: CFriends, a person, pictures, friends, near me, searches, my friends. */
public class PeopleTest extends AppTestBase {

	static <T extends Activity> T start(Class<T> c, Intent i) {
		// setup takes the activity through create, start, postCreate, resume and visible, so the
		// screen's first load has already begun when this returns.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Goes on, as the user, to the screen the activity started last. */
	static Activity next(Activity from, Class<?> expected) {
		// Reads and consumes the intent that the last click started. It fails if no intent was
		// started or if the intent targets another class.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", i);
		assertEquals(expected.getName(), i.getComponent().getClassName());
		// The intent is launched as it stands, so extras set by the app reach the new screen
		// unchanged.
		return start(expected.asSubclass(Activity.class), i);
	}

	static ListView list(Activity a, int id) {
		ListView list = (ListView) a.findViewById(id);
		// A screen can set its adapter or show its list only after its first load finishes, so
		// callers get a list that is ready to read.
		waitUntil(() -> list.getAdapter() != null && list.isShown());
		return list;
	}

	static ListView list(Activity a) {
		return list(a, R.id.lsNewsList);
	}

	static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// Pull-to-refresh lists wrap their data in a HeaderViewListAdapter. Unwrapping it keeps
		// header and footer views out of counts and positions, so rows(list).getCount() of 20
		// means twenty people.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static View row(ListView list, int pos) {
		// Binds a fresh view for pos from the adapter with no view to reuse. The view reflects the
		// current data and carries the click listeners the adapter attaches, even when the row is
		// not on screen.
		return rows(list).getView(pos, null, list);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		// Searches from the window's decor view, so views outside the content layout are found as
		// well.
		return text(a.getWindow().getDecorView(), id);
	}

	/** Pulls the list down and lets go: the refresh starts. */
	static void refresh(ListView list) {
		pull(list);
		// Fails at once if letting go did not start a refresh. Callers then wait for refreshing to
		// turn false.
		assertTrue(refreshing(list));
	}

	static boolean refreshing(ListView list) {
		// The refresh progress sits inside the list's pull header, so it is looked up from the
		// list and not from the activity.
		return list.findViewById(R.id.pull_to_refresh_progress).getVisibility() == View.VISIBLE;
	}


	static void more(Activity a, ListView list, int count) {
		a.findViewById(R.id.tvNewsFooter).performClick();
		// Taps 更多 and waits for the expected total. For example, 20 rows plus a second page with 1
		// row gives 21.
		waitUntil(() -> rows(list).getCount() == count);
	}

	static SharedPreferences.Editor prefs() {
		// Returns an editor, so every caller must commit for the change to be seen.
		return RuntimeEnvironment.getApplication().getSharedPreferences("Sybelor_SeeYou", Context.MODE_PRIVATE).edit();
	}

	static void logOut() {
		// An empty LoginFlag counts as logged out, while a successful login stores 1, as
		// LauncherAndLoginTest shows.
		prefs().putString("LoginFlag", "").commit();
	}

	static MySpaceActivity mySpace(String uid) {
		return start(MySpaceActivity.class, new Intent().putExtra("UserID", uid));
	}

	@Test
	public void browsePeopleFilterPageRefreshAndOpen() {
		logIn("101", "13800000101");
		CFriendsActivity a = start(CFriendsActivity.class, new Intent().putExtra("CID", "0"));
		ListView list = list(a);
		// The first page holds 20 people.
		assertEquals(20, rows(list).getCount());
		View first = row(list, 0);
		assertEquals("宋杰", text(first, R.id.txtName));
		assertEquals("测试", text(first, R.id.txtWork));
		assertTrue(text(first, R.id.txtDistance).startsWith("30岁,恋爱,"));
		more(a, list, 21);
		refresh(list);
		waitUntil(() -> !refreshing(list));
		// The extra page is dropped by the refresh, which reloads only the first page: 21 rows go
		// back to 20.
		assertEquals(20, rows(list).getCount());

		a.findViewById(R.id.btnCategoryList).performClick();
		ListView menu = (ListView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
		// The category menu is a popup window. Item 1 switches the list to the user's friends,
		// which replaces the rows and the title.
		menu.performItemClick(null, 1, 1);
		waitUntil(() -> rows(list).getCount() == 3);
		assertEquals("我的好友", text(a, R.id.txtTitle));
		assertEquals("刘洋", text(row(list, 0), R.id.txtName));
		refresh(list);
		waitUntil(() -> !refreshing(list));
		// Refreshing in the friends category reloads friends, not the full list, so the count
		// stays at 3.
		assertEquals(3, rows(list).getCount());

		row(list, 0).findViewById(R.id.layoutNewsCon).performClick();
		Activity info = next(a, CFriendsInformationActivity.class);
		assertEquals("刘洋", text(info, R.id.detail_nickname));
		a.findViewById(R.id.btnCFriendsMaps).performClick();
		next(a, CFriendsMapsActivity.class);
		a.findViewById(R.id.btnCFriendsPictures).performClick();
		next(a, CFriendsGridViewActivity.class);
	}

	@Test
	public void personAddAsFriendAndSpace() {
		logIn("112", "13800000112");
		CFriendsActivity a = start(CFriendsActivity.class, new Intent().putExtra("CID", "0"));
		row(list(a), 0).findViewById(R.id.layoutNewsCon).performClick();
		Activity info = next(a, CFriendsInformationActivity.class);
		assertEquals("宋杰", text(info, R.id.detail_nickname));
		assertEquals("电子游戏玩家", text(info, R.id.detail_signname));
		info.findViewById(R.id.btnAddFriends).performClick();
		waitToast("添加成功");
		// A second add of the same person gives the duplicate toast rather than a second success.
		info.findViewById(R.id.btnAddFriends).performClick();
		waitToast("已添加，请不要重复添加！");
		info.findViewById(R.id.btnEdit).performClick();
		Activity space = next(info, MySpaceShowActivity.class);
		waitUntil(() -> "宋杰".equals(text(space, R.id.txtNickName)));

		CFriendsData friend = new CFriendsData();
		friend.setNickName("宋杰");
		friend.setSignName("电子游戏玩家");
		friend.setHeadPic(server.baseUrl() + "/img/head_m.png");
		// The details screen takes the whole CFriendsData object as its extra and shows its fields
		// without a load.
		Activity details = start(CFriendsDetailsActivity.class, new Intent().putExtra("CFriendsContent", friend));
		assertEquals("宋杰", text(details, R.id.txtNickName));
		assertEquals("电子游戏玩家", text(details, R.id.txtSignName));
	}

	@Test
	public void addFriendRefusesMyselfAndAsksToLogIn() {
		logIn("101", "13800000101");
		MySpaceShowActivity me = start(MySpaceShowActivity.class, new Intent().putExtra("UserID", "101"));
		waitUntil(() -> "张伟".equals(text(me, R.id.txtNickName)));
		me.findViewById(R.id.layoutMyInfomation).performClick();
		Activity info = next(me, CFriendsInformationActivity.class);
		info.findViewById(R.id.btnAddFriends).performClick();
		// The profile opened from one's own space belongs to the logged-in user, so adding is
		// refused.
		waitToast("不能加自己为好友！");
		logOut();
		// When logged out, the add button opens the login screen instead of calling the backend.
		info.findViewById(R.id.btnAddFriends).performClick();
		next(info, UserLoginActivity.class);
	}

	@Test
	public void picturesOpenThatUsersSpace() {
		CFriendsActivity a = start(CFriendsActivity.class, new Intent().putExtra("CID", "0"));
		a.findViewById(R.id.btnCFriendsPictures).performClick();
		Activity grid = next(a, CFriendsGridViewActivity.class);
		GridView cells = (GridView) grid.findViewById(R.id.gridview);
		waitUntil(() -> cells.getAdapter() != null);
		// The picture grid holds the same first page of 20 people.
		assertEquals(20, cells.getAdapter().getCount());
		View cell = cells.getAdapter().getView(1, null, cells);
		assertEquals("梁雨", text(cell, R.id.ItemText));
		// A tap on a cell opens that user's space, which loads the name shown in the cell.
		cell.performClick();
		Activity space = next(grid, MySpaceShowActivity.class);
		waitUntil(() -> "梁雨".equals(text(space, R.id.txtNickName)));
	}

	@Test
	public void friendsListRefreshEndsAndDetails() {
		// No login is set here; the friends list is loaded for the CID extra alone.
		FriendsActivity a = start(FriendsActivity.class, new Intent().putExtra("CID", "102"));
		ListView list = list(a);
		assertEquals(2, rows(list).getCount());
		assertEquals("陈静", text(row(list, 0), R.id.txtName));
		refresh(list);
		// This refresh only has to finish; the row count is not checked afterwards.
		waitUntil(() -> !refreshing(list));
		row(list, 1).findViewById(R.id.layoutNewsCon).performClick();
		Activity details = next(a, FriendsDetailsActivity.class);
		assertEquals("张伟", text(details, R.id.txtNickName));
		assertEquals("周末一起打球", text(details, R.id.txtSignName));
	}

	@Test
	public void nearMeByDistanceFromStoredLocation() {
		logIn("101", "13800000101");
		// The stored strings are read as the user's position. The nearest person comes first, at
		// 0米 in this data.
		prefs().putString("SelfLat", "31.3260").putString("SelfLng", "121.2100").commit();
		MySpaceActivity space = mySpace("101");
		space.findViewById(R.id.layoutNearFriends).performClick();
		Activity near = next(space, NearFriendsActivity.class);
		ListView list = list(near);
		assertEquals("刘洋", text(row(list, 0), R.id.txtName));
		assertTrue(text(row(list, 0), R.id.txtDistance).endsWith(",0米"));
		more(near, list, 21);
		refresh(list);
		waitUntil(() -> !refreshing(list));
		// As with the main list, a refresh drops the extra page: 21 rows go back to 20.
		assertEquals(20, rows(list).getCount());
		assertEquals("刘洋", text(row(list, 0), R.id.txtName));
	}

	@Test
	public void searchFriendsAndGroupsFromFindFriends() {
		logIn("101", "13800000101");
		MySpaceActivity space = mySpace("101");
		space.findViewById(R.id.layoutAddFriends).performClick();
		Activity find = next(space, FindFriendsActivity.class);
		((EditText) find.findViewById(R.id.txtKeywordsFriends)).setText("篮球");
		find.findViewById(R.id.btnSearchFriends).performClick();
		Activity found = next(find, SearchFriendsActivity.class);
		ListView list = list(found);
		assertEquals(1, rows(list).getCount());
		assertEquals("吴昊", text(row(list, 0), R.id.txtName));
		refresh(list);
		waitUntil(() -> !refreshing(list));

		((EditText) find.findViewById(R.id.txtKeywordsGroups)).setText("户外");
		find.findViewById(R.id.btnSearchGroups).performClick();
		Activity groups = next(find, SearchGroupsActivity.class);
		ListView glist = list(groups);
		assertEquals(2, rows(glist).getCount());
		assertEquals("户外登山群", text(row(glist, 0), R.id.txtGroupsName));
	}

	@Test
	public void myFriendsAndAnotherUsersFriends() {
		logIn("101", "13800000101");
		MySpaceActivity space = mySpace("101");
		space.findViewById(R.id.layoutMyFriends).performClick();
		ListView mine = list(next(space, MyFriendsActivity.class));
		assertEquals(3, rows(mine).getCount());
		assertEquals("刘洋", text(row(mine, 0), R.id.txtName));

		// Clearing every preference logs the user out and removes any stored location.
		RuntimeEnvironment.getApplication().getSharedPreferences("Sybelor_SeeYou", Context.MODE_PRIVATE).edit().clear().commit();
		MySpaceShowActivity other = start(MySpaceShowActivity.class, new Intent().putExtra("UserID", "103")); // nobody logged in
		other.findViewById(R.id.layoutMyFriends).performClick();
		ListView theirs = list(next(other, MyFriendsActivity.class));
		// Another user's friends are loaded from the UserID extra even though nobody is logged in.
		assertEquals(2, rows(theirs).getCount());
		assertEquals("杨帆", text(row(theirs, 0), R.id.txtName));
	}

	@Test
	public void secondListFormOpensMySpace() {
		logIn("101", "13800000101");
		CFriends2Activity a = start(CFriends2Activity.class, new Intent().putExtra("CID", "0"));
		assertEquals(20, rows(list(a)).getCount());
		a.findViewById(R.id.btnMyPage).performClick();
		Activity space = next(a, MySpaceActivity.class);
		// My page opens the logged-in user's own space, which loads that user's name.
		waitUntil(() -> "张伟".equals(text(space, R.id.txtNickName)));
	}

	/** A 更多 without network says so and can be tapped again, which then asks for the same page. */
	void moreFailsThenLoads(Activity a, ListView list, int count) {
		View footer = a.findViewById(R.id.tvNewsFooter);
		goOffline();
		footer.performClick();
		// A failed page shows the 更多 footer again so it can be retried.
		waitUntil(() -> footer.getVisibility() == View.VISIBLE);
		assertEquals("网络连接失败！", ShadowToast.getTextOfLatestToast());
		goOnline();
		// The retry must reach count, the caller's expected total, which shows the failed page was
		// not counted as loaded.
		more(a, list, count);
	}

	@Test
	public void failedLoadsSayNetworkFailedAndMoreCanBeTappedAgain() {
		logIn("101", "13800000101");
		goOffline();
		Activity none = start(CFriends2Activity.class, new Intent().putExtra("CID", "0"));
		// With no network the first load still ends by hiding the full-screen progress bar.
		waitUntil(() -> none.findViewById(R.id.pbProcess).getVisibility() == View.GONE);
		assertEquals("网络连接失败！", ShadowToast.getTextOfLatestToast());
		Activity noneNear = start(NearFriendsActivity.class, new Intent().putExtra("CID", "2"));
		waitUntil(() -> noneNear.findViewById(R.id.pbProcess).getVisibility() == View.GONE);
		goOnline();
		CFriends2Activity a = start(CFriends2Activity.class, new Intent().putExtra("CID", "0"));
		// After the retried second page, CFriends2Activity holds 22 rows in this data and
		// NearFriendsActivity 21.
		moreFailsThenLoads(a, list(a), 22);
		NearFriendsActivity near = start(NearFriendsActivity.class, new Intent().putExtra("CID", "2"));
		moreFailsThenLoads(near, list(near), 21);

		Activity groups = start(SearchGroupsActivity.class, new Intent().putExtra("Keywords", "户外"));
		ListView glist = list(groups);
		View footer = groups.findViewById(R.id.tvNewsFooter);
		footer.performClick();
		// An empty page leaves the two rows from page one unchanged.
		waitUntil(() -> footer.getVisibility() == View.VISIBLE); // page 2 is empty: 更多 can be tapped again
		assertEquals(2, rows(glist).getCount());

		Activity info = start(CFriendsInformationActivity.class, new Intent().putExtra("UserID", "102")); // no profile came
		goOffline();
		info.findViewById(R.id.btnAddFriends).performClick();
		// Without a profile and without network, the add shows the general error toast instead of
		// a result.
		waitToast("异常错误！");
	}

	@Test
	public void categoryChosenBeforeTheListCameIsKept() {
		logIn("101", "13800000101");
		ActivityController<CFriendsActivity> c = Robolectric.buildActivity(CFriendsActivity.class, new Intent().putExtra("CID", "0")).create();
		// create has run but not start or resume. The pick is made before the first list arrives,
		// and the list that is finally shown must match it, with 3 friends and not 20 people.
		c.get().onItemClick(1); // 我的好友, as the menu picks it, while the first list is still on its way
		CFriendsActivity a = c.start().postCreate(null).resume().visible().get();
		ListView list = list(a);
		waitUntil(() -> rows(list).getCount() == 3);
		assertEquals("刘洋", text(row(list, 0), R.id.txtName));
	}
}
