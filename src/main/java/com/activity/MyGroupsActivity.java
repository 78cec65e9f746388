/*
 * Shows a paged, pull-to-refresh list of groups for the category id passed in the CID extra. Every
 * request runs an HttpTask on a new thread and reports back to one of the Handler fields. Those
 * handlers are built on the main thread during construction, so their handleMessage bodies run on
 * the UI thread and may touch views. Startup is chained: the first page is parsed into
 * listContent, then a second request is made, and only its success builds the adapter, footer and
 * refresh listener. Later paging and refresh reuse that adapter, with pageCount tracking the last
 * page requested.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.GroupsAdapter;
import com.baidu.mobstat.StatService;
import com.sybelor.seeyou.R;
import com.custom.PullToRefreshListView;
import com.data.GroupsData;
import com.net.HttpTask;
import com.util.ParseJson;

import java.util.ArrayList;

@SuppressLint("HandlerLeak") 
public class MyGroupsActivity extends Activity {
	 
	private static final String titleUrl = "http://203.0.113.10/ActiveCategory.aspx?xid=0";
	private static final String contentUrlPre = "http://203.0.113.10/MyGroups.aspx?xid=0&pagesize=20";
	
	/**
	 * Category id from the CID extra; it is sent as the cid query parameter on every content
	 * request.
	 */
	private int cid = 1;
	/**
	 * Last page requested. The footer raises it before a load, and moreHandler lowers it again
	 * when that load fails or comes back empty, so the next tap retries the same page.
	 */
	private int pageCount = 1;	
	private ProgressBar pbProcess;
	private LinearLayout layoutContainer;
	private PullToRefreshListView lsNewsList;
	private GroupsAdapter adapter;
	
	private ArrayList<GroupsData> listContent;
	private TextView tvNewsFooter;
	private ProgressBar pbNewsFooter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.w("Baidu Mobstat", "GroupsActivity.OnCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groups);
		
		Intent intent=getIntent(); 
		// The CID extra must be a decimal string, or parseInt throws; a missing extras bundle
		// fails even before that.
		cid=Integer.parseInt(intent.getExtras().getString("CID"));
		
		setupViews();
		pollContentData();
		
		// Button返回事件
		Button mBtnBack	= (Button)findViewById(R.id.btnBack);
		mBtnBack.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void setupViews() {
		pbProcess = (ProgressBar) findViewById(R.id.pbProcess);
		layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
		lsNewsList = (PullToRefreshListView) findViewById(R.id.lsNewsList);
	}

	private void pollContentData() {
		// For cid 3 and pageCount 1 this appends &cid=3&page=1 to the prefix, which already fixes
		// the page size at 20.
		String contentUrl = contentUrlPre + "&cid="+cid+"&page="+pageCount;
		Thread myThread = new Thread(new HttpTask(contentUrl, contentHandler));
		myThread.start();
	}

	private void pollTitleData() {
		Thread myThread = new Thread(new HttpTask(titleUrl, titleHandler));
		myThread.start();
	}
	
	/**
	 * Resetting pageCount to 1 makes a later footer tap ask for page 2 again, once the list has
	 * been replaced with page 1.
	 */
	private void refreshNewsList() {
		pageCount = 1;
		String contentUrl = contentUrlPre + "&cid="+cid+"&page=1";
		Thread myThread = new Thread(new HttpTask(contentUrl, topRefreshNewsListHandler));
		myThread.start();
	}
	
	private Handler contentHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			// An arg1 of 1 marks a successful fetch, with the body in obj as a StringBuffer; any
			// other value is treated as a failure.
			if (msg.arg1 == 1) {					
				
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				// The parsed page is only stored here; the adapter is built from listContent in
				// setupContent, once the second request succeeds.
				listContent = ParseJson.parseGroups(resultStr);
				pollTitleData();
			} else {
				pbProcess.setVisibility(View.GONE);
				Toast.makeText(MyGroupsActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private Handler titleHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			// The body of this response is never read; its success only releases the list that
			// contentHandler already parsed.
			if (msg.arg1 == 1) {					
				setupContent();
				addHeaderFreshEvent();
				pbProcess.setVisibility(View.GONE);
				layoutContainer.setVisibility(View.VISIBLE);
			} else {
				pbProcess.setVisibility(View.GONE);
				Toast.makeText(MyGroupsActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
  	private Handler moreHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.arg1 == 1) {					
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();				
				ArrayList<GroupsData> moreDataList = ParseJson.parseGroups(resultStr);					
				// A null or empty page leaves the list untouched and rolls pageCount back.
				if (moreDataList != null && moreDataList.size() >= 1) {
					adapter.addGroupsDataList(moreDataList);
					adapter.notifyDataSetChanged();
					tvNewsFooter.setVisibility(View.VISIBLE);
					pbNewsFooter.setVisibility(View.GONE);
					// Beyond page 10 the footer stays hidden, so no further pages can be
					// requested; for example, after page 11 loads, pageCount is 11 and the footer
					// disappears.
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
				Toast.makeText(MyGroupsActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
            }
        }
    };
    
	private Handler switchTitleHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {					
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				ArrayList<GroupsData> listContent = ParseJson.parseGroups(resultStr);
				adapter.setGroupsDataList(listContent);
				adapter.notifyDataSetChanged();
				pbProcess.setVisibility(View.GONE);
				lsNewsList.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/**
	 * Replaces the whole list with page 1. onRefreshComplete runs on both branches, so the pull
	 * header is never left in its loading state.
	 */
	private Handler topRefreshNewsListHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {					
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				ArrayList<GroupsData> newsList = ParseJson.parseGroups(resultStr);
				adapter.setGroupsDataList(newsList);
				adapter.notifyDataSetChanged();
				lsNewsList.onRefreshComplete();
			} else {
				lsNewsList.onRefreshComplete();
			}
		}
	};
	    
	private void setupContent() {
		// Called once, from titleHandler; a second call would add another footer and create a new
		// adapter.
		View footView = LayoutInflater.from(this).inflate(R.layout.news_footer , null);
		lsNewsList.addFooterView(footView);
		adapter = new GroupsAdapter(this, listContent);
		lsNewsList.setAdapter(adapter);
		tvNewsFooter = (TextView) footView.findViewById(R.id.tvNewsFooter);
		pbNewsFooter = (ProgressBar) footView.findViewById(R.id.pbNewsFooter);
		tvNewsFooter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tvNewsFooter.setVisibility(View.GONE);
				pbNewsFooter.setVisibility(View.VISIBLE);
				pageCount++;
				String contentUrl = contentUrlPre + "&cid="+cid+"&page="+pageCount;
				Thread myThread = new Thread(new HttpTask(contentUrl, moreHandler));
				myThread.start();
			}
		});
	}
	
	private void addHeaderFreshEvent() {
		// The listener is registered only after setupContent, so a pull can never reach
		// topRefreshNewsListHandler before adapter exists.
		lsNewsList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				refreshNewsList();
			}
		});
	}

	@Override
	public void onResume() {
		Log.w("Baidu Mobstat", "GroupsActivity.OnResume()");
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		Log.w("Baidu Mobstat", "GroupsActivity.onPause()");
		super.onPause();
		StatService.onPause(this);
	}
	
}
