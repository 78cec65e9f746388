package com.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

/**
 * The handlers below are created on the main thread, so every message they receive is handled
 * there and may update views directly.
 */
@SuppressLint("HandlerLeak")
public class Active2Activity extends Activity {
	
	// Process
	private ProgressBar pbProcess;
	//Container
	private LinearLayout layoutContainer;
	// Content ListView Data 	
	private ArrayList<ActiveData> listContent;
	// Content ListView
	private PullToRefreshListView lsNewsList;
	private ActiveAdapter adapter;
  
	// Select Category
	private int cid = 0;
    // Page Count
    private int pageCount = 1;

    // Content URL
 	private static final String contentUrlPre = "http://203.0.113.10/Active.aspx?xid=0&pagesize=20";

 	private static final String titleUrl = "http://203.0.113.10/ActiveCategory.aspx?xid=0";
	
    // News List Footer
    private TextView tvNewsFooter;
    private ProgressBar pbNewsFooter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Main UI
		super.onCreate(savedInstanceState);
		setContentView(R.layout.active);
		
		// Get Category ID
		Intent intent = getIntent();
		// The CID extra must be present and hold a decimal integer string; a missing extra or a
		// non-numeric value throws here, and onCreate does not finish.
		cid = Integer.parseInt(intent.getExtras().getString("CID"));
		
		// Setup UI Views
		setupViews();
		// Poll NewsList Data
		pollContentData();
		
		Button btnPost = (Button) findViewById(R.id.btnActivePost);
		btnPost.setOnClickListener(
			new View.OnClickListener() {
				@Override
			    public void onClick (View v){
					// 判断是否已经登录
					SharedPreferences sp = getSharedPreferences("Sybelor_SeeYou", 0);
				    String getLoginFlag = sp.getString("LoginFlag", "");
				     
				    // Any non-empty LoginFlag counts as logged in; its content is not checked.
				    if ( getLoginFlag.length() != 0) {
							Intent intent = new Intent(Active2Activity.this, ActiveAddActivity.class);
							startActivity(intent);
					 } else {
							Intent intent = new Intent(Active2Activity.this, UserLoginActivity.class);
							startActivity(intent);
					 }

			    }
			}
		);
		
		
		
	}
	
	private void setupViews() {
		// Get Layout Container
		pbProcess = (ProgressBar) findViewById(R.id.pbProcess);
		layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
				
		lsNewsList = (PullToRefreshListView) findViewById(R.id.lsNewsList);
	}
	
	/**
	 * First of two chained requests. It fetches page pageCount (1 at start) at 20 items per page,
	 * and contentHandler then asks for the category titles.
	 */
	private void pollContentData() {
		// URL
		String contentUrl = contentUrlPre + "&cid=" + cid + "&page="+ pageCount;
		
		// Connection Thread
		Thread myThread = new Thread(new HttpTask(contentUrl, contentHandler));
		myThread.start();
	}
	
	private void pollTitleData() {
		// Connection Thread
		Thread myThread = new Thread(new HttpTask(titleUrl, titleHandler));
		myThread.start();
	}
	
    // 定义刷新函数
	private void refreshNewsList() {	
		pageCount = 1;
		// URL
		String contentUrl = contentUrlPre + "&cid=" + cid + "&page=1";
		
		// Connection Thread
		Thread myThread = new Thread(new HttpTask(contentUrl, topRefreshNewsListHandler));
		myThread.start();
	}
	
	
	/**
	 * Only arg1 == 1 is taken as a response with a StringBuffer in obj. The parsed list is kept
	 * for setupContent, which does not run until the title request also succeeds. On any other
	 * arg1 the progress bar is hidden and a toast shown.
	 */
	private Handler contentHandler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1){
				// Get NewsList
				StringBuffer result = (StringBuffer)msg.obj;
				String resultStr = result.toString();
				listContent = ParseJson.parseActives(resultStr);
				
				// Poll Category Title
				pollTitleData();
			}else{
				pbProcess.setVisibility(View.GONE);
				Toast.makeText(Active2Activity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * The title response body is not read; success only starts building the list from listContent.
	 * setupContent runs before the refresh listener is attached, so the adapter exists by the time
	 * a pull-to-refresh result arrives.
	 */
	private Handler titleHandler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1){
				// Setup Content
				setupContent();
				
				// Add Refresh Event
				addHeaderFreshEvent();
				
				// Show Content UI
				pbProcess.setVisibility(View.GONE);
				layoutContainer.setVisibility(View.VISIBLE);
			}else{
				pbProcess.setVisibility(View.GONE);
				Toast.makeText(Active2Activity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
    // NewsList Show More Handler
    private Handler moreHandler = new Handler(){
		// Appends a page requested from the footer. On an empty or null page, or a failed
		// request, pageCount goes back and the footer shows its text link again.
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1){				
				// Show News List
				StringBuffer result = (StringBuffer)msg.obj;
				String resultStr = result.toString();
				ArrayList<ActiveData> moreDataList = ParseJson.parseActives(resultStr);
	
				if (moreDataList != null && moreDataList.size() >= 1) {
					// Add News
					adapter.addActiveDataList(moreDataList);
					adapter.notifyDataSetChanged();
					
					// Hide Load Progress
					tvNewsFooter.setVisibility(View.VISIBLE);
					pbNewsFooter.setVisibility(View.GONE);
					
					// Hide Footer, If Over Page Limit
					if ( pageCount > 10 ){
						tvNewsFooter.setVisibility(View.GONE);
					}
				}else{
					pageCount--;
					tvNewsFooter.setVisibility(View.VISIBLE);
					pbNewsFooter.setVisibility(View.GONE);
					Toast.makeText(Active2Activity.this, "没有新信息啦!", Toast.LENGTH_SHORT).show();
				}
				
			}else{
				pageCount--;
				tvNewsFooter.setVisibility(View.VISIBLE);
				pbNewsFooter.setVisibility(View.GONE);
				Toast.makeText(Active2Activity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};

    // Switch Category Handler
    private Handler switchTitleHandler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1){				
				// Show News List
				StringBuffer result = (StringBuffer)msg.obj;
				String resultStr = result.toString();
				ArrayList<ActiveData> listContent = ParseJson.parseActives(resultStr);

				adapter.setActiveDataList(listContent);
				adapter.notifyDataSetChanged();
				
				
				// Show Content UI
				pbProcess.setVisibility(View.GONE);
				lsNewsList.setVisibility(View.VISIBLE);				
			}
		}
	};
	
	// 定义刷新Handler
	private Handler topRefreshNewsListHandler = new Handler(){
		// onRefreshComplete runs on both branches, so the pull-to-refresh header is reset even
		// when the request fails.
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1){				
				// Show News List
				StringBuffer result = (StringBuffer)msg.obj;
				String resultStr = result.toString();
				ArrayList<ActiveData> newsList = ParseJson.parseActives(resultStr);
				// Set NewsList
				adapter.setActiveDataList(newsList);
				adapter.notifyDataSetChanged();
				lsNewsList.onRefreshComplete();
			}else{
				lsNewsList.onRefreshComplete();
			}		
		}
	};

	// Setup NewsList Content
	private void setupContent() {
		// Add NewsFooter
		View footView = LayoutInflater.from(this).inflate(R.layout.news_footer, null);
		lsNewsList.addFooterView(footView);

		// NewsList Content
		adapter = new ActiveAdapter(this, listContent);
		lsNewsList.setAdapter(adapter);

		
		// Footer - Title
		tvNewsFooter = (TextView) footView.findViewById(R.id.tvNewsFooter);
		// Footer - Progress
		pbNewsFooter = (ProgressBar) footView.findViewById(R.id.pbNewsFooter);
		// NewsList Footer Event
		tvNewsFooter.setOnClickListener(
		 new View.OnClickListener() {
			@Override
			public void onClick (View v){
			  // Show News List Footer Progress
			  tvNewsFooter.setVisibility(View.GONE);
			  pbNewsFooter.setVisibility(View.VISIBLE);
			  // Load Next Page
			  pageCount++;	
			  // Page++, Show New Info
		      String contentUrl = contentUrlPre + "&cid=" + cid + "&page="+ pageCount;
		      // Connection Thread
			  Thread myThread = new Thread(new HttpTask(contentUrl, moreHandler));
			  myThread.start();
			}
		 }
		);
	}
 		
	private void addHeaderFreshEvent() {
		lsNewsList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshNewsList();
			}
		});
	}
}
