/*
 * Shows a paged, pull-to-refresh list of activities for the category id passed in the intent, near
 * the position saved in preferences. Each request runs HttpTask on a new thread, and its reply
 * comes back through one of several Handlers created on the UI thread. In each Handler, arg1 of 1
 * is treated as success and obj holds the reply as a StringBuffer. Startup is a chain:
 * pollContentData fills listContent, contentHandler then fetches the title URL, and titleHandler
 * builds the adapter and footer and reveals the list. The search button, the footer and the pull
 * gesture all rebuild the content URL from cid, the position and pageCount, so these fields are
 * shared state.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
public class MySearchActiveActivity extends Activity {
	private static final String titleUrl = "http://203.0.113.10/ActiveCategory.aspx?xid=0";
	/**
	 * Every content request appends cid, lat, lng and page to this prefix; the page size stays
	 * fixed at 20.
	 */
	private static final String contentUrlPre = "http://203.0.113.10/MySearchActive.aspx?xid=0&pagesize=20";
	private static final String picUrl = "http://203.0.113.20/apps/forex/android/collegepics.aspx?uid=974&pagesize=3&page=1";

	private ViewPager viewPager;// 页卡内容
	private TextView tvNewsFooter;
	private ProgressBar pbNewsFooter;
	private ProgressBar pbProcess;
	private LinearLayout layoutContainer;
	private LinearLayout layoutConsultTitle;
	private PullToRefreshListView lsNewsList;
	private ActiveAdapter adapter;
	private ArrayList<ActiveData> picContent;
	private ArrayList<ActiveData> listContent;
	/**
	 * Starts as the intent's category id and is replaced by the encoded search text once a search
	 * is made.
	 */
	private String cid = "0";
	private String getLat;
	private String getLng;
	/**
	 * The 1-based page of the last content request; the footer increments it before loading, and
	 * moreHandler steps it back when nothing comes.
	 */
	private int pageCount = 1;

	private Handler contentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				// a search reply that came first is the user's choice: keep it
				if (listContent == null) listContent = ParseJson.parseActives(resultStr);
				
				// Startup continues only after content arrives, so setupContent always sees either
				// the parsed list or the searched one.
				pollTitleData();
			} else {
				// On failure startup stops here: the container stays hidden and only the spinner
				// is removed.
				pbProcess.setVisibility(View.GONE);
				Toast.makeText(MySearchActiveActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private Handler titleHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				setupContent();
				addHeaderFreshEvent();
				pbProcess.setVisibility(View.GONE);
				layoutContainer.setVisibility(View.VISIBLE);
			} else {
				pbProcess.setVisibility(View.GONE);
				Toast.makeText(MySearchActiveActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private Handler moreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				ArrayList<ActiveData> moreDataList = ParseJson.parseActives(resultStr);
				if(moreDataList == null || moreDataList.size() < 1){
					// Steps back to the page just tried, so the next footer click asks for it
					// again. For example, from page 3 a click requests 4, and an empty reply
					// returns pageCount to 3.
					pageCount--;
					tvNewsFooter.setVisibility(View.VISIBLE);
					pbNewsFooter.setVisibility(View.GONE);
					Toast.makeText(MySearchActiveActivity.this, "没有新信息啦!", Toast.LENGTH_SHORT).show();
				}
				else {
					adapter.addActiveDataList(moreDataList);
					adapter.notifyDataSetChanged();
					tvNewsFooter.setVisibility(View.VISIBLE);
					pbNewsFooter.setVisibility(View.GONE);
					
					// Once page 11 has loaded, the footer stays hidden, so no further pages can be
					// requested.
					if(pageCount> 10){
						tvNewsFooter.setVisibility(View.GONE);
					}
				}

			} else {
				// A network failure rolls back the page the same way an empty reply does.
				pageCount--;
				tvNewsFooter.setVisibility(View.VISIBLE);
				pbNewsFooter.setVisibility(View.GONE);
				Toast.makeText(MySearchActiveActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private Handler switchTitleHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				// This local list shadows the field, so listContent itself is left unchanged.
				ArrayList<ActiveData> listContent = ParseJson.parseActives(resultStr);
				adapter.setActiveDataList(listContent);
				adapter.notifyDataSetChanged();
				pbProcess.setVisibility(View.GONE);
				lsNewsList.setVisibility(View.VISIBLE);
			}
		}
	};

	private Handler topRefreshNewsListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				ArrayList<ActiveData> newsList = ParseJson.parseActives(resultStr);
				
				listContent = newsList; // setupContent shows it when a search answers before the first load
				adapter.setActiveDataList(newsList);
				adapter.notifyDataSetChanged();
				
				// 刷新完成后置顶图片
				refreshHeaderPic();
			} else {

				// With no reply, the refresh indicator is closed here; on success,
				// picRefershHandler closes it after the picture request.
				lsNewsList.onRefreshComplete();
			}
		}
	};

	private Handler picRefershHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Ends the pull-to-refresh whether or not the picture request succeeded; the reply
			// itself is not used.
			lsNewsList.onRefreshComplete();

		}
	};

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mysearchactive);
		
		//从Intent获得id
		Intent intent = getIntent();
		// The CID extra must be a decimal integer string, because parseInt throws on anything else
		// and onCreate fails.
		int iGetID = Integer.parseInt(intent.getExtras().getString("CID"));
		cid = String.valueOf(iGetID);

		//get Position
		SharedPreferences sp = getSharedPreferences("Sybelor_SeeYou",0);
		getLat = sp.getString("SelfLat", "");
		getLng = sp.getString("SelfLng", "");
		
		// An empty saved position is replaced by fixed fallback coordinates, so the URL always
		// carries lat and lng.
		if ("".equals(getLat) || getLat.length() == 0) {
			getLat = "31.3125025141357";
		}

		if ("".equals(getLng) || getLng.length() == 0) {
			getLng = "121.212021557422";
		}

		setupViews();
		// Views are bound before the first request so the handlers can reach them when the reply
		// arrives.
		pollContentData();
		
        Button mBtnBack = (Button)findViewById(R.id.btnBack);
        mBtnBack.setOnClickListener(new Button.OnClickListener(){
        	@Override
        	public void onClick(View v) {
        		finish();
        	}
        });
		
        Button mBtnSearchActive = (Button)findViewById(R.id.btnSearchActive);
        mBtnSearchActive.setOnClickListener(new Button.OnClickListener(){
        	/**
        	 * 点击时按输入的内容搜索活动
        	 */
        	@Override
        	public void onClick(View v) {
        		EditText mActiveKeywords = (EditText)findViewById(R.id.txtSearchActive);
           		String getActiveNum = mActiveKeywords.getText().toString();
           		// later pages and refreshes follow the search, from page 1
           		cid = Uri.encode(getActiveNum);
           		pageCount = 1;
           		String contentUrl = contentUrlPre + "&cid=" + cid + "&lat=" + getLat
						+ "&lng=" + getLng + "&page="+pageCount;

           		Log.e("URL***",contentUrl);

           		// The reply goes to the refresh handler, which replaces the list and sets
           		// listContent instead of appending to it.
           		Thread myThread = new Thread(new HttpTask(contentUrl,topRefreshNewsListHandler));
    			 myThread.start();
        	}
        });
	}
	
	private void setupViews() {
		pbProcess = (ProgressBar) findViewById(R.id.pbProcess);
		layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
		layoutConsultTitle = (LinearLayout) findViewById(R.id.layoutConsultTitle);
		lsNewsList = (PullToRefreshListView) findViewById(R.id.lsNewsList);
		adapter = new ActiveAdapter(this, listContent); // a search can answer before setupContent
	}


	private void pollContentData() {
		String contentUrl = contentUrlPre + "&cid=" + cid + "&lat=" + getLat
				+ "&lng=" + getLng + "&page="+pageCount;
		Thread myThread = new Thread(new HttpTask(contentUrl, contentHandler));
		myThread.start();
	}

	private void pollTitleData() {
		Thread myThread = new Thread(new HttpTask(titleUrl, titleHandler));
		myThread.start();
	}

	private void refreshNewsList() {

		// A refresh always restarts paging from page 1 for the current cid.
		pageCount = 1;
		String contentUrl = contentUrlPre + "&cid=" + cid + "&lat=" + getLat
				+ "&lng=" + getLng + "&page="+pageCount;


		Thread myThread = new Thread(new HttpTask(contentUrl,topRefreshNewsListHandler));
		myThread.start();
	}

	private void refreshHeaderPic() {

		Thread myThread = new Thread(new HttpTask(picUrl, picRefershHandler));
		myThread.start();
	}

	private void setupContent() {
		View footView = LayoutInflater.from(this).inflate(R.layout.news_footer,null);
		
		lsNewsList.addFooterView(footView);
		// This replaces the adapter made in setupViews; results from a search that answered
		// earlier carry over through listContent.
		adapter = new ActiveAdapter(this, listContent);
		lsNewsList.setAdapter(adapter);
		
		tvNewsFooter = (TextView) footView.findViewById(R.id.tvNewsFooter);
		pbNewsFooter = (ProgressBar) footView.findViewById(R.id.pbNewsFooter);
		
		tvNewsFooter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tvNewsFooter.setVisibility(View.GONE);
				pbNewsFooter.setVisibility(View.VISIBLE);
				// The page is advanced before the request, and moreHandler undoes the step if the
				// page turns out empty or the request fails.
				pageCount ++;
				String contentUrl = contentUrlPre + "&cid=" + cid 
						+ "&lat=" + getLat + "&lng=" + getLng + "&page="+pageCount;

				Thread myThread = new Thread(new HttpTask(contentUrl,
						moreHandler));
				myThread.start();
			}
		});
		
	}

	private void addHeaderFreshEvent() {
		lsNewsList
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						
 						// Pulling down reloads page 1 and then the header pictures.
 						refreshNewsList();
					}
				});
	}

}
