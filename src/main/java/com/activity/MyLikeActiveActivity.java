/*
 * Shows a paged list of activities fetched over HTTP for the category in the CID extra and the
 * saved location. Each request runs HttpTask on its own thread and posts back to a Handler, which
 * treats arg1 == 1 as success with the body in obj as a StringBuffer. Loading is chained: the
 * content page is parsed, then a title request is made, and only when that succeeds are the list,
 * the footer and pull-to-refresh set up. pageCount is shared by the first load, refresh (which
 * resets it to 1) and the footer's load-more, which rolls it back when a page fails or comes back
 * empty.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.ActiveAdapter;
import com.sybelor.seeyou.R;
import com.custom.PullToRefreshListView;
import com.data.ActiveData;
import com.net.HttpTask;
import com.util.ParseJson;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class MyLikeActiveActivity extends Activity {

	private ProgressBar pbProcess;
	private LinearLayout layoutContainer;
	private LinearLayout layoutConsultTitle;
	private PullToRefreshListView lsNewsList;

	private ViewPager viewPager;

	private TextView tvNewsFooter;
	private ProgressBar pbNewsFooter;

	/**
	 * One-based page number sent as page=, shared by all three loading paths.
	 */
	private int pageCount = 1;

	private static final String contentUrlPre = "http://203.0.113.10/MyLikeActive.aspx?xid=0&pagesize=20";

	private static final String titleUrl = "http://203.0.113.10/ActiveCategory.aspx?xid=0";

	private static final String picUrl = "http://203.0.113.20/apps/forex/android/collegepics.aspx?uid=974&pagesize=3&page=1";

	/**
	 * Coordinates read from SharedPreferences and replaced by fixed fallback values when empty.
	 */
	private String getLat;
	private String getLng;

	private int cid = 0;

	/**
	 * Result of the first content load, held until setupContent hands it to the adapter.
	 */
	private ArrayList<ActiveData> listContent;
	private ArrayList<ActiveData> picContent;

	private ActiveAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mylikeactive);

		Intent intent = getIntent();
		Bundle bunde = intent.getExtras();
		// The CID extra must be present and numeric, or parseInt throws and the screen fails to
		// open.
		cid = Integer.parseInt(bunde.getString("CID"));// 接受传过来的值

		SharedPreferences sp = getSharedPreferences("Sybelor_SeeYou",
				Context.MODE_PRIVATE);
		getLat = sp.getString("SelfLat", "");
		getLng = sp.getString("SelfLng", "");
		if ("".equals(getLat) || getLat.length() == 0)
			getLat = "31.3125025141357";
		if ("".equals(getLng) || getLng.length() == 0)
			getLng = "121.212021557422";

		setupViews();

		// Starts the content-then-title chain; layoutContainer is made visible only when both
		// requests succeed.
		pollContentData();

		/* 返回按钮处理 */
		Button mBtnBack = (Button) findViewById(R.id.btnBack);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyLikeActiveActivity.this.finish();
			}
		});
	}

	/*
	 * 相应的控件
	 */
	private void setupViews() {
		pbProcess = (ProgressBar) findViewById(R.id.pbProcess);
		layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
		layoutConsultTitle = (LinearLayout) findViewById(R.id.layoutConsultTitle);
		lsNewsList = (PullToRefreshListView) findViewById(R.id.lsNewsList);
	}

	/*
	 * 加载数据
	 */
	private void pollContentData() {
		String contentUrl = contentUrlPre + "&cid=" + cid + "&lat=" + getLat
				+ "&lng=" + getLng + "&page=" + pageCount;

		// One bare thread per request; its result arrives in contentHandler on the UI thread.
		Thread myThread = new Thread(new HttpTask(contentUrl, contentHandler));
		myThread.start();
	}

	private Handler contentHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();

				// Kept in a field because the list is built only after the title request succeeds.
				listContent = ParseJson.parseActives(resultStr);
				// 访问Title数据
				pollTitleData();
			} else {
				pbProcess.setVisibility(View.GONE);
				Toast.makeText(MyLikeActiveActivity.this, "网络连接失败！",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void pollTitleData() {
		Thread myThread = new Thread(new HttpTask(titleUrl, titleHandler));
		myThread.start();
	}

	/*
	 * Title Handler
	 */
	private Handler titleHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The title response body is never read; success alone triggers building the list from
			// the listContent that contentHandler saved.
			if (msg.arg1 == 1) {
				// 再加载内容
				setupContent();
				addHeaderFreshEvent();

				pbProcess.setVisibility(View.GONE);
				layoutContainer.setVisibility(View.VISIBLE);
			} else {
				pbProcess.setVisibility(View.GONE);
				Toast.makeText(MyLikeActiveActivity.this, "网络连接失败！",
						Toast.LENGTH_SHORT).show();
			}

		}
	};

	/*
	 * 刷新
	 */
	private void refreshNewsList() {

		// Refresh always restarts from page 1, so the next load-more fetches page 2.
		pageCount = 1;
		String contentUrl = contentUrlPre + "&cid=" + cid + "&lat=" + getLat
				+ "&lng=" + getLng + "&page=" + pageCount;

		Thread myThread = new Thread(new HttpTask(contentUrl,
				topRefreshNewsListHandler));
		myThread.start();
	}

	/*
	 * Refresh Handler
	 */
	private Handler topRefreshNewsListHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				ArrayList<ActiveData> newsList = ParseJson
						.parseActives(resultStr);

				// Replaces the adapter's data rather than appending to it.
				adapter.setActiveDataList(newsList);
				adapter.notifyDataSetChanged();

				// 更新图片
				refreshHeaderPic();

			} else {
				// On failure the refresh ends here, without requesting the pictures.
				lsNewsList.onRefreshComplete();
			}

		}
	};

	private void refreshHeaderPic() {

		Thread myThread = new Thread(new HttpTask(picUrl, picRefershHandler));
		myThread.start();
	}

	/*
	 * Refresh Handler
	 */
	private Handler picRefershHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Ends the pull-to-refresh animation whether or not the picture request succeeded; its
			// body is ignored.
			lsNewsList.onRefreshComplete();
		}
	};

	/*
	 * 加载更多 Handler
	 */
	private Handler moreHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				ArrayList<ActiveData> moreDataList = ParseJson
						.parseActives(resultStr);
				// A null or empty page undoes the increment made by the footer click, so the next
				// tap asks for the same page again.
				if ((moreDataList == null) || (moreDataList.size() < 1)) {
					pageCount--;
					tvNewsFooter.setVisibility(View.VISIBLE);
					pbNewsFooter.setVisibility(View.GONE);
					Toast.makeText(MyLikeActiveActivity.this, "没有新信息啦!",
							Toast.LENGTH_SHORT).show();
				} else {
					adapter.addActiveDataList(moreDataList);
					adapter.notifyDataSetChanged();

					tvNewsFooter.setVisibility(View.VISIBLE);
					pbNewsFooter.setVisibility(View.GONE);

					// Hides the load-more footer once past page 10, e.g. right after page 11
					// loads, which stops further loads.
					if (pageCount > 10)
						tvNewsFooter.setVisibility(View.GONE);
				}
			} else {
				// A network failure also undoes the increment so the same page can be retried.
				pageCount--;
				tvNewsFooter.setVisibility(View.VISIBLE);
				pbNewsFooter.setVisibility(View.GONE);
				Toast.makeText(MyLikeActiveActivity.this, "网络连接失败！",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/*
	 * 加载新闻资讯列表内容
	 */

	private void setupContent() {
		// 底部“更多”数据加载“点击”项
		View footView = LayoutInflater.from(this).inflate(R.layout.news_footer,
				null);
		lsNewsList.addFooterView(footView);
		adapter = new ActiveAdapter(this, listContent);
		lsNewsList.setAdapter(adapter);

		// 更多
		tvNewsFooter = (TextView) footView.findViewById(R.id.tvNewsFooter);
		pbNewsFooter = (ProgressBar) footView.findViewById(R.id.pbNewsFooter);

		tvNewsFooter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Swaps the footer text for a spinner; moreHandler swaps them back on every
				// outcome.
				tvNewsFooter.setVisibility(View.GONE);
				pbNewsFooter.setVisibility(View.VISIBLE);
				// Incremented before the request so the URL asks for the next page.
				pageCount++;

				String contentUrl = contentUrlPre + "&cid=" + cid + "&lat="
						+ getLat + "&lng=" + getLng + "&page=" + pageCount;

				// 更多数据调用
				Thread myThread = new Thread(new HttpTask(contentUrl,
						moreHandler));
				myThread.start();
			}
		});
	}

	/**
	 * 下拉刷新事件
	 */
	private void addHeaderFreshEvent() {
		// Each pull runs refreshNewsList, and every path through its handlers ends with
		// onRefreshComplete.
		lsNewsList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshNewsList();
			}
		});
	}
}
