/*
 * Lists nearby users for one category, loaded page by page from a remote endpoint. onCreate reads
 * the category from the intent and the user ID and saved position from shared preferences. It then
 * starts a chain of three HttpTask requests (list, then pictures, then categories), where each
 * handler starts the next one on success and the last one builds and shows the list. After that,
 * the footer appends further pages and pull-to-refresh reloads page 1 followed by the pictures.
 * The handlers are created on the UI thread and share pageCount, the adapter and the footer views.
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

// 附近的人
@SuppressLint("HandlerLeak")
public class NearFriendsActivity extends Activity {
	/**
	 * Every list request appends cid, uid, lat, lng and page in the same order in three places, so
	 * any change must be repeated in each of them.
	 */
	private static final String contentUrlPre = "http://203.0.113.10/CFriends.aspx?xid=0&pagesize=20";
	private static final String titleUrl = "http://203.0.113.10/ActiveCategory.aspx?xid=0";
	private static final String picUrl = "http://203.0.113.20/apps/forex/android/collegepics.aspx?uid=974&pagesize=3&page=1";

	/**
	 * Set by contentHandler and handed to the adapter in setupContent.
	 */
	private ArrayList<CFriendsData> listContent;
	private ArrayList<CFriendsData> picContent;	
	private PullToRefreshListView lsNewsList;
	private CFriendsAdapter adapter;
	private ViewPager viewPager;
	
	private LinearLayout layoutContainer;
	private LinearLayout layoutConsultTitle;
	
	private TextView  tvNewsFooter;
	private ProgressBar pbProcess;
	private ProgressBar pbNewsFooter;
	
		
	/**
	 * Placeholder value; onCreate always overwrites it from the intent.
	 */
	private int cid = 2;
	private int uid = 0;
	private String getLat;
	private String getLng;
	/**
	 * Number of the last requested page. The footer tap increments it, moreHandler decrements it
	 * on an empty or failed page, and a refresh resets it to 1.
	 */
	private int pageCount = 1;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearfriends);
		
		//接收参数ID
		Intent intent  = getIntent();
		Bundle bundle  = intent.getExtras();
		String strGetID= bundle.getString("CID");
		// Integer.parseInt throws on a non-numeric string, so the intent must carry a numeric CID.
		cid = Integer.parseInt(strGetID);
		
		SharedPreferences sp = getSharedPreferences("Sybelor_SeeYou", Context.MODE_PRIVATE);  
		String strGetUserID  = sp.getString("UserID", "");
		// With no saved UserID the default "" makes parseInt throw, so a login must already have
		// stored one.
		uid 			     = Integer.parseInt(strGetUserID);
		
		getLat 		         = sp.getString("SelfLat", "");
		getLng 		         = sp.getString("SelfLng", "");
		
		// Missing saved coordinates fall back to fixed values, so every request URL carries a
		// position.
		if("".equals(getLat) || getLat.length() == 0)
		{
			getLat = "31.3125025141357";
		}
		
		if("".equals(getLng) || getLng.length() == 0)
		{
			getLng = "121.212021557422";
		}
		
		// Views are looked up before the first request is sent, so the failure branches can hide
		// pbProcess.
		setupViews();
		pollContentData();
		
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	// 初始化布局控件
	private void setupViews() {
		pbProcess = (ProgressBar) findViewById(R.id.pbProcess);
		layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
		layoutConsultTitle = (LinearLayout) findViewById(R.id.layoutConsultTitle);
		lsNewsList = (PullToRefreshListView) findViewById(R.id.lsNewsList);

	}
	// 获取请求数据
	private void pollContentData() {
		
		// With cid 2, uid 5 and page 1, the URL ends "&cid=2&uid=5&lat=<lat>&lng=<lng>&page=1".
		String contentUrl = contentUrlPre + "&cid="+cid+"&uid="+uid+"&lat="+getLat+"&lng="+getLng+"&page=" + pageCount;
		Log.e("URL***",contentUrl);
		
		Thread myThread = new Thread(new HttpTask(contentUrl, contentHandler));
		myThread.start();
	}
	// 获取请求数据
	private void pollPicData() {
		Thread myThread = new Thread(new HttpTask(picUrl, picHandler));
		myThread.start();
	}
	// 获取请求数据
	private void pollTitleData() {
		Thread myThread = new Thread(new HttpTask(titleUrl, titleHandler));
		myThread.start();
	}
	// 刷新新闻列表
	private void refreshNewsList() {
		
		// Resets paging so the next footer tap asks for page 2.
		pageCount = 1;
		String contentUrl = contentUrlPre + "&cid="+cid+"&uid="+uid+"&lat="+getLat+"&lng="+getLng+"&page=" + pageCount;
		
		Thread myThread = new Thread(new HttpTask(contentUrl, topRefreshNewsListHandler));
		myThread.start();		
	}
	
	private void refreshHeaderPic() {
		Thread myThread = new Thread(new HttpTask(picUrl, picRefershHandler));
		myThread.start();
	}
	
	/**
	 * Only arg1 == 1 continues the chain. Any other value stops it: the progress bar is hidden and
	 * the failure is shown.
	 */
	private Handler contentHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				listContent = ParseJson.parseCFriends(resultStr);
				pollPicData();
			} else {
				pbProcess.setVisibility(View.GONE);
				Toast.makeText(NearFriendsActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private Handler picHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				picContent = ParseJson.parseCFriendsPictures(resultStr);
				pollTitleData();
			} else {
				pbProcess.setVisibility(View.GONE);
				Toast.makeText(NearFriendsActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * The reply body is not read. setupContent must run before addHeaderFreshEvent, because the
	 * refresh handlers use the adapter that setupContent creates.
	 */
	private Handler titleHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				setupContent();
				addHeaderFreshEvent();
				
				pbProcess.setVisibility(View.GONE);
				layoutContainer.setVisibility(View.VISIBLE);
			} else {
				pbProcess.setVisibility(View.GONE);
				Toast.makeText(NearFriendsActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	// 通过Handler更新Message消息
	private Handler moreHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				ArrayList<CFriendsData> moreDataList = ParseJson.parseCFriends(resultStr);				
				// An empty page, like a failed request, puts pageCount back and shows the footer
				// text again, so the same page can be asked for once more.
				if (moreDataList == null || moreDataList.size() < 1) {
					Toast.makeText(NearFriendsActivity.this, "没有新信息啦!", Toast.LENGTH_SHORT).show();
					pageCount--;
					tvNewsFooter.setVisibility(View.VISIBLE);
					pbNewsFooter.setVisibility(View.GONE);
				} else {
					adapter.addCFriendsDataList(moreDataList);
					adapter.notifyDataSetChanged();
					tvNewsFooter.setVisibility(View.VISIBLE);
					pbNewsFooter.setVisibility(View.GONE);
					// Once a page above 10 has loaded, the footer text stays hidden, so no further
					// pages can be requested.
					if (pageCount > 10) {
						tvNewsFooter.setVisibility(View.GONE);						
					}
				}
			} else {
				pageCount--;
				tvNewsFooter.setVisibility(View.VISIBLE);
				pbNewsFooter.setVisibility(View.GONE);
				Toast.makeText(NearFriendsActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	// 通过Handler更新Message消息
	private Handler switchTitleHandler = new Handler() {
		// A failed reply leaves the list and progress bar unchanged.
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				ArrayList<CFriendsData> listContent = ParseJson.parseCFriends(resultStr);
				adapter.setCFriendsDataList(listContent);
				adapter.notifyDataSetChanged();
				pbProcess.setVisibility(View.GONE);
				lsNewsList.setVisibility(View.VISIBLE);
			}
		}
	};
	
	// 下拉刷新新闻列表数据
		private Handler topRefreshNewsListHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.arg1 == 1) {
					StringBuffer result = (StringBuffer) msg.obj;
					String resultStr = result.toString();
					ArrayList<CFriendsData> newsList = ParseJson
							.parseCFriends(resultStr);
					// The list is replaced with page 1, and then the pictures are requested. The
					// refresh indicator stops only when that second request returns.
					adapter.setCFriendsDataList(newsList);
					adapter.notifyDataSetChanged();
					
					refreshHeaderPic();
					
				} else {
					// A failed list request stops the refresh indicator at once, without touching
					// the list.
					lsNewsList.onRefreshComplete();
				}
			}
		};
		// 下拉刷新头部图片
		private Handler picRefershHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Completes the refresh whatever arg1 holds.
				lsNewsList.onRefreshComplete();
			}
		};
	
	// 设置新闻列表内容
	private void setupContent() {		
		// The footer is added before setAdapter, which older ListView versions require.
		View footView = LayoutInflater.from(this).inflate(R.layout.news_footer, null);
		lsNewsList.addFooterView(footView);
		adapter = new CFriendsAdapter(this,listContent);
		lsNewsList.setAdapter(adapter);		
		tvNewsFooter = (TextView) footView.findViewById(R.id.tvNewsFooter);
		pbNewsFooter = (ProgressBar) footView.findViewById(R.id.pbNewsFooter);
		
		tvNewsFooter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tvNewsFooter.setVisibility(View.GONE);
				pbNewsFooter.setVisibility(View.VISIBLE);				
				// Incremented before the request; moreHandler rolls it back on a failed or empty page.
				pageCount++;
				
				String contentUrl = contentUrlPre + "&cid="+cid+"&uid="+uid+"&lat="+getLat+"&lng="+getLng+"&page=" + pageCount;
				Thread myThread = new Thread(new HttpTask(contentUrl,
						moreHandler));
				myThread.start();				
			}
		});
		
	}
	
	
	
	// 添加刷新事件
	private void addHeaderFreshEvent() {
		// Registered only after the first load succeeds, so a refresh can never run before the
		// adapter exists.
		lsNewsList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				refreshNewsList();
			}
		});
	}

}
