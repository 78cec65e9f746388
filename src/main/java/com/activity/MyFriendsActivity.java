/*
 * Shows a paged list of friends for one category, with load-more in the footer and
 * pull-to-refresh. onCreate reads the CID extra, takes the user id and own latitude and longitude
 * from the "Sybelor_SeeYou" preferences, and falls back to fixed coordinates when none are stored.
 * Startup chains content, then pictures, then titles, and builds the list only when the title
 * reply succeeds. Every content request sends cid, uid, lat, lng and page, with pageCount shared
 * between the footer and the refresh.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.CFriendsAdapter;
import com.sybelor.seeyou.R;
import com.custom.PullToRefreshListView;
import com.data.CFriendsData;
import com.net.HttpTask;
import com.util.ParseJson;

import java.util.ArrayList;

/**
 * 
 * ClassName: MyFriendsActivity <br/>
 * Function: 显示好友列表
 * 
 */
@SuppressLint("HandlerLeak")
public class MyFriendsActivity extends Activity {
	private ViewPager viewPager;
	private TextView tvNewsFooter;
	private ProgressBar pbNewsFooter, pbProcess;
	private LinearLayout layoutContainer, layoutConsultTitle;
	private PullToRefreshListView lsNewsList;
	private CFriendsAdapter adapter;
	/**
	 * Replaced by the CID extra in onCreate and read by every content URL.
	 */
	private int cid = 1;
	private int uid = 0;
	/**
	 * Page number of the newest page asked for. The footer raises it first; a failed or empty page
	 * lowers it again, and refresh resets it to 1.
	 */
	private int pageCount = 1;
	/**
	 * Text put into every content URL as it stands. It holds the stored value or the fallback set
	 * in onCreate.
	 */
	private String getLat;
	private String getLng;
	// 以下为系统图片新闻
	private static final String picUrl = "http://203.0.113.20/apps/forex/android/collegepics.aspx?uid=974&pagesize=3&page=1";
	// 以下为活动分类
	private static final String titleUrl = "http://203.0.113.10/ActiveCategory.aspx?xid=0";
	// 以下为好友列表内容
	private static final String contentUrlPre = "http://203.0.113.10/CFriends.aspx?xid=0&pagesize=20";

	private ArrayList<CFriendsData> picContent;
	/**
	 * Rows from the first content reply, handed to the adapter by setupContent.
	 */
	private ArrayList<CFriendsData> listContent;

	/**
	 * Startup chains content, then pictures, then titles; the title body is unused and only
	 * triggers building the list. Only arg1 == 1 is read as a response with a StringBuffer in obj;
	 * any other value ends the chain here, hides the spinner and shows the failure.
	 */
	private Handler contentHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				listContent = ParseJson.parseCFriends(resultStr);
				pollPicData();
			} else {
				pbProcess.setVisibility(View.GONE);
				Toast.makeText(MyFriendsActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		};
	};

	/**
	 * On success the reply is parsed into picContent, then the title request starts. On failure
	 * the chain stops here.
	 */
	private Handler picHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();

				picContent = ParseJson.parseCFriendsPictures(resultStr);
				pollTitleData();
			} else {
				pbProcess.setVisibility(View.GONE);
				Toast.makeText(MyFriendsActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		};
	};

	private Handler titleHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.arg1 == 1) {
				// The container is shown only after all three requests succeed. No title tabs
				// are built on this screen.
				setupContent();
				addHeaderFreshEvent();
				pbProcess.setVisibility(View.GONE);
				layoutContainer.setVisibility(View.VISIBLE);

			} else {
				pbProcess.setVisibility(View.GONE);
				Toast.makeText(MyFriendsActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		};
	};

	private Handler moreHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				ArrayList<CFriendsData> moreDataList = ParseJson
						.parseCFriends(resultStr);
				// A null or empty page shows a toast, puts pageCount back and shows the footer
				// text again, so the same page can be asked for once more.
				if (moreDataList == null || moreDataList.size() < 1) {
					Toast.makeText(MyFriendsActivity.this, "没有新信息啦!",
							Toast.LENGTH_SHORT).show();
					pageCount--;
					tvNewsFooter.setVisibility(View.VISIBLE);
					pbNewsFooter.setVisibility(View.GONE);
				} else {
					adapter.addCFriendsDataList(moreDataList);
					adapter.notifyDataSetChanged();
					tvNewsFooter.setVisibility(View.VISIBLE);
					pbNewsFooter.setVisibility(View.GONE);
					if (pageCount > 10) {
						tvNewsFooter.setVisibility(View.GONE);
					}
				}
			} else {
				pageCount--;
				tvNewsFooter.setVisibility(View.VISIBLE);
				pbNewsFooter.setVisibility(View.GONE);
				Toast.makeText(MyFriendsActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		};
	};

	private Handler switchTitleHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				ArrayList<CFriendsData> listContent = ParseJson
						.parseCFriends(resultStr);
				adapter.setCFriendsDataList(listContent);
				adapter.notifyDataSetChanged();
				pbProcess.setVisibility(View.GONE);
				lsNewsList.setVisibility(View.VISIBLE);
			}
		};
	};

	/**
	 * A failed refresh ends the header at once and keeps the current rows.
	 */
	private Handler topRefreshNewsListHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				ArrayList<CFriendsData> newsList = ParseJson
						.parseCFriends(resultStr);

				// Refresh replaces the list with page 1. The header ends only
				// after the picture request returns.
				adapter.setCFriendsDataList(newsList);
				adapter.notifyDataSetChanged();
				refreshHeaderPic();

			} else {
				lsNewsList.onRefreshComplete();
			}
		};
	};

	/**
	 * Ends the refresh header whatever arg1 holds.
	 */
	private Handler picRefershHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			lsNewsList.onRefreshComplete();
		};
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfriends);
		Intent intent = this.getIntent();
		Bundle bunde = intent.getExtras();
		// The CID extra must hold integer text, or parseInt throws before the screen is built.
		cid = Integer.parseInt(bunde.getString("CID"));
		SharedPreferences sp = getSharedPreferences("Sybelor_SeeYou",
				Activity.MODE_PRIVATE);
		String strGetUserID = sp.getString("UserID", "");
		// uid stays 0 when no UserID is stored.
		if (strGetUserID.length() != 0) {
			// A stored UserID that is not integer text makes parseInt throw here.
			uid = Integer.parseInt(strGetUserID);
		}

		getLat = sp.getString("SelfLat", "");
		getLng = sp.getString("SelfLng", "");
		// Fallback coordinates used when none are stored, so each URL still carries lat and lng.
		if ("".equals(getLat) || getLat.length() == 0) {
			getLat = "31.3125025141357";
		}
		if ("".equals(getLng) || getLng.length() == 0) {
			getLng = "121.212021557422";
		}
		setupViews();
		pollContentData();
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void setupViews() {
		pbProcess = (ProgressBar) findViewById(R.id.pbProcess);
		layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
		layoutConsultTitle = (LinearLayout) findViewById(R.id.layoutConsultTitle);
		lsNewsList = (PullToRefreshListView) findViewById(R.id.lsNewsList);
	}

	/**
	 * For example, cid 1, uid 0 and page 1 append "&cid=1&uid=0&lat=…&lng=…&page=1" to the base
	 * URL, with the two coordinate strings filled in.
	 */
	private void pollContentData() {
		String contentUrl = contentUrlPre + "&cid=" + cid + "&uid=" + uid
				+ "&lat=" + getLat + "&lng=" + getLng + "&page=" + pageCount;
		Log.e("URL***", contentUrl);
		// HttpTask runs on this new thread; its reply reaches contentHandler on the main thread.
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
		// Always page 1, and paging starts again from there.
		pageCount = 1;
		String contentUrl = contentUrlPre + "&cid=" + cid + "&uid=" + uid
				+ "&lat=" + getLat + "&lng=" + getLng + "&page=1";
		Thread myThread = new Thread(new HttpTask(contentUrl,
				topRefreshNewsListHandler));
		myThread.start();
	}

	/**
	 * The picture reply is not read; it only decides when picRefershHandler closes the refresh
	 * header.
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
		adapter = new CFriendsAdapter(this, listContent);
		lsNewsList.setAdapter(adapter);
		tvNewsFooter = (TextView) footView.findViewById(R.id.tvNewsFooter);
		pbNewsFooter = (ProgressBar) footView.findViewById(R.id.pbNewsFooter);
		// A tap swaps the footer text for its spinner, so no second tap can come until moreHandler
		// shows the text again.
		tvNewsFooter.setOnClickListener(new TextView.OnClickListener() {
			public void onClick(View v) {
				tvNewsFooter.setVisibility(View.GONE);
				pbNewsFooter.setVisibility(View.VISIBLE);
				pageCount++;
				String contentUrl = contentUrlPre + "&cid=" + cid + "&uid="
						+ uid + "&lat=" + getLat + "&lng=" + getLng + "&page="
						+ pageCount;
				Thread myThread = new Thread(new HttpTask(contentUrl,
						moreHandler));
				myThread.start();
			}
		});
	}

	/**
	 * The listener is attached only after the startup chain succeeds; before that, pulling does
	 * not refresh.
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
}
