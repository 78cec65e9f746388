/*
 * Shows a page of quotes for one category, starting with the category id from the "CID" intent
 * extra. On create it makes three background HttpTask requests in a chain: the quote page, then
 * pictures, then category titles. Each request starts from the success branch of the previous
 * handler, so the list, the title bar and the pull-to-refresh listener are built only if all three
 * succeed. The handlers are created on the main thread, treat msg.arg1 == 1 as success with a
 * StringBuffer in msg.obj, and share the fields cid, pageCount, listContent and adapter. Tapping a
 * title or pulling to refresh reloads page 1 into the same adapter.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.QuotesAdapter;
import com.baidu.mobstat.StatService;
import com.sybelor.seeyou.R;
import com.custom.PullToRefreshListView;
import com.data.QuotesData;
import com.net.HttpTask;
import com.util.ParseJson;

import java.io.IOException;
import java.util.ArrayList;

public class QuotesActivity extends Activity {
	/**
	 * Category id sent as the cid query parameter. onCreate and title clicks overwrite it, and
	 * setupTitle uses it to pick the highlighted title.
	 */
	private int cid = 1;
	/**
	 * Page number for content requests. The code shown only ever sets it to 1.
	 */
	private int pageCount = 1;
	private TextView tvNewsFooter;
	
	private PullToRefreshListView lsNewsList;
	private ProgressBar pbNewsFooter;
	private LinearLayout layoutContainer;
	private ProgressBar pbProcess;
	private QuotesAdapter adapter;
	
	private static final String picUrl = "http://203.0.113.25/apps/forex/android/collegepics.aspx?uid=974&pagesize=3&page=1";
	/**
	 * Content URL prefix. The cid and page parameters are appended to it at request time.
	 */
	private static final String contentUrlPre = "http://203.0.113.25/apps/forex/android/quotes.aspx?uid=974&pagesize=20";
	private static final String titleUrl = "http://203.0.113.25/apps/forex/android/quotescategory.aspx?uid=974";
	
	private LinearLayout layoutConsultTitle;
	private ArrayList<QuotesData> listContent, picContent;
	private ViewPager viewPager;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.w("Baidu Mobstat", "QuotesActivity.OnCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quotes_list);
		
		//get cid from the intent
		Intent intent = getIntent();
		// The CID extra must be a String holding a decimal integer. If it is absent or not
		// numeric, this line throws and the activity does not start.
		cid = Integer.parseInt(intent.getExtras().getString("CID"));

		// Views are looked up before any request starts, because every handler's failure branch
		// uses pbProcess.
		setupViews();

		// 接着就是加载新闻内容
		pollContentData();
	}
	
	private void setupViews(){
		pbProcess = (ProgressBar) findViewById(R.id.pbProcess);
		layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
		layoutConsultTitle = (LinearLayout) findViewById(R.id.layoutConsultTitle);
		
		lsNewsList = (PullToRefreshListView) findViewById(R.id.lsNewsList);
		
	}



	private void pollContentData() {
		// Example: cid 2 and pageCount 1 give the prefix followed by "&cid=2&page=1". This is the
		// first step of the load chain.
		String contentUrl = contentUrlPre + "&cid=" + cid + "&page=" + pageCount;
		Thread myThread = new Thread(new HttpTask(contentUrl, contentHandler));
		myThread.start();
	}

	private void pollPicData() {
		// get the rolling pic info
		Thread myThread = new Thread(new HttpTask(picUrl, picHandler));
		myThread.start();
	}

	private void pollTitleData() {
		// get the category titles
		Thread myThread = new Thread(new HttpTask(titleUrl, titleHandler));
		myThread.start();
	}
	
	private void refreshNewsList() {
		// Always asks for page 1, whatever pageCount is, so a refresh replaces the rows rather
		// than adding to them.
		String contentUrl = contentUrlPre + "&cid=" + cid + "&page=" + 1;
		Thread myThread = new Thread(new HttpTask(contentUrl, topRefreshNewsListHandler));
		myThread.start();
	}
	
	private void refreshHeaderPic() {
		// get the rolling pic info
		Thread myThread = new Thread(new HttpTask(picUrl, picRefershHandler));
		myThread.start();
	}
	
	

	/**
	 * First link of the load chain. It stores the parsed rows in listContent, which setupContent
	 * reads later.
	 */
	private Handler contentHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				listContent = ParseJson.parseQuotes(resultStr);
				// then get the pics
				pollPicData();
			} else {
				pbProcess.setVisibility(View.GONE);
				Toast.makeText(QuotesActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Second link. On success it starts the title request, and on failure the chain stops here.
	 */
	private Handler picHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				picContent = ParseJson.parseQuotes(resultStr);
				pollTitleData();
			} else {
				pbProcess.setVisibility(View.GONE);
				Toast.makeText(QuotesActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Last link. Titles arrive as one comma-separated string, which setupTitle splits.
	 */
	private Handler titleHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				String titles = ParseJson.parseTitle(resultStr);
				// setupContent creates the adapter here, and the title clicks and pull-to-refresh
				// set up next both write their rows into it.
				setupContent();
				setupTitle(titles);
				addHeaderFreshEvent();
				// The container is shown here only, after all three requests have answered with
				// arg1 == 1; a failed step hides the progress bar and tells of the failure.
				pbProcess.setVisibility(View.GONE);
				layoutContainer.setVisibility(View.VISIBLE);
			} else {
				pbProcess.setVisibility(View.GONE);
				Toast.makeText(QuotesActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private Handler moreHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		}
	};
	
	/**
	 * Handles the reply to a title click. It swaps the rows inside the existing adapter instead of
	 * making a new one.
	 */
	private Handler switchTitleHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				// This local shadows the field, so listContent keeps the rows from the first load.
				ArrayList<QuotesData> listContent = ParseJson.parseQuotes(resultStr);
				adapter.setQuotesDataList(listContent);
				adapter.notifyDataSetChanged();
				pbProcess.setVisibility(View.GONE);
				lsNewsList.setVisibility(View.VISIBLE);
			} else {
				// The list comes back with the rows it had.
				pbProcess.setVisibility(View.GONE);
				lsNewsList.setVisibility(View.VISIBLE);
				Toast.makeText(QuotesActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * On success it replaces the rows and then fetches pictures, so the refresh indicator stays
	 * until that second request ends. On failure it ends the refresh at once and keeps the old
	 * rows.
	 */
	private Handler topRefreshNewsListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				ArrayList<QuotesData> newsList = ParseJson.parseQuotes(resultStr);
				adapter.setQuotesDataList(newsList);
				adapter.notifyDataSetChanged();
				refreshHeaderPic();
			} else {
				lsNewsList.onRefreshComplete();
			}
		}
	};
	
	private Handler picRefershHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Ends the refresh whatever arg1 holds; the picture reply is not parsed.
			lsNewsList.onRefreshComplete();
		}
	};
	
	private void setupContent() {
		LayoutInflater.from(this);
		// Built from the rows stored by contentHandler during the first load.
		adapter = new QuotesAdapter(this, listContent);

		lsNewsList.setAdapter(adapter);
	}
	private void setupTitle(String titles) {
		// Example: "A,B,C" gives three TextViews, each 150 px wide and centred, added to
		// layoutConsultTitle in that order.
		String[] titleArray = titles.split(",");
		int titleLen = titleArray.length;
		final TextView[] tvArray = new TextView[titleLen];
		for (int i = 0; i < titleLen; i++) {
			final TextView tvTitle = new TextView(this);
			tvTitle.setText(titleArray[i]);
			tvTitle.setTextColor(0xFF585656);
			tvTitle.setWidth(150);
			tvTitle.setGravity(Gravity.CENTER);
			layoutConsultTitle.addView(tvTitle);
			tvArray[i] = tvTitle;
		}
		// category id for each title position
		final int[] type = {1,2,3};
		int selectIndex = 0;
		// Finds the title whose category matches the current cid. Example: cid 3 matches j = 2, so
		// the third title starts highlighted. If nothing matches, index 0 stays selected.
		for(int j = 0; j < titleLen; j++){
			// Final copy of the index for the click listener to capture.
			final int tempIndex = j;
			if(cid == type[j])
				selectIndex = tempIndex;
					
			tvArray[j].setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					changeTitleBgColor(tvArray, tempIndex);
					// The list stays hidden behind the progress bar until switchTitleHandler
					// answers.
					pbProcess.setVisibility(View.VISIBLE);
					lsNewsList.setVisibility(View.GONE);
					
					cid = type[tempIndex];
					// A new category always starts again from page 1.
					pageCount = 1;
					String contentUrl = contentUrlPre + "&cid=" + cid + "&page=" + pageCount;
					Thread myThread = new Thread(new HttpTask(contentUrl, switchTitleHandler));
					myThread.start();
				}
			});
		}
		changeTitleBgColor(tvArray, selectIndex);
	}
	
	/**
	 * Gives the title at index flag a category_bg background with white text. Every other title
	 * gets a transparent background with category_bg text. A flag outside the array highlights
	 * none.
	 */
	private void changeTitleBgColor(final TextView[] tvArray, int flag) {
		int len = tvArray.length;
		int categoryColor = getResources().getColor(R.color.category_bg);
		for (int i = 0; i < len; i++) {
			if (flag == i){
				tvArray[i].setBackgroundColor(categoryColor);
				tvArray[i].setTextColor(Color.WHITE);	
			}else{
				tvArray[i].setBackgroundColor(Color.TRANSPARENT);
				tvArray[i].setTextColor(categoryColor);				
			}
		}
	}

	private void addHeaderFreshEvent() {
		// Registered only after the first load chain succeeds, so until then the list has no
		// refresh listener.
		lsNewsList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshNewsList();
			}
		});
	}

	@Override
	public void onResume() {
		Log.w("Baidu Mobstat", "QuotesActivity.OnResume()");
		super.onResume();
        // StatService calls in onResume and onPause are kept in pairs so each visible period of
        // the activity is reported.
        StatService.onResume(this);
	}
	@Override
	public void onPause() {
		Log.w("Baidu Mobstat", "QuotesActivity.onPause()");
		super.onPause();
        StatService.onPause(this);
	}
	/**
	 * Plays assets/sound/<name> only when the "setSound" preference in the "data" file is absent
	 * or equals "open". Example: with "close" stored, the player is neither prepared nor started.
	 * IO, argument and security errors are logged and not rethrown.
	 */
	public void playSound(String strSoundName) 
	{ 
	  try { 
	   MediaPlayer mp = new MediaPlayer(); 
	   mp.reset(); 
	   String strPath = "sound/" + strSoundName;
	   AssetFileDescriptor afd = getAssets().openFd(strPath); 
	   mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()); 
	   // The descriptor can be closed here because setDataSource has already read its file
	   // descriptor, offset and length.
	   afd.close();
	   
	   SharedPreferences sharedata = getSharedPreferences("data", 0);
       String soundStatus;
       // A missing preference counts as "open", so sound is on by default.
       if(sharedata.getString("setSound", null) == null){
       		soundStatus = "open";
       }else{
       		soundStatus = sharedata.getString("setSound", null);
       }
       if(soundStatus.equals("open")){
           mp.prepare(); 
           mp.start(); 
       }
	  } catch (IOException e) { 
	   Log.e("error->", e.toString()); 
	  } catch (IllegalArgumentException e) { 
	   Log.e("error->", e.toString()); 
	  } catch (SecurityException e) { 
	   Log.e("error->", e.toString()); 
	  } 
	  
	 } 
}
