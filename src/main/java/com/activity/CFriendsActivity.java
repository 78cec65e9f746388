/*
 * Shows a paged, pull-to-refresh list of CFriendsData. Every list URL carries cid, uid, lat, lng
 * and page. A PopMenu switches between three list modes, and two buttons open a maps screen and a
 * pictures screen. The first load is a chain of three requests (contentHandler, then picHandler,
 * then titleHandler), and only the last one builds the adapter and footer. A menu choice or a pull
 * goes through topRefreshNewsListHandler, which replaces the list and then fetches the header
 * pictures; the pull animation ends in picRefershHandler. cid, pageCount and listContent are
 * shared by all these paths.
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
import android.util.Log;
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
import com.popmenu.PopMenu;
import com.popmenu.PopMenu.OnItemClickListener;
import com.util.ParseJson;

import java.util.ArrayList;

@SuppressLint("HandlerLeak") 
public class CFriendsActivity extends Activity implements OnItemClickListener {
	private ProgressBar pbProcess;
	private ArrayList<CFriendsData> listContent;
	private LinearLayout layoutContainer;

	private PullToRefreshListView lsNewsList;
	private CFriendsAdapter adapter;

	private TextView tvNewsFooter;
    private ProgressBar pbNewsFooter;

	private static final String contentUrlPre = "http://203.0.113.10/CFriends.aspx?xid=0&pagesize=20";
	
	/**
	 * Header pictures URL with fixed query values; fetched once in the first-load chain and again
	 * after each successful list replacement.
	 */
	private static final String picUrl = "http://203.0.113.20/apps/forex/android/collegepics.aspx?uid=974&pagesize=3&page=1";
    private ArrayList<CFriendsData> picContent;
	
	private static final String titleUrl = "http://203.0.113.10/ActiveCategory.aspx?xid=0";
    private LinearLayout layoutConsultTitle;
    private ViewPager viewPager;
    
    private String getLat;
    private String getLng;
    private int cid=0;
    /**
     * Stays 0 when no UserID is stored; sent as uid in every list URL.
     */
    private int uid=0;
    /**
     * 1-based page number; it is raised before a footer request, lowered when that page fails or
     * is empty, and reset to 1 by a menu choice or a pull.
     */
    private int pageCount=1;
	
    //弹出菜单
    private PopMenu popMenu;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cfriends);
		
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		// The CID extra must be present and hold an int as text.
		cid=Integer.parseInt(bundle.getString("CID"));


		//***************从配置文件获取当前用户***************
		SharedPreferences sp =getSharedPreferences("Sybelor_SeeYou", MODE_PRIVATE);
		String strGetUserID = sp.getString("UserID", "");
		// A non-empty stored UserID must be an int written as text.
		if(strGetUserID.length()!=0){
			uid=Integer.parseInt(strGetUserID);
		}
		
		getLat = sp.getString("SelfLat", "");
		getLng = sp.getString("SelfLng", "");
		// An empty stored coordinate falls back to a fixed value, so the URLs always carry a lat
		// and a lng.
		if("".equals(getLat)||getLat.length()==0){
			getLat="31.3125025141357";
		}
		if("".equals(getLng)||getLng.length()==0){
			getLng="121.212021557422";
		}
		
		
		setupViews();
		pollContentData();
		

        Button mBtnCategoryList=(Button)findViewById(R.id.btnCategoryList);
        // Only this button gets this listener, so the first case is always taken. popMenu exists
        // by the time of any click, because clicks are handled only after onCreate returns.
        mBtnCategoryList.setOnClickListener(new OnClickListener(){
        	public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btnCategoryList:
					popMenu.showAsDropDown(v);
					break;
				default:
					break;
				}
			}
        });
		

		// The order of the items added below fixes the index passed to onItemClick: 0, 1 and 2, in
		// the order of the labels.
		popMenu = new PopMenu(this);

        // 给PopMenu中添加菜单项
        popMenu.addItems(new String[] { "全部C友" , "我的好友" , "附近的人" });

        // 给PopMenu添加监听控件
        popMenu.setOnItemClickListener(this);

		
		Button mBtnCFriendsMaps=(Button)findViewById(R.id.btnCFriendsMaps);
		mBtnCFriendsMaps.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				Intent intent = new Intent();  
        	    intent.setClass(CFriendsActivity.this, CFriendsMapsActivity.class);  
        	    startActivity(intent);
			}
			
		});
		
		
		Button mBtnCFriends=(Button)findViewById(R.id.btnCFriendsPictures);
		mBtnCFriends.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				Intent intent = new Intent();  
        	    intent.setClass(CFriendsActivity.this, CFriendsGridViewActivity.class);  
        	    startActivity(intent);
			}
			
		});
		

	}

	/**
	 * Sets the title for the chosen index, stores the index as cid and restarts paging. For
	 * example, index 2 asks for &cid=2&uid=<uid>&lat=<lat>&lng=<lng>&page=1, and later footer
	 * pages and pulls keep cid 2. Any index other than 1 or 2 gets the first label.
	 */
	public void onItemClick(int index) {
	    // PopMenu中Item点击事件处理。
	    //拼出URL，从C出下载
		TextView mTitle=(TextView)findViewById(R.id.txtTitle);
		if (index==1 ){
			mTitle.setText("我的好友");
		} 
		else if (index==2) {
			mTitle.setText("附近的人");	
		} 
		else{
			mTitle.setText("全部C友");
		}
		
		cid=index;
		pageCount=1;
		String contentUrl = contentUrlPre+"&cid="+index+"&uid="+uid+"&lat="+getLat+"&lng="+getLng+"&page="+pageCount;
		Log.e("URL1***",contentUrl);
		// The reply replaces the whole list through adapter; before titleHandler has run
		// setupContent it goes into listContent, which setupContent hands to the adapter.
		Thread myThread = new Thread(new HttpTask(contentUrl, topRefreshNewsListHandler));
		myThread.start();	

	}
	
	
	
	private void setupViews() {
		 pbProcess = (ProgressBar) findViewById(R.id.pbProcess);
		 layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
		 layoutConsultTitle = (LinearLayout) findViewById(R.id.layoutConsultTitle);

		lsNewsList = (PullToRefreshListView) findViewById(R.id.lsNewsList);
	}
	
	/**
	 * Load chain order is list, then header pictures, then titles; only the third reply lets
	 * titleHandler build the views. If any step does not return arg1 == 1, pbProcess is hidden
	 * and the failure is shown.
	 */
	private void pollContentData() {
		String contentUrl = contentUrlPre+"&cid="+cid+"&uid="+uid+"&lat="+getLat+"&lng="+getLng+"&page="+pageCount;
		Thread myThread = new Thread(new HttpTask(contentUrl, contentHandler));
		myThread.start();
	}
	
	private void pollPicData() {
		Thread myThread = new Thread(new HttpTask(picUrl, picHandler));
		myThread.start();
	}
	
	private void pollTitleData() {
		Thread myThread = new Thread(new HttpTask(titleUrl, titleHandler));
		myThread.start();
	}
	
	private void refreshNewsList() {
		// Going back to page 1 means the next footer click asks for page 2.
		pageCount = 1;
		String contentUrl = contentUrlPre+"&cid="+cid+"&uid="+uid+"&lat="+getLat+"&lng="+getLng+"&page="+pageCount;
		Thread myThread = new Thread(new HttpTask(contentUrl, topRefreshNewsListHandler));
		myThread.start();
	}
	
	private void refreshHeaderPic() {
		Thread myThread = new Thread(new HttpTask(picUrl, picRefershHandler));
		myThread.start();
	}
	
	
	/**
	 * First step of the initial load; on success it moves on to the header pictures rather than
	 * building views.
	 */
	private Handler contentHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				// A menu choice whose reply came first keeps its list.
				if (listContent == null)
					listContent = ParseJson.parseCFriends(resultStr);
				pollPicData();
			} else {
				pbProcess.setVisibility(View.GONE);
				Toast.makeText(CFriendsActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}

		}

	};
	
	private Handler picHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				// The pictures use their own parser, and the next step goes ahead whatever they
				// contain.
				picContent= ParseJson.parseCFriendsPictures(resultStr);
				pollTitleData();
			} else {
				pbProcess.setVisibility(View.GONE);
				Toast.makeText(CFriendsActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}

		}

	};
	
    private Handler titleHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				// If a menu reply arrived before this point, it was stored in listContent and
				// becomes the adapter's starting data here.
				setupContent();
				addHeaderFreshEvent();
				pbProcess.setVisibility(View.GONE);
				layoutContainer.setVisibility(View.VISIBLE);
			} else {
				pbProcess.setVisibility(View.GONE);
				Toast.makeText(CFriendsActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}

	};
    /**
     * Handles a footer page reply and adds its rows after the rows already in the adapter.
     */
    private Handler moreHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				ArrayList<CFriendsData> moreDataList = ParseJson
						.parseCFriends(resultStr);
				// On an empty page the toast is shown, pageCount is put back and the footer text
				// shows again, so the same page can be asked for once more.
				if (moreDataList == null || moreDataList.size() < 1) {
					Toast.makeText(CFriendsActivity.this, "没有新信息啦!",
							Toast.LENGTH_SHORT).show();
					pageCount--;
					tvNewsFooter.setVisibility(View.VISIBLE);
					pbNewsFooter.setVisibility(View.GONE);
				} else {
					adapter.addCFriendsDataList(moreDataList);
					adapter.notifyDataSetChanged();
					tvNewsFooter.setVisibility(View.VISIBLE);
			        pbNewsFooter.setVisibility(View.GONE);
			        
			        // pageCount starts at 1 and each click adds 1 before asking, so the tenth
			        // successful click loads page 11; since 11 > 10, the footer text is hidden for
			        // the rest of the activity's life.
			        if (pageCount>10)
					tvNewsFooter.setVisibility(View.GONE);
				}
			} else {
				// A failure rolls pageCount back, so another click asks for the same page.
				pageCount--;
				tvNewsFooter.setVisibility(View.VISIBLE);
				pbNewsFooter.setVisibility(View.GONE);
				Toast.makeText(CFriendsActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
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
	 * Serves both pulls and menu choices. A menu choice can arrive before setupContent has built
	 * the adapter, so the list is then stored in listContent for setupContent to use.
	 */
	private Handler topRefreshNewsListHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(msg.arg1 == 1){
			    StringBuffer result = (StringBuffer)msg.obj;
			    String resultStr = result.toString();
			    ArrayList<CFriendsData> newsList = ParseJson.parseCFriends(resultStr);
			    if (adapter == null) {
			    	listContent = newsList;
			    } else {
			    	adapter.setCFriendsDataList(newsList);
					adapter.notifyDataSetChanged();
			    }
				// On success the refresh is not ended here: picRefershHandler ends it, so the
				// animation lasts through the picture request too. On failure it ends at once.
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
		 
		// addFooterView comes before setAdapter, which older ListView versions require.
		View footView = LayoutInflater.from(this).inflate(R.layout.news_footer, null);
		lsNewsList.addFooterView(footView);
		adapter = new CFriendsAdapter(this, listContent);
		lsNewsList.setAdapter(adapter);
		
		tvNewsFooter = (TextView)footView.findViewById(R.id.tvNewsFooter);
		pbNewsFooter = (ProgressBar)footView.findViewById(R.id.pbNewsFooter);
			
		tvNewsFooter.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
			    tvNewsFooter.setVisibility(View.GONE);
		        pbNewsFooter.setVisibility(View.VISIBLE);
				pageCount++;
				// Uses the current cid, so after a menu choice the next pages come from the chosen
				// mode.
				String moreUrl = contentUrlPre+"&cid="+cid+"&uid="+uid+"&lat="+getLat+"&lng="+getLng+"&page="+pageCount;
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
