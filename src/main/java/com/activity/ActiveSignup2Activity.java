/*
 * Loads and shows a paged list of people for one category near the user, taking the location from
 * shared preferences with a fixed fallback. Each request runs HttpTask on its own thread and hands
 * the reply to a Handler field, whose handleMessage reads arg1 == 1 as success and obj as the
 * response text. The startup chain runs contentHandler, then picHandler, then titleHandler, each
 * starting the next request, and only the last builds the adapter, footer, tabs and
 * pull-to-refresh. Footer paging, tab switching and refresh later reuse the shared fields cid,
 * pageCount and adapter, so each URL is built from their values at click time.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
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

import com.adapter.CFriendsAdapter;
import com.baidu.mobstat.StatService;
import com.sybelor.seeyou.R;
import com.custom.PullToRefreshListView;
import com.data.CFriendsData;
import com.net.HttpTask;
import com.util.ParseJson;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Shows the people list for category cid. Loading is chained: content, then pictures, then titles.
 * The list and the tabs are built only when the title response succeeds. If any step fails, the
 * chain stops, the progress bar is hidden and a toast says the network failed.
 */
public class ActiveSignup2Activity extends Activity {
	private ViewPager viewPager;
	
	private static final String titleUrl = "http://203.0.113.10/ActiveCategory.aspx?xid=0";
	/**
	 * Base of every list URL; cid, lat, lng and page are appended as extra query parameters.
	 */
	private static final String contentUrlPre = "http://203.0.113.10/CFriends.aspx?xid=0&pagesize=20";
	private static final String picUrl = "http://203.0.113.20/apps/forex/android/collegepics.aspx?uid=974&pagesize=3&page=1";
	
	private LinearLayout layoutContainer;
	private LinearLayout layoutConsultTitle;
	private ProgressBar pbProcess;
	/**
	 * Category sent with each list request; set from the intent, then replaced when a tab is
	 * clicked, so later refreshes and footer pages use the new category.
	 */
	private int cid=0;
	private String getLat;
	private String getLng;
	private PullToRefreshListView lsNewsList;
	private CFriendsAdapter adapter;
	private TextView tvNewsFooter;
	private ProgressBar pbNewsFooter;
	/**
	 * Page number of the last list request; back to 1 on refresh and tab switch, raised by the
	 * footer.
	 */
	private int pageCount = 1;
	
	/**
	 * First page parsed by contentHandler; setupContent hands it to the adapter, so the list opens
	 * with these rows.
	 */
	private ArrayList<CFriendsData> listContent;
	private ArrayList<CFriendsData> picContent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    Log.w("Baidu Mobstat", "NewsActivity.OnCreate()");
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.cfriendssignup);
	    
		Intent intent = getIntent();
		// The launching intent must carry CID as a string of digits; a missing extras bundle or a
		// non-numeric value throws here and creation fails.
		cid = Integer.parseInt(intent.getExtras().getString("CID"));
		
	    //get current location
		SharedPreferences sp = getSharedPreferences("Sybelor_SeeYou",MODE_PRIVATE);
		// The empty default makes the fallback checks below fire when no location was saved.
		getLat = sp.getString("SelfLat", "");
		getLng = sp.getString("SelfLng", "");
		//fall back to a default location
		if("".equals(getLat) || getLat.length() == 0)
	        getLat = "31.3185225141357";
        if("".equals(getLng) || getLng.length() == 0)
		    getLng = "121.219421557422";
		
	    // Views are looked up before the first request so the handlers find them when replies
	    // arrive.
	    setupViews();
	    pollContentData();
	    
	    Button mBtnBack = (Button) findViewById(R.id.btnBack);
		mBtnBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				ActiveSignup2Activity.this.finish();
			}
		});
	}
	
	private void setupViews() {
	    this.pbProcess = (ProgressBar)findViewById(R.id.pbProcess);
	    this.layoutContainer = (LinearLayout)findViewById(R.id.layoutContainer);
	    this.layoutConsultTitle = (LinearLayout) findViewById(R.id.layoutConsultTitle);
	    this.lsNewsList = (PullToRefreshListView) findViewById(R.id.lsNewsList);
	}
	
	/**
	 * With cid 87 and the fallback location this appends
	 * "&cid=87&lat=31.3185225141357&lng=121.219421557422&page=1" to the base URL; the reply starts
	 * the load chain in contentHandler.
	 */
	private void pollContentData(){
		String contentUrl = contentUrlPre + "&cid=" + cid + "&lat=" + getLat + "&lng=" + getLng + "&page=" + pageCount;
		
		Thread myThread = new Thread(new HttpTask(contentUrl, contentHandler));  
		myThread.start(); 
	}
	
	/**
	 * Second step of the chain, started only from contentHandler on success.
	 */
	private void pollPicData(){
		Thread myThread = new Thread(new HttpTask(picUrl, picHandler));  
		myThread.start(); 
	}

	/**
	 * Last step of the chain, started only from picHandler on success.
	 */
	private void pollTitleData(){
		Thread myThread = new Thread(new HttpTask(titleUrl, titleHandler));  
		myThread.start(); 
	}
	
	/**
	 * The refreshed list holds only page 1, so resetting pageCount makes the next footer click ask
	 * for page 2 again.
	 */
	private void refreshNewsList(){
		pageCount = 1;
		String contentUrl = contentUrlPre + "&cid=" + cid + "&lat=" + getLat + "&lng=" + getLng + "&page=" + pageCount;
		
		Thread myThread = new Thread(new HttpTask(contentUrl, topRefreshNewsListHandler));  
		myThread.start();
	}
	
	/**
	 * The reply body is not read; picRefershHandler only ends the refresh animation.
	 */
	private void refreshHeaderPic() {
		Thread myThread = new Thread(new HttpTask(picUrl, picRefershHandler));  
		myThread.start();
	}
	
	/**
	 * Called once from titleHandler; the footer is attached before setAdapter, and its text
	 * doubles as the load-more button.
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
				// pageCount moves forward before the request is sent. If the request fails or
				// returns nothing, moreHandler moves it back and shows the footer again.
				pageCount++;
				
				String contentUrl = contentUrlPre + "&cid=" + cid + "&lat=" + getLat + "&lng=" + getLng + "&page=" + pageCount;
				Thread myThread = new Thread(new HttpTask(contentUrl, moreHandler));  
				myThread.start();
			}
	    });
	}
	
	/**
	 * Splits a comma-separated title string into one fixed-width tab per entry; for example
	 * "A,B,C" gives three tabs.
	 */
	private void setupTitle(String titles){
		String[] titleArray = titles.split(",");
		int titleLen = titleArray.length;
		final TextView[] tvArray = new TextView[titleLen];
		
		for(int i=0; i<titleLen; i++){
			final TextView tvTitle = new TextView(this);
			tvTitle.setText(titleArray[i]);
			tvTitle.setTextColor(0xff585656);
			tvTitle.setWidth(150);
			tvTitle.setGravity(Gravity.CENTER);
			layoutConsultTitle.addView(tvTitle);
			tvArray[i] = tvTitle;
		}
		
		// category ids belonging to the title tabs, in tab order
		final int[] type = {86,87};
		// Stays 0 when cid matches no entry in type, so the first tab is highlighted then.
		int selectIndex = 0;
		// Only the titles with a category id in type get a click handler; any further title
		// stays a plain label.
		for(int i=0; i<titleLen && i<type.length; i++) {
			// Example: with cid 87 and at least two titles, index 1 becomes selectIndex and tab 1
			// is drawn black at the end.
			final int tempIndex = i;
			if(cid == type[tempIndex])
				selectIndex = tempIndex;
			
			tvArray[i].setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					changeTitleBgColor(tvArray, tempIndex);
					
            		// The list stays hidden behind the progress bar until switchTitleHandler
            		// answers.
            		pbProcess.setVisibility(View.VISIBLE);
            		lsNewsList.setVisibility(View.GONE);
					
            		// cid and pageCount change before the request, so footer paging and refresh
            		// follow the chosen tab even while this request is in flight.
            		cid = type[tempIndex];
            		pageCount = 1;
            		
					String contentUrl = contentUrlPre + "&cid=" + cid + "&lat=" + getLat + "&lng=" + getLng + "&page=" + pageCount;
					Thread myThread = new Thread(new HttpTask(contentUrl, switchTitleHandler));  
					myThread.start();
				}
			});
		}
		
		changeTitleBgColor(tvArray, selectIndex);
	}
	
	/**
	 * Highlights the tab at index flag with a black background and white text and resets all
	 * others; a flag outside the array leaves none highlighted.
	 */
	private void changeTitleBgColor(TextView[] tvArray, int flag){
		int len = tvArray.length;
		for(int i=0; i<len; i++){
			if(flag == i){
				tvArray[i].setBackgroundColor(Color.BLACK);
				tvArray[i].setTextColor(Color.WHITE);
			} else {
				tvArray[i].setBackgroundColor(Color.TRANSPARENT);
				tvArray[i].setTextColor(Color.BLACK);
			}
		}
	}
	
	/**
	 * Step one of the startup chain: keeps the parsed first page and asks for pictures; on failure
	 * the chain ends with the progress bar hidden.
	 */
	private Handler contentHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        // 在成功的情况下
	        if (msg.arg1 == 1) {
	            StringBuffer result = (StringBuffer)msg.obj;
	            String resultStr = result.toString();
	            // Parsed rows are only stored here; no adapter exists until titleHandler runs
	            // setupContent.
	            listContent = ParseJson.parseCFriends(resultStr);
	            pollPicData();
	        }
	        else {
	        	pbProcess.setVisibility(View.GONE);
	        	Toast.makeText(ActiveSignup2Activity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
	        }
	    }
	};
	
	/**
	 * Step two: stores the parsed pictures and asks for titles; a failure ends the chain as in
	 * step one.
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
	        	Toast.makeText(ActiveSignup2Activity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
	        }
	    }
	};
	
	/**
	 * Final step: reads the title string and builds the screen; the container, hidden until now,
	 * is shown only on success.
	 */
	private Handler titleHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        // 在成功的情况下
	        if (msg.arg1 == 1) {
	        	StringBuffer result = (StringBuffer)msg.obj;
	            String resultStr = result.toString();
	            String titles = ParseJson.parseTitle(resultStr);
	            
	            // setupContent runs first because it creates adapter, which the tab-switch and
	            // refresh handlers use when their replies arrive.
	            setupContent();
	            setupTitle(titles);
	            addHeaderFreshEvent();
	            
	        	pbProcess.setVisibility(View.GONE);
	        	layoutContainer.setVisibility(View.VISIBLE);
	        }
	        else {
	        	pbProcess.setVisibility(View.GONE);
	        	Toast.makeText(ActiveSignup2Activity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
	        }
	    }
	};
	
	/**
	 * Handles a footer page request. Example: the footer can raise pageCount up to 11; once page
	 * 11 loads, pageCount > 10 hides the footer text, so at most 11 pages are shown.
	 */
	private Handler moreHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        // 在成功的情况下
	        if (msg.arg1 == 1) {
	        	StringBuffer result = (StringBuffer)msg.obj;
	            String resultStr = result.toString();
	            ArrayList<CFriendsData> moreDataList = ParseJson.parseCFriends(resultStr);
	            
	            // A null or empty page, like a failed request, puts pageCount back and shows the
	            // footer again, so the same page can be asked for again.
	            if(moreDataList != null && moreDataList.size() >= 1){
	            	adapter.addCFriendsDataList(moreDataList);
	            	adapter.notifyDataSetChanged();
	            	tvNewsFooter.setVisibility(View.VISIBLE);
	            	pbNewsFooter.setVisibility(View.GONE);
	            	// Hiding the text removes the only way to ask for another page.
	            	if(pageCount > 10)
	            		tvNewsFooter.setVisibility(View.GONE);
	            }
	            else {
	            	// Undoes the footer's increment so the next click asks for the same page.
	            	pageCount--;
	            	tvNewsFooter.setVisibility(View.VISIBLE);
	            	pbNewsFooter.setVisibility(View.GONE);
	            }
	        }
	        else {
	        	// Same rollback as for an empty page, plus a toast.
	        	pageCount--;
	        	tvNewsFooter.setVisibility(View.VISIBLE);
	        	pbNewsFooter.setVisibility(View.GONE);
	        	Toast.makeText(ActiveSignup2Activity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
	        }
	    }
	};
	
	/**
	 * Handles a tab switch: swaps the adapter's rows for page 1 of the new category and shows the
	 * list again.
	 */
	private Handler switchTitleHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        // 在成功的情况下
	        if (msg.arg1 == 1) {
	        	StringBuffer result = (StringBuffer)msg.obj;
	            String resultStr = result.toString();
	            // Local variable; the listContent field keeps the first page from startup.
	            ArrayList<CFriendsData> listContent = ParseJson.parseCFriends(resultStr);
	            
            	adapter.setCFriendsDataList(listContent);
            	adapter.notifyDataSetChanged();
            	
            	pbProcess.setVisibility(View.GONE);
            	lsNewsList.setVisibility(View.VISIBLE);
	        }
	        else {
	        	// On failure the list comes back with its previous rows.
	        	pbProcess.setVisibility(View.GONE);
	        	lsNewsList.setVisibility(View.VISIBLE);
	        	Toast.makeText(ActiveSignup2Activity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
	        }
	    }
	};
	
	/**
	 * Pull-to-refresh reply: on success it replaces the rows with page 1 and chains a picture
	 * request, whose handler ends the refresh; on failure it ends the refresh at once without a
	 * toast.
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
	 * Registered only after setupContent, so a pull cannot reach topRefreshNewsListHandler before
	 * the adapter exists.
	 */
	private void addHeaderFreshEvent(){
		lsNewsList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
	  		@Override
	  		public void onRefresh() {
	  			refreshNewsList();
	  		}
	  	});
	}
	
	/**
	 * onResume、onPause回调中分别调用如下接口
	 * */
	@Override
    public void onResume() {
		Log.w("Baidu Mobstat", "CollegeActivity.OnResume()");
        super.onResume();
        // Each resume report is matched by the StatService.onPause call below.
        StatService.onResume(this);
    }
    @Override
    public void onPause() {
    	Log.w("Baidu Mobstat", "CollegeActivity.onPause()");
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Plays sound/<name> from the app assets unless the "setSound" entry in the "data" preferences
     * holds something other than "open"; I/O, argument and security errors are only logged.
     */
    public void playSound(String strSoundName)
    {
	   try {
		   MediaPlayer mp = new MediaPlayer();
		   mp.reset();
		   String strPath = "sound/" + strSoundName;
		   AssetFileDescriptor afd = getAssets().openFd(strPath); 
		   mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		   afd.close();
		   
		   SharedPreferences sharedata = this.getSharedPreferences("data", MODE_PRIVATE);
		   String soundStatus;
		   // A missing entry counts as "open", so sound plays by default; a value such as "close"
		   // leaves the player unprepared and silent.
		   if(sharedata.getString("setSound", null) == null)
			   soundStatus = "open";
		   else
			   soundStatus = sharedata.getString("setSound", null);
			   
			   if(soundStatus.equals("open"))
			   {
				   mp.prepare();	
				   mp.start();
			   }
	   }
	   catch(IOException e){
		   Log.e("error->", e.toString());
	   }
	   catch(IllegalArgumentException e){
		   Log.e("error->", e.toString());
	   }
	   catch(SecurityException e){
		   Log.e("error->", e.toString());
	   }
    }
}
