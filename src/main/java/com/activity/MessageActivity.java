/*
 * Shows one category of messages as a paged list, with a tab row that switches category and
 * pull-to-refresh. onCreate reads the CID and UID extras and starts a chain of background
 * requests: content, then pictures, then titles. Only the title reply builds the footer, adapter
 * and tabs, and only then reveals the container. Each request runs on its own thread and replies
 * through a Handler, so all view changes happen on the main thread. cid and pageCount are shared
 * by the footer's "load more", the tab switch and the refresh, and each rebuilds its request URL
 * from them.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.MessageAdapter;
import com.baidu.mobstat.StatService;
import com.sybelor.seeyou.R;
import com.custom.PullToRefreshListView;
import com.data.MessageData;
import com.net.HttpTask;
import com.util.ParseJson;

import java.util.ArrayList;

/**
 * 
 * ClassName: MessageActivity <br/>
 * Function: 显示消息
 * 
 */
@SuppressLint("HandlerLeak")
public class MessageActivity extends Activity {
	private ViewPager viewPager;
	private TextView tvNewsFooter;
	private ProgressBar pbNewsFooter, pbProcess;
	private LinearLayout layoutContainer, layoutConsultTitle;
	private PullToRefreshListView lsNewsList;
	private MessageAdapter adapter;

	/**
	 * Replaced in onCreate by the CID extra and changed again by tab taps; every later content URL
	 * reads it.
	 */
	private int cid = 5;
	private int uid = 0;
	/**
	 * Page number of the newest page asked for. The footer raises it before a request and lowers
	 * it again when that page fails or comes back empty. Refresh and tab switch reset it to 1.
	 */
	private int pageCount = 1;

	// 以下为系统图片新闻
	private static final String picUrl = "http://203.0.113.20/apps/forex/android/collegepics.aspx?uid=974&pagesize=3&page=1";
	// 以下为消息分类
	private static final String titleUrl = "http://203.0.113.10/MessageCategory.aspx?xid=0";
	// 以下为每类消息内容
	private static final String contentUrlPre = "http://203.0.113.10/Message.aspx?xid=0&pagesize=20";

	private ArrayList<MessageData> picContent;
	/**
	 * Rows from the first content reply. setupContent hands them to the adapter; later refresh and
	 * tab results go straight to the adapter, not here.
	 */
	private ArrayList<MessageData> listContent;

	/**
	 * Startup runs three requests in a fixed chain: content, then pictures, then titles. Only the
	 * title response builds the screen. These handlers are created with the activity, so they run
	 * on the main thread and may touch views. Only arg1 == 1 is read as a response carrying a
	 * StringBuffer in obj; any other value ends the chain here, hides the spinner and shows the
	 * network error.
	 */
	private Handler contentHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				listContent = ParseJson.parseMessages(resultStr);

				pollPicData();
			} else {
				loadFailed();
			}
		};
	};

	/**
	 * The picture reply's body is never read; a success only moves the chain on to the title
	 * request.
	 */
	private Handler picHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.arg1 == 1) {
				pollTitleData();
			} else {
				loadFailed();
			}
		};
	};

	private Handler titleHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				// The parsed titles arrive as one string, which setupTitle splits on commas into
				// tabs.
				String titles = ParseJson.parseTitle(resultStr);
				// setupContent runs first because it creates the adapter and footer views that tab
				// taps, refresh and load-more all use.
				setupContent();
				setupTitle(titles);
				addHeaderFreshEvent();
				// The container is shown only here, after all three requests have succeeded.
				pbProcess.setVisibility(View.GONE);
				layoutContainer.setVisibility(View.VISIBLE);

			} else {
				loadFailed();
			}
		};
	};

	private Handler moreHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				ArrayList<MessageData> moreDataList = ParseJson
						.parseMessages(resultStr);
				// A null or empty page shows a toast, puts pageCount back and the footer text
				// again, so the user can try again.
				if (moreDataList == null || moreDataList.size() < 1) {
					Toast.makeText(MessageActivity.this, "没有新信息啦!",
							Toast.LENGTH_SHORT).show();
					pageCount--;
					tvNewsFooter.setVisibility(View.VISIBLE);
					pbNewsFooter.setVisibility(View.GONE);
				} else {
					adapter.addMessageDataList(moreDataList);
					adapter.notifyDataSetChanged();
					tvNewsFooter.setVisibility(View.VISIBLE);
					pbNewsFooter.setVisibility(View.GONE);
					// Hides the footer for good once more than ten pages are shown. For example, a
					// successful load of page 11 (pageCount 11) hides the footer text.
					if (pageCount > 10) {
						tvNewsFooter.setVisibility(View.GONE);
					}
				}
			} else {
				// A failed page is asked for again on the next tap.
				pageCount--;
				tvNewsFooter.setVisibility(View.VISIBLE);
				pbNewsFooter.setVisibility(View.GONE);
				Toast.makeText(MessageActivity.this, "网络连接失败！",
						Toast.LENGTH_SHORT).show();
			}
		};
	};

	private Handler switchTitleHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				// This local list shadows the field, so the field keeps only the rows from the
				// first load.
				ArrayList<MessageData> listContent = ParseJson
						.parseMessages(resultStr);
				adapter.setMessageDataList(listContent);
				adapter.notifyDataSetChanged();
				pbProcess.setVisibility(View.GONE);
				lsNewsList.setVisibility(View.VISIBLE);
			} else {
				// The list is shown again with the rows it had.
				pbProcess.setVisibility(View.GONE);
				lsNewsList.setVisibility(View.VISIBLE);
				Toast.makeText(MessageActivity.this, "网络连接失败！",
						Toast.LENGTH_SHORT).show();
			}
		};
	};

	private Handler topRefreshNewsListHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				ArrayList<MessageData> newsList = ParseJson
						.parseMessages(resultStr);

				// A successful refresh replaces the list with page 1. The header is ended only
				// after the picture request returns.
				adapter.setMessageDataList(newsList);
				adapter.notifyDataSetChanged();
				refreshHeaderPic();

			} else {
				lsNewsList.onRefreshComplete();
			}
		};
	};

	/**
	 * arg1 is not checked: the refresh header ends whether the picture request succeeded or
	 * failed.
	 */
	private Handler picRefershHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			lsNewsList.onRefreshComplete();
		};
	};

	public void onCreate(Bundle savedInstanceState) {
		Log.w("Baidu Mobstat", "MessageActivity.OnCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		Intent intent = this.getIntent();
		Bundle bunde = intent.getExtras();
		// The CID and UID extras must be present and hold integer text, or parseInt throws and the
		// screen does not open.
		cid = Integer.parseInt(bunde.getString("CID"));
		uid = Integer.parseInt(bunde.getString("UID"));
		setupViews();
		// Runs with the cid and uid just read and pageCount still 1.
		pollContentData();
		Button mBtnBack = (Button) findViewById(R.id.btnBack);
		mBtnBack.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Shared failure path of the startup chain; the container stays hidden and no retry is
	 * started.
	 */
	private void loadFailed() {
		pbProcess.setVisibility(View.GONE);
		Toast.makeText(MessageActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
	}

	private void setupViews() {
		pbProcess = (ProgressBar) findViewById(R.id.pbProcess);
		layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
		layoutConsultTitle = (LinearLayout) findViewById(R.id.layoutConsultTitle);
		lsNewsList = (PullToRefreshListView) findViewById(R.id.lsNewsList);
	}

	/**
	 * For example, cid 5, uid 0 and page 1 append "&cid=5&uid=0&page=1" to the base URL.
	 */
	private void pollContentData() {
		String contentUrl = contentUrlPre + "&cid=" + cid + "&uid="
				+ uid + "&page=" + pageCount;
		Log.e("URL***", contentUrl);
		// HttpTask runs off the main thread; its reply reaches contentHandler on the main thread.
		Thread myThread = new Thread(new HttpTask(contentUrl, contentHandler));
		myThread.start();
	}

	private void pollPicData() {
		Thread myThread = new Thread(new HttpTask(picUrl, picHandler));
		myThread.start();
	}

	private void pollTitleData() {
		Thread myThread = new Thread(new HttpTask(titleUrl, titleHandler));
		myThread.start();
	}

	private void refreshNewsList() {
		// Refresh always asks for page 1, and paging starts again from there.
		pageCount = 1;
		String contentUrl = contentUrlPre + "&cid=" + cid + "&uid="
				+ uid + "&page=1";
		Thread myThread = new Thread(new HttpTask(contentUrl,
				topRefreshNewsListHandler));
		myThread.start();
	}

	/**
	 * The picture reply is ignored; this request only decides when the refresh header closes.
	 */
	private void refreshHeaderPic() {
		Thread myThread = new Thread(new HttpTask(picUrl, picRefershHandler));
		myThread.start();
	}

	private void setupContent() {
		// 设置下方信息列表
		View footView = LayoutInflater.from(this).inflate(
				R.layout.news_footer, null);
		// The footer is added before setAdapter, because older ListView versions accept footers
		// only before an adapter is set.
		lsNewsList.addFooterView(footView);
		adapter = new MessageAdapter(this, listContent);
		lsNewsList.setAdapter(adapter);
		tvNewsFooter = (TextView) footView.findViewById(R.id.tvNewsFooter);
		pbNewsFooter = (ProgressBar) footView.findViewById(R.id.pbNewsFooter);
		// A tap hides the footer text and shows its spinner, so no second tap can come until
		// moreHandler shows the text again.
		tvNewsFooter.setOnClickListener(new TextView.OnClickListener() {
			public void onClick(View v) {
				tvNewsFooter.setVisibility(View.GONE);
				pbNewsFooter.setVisibility(View.VISIBLE);
				pageCount++;
				String contentUrl = contentUrlPre + "&cid=" + cid
						+ "&uid=" + uid + "&page=" + pageCount;
				Thread myThread = new Thread(new HttpTask(contentUrl,
						moreHandler));
				myThread.start();
			}
		});
	}

	private void setupTitle(String titles) {
		String[] titleArray = titles.split(",");
		final int titleLen = titleArray.length;
		final TextView[] tvArray = new TextView[titleLen];
		for (int i = 0; i < titleLen; i++) {
			TextView tvTitle = new TextView(this);
			tvTitle.setText(titleArray[i]);
			tvTitle.setTextColor(0xFF585656);
			tvTitle.setWidth(125);
			tvTitle.setGravity(Gravity.CENTER);
			layoutConsultTitle.addView(tvTitle);
			tvArray[i] = tvTitle;
		}
		// 各标题依次对应的类别：5,2,1,4
		int[] type = { 5, 2, 1, 4 };
		int selectIndex = 0;
		for (int i = 0; i < titleLen; i++) {
			final int tempIndex = i;
			// If cid matches no entry, selectIndex stays 0 and the first tab is highlighted; for
			// example, cid 1 selects index 2.
			if (cid == type[tempIndex]) {
				selectIndex = tempIndex;
			}
			tvArray[i].setOnClickListener(new TextView.OnClickListener() {
				public void onClick(View arg0) {
					changeTitleBgColor(tvArray, tempIndex);
					pbProcess.setVisibility(View.VISIBLE);
					lsNewsList.setVisibility(View.GONE);
					// Switching tabs changes cid, so later refreshes and footer loads use the new
					// category, and paging restarts at 1 with the footer text shown.
					cid = type[tempIndex];
					pageCount = 1;
					tvNewsFooter.setVisibility(View.VISIBLE);
					pbNewsFooter.setVisibility(View.GONE);
					String contentUrl = contentUrlPre + "&cid=" + cid
							+ "&uid=" + uid + "&page=" + pageCount;
					Thread myThread = new Thread(new HttpTask(contentUrl,
							switchTitleHandler));
					myThread.start();
				}
			});
		}
		changeTitleBgColor(tvArray, selectIndex);
	}

	/**
	 * Highlights only the tab at index flag (gray background, white text); every other tab gets a
	 * clear background and gray text.
	 */
	private void changeTitleBgColor(TextView[] tvArray, int flag) {
		int len = tvArray.length;
		for (int i = 0; i < len; i++) {
			if (flag == i) {
				tvArray[i].setBackgroundColor(Color.GRAY);
				tvArray[i].setTextColor(Color.WHITE);
			} else {
				tvArray[i].setBackgroundColor(Color.TRANSPARENT);
				tvArray[i].setTextColor(Color.GRAY);
			}
		}
	}

	/**
	 * The listener is attached only after the first load succeeds, so pulling before then starts
	 * no refresh.
	 */
	private void addHeaderFreshEvent() {
		// 下拉刷新listview
		lsNewsList
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

					public void onRefresh() {
						refreshNewsList(); // 刷新
					}

				});
	}

	/**
	 * StatService.onResume here and StatService.onPause below form a pair for the statistics
	 * library's page timing.
	 */
	public void onResume() {
		Log.w("Baidu Mobstat", "MessageActivity.OnResume()");
		super.onResume();
		// 设置当前Activity的页面统计
		StatService.onResume(this);
	}

	public void onPause() {
		Log.w("Baidu Mobstat", "MessageActivity.onPause()");
		super.onPause();
		StatService.onPause(this);
	}
}
