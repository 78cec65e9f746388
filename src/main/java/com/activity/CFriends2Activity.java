/*
 * Shows a paged list of CFriendsData for the category in the CID extra, sent with a latitude and
 * longitude read from shared preferences. onCreate starts a two-request chain on background
 * HttpTask threads. contentHandler parses the first page into listContent and then asks for the
 * title URL. Only when titleHandler gets that reply does setupContent build the adapter and
 * footer, and addHeaderFreshEvent hook up pull-to-refresh. The footer click loads the next page
 * through moreHandler, and a pull reloads page 1 through topRefreshNewsListHandler. The handlers
 * are fields built on the main thread, so their handleMessage runs there and may change views.
 */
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.CFriendsAdapter;
import com.sybelor.seeyou.R;
import com.custom.PullToRefreshListView;
import com.custom.PullToRefreshListView.OnRefreshListener;
import com.data.CFriendsData;
import com.net.HttpTask;
import com.util.ParseJson;

import java.util.ArrayList;

@SuppressLint("HandlerLeak") 
public class CFriends2Activity extends Activity {
	
	private ProgressBar pbProcess;
	private ArrayList<CFriendsData> listContent;
	private LinearLayout layoutContainer;

	private PullToRefreshListView lsNewsList;
	private CFriendsAdapter adapter;

	private TextView tvNewsFooter;
    private ProgressBar pbNewsFooter;

	/**
	 * Base list URL; the first load, every next-page request and every refresh append cid, lat,
	 * lng and page to this one template.
	 */
	private static final String contentUrlPre = "http://203.0.113.10/CFriends.aspx?xid=0&pagesize=20";
	
	/**
	 * Asked for only as the second step of the first load; titleHandler reads just its success
	 * flag, never its body.
	 */
	private static final String titleUrl = "http://203.0.113.10/ActiveCategory.aspx?xid=0";
    
    /**
     * Kept as text and put into the URLs unchanged; onCreate fills them from preferences or from
     * fixed fallback values.
     */
    private String getLat;
    private String getLng;
    private int cid=0;
    /**
     * 1-based page number sent with each list request; a footer click raises it before asking, and
     * moreHandler lowers it again when that page fails or comes back empty.
     */
    private int pageCount=1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cfriends);
		
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		// The CID extra must be present and hold an int as text; it becomes cid in every list URL.
		cid=Integer.parseInt(bundle.getString("CID"));

		
		//***************从配置文件获取当前位置***************
		SharedPreferences sp =getSharedPreferences("Sybelor_SeeYou", MODE_PRIVATE);
		getLat = sp.getString("SelfLat", "");
		getLng = sp.getString("SelfLng", "");
		// An empty stored value, which is also what a missing key returns here, falls back to a
		// fixed coordinate, so the URLs always carry a lat and a lng.
		if("".equals(getLat)||getLat.length()==0){
			getLat="31.3185225141357";
		}
		if("".equals(getLng)||getLng.length()==0){
			getLng="121.219421557422";
		}
		
		
		setupViews();
		pollContentData();
		
		Button mBtnSpace=(Button)findViewById(R.id.btnMyPage);
		mBtnSpace.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				// 从配置文件中获取当前用户
				SharedPreferences sp =getSharedPreferences("Sybelor_SeeYou", MODE_PRIVATE);
				String getLoginFlag=sp.getString("LoginFlag", "");
				
				// Any non-empty LoginFlag counts as logged in and opens MySpaceActivity with the
				// stored UserID; an empty one opens the login screen instead.
				if(getLoginFlag.length()!=0){
					Intent intent = new Intent(CFriends2Activity.this , MySpaceActivity.class);
					intent.putExtra("UserID", sp.getString("UserID", ""));
					startActivity(intent); 
				}
				else{
					Intent intent = new Intent(CFriends2Activity.this , UserLoginActivity.class);
					startActivity(intent); 
				}
			}
		});
		
	}
	
	private void setupViews() {
		 pbProcess = (ProgressBar) findViewById(R.id.pbProcess);
		 layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);

		lsNewsList = (PullToRefreshListView) findViewById(R.id.lsNewsList);
	}
	
	private void pollContentData() {
		// With cid 3 on the first load, this ends in &cid=3&lat=<lat>&lng=<lng>&page=1.
		String contentUrl = contentUrlPre+"&cid="+cid+"&lat="+getLat+"&lng="+getLng+"&page="+pageCount;
		Thread myThread = new Thread(new HttpTask(contentUrl, contentHandler));
		myThread.start();
	}
	
	private void pollTitleData() {
		Thread myThread = new Thread(new HttpTask(titleUrl, titleHandler));
		myThread.start();
	}
	
	/**
	 * Always asks for page 1 and sets pageCount back to 1, so the next footer click asks for
	 * page 2.
	 */
	private void refreshNewsList() {
		pageCount = 1;
		String contentUrl = contentUrlPre+"&cid="+cid+"&lat="+getLat+"&lng="+getLng+"&page=1";
		Thread myThread = new Thread(new HttpTask(contentUrl, topRefreshNewsListHandler));
		myThread.start();
	}
	
	/**
	 * First step of the initial load: it parses the page but leaves building the list to
	 * titleHandler.
	 */
	private Handler contentHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only arg1 == 1 carries a StringBuffer body. On any other value the chain stops here,
			// pbProcess is hidden and the failure is shown.
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				// The parsed page is kept until setupContent hands it to the adapter as its
				// starting data.
				listContent = ParseJson.parseCFriends(resultStr);
				pollTitleData();
			} else {
				pbProcess.setVisibility(View.GONE);
				Toast.makeText(CFriends2Activity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}

		}

	};
	private Handler titleHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				// Only the first-load chain reaches this handler, so the footer, the adapter and
				// the refresh listener are each set up once.
				setupContent();
				addHeaderFreshEvent();
				pbProcess.setVisibility(View.GONE);
				layoutContainer.setVisibility(View.VISIBLE);
			} else {
				pbProcess.setVisibility(View.GONE);
				Toast.makeText(CFriends2Activity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}

	};
    /**
     * Handles the reply for page pageCount from a footer click, adding to the adapter's list
     * instead of replacing it.
     */
    private Handler moreHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				ArrayList<CFriendsData> moreDataList = ParseJson
						.parseCFriends(resultStr);
				// A null or empty page puts pageCount back and shows the footer text again, so the
				// same page can be asked for once more.
				if (moreDataList != null && moreDataList.size() >= 1) {
					adapter.addCFriendsDataList(moreDataList);
					adapter.notifyDataSetChanged();
					tvNewsFooter.setVisibility(View.VISIBLE);
			        pbNewsFooter.setVisibility(View.GONE);
			        
			        // pageCount starts at 1 and each click adds 1 before asking, so the tenth
			        // successful click loads page 11; since 11 > 10, the footer text is hidden and
			        // is never shown again.
			        if (pageCount>10)
					tvNewsFooter.setVisibility(View.GONE);
				} else {
					pageCount--;
					tvNewsFooter.setVisibility(View.VISIBLE);
					pbNewsFooter.setVisibility(View.GONE);
				}
			} else {
				// A failed request also puts pageCount back, so the next click asks for the same
				// page again.
				pageCount--;
				tvNewsFooter.setVisibility(View.VISIBLE);
				pbNewsFooter.setVisibility(View.GONE);
				Toast.makeText(CFriends2Activity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}

		}

	};
	
	private Handler switchTitleHandler = new Handler() {

		@Override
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
	/**
	 * A pull can only happen after addHeaderFreshEvent, which runs after setupContent, so adapter
	 * is set here. Both branches end the refresh animation.
	 */
	private Handler topRefreshNewsListHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(msg.arg1 == 1){
			    StringBuffer result = (StringBuffer)msg.obj;
			    String resultStr = result.toString();
			    ArrayList<CFriendsData> newsList = ParseJson.parseCFriends(resultStr);
			    adapter.setCFriendsDataList(newsList);
				adapter.notifyDataSetChanged();
				lsNewsList.onRefreshComplete();

			} else {
			    lsNewsList.onRefreshComplete();
			}
		}
		
	};
	private void setupContent() {
		 
		// addFooterView is called before setAdapter, which older ListView versions require.
		View footView = LayoutInflater.from(this).inflate(R.layout.news_footer, null);
		lsNewsList.addFooterView(footView);
		adapter = new CFriendsAdapter(this, listContent);
		lsNewsList.setAdapter(adapter);
		
		tvNewsFooter = (TextView)footView.findViewById(R.id.tvNewsFooter);
		pbNewsFooter = (ProgressBar)footView.findViewById(R.id.pbNewsFooter);
			
		tvNewsFooter.setOnClickListener(new OnClickListener() {

			// The footer text is hidden while a page loads, so a second click cannot start another
			// request until moreHandler shows the text again.
			public void onClick(View view) {
			    tvNewsFooter.setVisibility(View.GONE);
		        pbNewsFooter.setVisibility(View.VISIBLE);
				pageCount++;
				String moreUrl = contentUrlPre+"&cid="+cid+"&lat="+getLat+"&lng="+getLng+"&page="+pageCount;
				Thread myThread = new Thread(new HttpTask(moreUrl, moreHandler));
				myThread.start();

			}

		});
		
	}
	
	private void addHeaderFreshEvent() {
		
		lsNewsList.setOnRefreshListener(new OnRefreshListener() {

			public void onRefresh() {
			    refreshNewsList();
			}

		});

	}
	
}
