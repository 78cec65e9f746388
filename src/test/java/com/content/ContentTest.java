/*
 * Robolectric tests for the news, college, comments and quotes list screens, their detail screens
 * and the big-picture screen. Each test starts a screen with a CID extra through list() and waits
 * on AppTestBase's waitUntil while the loads answer asynchronously. Lists are read through the
 * HeaderViewListAdapter's wrapped adapter, so headers and footers are not counted. Rows and pager
 * pages are opened by tapping them and taking the intent the screen started, which is then handed
 * to the detail activity. goOffline and goOnline make requests fail and succeed again, and
 * visits() reads a count back from the server to check that opening an article recorded it.
 */
package com.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.CollegeActivity;
import com.activity.CollegeDetailsActivity;
import com.activity.CommentsActivity;
import com.activity.ContentActivity;
import com.activity.NewsActivity;
import com.activity.NewsDetailsActivity;
import com.activity.QuotesActivity;
import com.activity.QuotesDetailsActivity;
import com.activity.ShowBigPicturesActivity;
import com.data.NewsData;
import com.sybelor.seeyou.R;
import com.testing.AppTestBase;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** News, college, comments and quotes screens, and the big picture, against the backend stand-in. */
public class ContentTest extends AppTestBase {

	/** A finger drives the screen, so it is in touch mode, as the lists' pull-to-refresh expects. */
	@Before
	public void touchMode() {
		// This is set before any activity in the test is built, so every screen starts in touch
		// mode.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
	}

	@Test
	public void newsTabsPagerListPagingAndRowsOpenArticles() {
		NewsActivity news = list(NewsActivity.class, "83");
		assertEquals("外汇要闻,市场动态,央行动态", tabs(news));
		ListView list = news.findViewById(R.id.lsNewsList);
		assertEquals(20, rows(list));
		// The footer asks for page 2: the last 1 of the 21 articles of this category.
		news.findViewById(R.id.tvNewsFooter).performClick();
		waitUntil(() -> rows(list) == 21);
		// The footer stays visible after the last page, so the list can still ask for more.
		assertEquals(View.VISIBLE, news.findViewById(R.id.tvNewsFooter).getVisibility());
		tab(news, 2);
		// A tab switch hides the list while it loads, so the wait needs the list visible again and
		// the new first title. title() gives null until enough rows exist, so polling before they
		// arrive does not throw.
		waitUntil(() -> list.getVisibility() == View.VISIBLE && "央行维持利率不变".equals(title(list, 0)));
		assertEquals(3, rows(list));
		// The row's NewsData travels in the started intent's serialized newsContent extra.
		assertEquals("央行维持利率不变", ((NewsData) open(news, row(list, 0)).getSerializableExtra("newsContent")).getTitle());
		// The picture pager: three pictures, shown after half a second; the first one's page opens its article.
		ViewPager pager = news.findViewById(R.id.guidePages);
		assertEquals(3, pager.getAdapter().getCount());
		// idleFor moves the paused main looper's clock forward, so tasks posted with a delay of up
		// to 500 ms run now instead of after a real wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		ImageView image = pager.getChildAt(0).findViewById(R.id.ivHeaderPic);
		// The served picture at the header's size, or at the row's when BitmapManager has it cached for that URL.
		waitUntil(() -> image.getDrawable() != null && (width(image.getDrawable()) == 320 || width(image.getDrawable()) == 80));
		// The page's title is read before the tap so it can be compared with the article the page
		// opens.
		String picture = ((TextView) pager.getChildAt(0).findViewById(R.id.picTitle)).getText().toString();
		Intent article = open(news, pager.getChildAt(0));
		assertEquals(NewsDetailsActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(picture, ((NewsData) article.getSerializableExtra("newsContent")).getTitle());
	}

	@Test
	public void newsRefreshClosesAfterThePagerWasSwiped() {
		NewsActivity news = list(NewsActivity.class, "83");
		ViewPager pager = news.findViewById(R.id.guidePages);
		// The pager is moved to its third page before the pull, so the refresh runs while the
		// pager is off its first page.
		pager.setCurrentItem(2);
		waitUntil(() -> true);
		ListView list = news.findViewById(R.id.lsNewsList);
		pull(list);
		// The header's spinner must show right after the pull and hide later, which proves the
		// refresh both started and finished.
		assertTrue(refreshing(list));
		waitUntil(() -> !refreshing(list));
		assertEquals(20, rows(list));
	}

	@Test
	public void newsArticleShowsItsImagesAndCountsTheVisit() throws Exception {
		NewsActivity news = list(NewsActivity.class, "83");
		ListView list = news.findViewById(R.id.lsNewsList);
		// The count is read before the article opens, so the later wait looks for exactly one more
		// visit to the article with Id 1 that row 0 opens.
		int visits = visits("83", "1");
		Intent intent = open(news, row(list, 0));
		NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class, intent).setup().get();
		assertEquals("美元指数小幅走高", ((TextView) details.findViewById(R.id.txtTitle)).getText().toString());
		assertEquals("2013-06-10 09:00:00", ((TextView) details.findViewById(R.id.txtDate)).getText().toString());
		// image() requires exactly one picture in the body, and 32 is that picture's width as
		// served.
		assertEquals(32, image(details));
		assertTrue(((TextView) details.findViewById(R.id.txtContent)).getText().toString().contains("分析人士认为短期仍以震荡为主。"));
		// The visit is recorded asynchronously, so it is polled rather than read once.
		waitUntil(() -> visits("83", "1") == visits + 1);
		// The comments' and the college's article screens show an article's picture too.
		Intent article = new Intent().putExtra("newsContent", intent.getSerializableExtra("newsContent"));
		assertEquals(32, image(Robolectric.buildActivity(ContentActivity.class, article).setup().get()));
		assertEquals(32, image(Robolectric.buildActivity(CollegeDetailsActivity.class, article).setup().get()));
	}

	@Test
	public void collegeListAndArticle() throws Exception {
		CollegeActivity college = list(CollegeActivity.class, "86");
		assertEquals("外汇入门,技术分析,基本面,交易策略", tabs(college));
		ListView list = college.findViewById(R.id.lsNewsList);
		// Row 1's intent is taken here, before the tab switch replaces the rows.
		assertEquals("什么是外汇", title(list, 1));
		Intent row = open(college, row(list, 1));
		tab(college, 1);
		waitUntil(() -> list.getVisibility() == View.VISIBLE && "支撑与阻力".equals(title(list, 0)));
		int visits = visits("86", "10");
		// The detail screen is built from the intent saved earlier, so it shows row 1's article
		// although the list now shows another tab.
		Activity article = Robolectric.buildActivity(CollegeDetailsActivity.class,
				new Intent().putExtra("newsContent", row.getSerializableExtra("newsContent"))).setup().get();
		assertEquals("什么是外汇", ((TextView) article.findViewById(R.id.txtTitle)).getText().toString());
		// The body arrives after setup, so the test waits for any text before comparing it.
		waitUntil(() -> ((TextView) article.findViewById(R.id.txtContent)).length() > 0);
		assertEquals("外汇是以外币表示的用于国际结算的支付手段。\n\n本课介绍基本概念。",
				((TextView) article.findViewById(R.id.txtContent)).getText().toString().trim());
		waitUntil(() -> visits("86", "10") == visits + 1);
	}

	@Test
	public void commentsListAndArticle() {
		CommentsActivity comments = list(CommentsActivity.class, "39");
		assertEquals("每日点评,机构观点,专家视点", tabs(comments));
		ListView list = comments.findViewById(R.id.lsNewsList);
		assertEquals(2, rows(list));
		tab(comments, 1);
		waitUntil(() -> list.getVisibility() == View.VISIBLE && "机构看多美元".equals(title(list, 0)));
		Intent row = open(comments, row(list, 0));
		Activity article = Robolectric.buildActivity(ContentActivity.class,
				new Intent().putExtra("newsContent", row.getSerializableExtra("newsContent"))).setup().get();
		assertEquals("机构看多美元", ((TextView) article.findViewById(R.id.txtTitle)).getText().toString());
		waitUntil(() -> ((TextView) article.findViewById(R.id.txtContent)).length() > 0);
		assertEquals("多家机构上调下半年美元走势预期。", ((TextView) article.findViewById(R.id.txtContent)).getText().toString().trim());
	}

	@Test
	public void quotesRisingRedFallingGreenAndTheChart() {
		QuotesActivity quotes = list(QuotesActivity.class, "1");
		assertEquals("主要货币,交叉汇率,人民币", tabs(quotes));
		ListView list = quotes.findViewById(R.id.lsNewsList);
		assertEquals(8, rows(list));
		TextView rising = row(list, 0).findViewById(R.id.txtPriceRate);
		assertEquals("0.25%↑", rising.getText().toString());
		assertEquals(Color.RED, rising.getCurrentTextColor());
		View eurusd = row(list, 1);
		TextView falling = eurusd.findViewById(R.id.txtPriceRate);
		assertEquals("-0.18%↓", falling.getText().toString());
		assertEquals(Color.GREEN, falling.getCurrentTextColor());
		// The intent the EURUSD row started goes straight into QuotesDetailsActivity, so the
		// details show that row's code and buy price.
		Activity details = Robolectric.buildActivity(QuotesDetailsActivity.class, open(quotes, eurusd)).setup().get();
		assertEquals("(EURUSD)", ((TextView) details.findViewById(R.id.txtCode)).getText().toString());
		assertEquals("1.3213", ((TextView) details.findViewById(R.id.txtPriceBuy)).getText().toString());
		ImageView chart = details.findViewById(R.id.imageChart);
		// The chart loads after the screen is built, so its width is polled.
		waitUntil(() -> width(chart.getDrawable()) == 320);
		tab(quotes, 2);
		waitUntil(() -> list.getVisibility() == View.VISIBLE && rows(list) == 2);
	}

	/** A next page that fails or comes empty brings 更多 back for the same page; a failed tab switch or first load ends the spinner. */
	@Test
	public void listsRecoverFromFailedAndEmptyRequests() {
		// News, college and comments use the same list, footer, tab and spinner ids, so the same
		// steps run on each.
		for (Activity screen : new Activity[] {list(NewsActivity.class, "83"), list(CollegeActivity.class, "86"), list(CommentsActivity.class, "39")}) {
			ListView list = screen.findViewById(R.id.lsNewsList);
			// This is the page-1 count. News 83 has 20 and gains its 21st article on page 2, while
			// the other lists keep their count.
			int rows = rows(list);
			goOffline();
			ShadowToast.reset();
			// While requests fail, the tap must end in the failure toast; more() also waits until
			// the footer is back with its spinner hidden.
			more(screen);
			waitToast("网络连接失败！");
			goOnline();
			// Page 2 once more (news 83 has one article there, the other two lists none), then an empty page.
			more(screen);
			more(screen);
			// For example, news goes from 20 to 21, while a list that started at n stays at n
			// because its page 2 is empty.
			assertEquals(rows == 20 ? 21 : rows, rows(list));
			goOffline();
			ShadowToast.reset();
			// A tab switch made while offline must fail without leaving the list hidden or the
			// page spinner showing.
			tab(screen, 1);
			waitToast("网络连接失败！");
			assertEquals(View.VISIBLE, list.getVisibility());
			assertEquals(View.GONE, screen.findViewById(R.id.pbProcess).getVisibility());
			goOnline();
		}
		QuotesActivity quotes = list(QuotesActivity.class, "1");
		goOffline();
		ShadowToast.reset();
		tab(quotes, 2);
		waitToast("网络连接失败！");
		assertEquals(View.VISIBLE, quotes.findViewById(R.id.lsNewsList).getVisibility());
		// Each screen is built while still offline, so its very first load fails. Any CID serves
		// here, because no row is read.
		for (Class<? extends Activity> type : List.of(NewsActivity.class, CollegeActivity.class, CommentsActivity.class, QuotesActivity.class)) {
			ShadowToast.reset();
			Activity screen = Robolectric.buildActivity(type, new Intent().putExtra("CID", "1")).setup().get();
			waitToast("网络连接失败！");
			assertEquals(View.GONE, screen.findViewById(R.id.pbProcess).getVisibility());
		}
	}

	/** Taps 更多 and waits until it shows again, its spinner hidden. */
	static void more(Activity screen) {
		View footer = screen.findViewById(R.id.tvNewsFooter);
		footer.performClick();
		// The footer's own spinner must also be GONE, so a footer that reappears while still
		// loading does not end the wait.
		waitUntil(() -> footer.getVisibility() == View.VISIBLE && screen.findViewById(R.id.pbNewsFooter).getVisibility() == View.GONE);
	}

	@Test
	public void bigPictureShowsTheHandedUrlAndATapCloses() {
		// The picture URL is built on the test server's base URL, so the screen fetches it from
		// there.
		Intent intent = new Intent().putExtra("ImageUrl", server.baseUrl() + "/img/logo.png");
		ShowBigPicturesActivity big = Robolectric.buildActivity(ShowBigPicturesActivity.class, intent).setup().get();
		ImageView image = big.findViewById(R.id.large_image);
		waitUntil(() -> width(image.getDrawable()) == 32);
		image.performClick();
		// isFinishing becomes true once finish() is called, so the tap must close the screen at
		// once.
		assertTrue(big.isFinishing());
	}

	/** A list screen started with its category, once its load chain has shown the list. */
	static <T extends Activity> T list(Class<T> type, String cid) {
		T activity = Robolectric.buildActivity(type, new Intent().putExtra("CID", cid)).setup().get();
		// layoutContainer becoming visible marks the end of the load chain; until then the list
		// may still be empty.
		waitUntil(() -> activity.findViewById(R.id.layoutContainer).getVisibility() == View.VISIBLE);
		return activity;
	}

	static String tabs(Activity activity) {
		LinearLayout tabs = activity.findViewById(R.id.layoutConsultTitle);
		StringBuilder names = new StringBuilder();
		// The tab labels are joined with commas, so three tabs give "a,b,c". A child that is not a
		// TextView throws ClassCastException.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			names.append(i > 0 ? "," : "").append(((TextView) tabs.getChildAt(i)).getText());
		}
		return names.toString();
	}

	static void tab(Activity activity, int index) {
		((LinearLayout) activity.findViewById(R.id.layoutConsultTitle)).getChildAt(index).performClick();
	}

	static int rows(ListView list) {
		// This assumes the list has a header or footer, so that its adapter is a
		// HeaderViewListAdapter; the count excludes them.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	static View row(ListView list, int position) {
		// position indexes the wrapped adapter, so no header offset is added, unlike
		// ActiveScreens.row.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(position, null, list);
	}

	static String title(ListView list, int position) {
		// This gives null while the list has no more than position rows (for example, position 0
		// of an empty list), so it can be polled while rows load.
		return rows(list) > position ? ((TextView) row(list, position).findViewById(R.id.tvNewsTitle)).getText().toString() : null;
	}

	/** Taps the row (or page) and returns the screen it starts. */
	static Intent open(Activity activity, View view) {
		// A row's click target is its layoutNewsCon child; a pager page without one is clicked as
		// a whole.
		View target = view.findViewById(R.id.layoutNewsCon);
		(target != null ? target : view).performClick();
		// The started intent is consumed, so a second open() sees only the screen started after
		// it.
		return shadowOf(activity).getNextStartedActivity();
	}


	static boolean refreshing(ListView list) {
		// Position 0 of the HeaderViewListAdapter is the first header, the one holding the
		// pull-to-refresh progress view.
		View header = ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
		return header.findViewById(R.id.pull_to_refresh_progress).getVisibility() == View.VISIBLE;
	}

	/** The width of the picture a view shows, as served. */
	static int width(Drawable drawable) {
		// The cast means any other drawable type throws. The width is the bitmap's own, not the
		// view's.
		return ((BitmapDrawable) drawable).getBitmap().getWidth();
	}

	/** The served width of the one picture in an article screen's content, once the content is shown. */
	static int image(Activity article) {
		TextView content = article.findViewById(R.id.txtContent);
		waitUntil(() -> content.length() > 0);
		// The text is cast to Spanned because the pictures are ImageSpans inside the body.
		Spanned body = (Spanned) content.getText();
		ImageSpan[] images = body.getSpans(0, body.length(), ImageSpan.class);
		assertEquals(1, images.length);
		return width(images[0].getDrawable());
	}

	/** The article's visit count as the news lists report it. */
	static int visits(String cid, String id) {
		String body;
		try {
			// pagesize=99 asks for the category in one page, so the article is found wherever its
			// row is.
			body = backend("news.aspx?pagesize=99&cid=" + cid);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// The quote after the id keeps Id 1 from matching "Id":"10". The reluctant .*? stops at
		// the first VisitNum after that id, so ..."VisitNum":"7" gives 7. Without DOTALL the id
		// and count must lie on one line.
		Matcher m = Pattern.compile("\"Id\":\"" + id + "\".*?\"VisitNum\":\"(\\d+)\"").matcher(body);
		assertTrue(m.find());
		return Integer.parseInt(m.group(1));
	}
}
