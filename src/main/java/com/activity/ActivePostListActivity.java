/*
 * Shows a paged, pull-to-refresh list of posts for the category cid. Each request runs HttpTask on
 * a new thread. The reply comes back to one of the Handlers below on the main thread, which reads
 * arg1 == 1 as success and takes the body from obj as a StringBuffer. The first load is a chain:
 * page 1 goes to contentHandler, then the title URL to titleHandler, and only then are the
 * adapter, the footer and the refresh listener built. The footer loads further pages through
 * moreHandler and appends them. Pull-to-refresh and pop-menu clicks reload page 1 through
 * topRefreshNewsListHandler. The shared pageCount ties paging together.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.ActivePostAdapter;
import com.sybelor.seeyou.R;
import com.custom.PullToRefreshListView;
import com.data.ActivePostData;
import com.net.HttpTask;
import com.popmenu.PopMenu;
import com.util.ParseJson;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class ActivePostListActivity extends Activity implements PopMenu.OnItemClickListener {
	/**
	 * Only success or failure of this fetch is used; titleHandler ignores the body.
	 */
	private static final String titleUrl = "http://203.0.113.10/ActiveCategory.aspx?xid=0";
	/**
	 * Twenty posts per page; "&cid=" and "&page=" are appended for each request.
	 */
	private static final String contentUrlPre = "http://203.0.113.10/ActivePost.aspx?xid=0&pagesize=20";
	/**
	 * Fetched after a top refresh; its body is ignored, and its reply only ends the refresh
	 * animation.
	 */
	private static final String picUrl = "http://203.0.113.20/apps/forex/android/collegepics.aspx?uid=974&pagesize=3&page=1";
	/**
	 * Parsed from the "CID" string extra in onCreate, so that extra must hold an integer.
	 */
	private int cid=0;
	/**
	 * Last page loaded, counted from 1. It goes up before a footer request and back down if that
	 * request fails or returns nothing, so the next tap retries the same page.
	 */
	private int pageCount = 1;
	private ProgressBar pbProcess;
	private LinearLayout layoutContainer;
	private LinearLayout layoutConsultTitle;
	private PullToRefreshListView lsNewsList;
	private ViewPager viewPager;
	private ActivePostAdapter adapter;
	private TextView tvNewsFooter;
	private ProgressBar pbNewsFooter;
	
	private ArrayList<ActivePostData> picContent;
	/**
	 * Holds page 1 from contentHandler until setupContent gives it to the adapter.
	 */
	private ArrayList<ActivePostData> listContent;
	
	private Handler contentHandler = new Handler() {
		public void handleMessage(Message msg) {			
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();				
				listContent = ParseJson.parseActivesPost(resultStr);				
				// The title fetch starts only after the content arrived, so listContent is set
				// before titleHandler calls setupContent.
				pollTitleData();
			} else {
				pbProcess.setVisibility(View.GONE);
				Toast.makeText(ActivePostListActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private Handler titleHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {								
				// This is the first point where adapter and the footer views exist; the refresh
				// listener is set only after it.
				setupContent();
				addHeaderFreshEvent();
				pbProcess.setVisibility(View.GONE);
				layoutContainer.setVisibility(View.VISIBLE);
			} else {
				pbProcess.setVisibility(View.GONE);
				Toast.makeText(ActivePostListActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private Handler moreHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				ArrayList<ActivePostData> moreDataList = ParseJson.parseActivesPost(resultStr);				
				// A null or empty page counts as having no more posts.
				if (moreDataList != null && moreDataList.size() >= 1) {					
					adapter.addActivePostDataList(moreDataList);
					adapter.notifyDataSetChanged();					
					tvNewsFooter.setVisibility(View.VISIBLE);
					pbNewsFooter.setVisibility(View.GONE);

					// Example: pageCount starts at 1, and the tenth footer tap makes it 11; when
					// that page loads, the footer is hidden, so at most 11 pages (220 posts) are
					// shown.
					if (pageCount > 10) {
						tvNewsFooter.setVisibility(View.GONE);
					}
				} else {
					// Takes back the increment made in the footer click.
					pageCount--;
					tvNewsFooter.setVisibility(View.VISIBLE);
					pbNewsFooter.setVisibility(View.GONE);
					Toast.makeText(ActivePostListActivity.this, "没有新信息啦!", Toast.LENGTH_SHORT).show();
				}
			} else {
				pageCount--;
				tvNewsFooter.setVisibility(View.VISIBLE);
				pbNewsFooter.setVisibility(View.GONE);
				Toast.makeText(ActivePostListActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private Handler switchTitleHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {				
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				ArrayList<ActivePostData> listContent = ParseJson.parseActivesPost(resultStr);
				adapter.setActivePostDataList(listContent);
				adapter.notifyDataSetChanged();
				pbProcess.setVisibility(View.GONE);
				lsNewsList.setVisibility(View.VISIBLE);
			}
		}
	};	
	
	/**
	 * Replaces the adapter's data with page 1 instead of appending to it.
	 */
	private Handler topRefreshNewsListHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {								
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();								
				ArrayList<ActivePostData> newsList = ParseJson.parseActivesPost(resultStr);
				adapter.setActivePostDataList(newsList);
				adapter.notifyDataSetChanged();
				// The refresh header stays up until the picture fetch replies in
				// picRefershHandler; on failure it ends here at once.
				refreshHeaderPic();
			} else {
				lsNewsList.onRefreshComplete();
			}
		}
	};
	
	private Handler picRefershHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Ends the refresh whether the picture fetch succeeded or not.
			lsNewsList.onRefreshComplete();
		}
	};	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.active_post_list);
		Intent intent = getIntent();
		cid=Integer.parseInt(intent.getExtras().getString("CID"));

		setupViews();
		pollContentData();
		
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener()
		{
		    	public void onClick(View v)
		    	{
		    		finish();
		    	}
		 }); 
	}

	
	@Override
	public void onItemClick(int index) {
		// index is not read; any menu item reloads page 1 of the current cid.
		pageCount = 1;
		String contentUrl = contentUrlPre + "&cid=" + cid + "&page=" + pageCount;
		Log.e("URL2***", contentUrl);
		Thread myThread = new Thread(new HttpTask(contentUrl, topRefreshNewsListHandler));
		myThread.start();
	}
	

	/**
	 * The footer views are looked up later in setupContent, because the footer is only inflated
	 * there.
	 */
	private void setupViews() {
		pbProcess = (ProgressBar) findViewById(R.id.pbProcess);
		layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
		layoutConsultTitle = (LinearLayout) findViewById(R.id.layoutConsultTitle);
		lsNewsList = (PullToRefreshListView) findViewById(R.id.lsNewsList);
	}

	private void pollTitleData() {
		Thread myThread = new Thread(new HttpTask(titleUrl, titleHandler));
		myThread.start();
	}

	private void refreshNewsList() {
		// Resets paging so the next footer tap asks for page 2.
		pageCount = 1;
		String contentUrl = contentUrlPre + "&cid=" + cid + "&page=" + pageCount;
		Thread myThread = new Thread(new HttpTask(contentUrl, topRefreshNewsListHandler));
		myThread.start();
	}

	private void refreshHeaderPic() {
		Thread myThread = new Thread(new HttpTask(picUrl, picRefershHandler));
		myThread.start();
	}

	
	private void pollContentData() {
		String contentUrl = contentUrlPre + "&cid=" + cid + "&page=" + pageCount;
		Thread myThread = new Thread(new HttpTask(contentUrl, contentHandler));
		myThread.start();		
	}	
	
	private void setupContent() {
		// The footer is added before setAdapter, an order older ListView versions require.
		View footView = LayoutInflater.from(this).inflate(R.layout.news_footer, null);
		lsNewsList.addFooterView(footView);
		adapter = new ActivePostAdapter(this, listContent);
		lsNewsList.setAdapter(adapter);		
		tvNewsFooter = (TextView) footView.findViewById(R.id.tvNewsFooter);
		pbNewsFooter = (ProgressBar) footView.findViewById(R.id.pbNewsFooter);
		tvNewsFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvNewsFooter.setVisibility(View.GONE);
				pbNewsFooter.setVisibility(View.VISIBLE);
				// Example: with page 3 loaded, a tap asks for page 4; an empty reply puts
				// pageCount back to 3.
				pageCount++;
				String contentUrl = contentUrlPre + "&cid=" + cid + "&page=" + pageCount;
				Thread myThread = new Thread(new HttpTask(contentUrl, moreHandler));
				myThread.start();
			}
		});
	}
	
	/**
	 * Set only after the first load succeeds, so a refresh never runs before adapter exists.
	 */
	private void addHeaderFreshEvent() {
		lsNewsList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshNewsList();
			}
		});
	}
}
