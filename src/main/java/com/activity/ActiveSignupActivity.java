/*
 * Shows a paged list of sign-ups for one category near the user, taking the location from shared
 * preferences with a fixed fallback. Each request runs HttpTask on its own thread and hands the
 * reply to a Handler field, whose handleMessage reads arg1 == 1 as success and obj as the response
 * text. Startup chains contentHandler, picHandler and titleHandler; only the title step builds the
 * adapter, the load-more footer and pull-to-refresh, and no title tabs are created. Footer paging
 * and refresh then share the fields cid, pageCount and adapter.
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
 * The handlers are non-static inner classes tied to the activity, which the HandlerLeak lint check
 * warns about.
 */
@SuppressLint("HandlerLeak")
public class ActiveSignupActivity extends Activity {
	private static final String titleUrl = "http://203.0.113.10/ActiveCategory.aspx?xid=0";
	/**
	 * Base of every list URL; cid, lat, lng and page are appended as extra query parameters.
	 */
	private static final String contentUrlPre = "http://203.0.113.10/CFriendsSignup.aspx?xid=0&pagesize=20";
	private static final String picUrl = "http://203.0.113.20/apps/forex/android/collegepics.aspx?uid=974&pagesize=3&page=1";
	
	private LinearLayout layoutContainer;
	private LinearLayout layoutConsultTitle;
	private ProgressBar pbProcess;
	private ViewPager viewPager;
	private ArrayList<CFriendsData> listContent;
	private ArrayList<CFriendsData> picContent;
	/**
	 * Category from the intent, sent with every list request.
	 */
	private int cid=0;
	private String getLat;
	private String getLng;
	private PullToRefreshListView lsNewsList;
	private CFriendsAdapter adapter;
	private TextView tvNewsFooter;
	private ProgressBar pbNewsFooter;
	/**
	 * Page of the last list request; 1 after startup and refresh, raised by the footer.
	 */
	private int pageCount = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.cfriendssignup);
	    
		Intent intent = getIntent();
		// The intent must carry CID as a string of digits; a missing extras bundle or a
		// non-numeric value throws and creation fails.
		cid = Integer.parseInt(intent.getExtras().getString("CID"));
		
	    //get current location
		SharedPreferences sp = getSharedPreferences("Sybelor_SeeYou",MODE_PRIVATE);
		// The empty default makes the fallback checks below fire when no location was saved.
		getLat = sp.getString("SelfLat", "");
		getLng = sp.getString("SelfLng", "");
		//fall back to a default location
		if("".equals(getLat) || getLat.length() == 0)
	        getLat = "31.3125025141357";
        if("".equals(getLng) || getLng.length() == 0)
		    getLng = "121.212021557422";
		
	    setupViews();
	    pollContentData();
	    
	    Button mBtnBack = (Button) findViewById(R.id.btnBack);
		mBtnBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				ActiveSignupActivity.this.finish();
			}
		});
	}
	
	private void setupViews() {
	    this.pbProcess = (ProgressBar)findViewById(R.id.pbProcess);
	    this.layoutContainer = (LinearLayout)findViewById(R.id.layoutContainer);
	    this.layoutConsultTitle = (LinearLayout) findViewById(R.id.layoutConsultTitle);
	    this.lsNewsList = (PullToRefreshListView) findViewById(R.id.lsNewsList);
	}
	
	private void pollContentData(){
		// With the fallback location and cid 12 this appends
		// "&cid=12&lat=31.3125025141357&lng=121.212021557422&page=1"; the reply starts the startup
		// chain in contentHandler.
		String contentUrl = contentUrlPre + "&cid=" + cid + "&lat=" + getLat + "&lng=" + getLng + "&page=" + pageCount;
		
		Thread myThread = new Thread(new HttpTask(contentUrl, contentHandler));  
		myThread.start(); 
	}
	
	/**
	 * Step two, started only by contentHandler on success.
	 */
	private void pollPicData(){
		Thread myThread = new Thread(new HttpTask(picUrl, picHandler));  
		myThread.start(); 
	}

	/**
	 * Step three, started only by picHandler on success.
	 */
	private void pollTitleData(){
		Thread myThread = new Thread(new HttpTask(titleUrl, titleHandler));  
		myThread.start(); 
	}
	
	private void refreshNewsList(){
		// The refreshed list holds only page 1, so the next footer click asks for page 2.
		pageCount = 1;
		String contentUrl = contentUrlPre + "&cid=" + cid + "&lat=" + getLat + "&lng=" + getLng + "&page=" + pageCount;
		
		Thread myThread = new Thread(new HttpTask(contentUrl, topRefreshNewsListHandler));  
		myThread.start();
	}
	
	/**
	 * The reply body is not read; picRefershHandler only ends the refresh.
	 */
	private void refreshHeaderPic() {
		Thread myThread = new Thread(new HttpTask(picUrl, picRefershHandler));  
		myThread.start();
	}
	
	/**
	 * Called once from titleHandler; builds the adapter over the first page in listContent and
	 * makes the footer text a load-more button.
	 */
	private void setupContent(){
		View footView =  LayoutInflater.from(this).inflate(R.layout.news_footer, null);
		lsNewsList.addFooterView(footView);
	    adapter = new CFriendsAdapter(this, this.listContent);
	    lsNewsList.setAdapter(adapter);
	    
	    tvNewsFooter = (TextView)footView.findViewById(R.id.tvNewsFooter);
	    pbNewsFooter = (ProgressBar)footView.findViewById(R.id.pbNewsFooter);
	    
	    tvNewsFooter.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				tvNewsFooter.setVisibility(View.GONE);
				pbNewsFooter.setVisibility(View.VISIBLE);
				// Incremented before the request; moreHandler puts it back on a failure or an
				// empty page.
				pageCount++;
				
				String contentUrl = contentUrlPre + "&cid=" + cid + "&lat=" + getLat + "&lng=" + getLng + "&page=" + pageCount;
				Thread myThread = new Thread(new HttpTask(contentUrl, moreHandler));  
				myThread.start();
			}
	    });
	}
	
	private Handler contentHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        // 在成功的情况下
	        if (msg.arg1 == 1) {
	            StringBuffer result = (StringBuffer)msg.obj;
	            String resultStr = result.toString();
	            // Rows are only stored here; the adapter is created later by setupContent.
	            listContent = ParseJson.parseCFriends(resultStr);
	            pollPicData();
	        }
	        else {
	        	pbProcess.setVisibility(View.GONE);
	        	Toast.makeText(ActiveSignupActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
	        }
	    }
	};
	
	/**
	 * Step two: keeps the parsed pictures and asks for titles; a failure hides the progress bar
	 * and ends the chain.
	 */
	private Handler picHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        // 在成功的情况下
	        if (msg.arg1 == 1) {
	            StringBuffer result = (StringBuffer)msg.obj;
	            String resultStr = result.toString();
	            picContent = ParseJson.parseCFriendsPictures(resultStr);
            	
	            pollTitleData();
	        }
	        else {
	        	pbProcess.setVisibility(View.GONE);
	        	Toast.makeText(ActiveSignupActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
	        }
	    }
	};
	
	/**
	 * Final step: only the success flag is read and the title text is not parsed; on success the
	 * list is built and the hidden container is shown.
	 */
	private Handler titleHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        // 在成功的情况下
	        if (msg.arg1 == 1) {
	            setupContent();
	            addHeaderFreshEvent();
	            
	        	pbProcess.setVisibility(View.GONE);
	        	layoutContainer.setVisibility(View.VISIBLE);
	        }
	        else {
	        	pbProcess.setVisibility(View.GONE);
	        	Toast.makeText(ActiveSignupActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
	        }
	    }
	};
	
	/**
	 * Footer reply. Example: pageCount can reach 11; once page 11 loads, pageCount > 10 hides the
	 * footer text and paging stops.
	 */
	private Handler moreHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        // 在成功的情况下
	        if (msg.arg1 == 1) {
	        	StringBuffer result = (StringBuffer)msg.obj;
	            String resultStr = result.toString();
	            ArrayList<CFriendsData> moreDataList = ParseJson.parseCFriends(resultStr);
	            
	            // An empty or null page, like a failed request, puts pageCount back, shows the
	            // footer again and a toast.
	            if(moreDataList != null && moreDataList.size() >= 1){
	            	adapter.addCFriendsDataList(moreDataList);
	            	adapter.notifyDataSetChanged();
	            	tvNewsFooter.setVisibility(View.VISIBLE);
	            	pbNewsFooter.setVisibility(View.GONE);
	            	if(pageCount > 10)
	            		tvNewsFooter.setVisibility(View.GONE);
	            }
	            else {
	            	// Undoes the footer's increment so the next click asks for the same page; this
	            	// toast differs from the network-failure one.
	            	pageCount--;
	            	tvNewsFooter.setVisibility(View.VISIBLE);
	            	pbNewsFooter.setVisibility(View.GONE);
		        	Toast.makeText(ActiveSignupActivity.this, "没有新信息啦!", Toast.LENGTH_SHORT).show();
	            }
	        }
	        else {
	        	// Same rollback on a failed request, with the network toast.
	        	pageCount--;
	        	tvNewsFooter.setVisibility(View.VISIBLE);
	        	pbNewsFooter.setVisibility(View.GONE);
	        	Toast.makeText(ActiveSignupActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
	        }
	    }
	};
	
	/**
	 * Replaces the adapter's rows with a parsed page and shows the list; a failed reply changes
	 * nothing.
	 */
	private Handler switchTitleHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        // 在成功的情况下
	        if (msg.arg1 == 1) {
	        	StringBuffer result = (StringBuffer)msg.obj;
	            String resultStr = result.toString();
	            // Local variable; the listContent field is not updated.
	            ArrayList<CFriendsData> listContent = ParseJson.parseCFriends(resultStr);
	            
            	adapter.setCFriendsDataList(listContent);
            	adapter.notifyDataSetChanged();
            	
            	pbProcess.setVisibility(View.GONE);
            	lsNewsList.setVisibility(View.VISIBLE);
	        }
	    }
	};
	
	/**
	 * Refresh reply: success replaces the rows with page 1 and chains a picture request whose
	 * handler ends the refresh; failure ends it at once without a toast.
	 */
	private Handler topRefreshNewsListHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        // 在成功的情况下
	        if (msg.arg1 == 1) {
	        	StringBuffer result = (StringBuffer)msg.obj;
	            String resultStr = result.toString();
		        ArrayList<CFriendsData> newsList = ParseJson.parseCFriends(resultStr);
		        adapter.setCFriendsDataList(newsList);
		        adapter.notifyDataSetChanged();
		        
		        refreshHeaderPic();
	        }
	        else
	        	lsNewsList.onRefreshComplete();
	    }
	};
	
	/**
	 * Ends the refresh whatever the picture request returned.
	 */
	private Handler picRefershHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	    	lsNewsList.onRefreshComplete();
	    }
	};
	
	/**
	 * Set only after setupContent, so a pull cannot run before the adapter exists.
	 */
	private void addHeaderFreshEvent(){
		lsNewsList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
	  		@Override
	  		public void onRefresh() {
	  			refreshNewsList();
	  		}
	  	});
	}
}
