/*
 * Static helpers that drive activity screens the way a user would. start builds an activity from
 * an intent whose extras come as key/value pairs, and next and nextClass follow the intent a
 * screen started. list, rows, row, title and text read what a list screen shows. more and pull act
 * on the ListView's first footer and first header, which are read from its private fields, and
 * pageOnAndRefresh chains the two. Waiting goes through waitUntil and waitToast from AppTestBase,
 * so each helper blocks until the asynchronous loads have answered.
 */
package com.active;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sybelor.seeyou.R;
import com.testing.AppTestBase;

import java.util.ArrayList;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** What the activity-screen tests do as a user: start screens, follow the screens they start, read, tap, pull. */
abstract class ActiveScreens extends AppTestBase {

	/** The user touches the screen, so lists are in touch mode (no row selected) and can be pulled from their top. */
	@Before
	public void touchScreen() {
		// This runs before every test, so every screen the helpers start already sees touch mode.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
	}

	static <T extends Activity> T start(Class<T> type, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		// Extras alternate key and value, so start(X.class, "CID", "83") puts CID=83. An odd count
		// throws ArrayIndexOutOfBoundsException when the last key is read.
		for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
		// setup() runs the activity through create, start, resume and visible, so the returned
		// screen has built its views.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the screen that from started last, with the intent from gave it. */
	static Activity next(Activity from) throws Exception {
		// getNextStartedActivity removes the intent from the shadow's queue, so a second call sees
		// the screen started after it; nextClass only peeks.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The class is looked up by the name in the intent's component, so the started intent must
		// name an explicit component or getComponent() is null here.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent).setup().get();
	}

	static String nextClass(Activity from) {
		// This peeks without consuming, so next(from) afterwards still starts the same screen. The
		// name comes back in the short form with a leading dot when the class lies under the
		// component's package.
		return shadowOf(from).peekNextStartedActivity().getComponent().getShortClassName();
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.lsNewsList);
	}

	/** Rows of a list, its header and footer left out; -1 before it has an adapter. */
	static int rows(ListView list) {
		if (list.getAdapter() == null) return -1;
		// Adding a header or footer wraps the adapter in a HeaderViewListAdapter, whose count
		// includes them. For example, 20 rows with one header and one footer give 22 from the
		// wrapper but 20 here.
		return list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() : list.getAdapter().getCount();
	}

	static void waitRows(ListView list, int n) {
		// The count is polled because pages arrive from another thread. The -1 returned before an
		// adapter exists never equals a real row count.
		waitUntil(() -> rows(list) == n);
	}

	/** The first tab's filter spinner sends its own page-1 request beside the list's: let both answer. */
	static void settle(ListView list, int n) throws InterruptedException {
		waitRows(list, n);
		// The first wait can pass on the list's answer while the spinner's request is still out.
		// The pause and the second wait check that the later answer left the same count.
		Thread.sleep(500);
		waitRows(list, n);
	}

	static View row(ListView list, int i) {
		// Positions in the ListView's adapter count headers first, so data row i sits at headers +
		// i.
		int headers = list.getHeaderViewsCount();
		// No view is passed for reuse, so the adapter builds the row at that position whether or
		// not it is on screen.
		return list.getAdapter().getView(headers + i, null, list);
	}

	/** An activity row's title. */
	static String title(ListView list, int i) {
		return text(row(list, i).findViewById(R.id.txtTitle));
	}

	/**
	 * This flattens a view to its text. A TextView gives its text, a ViewGroup gives each child's
	 * text followed by '|', and any other view gives "". For example, a group of TextViews "a" and
	 * "b" gives "a|b|".
	 */
	static String text(View v) {
		if (v instanceof TextView) return ((TextView) v).getText().toString();
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i))).append('|');
		}
		return sb.toString();
	}

	static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	/** Taps the list's "more" footer. */
	static void more(ListView list) {
		// ListView keeps its footers in the private field mFooterViewInfos. The first one is taken
		// as the "more" footer, so a list without a footer throws IndexOutOfBoundsException.
		ArrayList<ListView.FixedViewInfo> footers = ReflectionHelpers.getField(list, "mFooterViewInfos");
		footers.get(0).view.findViewById(R.id.tvNewsFooter).performClick();
	}

	/** Pulls the list down from its top, lets go and waits until the refresh is over; then the list has n rows. */
	static void pull(ListView list, int n) {
		// Right after the pull, the first header must show the refreshing text. The wait ends once
		// that text has changed to something else.
		pull(list);
		ArrayList<ListView.FixedViewInfo> headers = ReflectionHelpers.getField(list, "mHeaderViewInfos");
		View header = headers.get(0).view.findViewById(R.id.pull_to_refresh_text);
		assertEquals("正在刷新...", text(header));
		waitUntil(() -> !text(header).equals("正在刷新..."));
		// The count is read once, after the header has left its refreshing text, so the reload
		// must have reached the adapter by then.
		assertEquals(n, rows(list));
	}

	/** Pages past the end of a list of n rows ("没有新信息啦!"), then pulls: the list shows its first page again. */
	static void pageOnAndRefresh(ListView list, int n) {
		// Earlier toasts are cleared so that waitToast can only match the one raised by this
		// paging.
		ShadowToast.reset();
		more(list);
		waitToast("没有新信息啦!");
		// The pull reloads from page 1, so n is the first page's row count and not the count
		// reached after paging.
		pull(list, n);
	}

}
