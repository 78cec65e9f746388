/*
 * Shows a paged list of shops for one category near a given position. onCreate reads the category
 * and coordinates from the intent and requests page 1 of shop data. contentHandler keeps the
 * parsed list and then requests the title URL, and titleHandler builds the list view, its footer
 * and pull-to-refresh once that succeeds. Each request runs an HttpTask on its own Thread and
 * replies to a Handler made on the main thread, with arg1 == 1 for success and a StringBuffer body
 * in obj. pageCount is shared by the first load, the footer link, moreHandler and refresh.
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

import com.adapter.ShopAdapter;
import com.baidu.mobstat.StatService;
import com.sybelor.seeyou.R;
import com.custom.PullToRefreshListView;
import com.data.ShopData;
import com.net.HttpTask;
import com.util.ParseJson;

import java.util.ArrayList;

/**
 * The handlers below are anonymous inner classes that hold a reference to the activity; the
 * annotation silences the lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class ShopActivity extends Activity
{
	private ProgressBar pbProcess;
	private LinearLayout layoutContainer;
	private PullToRefreshListView lsNewsList;
	
	
	/**
	 * Passed unchanged into every content URL as the lat and lng query values, with no encoding.
	 */
	private String getLat;
	private String getLng;
	
	private static final String titleUrl = "http://203.0.113.10/ActiveCategory.aspx?xid=0";
	private static final String contentUrlPre = "http://203.0.113.10/ShopGeo.aspx?xid=0&pagesize=20";
	
	private ArrayList<ShopData> listContent;
	private ShopAdapter adapter;
	private TextView tvNewsFooter;
	private ProgressBar pbNewsFooter;
	private Button mBtnMap;
	
	/**
	 * Parsed from the CID extra in onCreate; a value that is not an int makes Integer.parseInt
	 * throw there.
	 */
	private int cid=1;
	
	
	/**
	 * Page number of the content page last asked for: raised before a footer request and lowered
	 * again when that page fails or comes back empty.
	 */
	private int pageCount = 1;

	/**
	 * First step of the two-step load: it only stores the parsed page in listContent, which
	 * setupContent later hands to the adapter, so the title request starts only after this. On
	 * failure the chain stops and layoutContainer is never made visible.
	 */
	private Handler contentHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) { // 成功返回
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				listContent = ParseJson.parseShop(resultStr);
				pollTitleData();
			} else {
				pbProcess.setVisibility(View.GONE);
				Toast.makeText(ShopActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * The title response body is not read. Success only triggers building the list, and the
	 * progress bar stays up until it arrives; a failure of either request hides it and tells of
	 * the failure.
	 */
	private Handler titleHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) { // 成功返回
				setupContent();
				addHeaderFreshEvent();

				pbProcess.setVisibility(View.GONE);
				layoutContainer.setVisibility(View.VISIBLE);
			} else {
				pbProcess.setVisibility(View.GONE);
				Toast.makeText(ShopActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Appends a page from the footer link. A null or empty page adds nothing to the adapter; it
	 * and a failed request bring the link back and step pageCount back, so the same page can be
	 * asked for again.
	 */
	private Handler moreHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) { // 成功返回
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				ArrayList<ShopData> moreDataList = ParseJson
						.parseShop(resultStr);
				if (moreDataList != null && moreDataList.size() >= 1) {
					adapter.addShopDataList(moreDataList);
					adapter.notifyDataSetChanged();

					tvNewsFooter.setVisibility(View.VISIBLE);
					pbNewsFooter.setVisibility(View.GONE);

					// pageCount is raised before each request, so after the tenth footer click it
					// is 11, page 11 is appended and the link is hidden; the footer cannot ask for
					// more than 11 pages.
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
				Toast.makeText(ShopActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private Handler switchTitleHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) { // 成功返回
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				ArrayList<ShopData> listContent = ParseJson
						.parseShop(resultStr);
				adapter.setShopDataList(listContent);
				adapter.notifyDataSetChanged();

				pbProcess.setVisibility(View.GONE);
				lsNewsList.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Replaces the adapter's contents with page 1. onRefreshComplete runs in both branches so the
	 * pull header leaves its refreshing state even when the request fails.
	 */
	private Handler topRefreshNewsListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) { // 成功返回
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				ArrayList<ShopData> newsList = ParseJson.parseShop(resultStr);
				adapter.setShopDataList(newsList);
				adapter.notifyDataSetChanged();
				// Paging starts again at page 1, so 更多 comes back even after the last page hid it.
				tvNewsFooter.setVisibility(View.VISIBLE);
				lsNewsList.onRefreshComplete();
			} else {
				lsNewsList.onRefreshComplete();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.w("Baidu Mobstat", "ShopActivity.OnCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop);
		
		
		//取得传递过来的分类和坐标
        Intent intent = getIntent(); 
        // The starting intent must carry CID, SelfLat and SelfLng as string extras.
        Bundle bunde = intent.getExtras();
        cid=Integer.parseInt(bunde.getString("CID"));
        getLat = bunde.getString("SelfLat");
		getLng = bunde.getString("SelfLng");	
		

		// Views must be looked up before the request starts, since the handlers use pbProcess and
		// lsNewsList.
		setupViews();
		pollContentData();
		
		Button btnBack=(Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {						
						finish();						
					}
		        });
	}

	// 设置一些属性
	private void setupViews() {
		pbProcess = (ProgressBar) findViewById(R.id.pbProcess);
		layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);

		lsNewsList = (PullToRefreshListView) findViewById(R.id.lsNewsList);
	}

	// 获取商家内容
	private void pollContentData() {
		String contentUrl = contentUrlPre + "&cid=" + cid + "&lat="+ getLat + "&lng="+ getLng + "&page=" + pageCount;
		Thread myThread = new Thread(new HttpTask(contentUrl, contentHandler));
		myThread.start();
	}

	// 获取分类标题
	private void pollTitleData() {
		Thread myThread = new Thread(new HttpTask(titleUrl, titleHandler));
		myThread.start();
	}

	// 刷新列表
	private void refreshNewsList() {
		// Reset so the next footer click asks for page 2 after a refresh.
		pageCount = 1;
		String contentUrl = contentUrlPre + "&cid=" + cid + "&lat="+ getLat + "&lng="+ getLng + "&page=1";
		Thread myThread = new Thread(new HttpTask(contentUrl,
				topRefreshNewsListHandler));
		myThread.start();
	}

	// 制造ListView数据源
	private void setupContent() {

		// The footer holds the 更多 link and its progress bar that moreHandler toggles.
		View footView = LayoutInflater.from(this).inflate(
				R.layout.news_footer, null);
		lsNewsList.addFooterView(footView);
		
		adapter = new ShopAdapter(this, listContent);
		lsNewsList.setAdapter(adapter);
		

		//footer
		tvNewsFooter = (TextView) footView.findViewById(R.id.tvNewsFooter);
		pbNewsFooter = (ProgressBar) footView.findViewById(R.id.pbNewsFooter);

		tvNewsFooter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Hiding the link while the request runs keeps a second click from raising
				// pageCount again; moreHandler shows it again in every branch.
				tvNewsFooter.setVisibility(View.GONE);
				pbNewsFooter.setVisibility(View.VISIBLE);
				pageCount++;
				String contentUrl = contentUrlPre + "&cid=" + cid + "&lat="+ getLat + "&lng="+ getLng + "&page=" + pageCount;
				Thread myThread = new Thread(new HttpTask(contentUrl,
						moreHandler));
				myThread.start();
				

			}
		});

	}

	// 添加头部刷新事件
	private void addHeaderFreshEvent() {
		// Pull-to-refresh is only wired once the first load has built the adapter, which
		// refreshNewsList's handler needs.
		lsNewsList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshNewsList();
			}
		});
	}
	
    @Override
    public void onResume() {
    	Log.w("Baidu Mobstat", "ShopActivity.OnResume()");
        super.onResume();    
        // StatService.onResume and onPause are paired so the statistics library can time each
        // visit.
        StatService.onResume(this); // Baidu Mobile Stat
    }
    @Override
	public void onPause() {
    	Log.w("Baidu Mobstat", "ShopActivity.onPause()");
		super.onPause();
		
		StatService.onPause(this); // Baidu Mobile Stat
	}
    
    
    
    
}
