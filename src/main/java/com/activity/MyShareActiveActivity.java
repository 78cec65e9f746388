/*
 * Shows a paged, pull-to-refresh list of activities for the id passed in the "CID" extra. onCreate
 * reads that id and a saved coordinate pair, then fetches page one. contentHandler stores the
 * parsed list and only then requests the title data, whose titleHandler builds the adapter, footer
 * and refresh listener and reveals the container. Every request runs an HttpTask on a new thread
 * and reports back through a Handler, where arg1 == 1 marks success and obj carries a
 * StringBuffer. The initial load, the footer's load-more and pull-to-refresh all share pageCount,
 * and refresh resets it to 1.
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

import com.adapter.ActiveAdapter;
import com.sybelor.seeyou.R;
import com.custom.PullToRefreshListView;
import com.data.ActiveData;
import com.net.HttpTask;
import com.util.ParseJson;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class MyShareActiveActivity extends Activity {
	
	private static final String contentUrlPre = "http://203.0.113.10/MyShareActive.aspx?xid=0&pagesize=20";
	private static final String titleUrl = "http://203.0.113.10/ActiveCategory.aspx?xid=0";
	private static final String picUrl = "http://203.0.113.20/apps/forex/android/collegepics.aspx?uid=974&pagesize=3&page=1";
	/**
	 * Parsed from the "CID" extra in onCreate and appended as the cid parameter to every content
	 * request.
	 */
	private int cid = 0;

	/** The view pager. */
	private ViewPager viewPager;
	
	/** The ll consult title layout. */
	private LinearLayout layoutConsultTitle, layoutContainer;
	
		/** The adapter. */
	private ActiveAdapter adapter;
		
	/** The pb process bar. */
	private ProgressBar pbProcess, pbNewsFooter;
	
	/** The news footer. */
	private TextView tvNewsFooter;
	
	/** The ls news list. */
    private PullToRefreshListView lsNewsList;
    
    /** The page count. */
    private int pageCount = 1;
    /**
     * listContent holds the first page from contentHandler until setupContent hands it to the new
     * adapter.
     */
    private ArrayList<ActiveData> picContent, listContent;
    
    /** The latitude and longitude. */
 	private String getLat, getLng;
    
    /**
	*
	 * Handle the show_up_content information
	**/
	private Handler contentHandler = new Handler() {
		// On success the parsed list is only stored, and the title request is chained after it, so
		// setupContent never runs before listContent is filled. On failure the spinner hides and
		// the container stays hidden.
		public void handleMessage(Message msg) {
			if(msg.arg1 == 1){
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				listContent = ParseJson.parseActives(resultStr);
				pollTitleData();
			} else {
				pbProcess.setVisibility(View.GONE);
				Toast.makeText(MyShareActiveActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
    
    /**
	*
	 * Handle the title data response
	**/
    private Handler titleHandler = new Handler() {
		// The body of the title reply is never read; only the success flag matters. setupContent
		// runs first because the refresh and load-more handlers both use the adapter it creates.
		public void handleMessage(Message msg) {
			if(msg.arg1 == 1){
				setupContent();
				addHeaderFreshEvent();
				pbProcess.setVisibility(View.GONE);
            	layoutContainer.setVisibility(View.VISIBLE);
			} else {
				pbProcess.setVisibility(View.GONE);
				Toast.makeText(MyShareActiveActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
    
	
    /**
	*
	 * Handle the load-more response
	**/
	private Handler moreHandler = new Handler() {
		// The footer click has already incremented pageCount, so an empty or failed reply
		// decrements it again and the next tap asks for the same page. For example, on page 3 a
		// tap makes it 4, and an empty reply brings it back to 3.
		public void handleMessage(Message msg) {
			if(msg.arg1 == 1){
				// When loading more content, should not reset the list, and need to add the new info into the existing list
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				ArrayList<ActiveData> moreDataList = ParseJson.parseActives(resultStr);
				if (moreDataList != null && moreDataList.size() >= 1) {
					adapter.addActiveDataList(moreDataList);
					adapter.notifyDataSetChanged();
					tvNewsFooter.setVisibility(View.VISIBLE);
					pbNewsFooter.setVisibility(View.GONE);
				
					// Once more than ten pages are loaded the footer stays hidden, so no further
					// load can start from it. After page 11 arrives, pageCount is 11 > 10.
					if (pageCount > 10) {
						tvNewsFooter.setVisibility(View.GONE);
				    }
				} else {
					pageCount--;
					tvNewsFooter.setVisibility(View.VISIBLE);
					pbNewsFooter.setVisibility(View.GONE);
				    Toast.makeText(MyShareActiveActivity.this, "没有新信息啦!", Toast.LENGTH_SHORT).show();
    			}
			} else {
				pageCount--;
				tvNewsFooter.setVisibility(View.VISIBLE);
				pbNewsFooter.setVisibility(View.GONE);
				Toast.makeText(MyShareActiveActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
		
    /**
     * 标题点击事件
     */
    private Handler switchTitleHandler=new Handler(){
    	// Replaces the adapter's whole list with the parsed reply and shows the list; a message
    	// with arg1 other than 1 changes nothing, so the spinner stays.
    	public void handleMessage(Message msg){
    		if(msg.arg1 == 1){
    			StringBuffer result = (StringBuffer) msg.obj;
    			String resultStr = result.toString();
    			ArrayList<ActiveData> listContent = ParseJson.parseActives(resultStr);    			
    			adapter.setActiveDataList(listContent);				
        		adapter.notifyDataSetChanged();				
        		pbProcess.setVisibility(View.GONE);
    			lsNewsList.setVisibility(View.VISIBLE);
    			
    		}
    	}
	};
	
	 /** 
	*
     * Refresh news list handler.
     *
     * 
     */
    private Handler topRefreshNewsListHandler = new Handler() {
    	// On success the first page replaces the whole list and the header picture is then
    	// fetched. The refresh indicator closes only when that picture reply arrives, through
    	// picRefershHandler. On failure it closes at once.
    	public void handleMessage(Message msg) {
    		if (msg.arg1 == 1) {
    			StringBuffer result = (StringBuffer) msg.obj;
    			String resultStr = result.toString();
    			ArrayList<ActiveData> newsList = ParseJson.parseActives(resultStr);				
    			adapter.setActiveDataList(newsList);				
        		adapter.notifyDataSetChanged();				
        		refreshHeaderPic();
        	} else {
        		lsNewsList.onRefreshComplete();
    		}
    	}
	};
		
	/** 
	*
     * Refresh pic handler.
     *
     * 
     */
    private Handler picRefershHandler = new Handler() {
    	public void handleMessage(Message msg) {
        	// Closes the refresh indicator whatever the picture reply was; its body is not used.
        	lsNewsList.onRefreshComplete();
    	}
	};
	
	
    /** 
    *
     * Called when the activity is first created.
    *
    * @param savedInstanceState the saved instance state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.myshareactive);
        
        Intent intent = this.getIntent();
		// The starting intent must carry a "CID" string extra holding an integer; otherwise the
		// extras lookup or parseInt throws and onCreate stops.
		this.cid = Integer.parseInt(intent.getExtras().getString("CID"));
        
		SharedPreferences sp = this.getSharedPreferences("Sybelor_SeeYou", Activity.MODE_PRIVATE);
		getLat = sp.getString("SelfLat", "");
		getLng = sp.getString("SelfLng", "");
		// When no coordinate was saved, fixed default values are used, so every content URL still
		// carries lat and lng.
		if ("".equals(getLat) || getLat.length() == 0) {
			getLat = "31.3125025141357";
		}
		if ("".equals(getLng) || getLng.length() == 0) {
			getLng = "121.212021557422";
		}
        
        // Must run before pollContentData, because both handlers of the first load touch pbProcess
        // and layoutContainer.
        setupViews();
        
        pollContentData();
        
        Button mBtnBack = (Button) findViewById(R.id.btnBack);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyShareActiveActivity.this.finish();
			}
		});
        
    }
	
	/** 
	*
     * Setup views.
     *
     * 
     */
    private void setupViews() {
        // Only the base views are looked up here. The footer views are inflated later in
        // setupContent, so tvNewsFooter and pbNewsFooter stay null until the title request
        // succeeds.
        pbProcess = (ProgressBar) findViewById(R.id.pbProcess);
        layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
        layoutConsultTitle = (LinearLayout) findViewById(R.id.layoutConsultTitle);
        lsNewsList = (PullToRefreshListView) findViewById(R.id.lsNewsList);
    }
    
	/** 
	*
     * Poll content data.
	*
     * 
     */
    private void pollContentData() {
    	// Poll content layout data
    	String contentUrl = contentUrlPre + "&cid=" + cid + "&lat=" + getLat + "&lng=" + getLng + "&page=" + pageCount;
	    // pageCount is still 1 here, so this fetches the first page of 20 items.
	    Thread myThread = new Thread(new HttpTask(contentUrl, contentHandler));
	    myThread.start();
    }
    
	/** 
	*
     * Poll title data.
	*
     * 
     */
    private void pollTitleData() {
    	// Poll title from server
	    Thread myThread = new Thread(new HttpTask(titleUrl, titleHandler));
	    myThread.start();
    }
    
    /**
	* 
	 * Refresh news list need to be done in background
	**/
	private void refreshNewsList() {
    	// Poll content layout data
    	pageCount = 1;
    	// pageCount is reset before the URL is built, so a later load-more continues from page 2.
    	String contentUrl = contentUrlPre + "&cid=" + cid + "&lat=" + getLat + "&lng=" + getLng + "&page=" + pageCount;
	    Thread myThread = new Thread(new HttpTask(contentUrl, topRefreshNewsListHandler));
	    myThread.start();
    }
	
	/**
	* 
	 * Refresh the pic mannually
	**/
	private void refreshHeaderPic() {
	    // The picture reply is used only to end the pull-to-refresh.
	    Thread myThread = new Thread(new HttpTask(picUrl, picRefershHandler));
	    myThread.start();
    }
        
    /**
	* 
     * Setup content.
	**/
    private void setupContent() {
		// Setup contents layout	    
        View footView = LayoutInflater.from(this).inflate(R.layout.news_footer,  null);
		lsNewsList.addFooterView(footView);
		adapter = new ActiveAdapter(this, listContent);
		lsNewsList.setAdapter(adapter);
    
		tvNewsFooter = (TextView) footView.findViewById(R.id.tvNewsFooter);
		pbNewsFooter = (ProgressBar) footView.findViewById(R.id.pbNewsFooter);
		
	    tvNewsFooter.setOnClickListener(new View.OnClickListener() {
	       @Override
	       public void onClick(View v) {
	    	   // Hiding the text while a load runs prevents a second tap until moreHandler shows
	    	   // it again.
	    	   tvNewsFooter.setVisibility(View.GONE);
	    	   pbNewsFooter.setVisibility(View.VISIBLE);
	    	   // Incremented before the request; moreHandler undoes this on an empty or failed
	    	   // reply.
	    	   pageCount++;
	             
	    	   // Poll content layout data
	    	   String contentUrl = contentUrlPre + "&cid=" + cid + "&lat=" + getLat + "&lng=" + getLng + "&page=" + pageCount;
	    	   Thread myThread = new Thread(new HttpTask(contentUrl, moreHandler));
	    	   myThread.start();
	       }
        });
	}
    
    /**
	* 
     * Add header fresh event.
	**/
    private void addHeaderFreshEvent() {
    	// Pull down to refresh event
	    lsNewsList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
	       // Registered only after the title request succeeds, so a pull before the first load
	       // completes starts no refresh.
	       @Override
	       public void onRefresh() {
	      	   // Refresh the news list, need to polling and set to the list
	    	   refreshNewsList();
	       }
	    });
    }
    
}
