/*
 * Shows a news list for one category, with a pager of header pictures above it and a row of
 * category tabs. Start-up chains three requests: the list, then the pictures, then the titles.
 * Each one is started from the previous handler's success branch, and only the title reply builds
 * the views. Every request runs an HttpTask on a new thread and replies to a Handler, with arg1
 * set to 1 on success and the body as a StringBuffer in obj. Category switching, footer paging and
 * pull-to-refresh all share cid and pageCount, and each resets or steps pageCount before building
 * its URL.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.NewsAdapter;
import com.adapter.ViewPagerAdapter;
import com.baidu.mobstat.StatService;
import com.sybelor.seeyou.R;
import com.custom.PullToRefreshListView;
import com.data.NewsData;
import com.net.HttpTask;
import com.util.BitmapManager;
import com.util.ParseJson;

import java.io.IOException;
import java.util.ArrayList;

public class NewsActivity extends Activity {

	/**
	 * Lacks the category and page parameters; every caller appends "&cid=" and "&page=" to it.
	 */
	private static final String contentUrlPre = "http://203.0.113.10/apps/forex/android/news.aspx?uid=974&pagesize=20";
	private static final String titleUrl = "http://203.0.113.10/apps/forex/android/newscategory.aspx?uid=974";
	/**
	 * Page 1 with a page size of 3 is fixed in the string, so the first load and each header
	 * refresh ask for the same slice.
	 */
	private static final String picUrl = "http://203.0.113.10/apps/forex/android/newspics.aspx?uid=974&pagesize=3&page=1";
	// 资讯title对应的分类
	private int cid = 83;
	// 资讯加载更多page数
	private int pageCount = 1;
	/**
	 * Filled by contentHandler before any list view exists; setupContent hands it to the
	 * NewsAdapter.
	 */
	private ArrayList<NewsData> listContent;
	/**
	 * Filled by picHandler; its size sets how many indicator dots are made.
	 */
	private ArrayList<NewsData> picContent;
	private LinearLayout layoutContainer, layoutConsultTitle;
	private ProgressBar pbProcess, pbNewsFooter;
	private PullToRefreshListView lsNewsList;
	private NewsAdapter adapter;
	private TextView tvNewsFooter;
	

	private ViewPager viewPager;

	/**
	 * First link of the start-up chain: on success it keeps the parsed list in listContent and
	 * only then starts the picture request.
	 */
	private Handler contentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any other arg1 stops the chain here: the spinner goes and a toast tells of the failure.
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();

				listContent = ParseJson.parseContent(resultStr);

				pollPicData();
			} else {
				pbProcess.setVisibility(View.GONE);
				Toast.makeText(NewsActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Second link: stores the header pictures, then starts the title request.
	 */
	private Handler picHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();

				picContent = ParseJson.parsePictures(resultStr);

				pollTitleData();
			} else {
				pbProcess.setVisibility(View.GONE);
				Toast.makeText(NewsActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Last link: by now listContent and picContent are both set, which setupContent needs. The
	 * refresh listener is attached only after the adapter exists, and then the container replaces
	 * the spinner.
	 */
	private Handler titleHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();

				String titles = ParseJson.parseTitle(resultStr);

				setupContent();
				setupTitle(titles);
				// 刷新监听事件
				addHeaderFreshEvent();

				pbProcess.setVisibility(View.GONE);
				layoutContainer.setVisibility(View.VISIBLE);
			} else {
				pbProcess.setVisibility(View.GONE);
				Toast.makeText(NewsActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	// 更多请求
	private Handler moreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {

				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();

				ArrayList<NewsData> moreDataList = ParseJson.parseContent(resultStr);

				// An empty or missing page, like a failed request, brings the footer text back
				// and steps pageCount back, so the same page can be asked for again.
				if (moreDataList != null && moreDataList.size() >= 1) {
					// New rows go after the existing ones, and notifyDataSetChanged makes the list
					// redraw with them.
					adapter.addNewsDataList(moreDataList);
					adapter.notifyDataSetChanged();
					tvNewsFooter.setVisibility(View.VISIBLE);
					pbNewsFooter.setVisibility(View.GONE);
					// 页码大于10后不再加载
					if (pageCount > 10) {
						// Example: a click at pageCount 10 asks for page 11; if rows come back, 11
						// > 10 hides 更多 for good, until a pull-to-refresh shows it again.
						tvNewsFooter.setVisibility(View.GONE);
					}
				} else {
					pageCount--;
					tvNewsFooter.setVisibility(View.VISIBLE);
					pbNewsFooter.setVisibility(View.GONE);
				}
			} else {
				// A failed request undoes the click's increment in the same way as an empty page,
				// and also shows a toast.
				pageCount--;
				tvNewsFooter.setVisibility(View.VISIBLE);
				pbNewsFooter.setVisibility(View.GONE);
				Toast.makeText(NewsActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	// title
	private Handler switchTitleHandler = new Handler() {
		// Replaces the whole list with page 1 of the newly chosen tab. The tab click hid the list
		// and showed the spinner before sending, so both branches undo that.
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();

				// This local shadows the field, so the field keeps the start-up list and only the
				// adapter gets the new rows.
				ArrayList<NewsData> listContent = ParseJson.parseContent(resultStr);

				adapter.setNewsDataList(listContent);
				adapter.notifyDataSetChanged();

				pbProcess.setVisibility(View.GONE);
				lsNewsList.setVisibility(View.VISIBLE);
			} else {
				// The list comes back with the rows it had.
				pbProcess.setVisibility(View.GONE);
				lsNewsList.setVisibility(View.VISIBLE);
				Toast.makeText(NewsActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	// ListView 顶部下拉刷新
	private Handler topRefreshNewsListHandler = new Handler() {
		// On success, onRefreshComplete is left to picRefershHandler, so the pull header stays up
		// until the pictures have come back too; on failure the refresh ends at once.
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();

				ArrayList<NewsData> newsList = ParseJson.parseContent(resultStr);

				adapter.setNewsDataList(newsList);
				adapter.notifyDataSetChanged();
				// Paging starts again at page 1, so 更多 comes back even after the last page hid it.
				tvNewsFooter.setVisibility(View.VISIBLE);

				// 刷新头图
				refreshHeaderPic();
			} else {
				lsNewsList.onRefreshComplete();
			}
		}
	};

	/**
	 * Updates the existing pager pages in place instead of making a new adapter. Each child view's
	 * title and image are found by the tags picTitle<i> and picImage<i> and filled from item i of
	 * the new reply.
	 */
	private Handler picRefershHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();

				ArrayList<NewsData> refreshPicData = ParseJson.parsePictures(resultStr);

				// 获取viewpager子视图个数
				int pagerCount = viewPager.getChildCount();
				// getChildCount counts the page views currently attached to the ViewPager, not the
				// adapter's page count.
				for (int i = 0; i < pagerCount; i++) {
					final NewsData tempData = refreshPicData.get(i);

					// 根据子视图的tag获取该视图中的title和图片
					TextView picTitle = (TextView) viewPager.getChildAt(i).findViewWithTag("picTitle" + i);
					final ImageView ivHeaderPic = (ImageView) viewPager.getChildAt(i).findViewWithTag("picImage" + i);

					// A child without both tagged views is skipped and keeps its old title and
					// image.
					if (picTitle == null || ivHeaderPic == null) {
						continue;
					}
					picTitle.setText(tempData.getTitle());
					
					// The load runs 200 ms later through a Handler on this thread; tempData and
					// ivHeaderPic are final so the Runnable can capture them. The placeholder is
					// set again before each load.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							// 头图异步加载uri
						    
							BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(NewsActivity.this.getResources(), R.drawable.default_image));
							BitmapManager.INSTANCE.loadBitmap(tempData.getImageUrl(), ivHeaderPic, 320, 150);
						}
					}, 200);
				}
				// Ends the pull-to-refresh begun in refreshNewsList, now that the list and the
				// pictures have both returned.
				lsNewsList.onRefreshComplete();
			} else {
				lsNewsList.onRefreshComplete();
			}
		}
	};

	/**
	 * Expects a string extra "CID" holding an integer; it replaces the default category before the
	 * first URL is built.
	 */
	public void onCreate(Bundle savedInstanceState) {
		Log.w("Baidu Mobstat", "NewsActivity.OnCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		cid = Integer.parseInt(extras.getString("CID"));
		// 标题的固定资讯种类ID号

		setupViews();
		// The views stay hidden until titleHandler, at the end of the chain, shows them.
		pollContentData();
	}

	/**
	 * Only looks up views from the activity layout; the header and footer are inflated later in
	 * setupContent.
	 */
	private void setupViews() {
		pbProcess = (ProgressBar) findViewById(R.id.pbProcess);
		layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
		layoutConsultTitle = (LinearLayout) findViewById(R.id.layoutConsultTitle);
		lsNewsList = (PullToRefreshListView) findViewById(R.id.lsNewsList);

	}

	// 资讯内容获取
	private void pollContentData() {
		// Example: with cid 84 and pageCount 1 this appends "&cid=84&page=1".
		String contentUrl = contentUrlPre + "&cid=" + cid + "&page=" + pageCount;
		// The handlers were made on the UI thread, so their replies are handled there even though
		// the request runs on this new thread.
		Thread myThread = new Thread(new HttpTask(contentUrl, contentHandler));
		myThread.start();
	}

	// 头图获取
	private void pollPicData() {
		Thread myThread = new Thread(new HttpTask(picUrl, picHandler));
		myThread.start();
	}

	// title
	private void pollTitleData() {
		Thread myThread = new Thread(new HttpTask(titleUrl, titleHandler));
		myThread.start();
	}

	// 刷新前的title状态下获取列表
	private void refreshNewsList() {

		// Resets paging so that the next 更多 after a refresh asks for page 2.
		pageCount = 1;
		String contentUrl = contentUrlPre + "&cid=" + cid + "&page=1";
		Thread myThread = new Thread(new HttpTask(contentUrl, topRefreshNewsListHandler));
		myThread.start();
	}

	// 刷新头图
	private void refreshHeaderPic() {
		Thread myThread = new Thread(new HttpTask(picUrl, picRefershHandler));
		myThread.start();
	}

	/**
	 * Builds the header pager with its dots, the footer, and the adapter. It must run after
	 * listContent and picContent are both filled, which titleHandler ensures.
	 */
	private void setupContent() {
		// 头图载入
		LayoutInflater inflater = LayoutInflater.from(this);
		ViewGroup picView = (ViewGroup) inflater.inflate(R.layout.news_header_view_pager, null);
		// ListView加入头图
		viewPager = (ViewPager) picView.findViewById(R.id.guidePages);
		// 底部小点
		final LinearLayout group = (LinearLayout) picView.findViewById(R.id.viewGroup);
		// 自定义PageApapter
		viewPager.setAdapter(new ViewPagerAdapter(NewsActivity.this, picContent));
		final int picLen = picContent.size();

		final ImageView[] dotImages = new ImageView[picLen];

		initViewPagerDot(dotImages, picLen, group);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// The chosen dot gets the focused drawable and every other dot the plain one. For
				// example, with 3 pictures and position 2, dots 0 and 1 turn plain and dot 2 turns
				// focused.
				for (int i = 0; i < picLen; i++) {

					dotImages[position].setBackgroundResource(R.drawable.page_indicator_focused);

					if (position != i) {
						dotImages[i].setBackgroundResource(R.drawable.page_indicator);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// Header and footer are added before setAdapter, as ListView on older Android versions
		// requires.
		lsNewsList.addHeaderView(picView);

		// 加载更多
		View footView = inflater.inflate(R.layout.news_footer, null);
		lsNewsList.addFooterView(footView);

		adapter = new NewsAdapter(NewsActivity.this, listContent);
		lsNewsList.setAdapter(adapter);

		tvNewsFooter = (TextView) footView.findViewById(R.id.tvNewsFooter);
		pbNewsFooter = (ProgressBar) footView.findViewById(R.id.pbNewsFooter);

		tvNewsFooter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The text is hidden and the spinner shown until moreHandler gets the reply.
				tvNewsFooter.setVisibility(View.GONE);
				pbNewsFooter.setVisibility(View.VISIBLE);
				// 下载请求
				pageCount++;
				// pageCount is raised before the URL is built, so starting from page 1 the first
				// click asks for page 2.
				String contentUrl = contentUrlPre + "&cid=" + cid + "&page=" + pageCount;
				Thread myThread = new Thread(new HttpTask(contentUrl, moreHandler));
				myThread.start();

			}
		});

	}

	// 初始化viewpager小点
	private void initViewPagerDot(ImageView[] dotImages, int picLen, LinearLayout group) {
		// Fills dotImages in place and adds each dot to group. Only dot 0 starts focused, matching
		// the pager's first page; the sizes are raw pixels.
		for (int i = 0; i < picLen; i++) {
			ImageView tempImage = new ImageView(NewsActivity.this);
			tempImage.setLayoutParams(new ViewGroup.LayoutParams(18, 18));
			tempImage.setPadding(10, 0, 10, 0);
			if (i == 0) {
				tempImage.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tempImage.setBackgroundResource(R.drawable.page_indicator);
			}
			dotImages[i] = tempImage;
			group.addView(dotImages[i]);
		}
	}

	/**
	 * titles is comma-separated, and each part becomes a 150-pixel-wide tab in layoutConsultTitle,
	 * in order.
	 */
	private void setupTitle(String titles) {
		String titleArray[] = titles.split(",");
		int titleLen = titleArray.length;

		final TextView[] tvArray = new TextView[titleLen];
		for (int i = 0; i < titleLen; i++) {
			TextView tvTitle = new TextView(this);
			tvTitle.setText(titleArray[i]);
			tvTitle.setTextColor(0xFF585656);
			tvTitle.setWidth(150);
			tvTitle.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
			layoutConsultTitle.addView(tvTitle);
			tvArray[i] = tvTitle;
		}

		// Tab j stands for category type[j]. For example, if cid is 85 from the intent, j = 2
		// matches and that tab starts highlighted; with no match, tab 0 is highlighted.
		final int[] type = { 83, 84, 85 };
		int selectIndex = 0;
		for (int j = 0; j < titleLen; j++) {
			if (cid == type[j]) {
				selectIndex = j;
			}

			final int tempIndex = j;
			tvArray[j].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					changeTitleBgColor(tvArray, tempIndex);
					pbProcess.setVisibility(View.VISIBLE);
					lsNewsList.setVisibility(View.GONE);
					// Storing the new cid makes later paging and pull-to-refresh use this
					// category.
					cid = type[tempIndex];
					// switch信息种类后page也要变1，否则会记录上次切换跳转页数
					pageCount = 1;
					String contentUrl = contentUrlPre + "&cid=" + cid + "&page=" + pageCount;
					Thread myThread = new Thread(new HttpTask(contentUrl, switchTitleHandler));
					myThread.start();
				}
			});
		}
		changeTitleBgColor(tvArray, selectIndex);
	}

	/**
	 * The tab at index flag gets the category_bg background with white text; all others get a
	 * transparent background with category_bg text.
	 */
	private void changeTitleBgColor(TextView[] tvArray, int flag) {
		int len = tvArray.length;
		int categoryColor = getResources().getColor(R.color.category_bg);
		for (int i = 0; i < len; i++) {
			if (flag == i) {
				tvArray[i].setBackgroundColor(categoryColor);
				tvArray[i].setTextColor(Color.WHITE);
			} else {
				tvArray[i].setBackgroundColor(Color.TRANSPARENT);
				tvArray[i].setTextColor(categoryColor);
			}
		}
	}

	// 刷新事件的监听
	private void addHeaderFreshEvent() {
		lsNewsList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshNewsList();
			}
		});
	}

	/**
	 * StatService.onResume here is paired with StatService.onPause in onPause.
	 */
	public void onResume() {
		Log.w("Baidu Mobstat", "NewsActivity.OnResume()");
		super.onResume();
		StatService.onResume(this);
	}

	public void onPause() {
		Log.w("Baidu Mobstat", "NewsActivity.onPause()");
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Plays sound/<name> from the assets. The "setSound" value in the "data" preferences decides:
	 * a missing value counts as "open", and any other value keeps the player prepared-free and
	 * silent. I/O, argument and security errors are logged and not thrown.
	 */
	public void playSound(String strSoundName) {
		try {
			MediaPlayer mp = new MediaPlayer();

			mp.reset();
			String strPath;

			strPath = "sound/" + strSoundName;

			AssetFileDescriptor afd = getAssets().openFd(strPath);
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();

			// 当前是否播放声音
			String soundStatus;
			SharedPreferences sharedata = this.getSharedPreferences("data", 0);
			if (sharedata.getString("setSound", null) == null) {
				soundStatus = "open";
			} else {
				soundStatus = sharedata.getString("setSound", null);
			}

			if (soundStatus.equals("open")) {
				mp.prepare();
				mp.start();
			}

		} catch (IOException e) {
			Log.e("error->", e.toString());
		} catch (IllegalArgumentException e) {
			Log.e("error->", e.toString());
		} catch (SecurityException e) {
			Log.e("error->", e.toString());
		}
	}

}
