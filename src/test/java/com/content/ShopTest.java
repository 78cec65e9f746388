/*
 * Robolectric tests for the shop list, a shop's detail screen and the screen that looks a shop up
 * by address. shops() builds TabsActivity, takes the intent its shop tab was given, and starts
 * ShopActivity with it, so the list gets the extras the tabs screen passes. Row reading, tapping,
 * refresh checks and the 更多 helper are ContentTest's static methods; waits, toasts and offline
 * switching come from AppTestBase.
 */
package com.content;

import static com.content.ContentTest.more;
import static com.content.ContentTest.open;
import static com.content.ContentTest.refreshing;
import static com.content.ContentTest.row;
import static com.content.ContentTest.rows;
import static com.content.ContentTest.width;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.ShopActivity;
import com.activity.ShopDetailsActivity;
import com.activity.ShopMapDetailsActivity;
import com.activity.TabsActivity;
import com.sybelor.seeyou.R;
import com.testing.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** The shops tab, a shop's details and a shop looked up by address, against the backend stand-in. */
public class ShopTest extends AppTestBase {

	@Before
	public void touchMode() {
		// As in ContentTest, touch mode is set before any activity exists, for the list's
		// pull-to-refresh.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
	}

	/** The shops tab as TabsActivity sets it up: category 1 near the stored (here the default) location. */
	static ShopActivity shops() {
		TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class).setup().get();
		// The tab is found by the tag equal to its label string, and getContentAsIntent returns
		// the intent that tab was set up to start.
		Intent intent = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tabs.getString(R.string.tabs_name_shop))).getContentAsIntent();
		ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
		// layoutContainer becoming visible marks that the first page has been shown.
		waitUntil(() -> shop.findViewById(R.id.layoutContainer).getVisibility() == View.VISIBLE);
		return shop;
	}

	static String text(View view, int id) {
		// The view is cast to TextView, so the id must name a TextView.
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void nearestShopsPagingAndRefresh() {
		ShopActivity shop = shops();
		ListView list = shop.findViewById(R.id.lsNewsList);
		assertEquals(20, rows(list));
		assertEquals("美食街7号店", text(row(list, 0), R.id.txtShopName));
		assertEquals("嘉定区美食街7号", text(row(list, 0), R.id.txtAddress));
		// Distances are shown in metres with the 米 suffix, as in 932米 for the first row.
		assertEquals("932米", text(row(list, 0), R.id.txtDistance));
		shop.findViewById(R.id.tvNewsFooter).performClick();
		waitUntil(() -> rows(list) == 21);
		// Row 20 is the single shop on page 2.
		assertEquals("川味小厨", text(row(list, 20), R.id.txtShopName));
		// A successful pull reloads page 1 and closes the refresh header.
		pull(list);
		assertTrue(refreshing(list));
		waitUntil(() -> !refreshing(list));
		assertEquals(20, rows(list));
	}

	/** A next page that fails or comes empty brings 更多 back for the same page; a failed first load ends the spinner. */
	@Test
	public void shopsRecoverFromFailedAndEmptyRequests() {
		ShopActivity shop = shops();
		ListView list = shop.findViewById(R.id.lsNewsList);
		goOffline();
		more(shop);
		waitToast("网络连接失败！");
		goOnline();
		// Back online, the first more() loads page 2 and the second gets an empty page, so the
		// count stays at 21.
		more(shop);
		more(shop);
		assertEquals(21, rows(list));
		goOffline();
		ShadowToast.reset();
		// A fresh ShopActivity is built from the same intent while offline, to check that a failed
		// first load hides the page spinner.
		Activity again = Robolectric.buildActivity(ShopActivity.class, shop.getIntent()).setup().get();
		waitToast("网络连接失败！");
		assertEquals(View.GONE, again.findViewById(R.id.pbProcess).getVisibility());
	}

	@Test
	public void shopDetailsPicturesAndCall() {
		ShopActivity shop = shops();
		ListView list = shop.findViewById(R.id.lsNewsList);
		// Tapping the first row's layoutNewsCon starts the detail screen with the row's data in
		// the intent.
		Intent intent = open(shop, row(list, 0));
		assertEquals(ShopDetailsActivity.class.getName(), intent.getComponent().getClassName());
		Activity details = Robolectric.buildActivity(ShopDetailsActivity.class, intent).setup().get();
		// Texts are read from the decor view, so any id in the window's layout can be found.
		View root = details.getWindow().getDecorView();
		assertEquals("联系电话：021-59500007", text(root, R.id.txtShopTelphone));
		assertEquals("商户地址：嘉定区美食街7号", text(root, R.id.txtShopAddress));
		assertEquals("营业时间：10:00-21:00", text(root, R.id.txtShopHours));
		assertEquals("街边小店。", text(root, R.id.txtShopDetails));
		assertEquals("3分", text(root, R.id.txtAll));
		assertEquals("我还在准备哦，以后再来看吧！", text(root, R.id.txtOutlets));
		ImageView picture = details.findViewById(R.id.imageIntro);
		waitUntil(() -> width(picture.getDrawable()) == 32);
		// The call button starts ACTION_CALL with a tel: URI built from the shop's number; the
		// intent is only recorded, and no call is placed.
		details.findViewById(R.id.btnTelphone).performClick();
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:021-59500007"), call.getData());
	}

	@Test
	public void shopByAddressShowsItsDetails() {
		// This screen gets only the address in the ShopAddress extra and fetches the shop itself,
		// so the test waits until the fetched phone appears.
		Activity details = Robolectric.buildActivity(ShopMapDetailsActivity.class,
				new Intent().putExtra("ShopAddress", "嘉定区城中路138号")).setup().get();
		View root = details.getWindow().getDecorView();
		waitUntil(() -> text(root, R.id.txtShopTelphone).length() > 0);
		assertEquals("联系电话：021-59500003", text(root, R.id.txtShopTelphone));
		assertEquals("商户地址：嘉定区城中路138号", text(root, R.id.txtShopAddress));
		assertEquals("大中小包房，音响出色。", text(root, R.id.txtShopDetails));
		assertEquals("下午场半价", text(root, R.id.txtOutlets));
		assertEquals("5分", text(root, R.id.txtService));
		ImageView picture = details.findViewById(R.id.imageOutlets);
		waitUntil(() -> width(picture.getDrawable()) == 32);
	}
}
