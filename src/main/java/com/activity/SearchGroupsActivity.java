/*
 * Runs a keyword search for activity groups and shows the results in a pull-to-refresh list with a
 * load-more footer. onCreate encodes the keywords and starts a background HttpTask for page 1. Its
 * handler parses the groups and starts a second request; only when that one succeeds is the
 * adapter built, the footer and refresh listener attached and the list revealed. Each HttpTask
 * reports back through one of the Handler fields, where arg1 equal to 1 marks success and obj
 * carries the response as a StringBuffer. pageCount is shared by the first load, the footer and
 * pull-to-refresh.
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 根据关键字搜索活动页面
 */
@SuppressLint("HandlerLeak")
public class SearchGroupsActivity extends Activity {
	
	/**
	 * Fetched only as the second step of the first load; its body is never read, and only its
	 * success decides whether the list is shown.
	 */
	private static final String titleUrl = "http://203.0.113.10/ActiveCategory.aspx?xid=0";
	/**
	 * Prefix for the search URL; each request appends the encoded keywords and a page number, so
	 * page 2 ends in &keywords=<encoded>&page=2.
	 */
	private static final String contentUrlPre = "http://203.0.113.10/SearchGroups.aspx?"
			+"platform=android";
	
	private String strKeywords = "";
	private ArrayList<GroupsData> listContent;
	private GroupsAdapter adapter;
	private ProgressBar pbProcess;
	private LinearLayout layoutContainer;
	/**
	 * Last page requested: starts at 1, goes up before each footer request, goes back down after a
	 * failed or empty page, and is reset to 1 by pull-to-refresh.
	 */
	private int pageCount = 1;
	private PullToRefreshListView lsNewsList;
	/**
	 * tvNewsFooter and pbNewsFooter are set only in setupContent, so footer handling works only
	 * after the first load has succeeded.
	 */
	private TextView tvNewsFooter;
	private ProgressBar pbNewsFooter;

	/**
	 * Handles the first results page. It stores the parsed list, then requests the title data. The
	 * list is shown only once that second request also succeeds; a failed step hides the progress
	 * bar and shows the failure.
	 */
	private Handler contentHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			if(msg.arg1 == 1) {
				// 返回结果不为空(成功获取到数据)
				StringBuffer result = (StringBuffer)msg.obj;
				String resultStr = result.toString();
				
				listContent = ParseJson.parseGroups(resultStr);
				pollTitleData();
				
			} else {
				pbProcess.setVisibility(View.GONE);
				Toast.makeText(SearchGroupsActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Second step of the first load. setupContent needs the listContent stored by contentHandler,
	 * so this request is started only from there. The refresh listener is also attached here, so
	 * pulling the list does nothing before it first appears.
	 */
	private Handler titleHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.arg1 == 1) {
				// 返回结果不为空(成功获取到数据)
				setupContent();
				addHeaderFreshEvent();
				pbProcess.setVisibility(View.GONE);
				layoutContainer.setVisibility(View.VISIBLE);
			} else {
				pbProcess.setVisibility(View.GONE);
				Toast.makeText(SearchGroupsActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private Handler moreHandler = new Handler(){
		public void handleMessage(Message msg){
			if(msg.arg1 == 1) {
				// 返回结果不为空(成功获取到数据)
				StringBuffer result = (StringBuffer)msg.obj;
				String resultStr = result.toString();
				
				ArrayList<GroupsData> moreDataList = ParseJson.parseGroups(resultStr);
				// An empty or unparsable page puts pageCount back and shows the footer text again,
				// so the same page can be asked for once more.
				if(moreDataList == null || moreDataList.size() < 1){
					pageCount--;
					tvNewsFooter.setVisibility(View.VISIBLE);
					pbNewsFooter.setVisibility(View.GONE);
					return;
				}
				else{
					adapter.addGroupsDataList(moreDataList);
					adapter.notifyDataSetChanged();
					tvNewsFooter.setVisibility(View.VISIBLE);
					pbNewsFooter.setVisibility(View.GONE);
					// The footer click raises pageCount before the request. After page 11 arrives
					// pageCount is 11, so the footer is hidden and paging stops.
					if(pageCount > 10){
						tvNewsFooter.setVisibility(View.GONE);
					}
				}
			} else {
				pageCount--;
				tvNewsFooter.setVisibility(View.VISIBLE);
				pbNewsFooter.setVisibility(View.GONE);
				Toast.makeText(SearchGroupsActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private Handler switchTitleHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.arg1 == 1) {
				// 返回结果不为空(成功获取到数据)
				StringBuffer result = (StringBuffer)msg.obj;
				String resultStr = result.toString();
				
				ArrayList<GroupsData> listContent = ParseJson.
						parseGroups(resultStr);
				
				adapter.setGroupsDataList(listContent);
				adapter.notifyDataSetChanged();
				pbProcess.setVisibility(View.GONE);
				lsNewsList.setVisibility(View.VISIBLE);
			}
		}
	};
	
	private Handler topRefreshNewsListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.arg1 == 1) {
				StringBuffer result = (StringBuffer)msg.obj;
				String resultStr = result.toString();
				
				// 返回结果新闻列表的数据
				ArrayList<GroupsData> newsList = 
						ParseJson.parseGroups(resultStr);
				
				// Refresh swaps in page 1.
				adapter.setGroupsDataList(newsList);
				adapter.notifyDataSetChanged();
			}
			// Runs on both success and failure, so the pull header always leaves its refreshing
			// state; after a failure the old rows stay.
			lsNewsList.onRefreshComplete();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.w("Baidu Mobstat", "SearchGroupsActivity.OnCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchgroups);
		
		Intent intent = getIntent();
		// The starting intent must carry a Keywords extra. It is URL-encoded once here as UTF-8,
		// so a space becomes + and non-ASCII characters become percent-escaped bytes; every later
		// URL reuses this encoded form.
		strKeywords = intent.getExtras().getString("Keywords");
		try {
			strKeywords = URLEncoder.encode(strKeywords,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		setupViews();
		// setupViews must run first, because the handlers for this request use pbProcess,
		// layoutContainer and lsNewsList.
		pollContentData();
		
		Button mBtnBack = (Button)findViewById(R.id.btnBack);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void setupViews() {
		pbProcess = (ProgressBar)findViewById(R.id.pbProcess);
		layoutContainer = (LinearLayout)findViewById(R.id.layoutContainer);
		lsNewsList = (PullToRefreshListView)findViewById(R.id.lsNewsList);
	}
	
	private void pollContentData() {
		String contentUrl = contentUrlPre + "&keywords=" + strKeywords
				+ "&page=" + pageCount;
		Thread myThread = new Thread(new HttpTask(contentUrl, contentHandler));
		myThread.start();
	}
	private void pollTitleData() {
		Thread myThread = new Thread(new HttpTask(titleUrl, titleHandler));
		myThread.start();
	}
	private void refreshNewsList() {
		// Resetting to 1 makes the next footer click ask for page 2 again after a refresh.
		pageCount = 1;
		String contentUrl = contentUrlPre + "&keywords=" + strKeywords
				+ "&page=1";
		Thread myThread = new Thread(new HttpTask(contentUrl, topRefreshNewsListHandler));
		myThread.start();
	}
	
	private void setupContent() {
		
		View footView = LayoutInflater.from(this).
				inflate(R.layout.news_footer, null);
		
		// The footer's text view works as the load-more button.
		lsNewsList.addFooterView(footView);
		
		adapter = new GroupsAdapter(this, listContent);
		lsNewsList.setAdapter(adapter);
		
		tvNewsFooter = (TextView)footView.findViewById(R.id.tvNewsFooter);
		pbNewsFooter = (ProgressBar)footView.findViewById(R.id.pbNewsFooter);
		
		tvNewsFooter.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Hiding the text while a page loads blocks further clicks until moreHandler shows
				// it again.
				tvNewsFooter.setVisibility(View.GONE);
				pbNewsFooter.setVisibility(View.VISIBLE);

				pageCount = pageCount + 1;
				String contentUrl = contentUrlPre + "&keywords=" + strKeywords
						+ "&page=" + pageCount;
				Thread myThread = new Thread(new HttpTask(contentUrl, moreHandler));
				myThread.start();
			}
		});
	}
	
	private void addHeaderFreshEvent() {
		lsNewsList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {			
			@Override
			public void onRefresh() {
				refreshNewsList();
			}
		});
	}
	
	@Override
	public void onResume() {
		Log.w("Baidu Mobstat", "SearchGroupsActivity.OnResume()");
		super.onResume();
		// Paired with StatService.onPause in onPause for the statistics library.
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		Log.w("Baidu Mobstat", "SearchGroupsActivity.onPause()");
		super.onPause();
		StatService.onPause(this);
	}
}
