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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.ActiveAdapter;
import com.sybelor.seeyou.R;
import com.custom.PullToRefreshListView;
import com.data.ActiveData;
import com.net.HttpTask;
import com.popmenu.PopMenu;
import com.util.ParseJson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The handlers below are created on the main thread, so their messages are handled there and may
 * update views directly.
 */
@SuppressLint("HandlerLeak")
public class ActiveActivity extends Activity implements PopMenu.OnItemClickListener {

	// Viewpager
	private ViewPager viewPager;
	private ArrayList<ActiveData> picContent;
	/**
	 * Fixed request for the first three pictures. Its response is only used to end a refresh (see
	 * picRefershHandler).
	 */
	private static final String picUrl = "http://203.0.113.20/apps/forex/android/collegepics.aspx?uid=974&pagesize=3&page=1";
	
	// UI Data
	private PopMenu popMenu;
	private LinearLayout layoutConsultTitle;
	private LinearLayout layoutContainer;
	private String getLat;
	private String getLng;
	
	// Process
	private ProgressBar pbProcess;
	
	
	// Content ListView Data 	
	private ArrayList<ActiveData> listContent;
	// Content ListView
	private PullToRefreshListView lsNewsList;
	private ActiveAdapter adapter;
    
	// Select Category
	private int cid = 0;
	// Content URL
	private static final String contentUrlPre = "http://203.0.113.10/Active.aspx?xid=0&pagesize=20";
	
	private static final String titleUrl = "http://203.0.113.10/ActiveCategory.aspx?xid=0";
	
    
    // News List Footer
    private TextView tvNewsFooter;
    private ProgressBar pbNewsFooter;
  
    // Page Count
    private int pageCount = 1;
    
    //分类
   private String getMainID = "全部";
   private String getSubID = "全部";
   private Spinner spinnerCategoryMain = null;
   private Spinner spinnerCategorySub = null;
   
   /**
    * Row i lists the sub-categories for main-spinner position i, so the main spinner must offer at
    * most five entries or the lookup below throws. Row 0 holds only "全部", the same value the
    * filters start with.
    */
   private String[][] categorySubData = new String[][]{
		  {"全部"},
		  { "K歌", "桌游", "电影", "美食", "音乐", "棋牌", "电子游戏", "其它"},
		  { "健身", "台球", "篮球", "足球", "小球", "游泳", "溜冰", "其它"},
		  { "登山", "野营", "郊游", "骑行", "越野", "烧烤", "真人CS", "农家乐", "其它"},
		  { "旅游", "摄影", "艺术", "宠物", "搭车", "物品分享", "单身", "技能交换", "其它"},
   };
   
   private ArrayAdapter<CharSequence> adapterCategorySub = null;
   
   
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Main UI
		super.onCreate(savedInstanceState);
		setContentView(R.layout.active);
		
		// Get Category ID
		Intent intent = getIntent();
		// The CID extra must be present and hold a decimal integer string; otherwise this throws
		// and onCreate does not finish.
		cid = Integer.parseInt(intent.getExtras().getString("CID"));
		

		//获得经度和维度
		SharedPreferences sp = getSharedPreferences("Sybelor_SeeYou", 0);
	    getLat = sp.getString("SelfLat", "");
	    getLng = sp.getString("SelfLng", "");
	    
	    //未取到时使用默认值
	    if ( "".equals(getLat) || getLat.length() == 0 ) {
	    	getLat = "31.3125025141357";
	    }
	    if ("".equals(getLng) || getLng.length() == 0  ) {
	    	getLng = "121.212021557422";
	    }
	    
	    //以下全是分类操作,目主类
        spinnerCategoryMain = (Spinner) this.findViewById(R.id.categoryMain);
        spinnerCategorySub = (Spinner) this.findViewById(R.id.categorySub);
        
        //次类
        spinnerCategorySub.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            	
            	String strGetMainID = spinnerCategoryMain.getSelectedItem().toString();
            	String strGetSubID = parent.getItemAtPosition(position).toString();
           
            	
            	// Every Java platform must support UTF-8, so the catch is not expected to run. If
            	// it did, the unencoded text would be used.
            	try{
            		strGetMainID = URLEncoder.encode(strGetMainID,"UTF-8");
            		strGetSubID = URLEncoder.encode(strGetSubID, "UTF-8");
            	}catch (UnsupportedEncodingException e) {
            		e.printStackTrace();
				}
            	
            	getMainID = strGetMainID;
            	getSubID = strGetSubID;
            	
        		// A filter change replaces the whole list from page 1 in the order last chosen (cid),
        		// and the response goes to the refresh handler.
        		pageCount = 1;
        		String contentUrl = contentUrlPre +"&cid="+ cid +"&mid="+ strGetMainID +"&sid="+ strGetSubID+"&lat="+ getLat+"&lng="+ getLng +"&page="+ pageCount;
        		Log.e("URL1***",contentUrl);
        		// Connection Thread
        		Thread myThread = new Thread(new HttpTask(contentUrl, topRefreshNewsListHandler));
        		myThread.start();  
            	
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        	
        });
        
        //主类
        spinnerCategoryMain.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        	
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            	
                // Each main selection builds a fresh sub adapter from the matching row. Setting it
                // resets the sub spinner's selection, which fires the sub listener and reloads the
                // list.
                adapterCategorySub = new ArrayAdapter<CharSequence>(ActiveActivity.this,
                        android.R.layout.simple_spinner_item, categorySubData[position]);
                adapterCategorySub
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerCategorySub.setAdapter(adapterCategorySub);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        
        
        Button mBtnCategoryList = (Button) findViewById(R.id.btnCategoryList);
        mBtnCategoryList.setOnClickListener(
        	new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			// 判断是否已经登录
        			SharedPreferences sp = getSharedPreferences("Sybelor_SeeYou", 0);
        		    String getLoginFlag = sp.getString("LoginFlag", "");
        		     
        		    // Any non-empty LoginFlag counts as logged in.
        		    if ( getLoginFlag.length() != 0) {
  	        			Intent intent = new Intent(ActiveActivity.this, ActiveAddActivity.class);
  	        			startActivity(intent);
        		    } else {
  	        			Intent intent = new Intent(ActiveActivity.this, UserLoginActivity.class);
  	        			startActivity(intent);
        		    }

        		}
        	}
        );
        
        
        // Menu
		popMenu = new PopMenu(this);
		// The item order is the cid sent by onItemClick: 0, 1 and 2. mid and sid carry whatever
		// filter was last chosen.
		popMenu.addItems(new String[]{"最新活动", "热门活动", "附近活动",});
		popMenu.setOnItemClickListener(this);
			
		// Setup UI Views
		setupViews();
		// Poll NewsList Data
		pollContentData();
		
		
		Button mBtnActiveMaps = (Button) findViewById(R.id.btnActiveMaps);
		mBtnActiveMaps.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ActiveActivity.this, ActiveMapsActivity.class);
				startActivity(intent);
			}
		});
		
		
		
	}

	// 菜单操作
	@Override
	public void onItemClick(int index) {
		// Later pages and refreshes follow the chosen order, from page 1
		cid = index;
		pageCount = 1;
		// URL
		String contentUrl = contentUrlPre + "&cid=" + cid + "&mid="+ getMainID +"&sid="+ getSubID +"&lat="+ getLat +"&lng="+ getLng +"&page="+ pageCount;
		Log.e("URL2***",contentUrl);
		// Connection Thread
		Thread myThread = new Thread(new HttpTask(contentUrl, topRefreshNewsListHandler));
		myThread.start();
	}
	
	
	private void setupViews() {
		// Get Layout Container
		pbProcess = (ProgressBar) findViewById(R.id.pbProcess);
		layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
		layoutConsultTitle = (LinearLayout) findViewById(R.id.layoutConsultTitle);
		
		lsNewsList = (PullToRefreshListView) findViewById(R.id.lsNewsList);
		adapter = new ActiveAdapter(this, listContent); // the sub spinner's first reload can answer before setupContent
	}	
	

	/**
	 * First of two chained requests. It uses the intent's cid and the current filter values, and
	 * contentHandler then requests the titles.
	 */
	private void pollContentData() {
		// URL
		String contentUrl = contentUrlPre + "&cid=" + cid + "&mid="+ getMainID +"&sid="+ getSubID +"&lat="+ getLat +"&lng="+ getLng +"&page=" + pageCount;
		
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
		String contentUrl = contentUrlPre + "&cid=" + cid +"&mid="+ getMainID +"&sid="+ getSubID +"&lat="+ getLat +"&lng="+ getLng +"&page="+ pageCount;
		
		// Connection Thread
		Thread myThread = new Thread(new HttpTask(contentUrl, topRefreshNewsListHandler));
		myThread.start();
	}

	
	// 定义Head刷新
	private void refreshHeaderPic() {	
		// Connection Thread
		Thread myThread = new Thread(new HttpTask(picUrl, picRefershHandler));
		myThread.start();
	}
	
	
	// 定义头部刷新
		private Handler picRefershHandler = new Handler() {
			// Ends the pull-to-refresh indicator whatever the picture request returned. The
			// response itself is not read.
			public void handleMessage(Message msg) {
					//停止刷新
				    lsNewsList.onRefreshComplete();
			}
		};
	
	// 读取内容数据
	private Handler contentHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Only arg1 == 1 is taken as a response with a StringBuffer in obj. The list is kept
			// for setupContent, which waits for the title request; on failure the progress bar
			// is hidden and a toast shown.
			if (msg.arg1 == 1){
				// Get NewsList
				StringBuffer result = (StringBuffer)msg.obj;
				String resultStr = result.toString();
				// a filter or menu reply that came first is the user's choice: keep it
				if (listContent == null) listContent = ParseJson.parseActives(resultStr);
				
				// Poll Category Title
				pollTitleData();
			}else{
				pbProcess.setVisibility(View.GONE);
				Toast.makeText(ActiveActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private Handler titleHandler = new Handler(){
		public void handleMessage(Message msg) {
			// The title body is not read. setupContent runs before the refresh listener is
			// attached, so the adapter exists when a refresh result arrives.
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
				Toast.makeText(ActiveActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	

	
    // NewsList Show More Handler
    private Handler moreHandler = new Handler(){
		public void handleMessage(Message msg) {
			// On an empty or null page, or a failed request, pageCount goes back and the footer
			// shows its text link again, so the page can be asked for again.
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
					Toast.makeText(ActiveActivity.this, "没有新信息啦!", Toast.LENGTH_SHORT).show();
				}
				
				
			}else{
				pageCount--;
				tvNewsFooter.setVisibility(View.VISIBLE);
				pbNewsFooter.setVisibility(View.GONE);
				Toast.makeText(ActiveActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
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
		public void handleMessage(Message msg) {
			// On success the list is replaced, and the refresh indicator stays until the picture
			// request from refreshHeaderPic comes back. On failure it is ended at once.
			if (msg.arg1 == 1){				
				// Show News List
				StringBuffer result = (StringBuffer)msg.obj;
				String resultStr = result.toString();
				ArrayList<ActiveData> newsList = ParseJson.parseActives(resultStr);
				// Set NewsList (kept for setupContent too, when the first load has not finished)
				listContent = newsList;
				adapter.setActiveDataList(newsList);
				adapter.notifyDataSetChanged();
				
				//刷新头部
				refreshHeaderPic();
			}else{
				lsNewsList.onRefreshComplete();
			}		
		}
	};

	// Setup NewsList Content
	private void setupContent() {
		// Add NewsFooter
		View footView = LayoutInflater.from(this).inflate(R.layout.news_footer, null);
		// The footer is added before setAdapter, which older ListView versions require.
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
		      String contentUrl = contentUrlPre + "&cid=" + cid + "&mid="+ getMainID +"&sid="+ getSubID +"&lat="+ getLat +"&lng="+ getLng +"&page="+ pageCount;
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
