/*
 * Shows a paged list of friend entries for one category, taken from the CID string extra of the
 * launching intent. onCreate finds the views and fetches page one on a worker thread through
 * HttpTask, and contentHandler parses the reply with ParseJson.parseFriends into listContent. A
 * second request then goes out, and the list is built and shown only when titleHandler gets a
 * success. Later pages come from the footer click into moreHandler, and a pull refresh reloads
 * page 1 through topRefreshNewsListHandler. The shared pageCount field holds the last page asked
 * for; the footer click, moreHandler and refreshNewsList all change it.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.FriendsAdapter;
import com.baidu.mobstat.StatService;
import com.sybelor.seeyou.R;
import com.custom.PullToRefreshListView;
import com.data.FriendsData;
import com.net.HttpTask;
import com.util.ParseJson;

import java.util.ArrayList;

/**
 * HandlerLeak is suppressed because the handlers below are non-static inner classes bound to this
 * activity.
 */
@SuppressLint("HandlerLeak")
public class FriendsActivity extends Activity {
	/**
	 * Base list query ending in pagesize=20; each request appends &cid and &page, so cid 3 with
	 * page 2 adds "&cid=3&page=2".
	 */
	private static final String contentUrlPre = "http://203.0.113.10/CFriends.aspx?xid=0&pagesize=20";
	private static final String titleUrl = "http://203.0.113.10/ActiveCategory.aspx?xid=0";
	
	/**
	 * The default 1 holds only until onCreate overwrites it from the CID extra.
	 */
	private int cid = 1; // 当前活动分类编码
	/**
	 * Starts at 1 because the first request asks for page 1.
	 */
	private int pageCount = 1; // 当前已加载页码
	
	private PullToRefreshListView lsNewsList;
	private ProgressBar pbProcess;
	private LinearLayout layoutContainer;	
	private ProgressBar pbNewsFooter;
	private TextView tvNewsFooter;
	
	private FriendsAdapter adapter;
	private ArrayList<FriendsData> listContent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.w("Baidu Mobstat","FriendsActivity.OnCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends);
		
		// get CID Extras
        Intent intent = getIntent();
        // The extra is a string, so it is parsed here; a non-numeric value makes parseInt throw
        // NumberFormatException.
        cid = Integer.parseInt(intent.getExtras().getString("CID"));

		setupViews();
		// Starts the load chain; pbProcess stays visible and the list stays hidden until
		// titleHandler succeeds.
		pollContentData();
	}
	
	private void setupViews() {
		pbProcess = (ProgressBar) findViewById(R.id.pbProcess);
		layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
		lsNewsList = (PullToRefreshListView) findViewById(R.id.lsNewsList);
	}
	
    private void pollContentData() {
		String contentUrl = contentUrlPre + "&cid="+cid+"&page="+pageCount;
		// HttpTask runs off the UI thread and posts its result to contentHandler, whose
		// handleMessage runs on the main thread because the Handler was created there.
		Thread myThread = new Thread(new HttpTask(contentUrl, contentHandler)); 
		myThread.start(); 
	}
	
	private Handler contentHandler = new Handler() {
		public void handleMessage(Message msg) { 
			// Only arg1 == 1 carries the list. Any other value hides the progress bar and shows
			// the failure.
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				// The parsed list is only stored here; setupContent hands it to the adapter after
				// the second request succeeds.
				listContent = ParseJson.parseFriends(resultStr);
				
				pollTitleData();
			} else {
				pbProcess.setVisibility(View.GONE);
				Toast.makeText(FriendsActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
    private void pollTitleData() {
		// The body of this reply is never read; titleHandler only checks arg1.
		Thread myThread = new Thread(new HttpTask(titleUrl, titleHandler)); 
		myThread.start(); 
	}
    
	private Handler titleHandler = new Handler() {
		public void handleMessage(Message msg) { 
			if (msg.arg1 == 1) {
				// The adapter is built before the refresh listener is attached, because
				// topRefreshNewsListHandler writes into adapter.
				setupContent();
				addHeaderFreshEvent();
				
				pbProcess.setVisibility(View.GONE);
				layoutContainer.setVisibility(View.VISIBLE);
			} else {
				pbProcess.setVisibility(View.GONE);
				Toast.makeText(FriendsActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private void refreshNewsList() {
		// A pull refresh always asks for page 1, and paging starts again from there.
		pageCount = 1;
		String contentUrl = contentUrlPre + "&cid="+cid+"&page=1";
		Thread myThread = new Thread(new HttpTask(contentUrl, topRefreshNewsListHandler)); 
		myThread.start(); 
	}
	
	private void setupContent() {
		// The footer holds a "more" text and a spinner, and only one of them is visible at a time,
		// switched by the click below and by moreHandler.
		View footView = LayoutInflater.from(this).inflate(R.layout.news_footer, null);
		lsNewsList.addFooterView(footView);
		
		adapter = new FriendsAdapter(this, listContent);
		lsNewsList.setAdapter(adapter);
		
		tvNewsFooter = (TextView) footView.findViewById(R.id.tvNewsFooter);
		pbNewsFooter = (ProgressBar) footView.findViewById(R.id.pbNewsFooter);
		
		tvNewsFooter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tvNewsFooter.setVisibility(View.GONE);
				pbNewsFooter.setVisibility(View.VISIBLE);
				
				// Raised before the request so the URL asks for the next page, so after page 1 it
				// asks for page=2; moreHandler lowers it again if that page fails.
				pageCount++;
				String contentUrl = contentUrlPre + "&cid="+cid+"&page="+pageCount;
				Thread myThread = new Thread(new HttpTask(contentUrl, moreHandler)); 
				myThread.start(); 
			}
		});
	}
	
	private void addHeaderFreshEvent() {
		lsNewsList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				refreshNewsList();
		}});
	}
	
	/**
	 * On success it replaces the adapter's whole list with the parsed page and shows the list; a
	 * failure message changes nothing.
	 */
	private Handler switchTitleHandler = new Handler() {
		public void handleMessage(Message msg) { 
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				ArrayList<FriendsData> listContent = ParseJson.parseFriends(resultStr);
				adapter.setFriendsDataList(listContent);
				adapter.notifyDataSetChanged();
				
				pbProcess.setVisibility(View.GONE);
				lsNewsList.setVisibility(View.VISIBLE);
			}
		}
	};
	
	private Handler moreHandler = new Handler() {
		public void handleMessage(Message msg) { 
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				ArrayList<FriendsData> moreDataList = ParseJson.parseFriends(resultStr);
				
				// A null or empty page puts pageCount back and shows the footer text again, so the
				// same page can be asked for once more.
				if (moreDataList != null && moreDataList.size() >= 1) {
					adapter.addFriendsDataList(moreDataList);
					adapter.notifyDataSetChanged();
					
					tvNewsFooter.setVisibility(View.VISIBLE);
					pbNewsFooter.setVisibility(View.GONE);
					
					// Once more than ten pages are loaded the footer text stays hidden, so loading
					// page 11 ends further paging.
					if (pageCount > 10) {
						tvNewsFooter.setVisibility(View.GONE);
					}
				} else {
					pageCount--;
					tvNewsFooter.setVisibility(View.VISIBLE);
					pbNewsFooter.setVisibility(View.GONE);
				}
			} else {
				pageCount--;
				tvNewsFooter.setVisibility(View.VISIBLE);
				pbNewsFooter.setVisibility(View.GONE);
				Toast.makeText(FriendsActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private Handler topRefreshNewsListHandler = new Handler() {
		public void handleMessage(Message msg) { 
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				// The parsed page replaces the list rather than adding to it, so pages loaded
				// earlier through the footer drop out.
				ArrayList<FriendsData> newsList = ParseJson.parseFriends(resultStr);
				
				adapter.setFriendsDataList(newsList);
				adapter.notifyDataSetChanged();
				// onRefreshComplete runs on both paths, so the pull header always leaves its
				// loading state.
				lsNewsList.onRefreshComplete();
			}
			else {
				lsNewsList.onRefreshComplete();
			}
		}
	};
	
	@Override
	public void onResume() {
		Log.w("Baidu Mobstat","FriendsActivity.OnResume()");
		super.onResume();
		// StatService.onResume and onPause are paired in the matching lifecycle methods so the
		// analytics library can time this screen.
		StatService.onResume(this);	
	}

	@Override 
	public void onPause() {
		Log.w("Baidu Mobstat","FriendsActivity.onPause()");
		super.onPause();
		StatService.onPause(this);
	}
}
