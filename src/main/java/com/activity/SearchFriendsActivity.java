/*
 * Searches for friends by category and keyword and shows the results in a pull-to-refresh list
 * with paging. onCreate reads the "CID" and "Keywords" extras and the stored coordinates, then
 * pollContentData() starts an HttpTask thread whose reply goes to contentHandler. That handler
 * parses the first page into listContent and requests the title URL; titleHandler then builds the
 * adapter and footer from listContent. The order matters: setupContent() must not run before
 * listContent is filled. Afterwards, a footer click loads the next page through moreHandler, and a
 * pull-down resets paging through topRefreshNewsListHandler. All Handlers are field initializers
 * created on the main thread, so their handleMessage runs on the UI thread.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.adapter.CFriendsAdapter;
import com.baidu.mobstat.StatService;
import com.sybelor.seeyou.R;
import com.custom.PullToRefreshListView;
import com.data.CFriendsData;
import com.net.HttpTask;
import com.util.ParseJson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class SearchFriendsActivity extends Activity {
    private static final String contentUrlPre = "http://203.0.113.10/SearchFriends.aspx?platform=android";
    private static final String titleUrl = "http://203.0.113.10/ActiveCategory.aspx?xid=0";
    /**
     * Static, so every instance builds its URLs from the keywords encoded by the most recent
     * onCreate.
     */
    private static String strKeywords = "";
    
    private ProgressBar pbProcess;
    private LinearLayout layoutContainer;
    private PullToRefreshListView lsNewsList;
    private TextView tvNewsFooter;
    private ProgressBar pbNewsFooter;
    
    private int cid = 0;
    /**
     * One-based page number sent as "page"; it grows with each footer click and resets to 1 on
     * pull-to-refresh.
     */
    private int pageCount = 1;
    private ArrayList<CFriendsData> listContent;
    private CFriendsAdapter adapter;
    
    private String getLat;
    private String getLng;
    	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		Log.w("Baidu Mobstat", "SearchFriendsActivity.OnCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchfriends);
    	Intent intent = getIntent();
		Bundle bunde = intent.getExtras();
		// "CID" must be a decimal string; Integer.parseInt throws for anything else.
		cid = Integer.parseInt(bunde.getString("CID"));
		strKeywords = bunde.getString("Keywords");
		try {
			// Form-encodes the keywords for the query string; "a b" becomes "a+b".
			strKeywords = URLEncoder.encode(strKeywords,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		SharedPreferences sp = getSharedPreferences("Sybelor_SeeYou", MODE_PRIVATE);
		getLat = sp.getString("SelfLat","");
		getLng = sp.getString("SelfLng","");
		// As in registration, empty stored coordinates fall back to fixed defaults.
		if ("".equals(getLat) || getLat.length() == 0 ) getLat = "31.3125025141357";
		if ("".equals(getLng) || getLng.length() == 0 ) getLng = "121.212021557422";
		
        setupViews();
        pollContentData();
      
		Button mBtnBack = (Button) findViewById(R.id.btnBack);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
          	finish();
          }
		});	
    }
    
    @Override
	public void onResume() {
		Log.w("Baidu Mobstat", "SearchFriendsActivity.OnResume()");
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		Log.w("Baidu Mobstat", "SearchFriendsActivity.onPause()");
		super.onPause();
		StatService.onPause(this);
	}
    
    private void setupViews(){
    	pbProcess = (ProgressBar)this.findViewById(R.id.pbProcess);
    	layoutContainer = (LinearLayout)this.findViewById(R.id.layoutContainer);
    	lsNewsList = (PullToRefreshListView)this.findViewById(R.id.lsNewsList);
    }
    
    private void pollContentData(){
   		String contentUrl = contentUrlPre + "&cid=" + cid + "&keywords=" + strKeywords + "&lat=" + getLat + "&lng=" + getLng + "&page=" + pageCount;
   		Log.e("8888****>>", contentUrl);
   		Thread myThread = new Thread(new HttpTask(contentUrl, contentHandler));
   		myThread.start();
    }

    private void pollTitleData(){
   		Thread myThread = new Thread(new HttpTask(titleUrl, titleHandler));
   		myThread.start();
    }
    
    private void refreshNewsList(){
   		pageCount = 1;
   		// Always requests page 1 and resets pageCount, so the next footer click asks for page 2.
   		String contentUrl = contentUrlPre + "&cid=" + cid + "&keywords=" + strKeywords + "&lat=" + getLat + "&lng=" + getLng + "&page=" + 1;
   		Thread myThread = new Thread(new HttpTask(contentUrl, topRefreshNewsListHandler));
   		myThread.start();
    }
    
    private Handler contentHandler = new Handler(){
    	public void handleMessage(Message msg){
    		// Handlers here act only when arg1 is 1; any other message is ignored, so a failed
    		// first load leaves the progress bar showing.
    		if (msg.arg1==1){
    			StringBuffer result = (StringBuffer)msg.obj;
    			String resultStr = result.toString();
    			listContent = ParseJson.parseCFriends(resultStr);
    			// The title request runs only after the first page is parsed; its reply is what
    			// triggers list setup.
    			pollTitleData();
    		}
    	}
    };

    //点击查询更多
    private Handler moreHandler = new Handler(){
    	public void handleMessage(Message msg){
    		if (msg.arg1==1){
    			StringBuffer result = (StringBuffer)msg.obj;
    			String resultStr = result.toString();
    			ArrayList<CFriendsData> moreDataList = ParseJson.parseCFriends(resultStr);
    			// Appends only a non-empty page. After a click raises pageCount to 11, the footer
    			// stays hidden once that page arrives.
    			if (moreDataList != null && moreDataList.size()>=1){
    				adapter.addCFriendsDataList(moreDataList);
    				adapter.notifyDataSetChanged();
    				tvNewsFooter.setVisibility(View.VISIBLE);
    				pbNewsFooter.setVisibility(View.GONE);
    				//设置如果page>10的话，去掉“点击查询更多”
    				if(pageCount > 10){
    					tvNewsFooter.setVisibility(View.GONE);
    				}
    			}
    		} 
    	}
    };
    
    //更新标题页
    private Handler titleHandler = new Handler(){
    	public void handleMessage(Message msg){
    		// The title response body is never read; its arrival only signals that setup can run
    		// with listContent.
    		if (msg.arg1==1){
 		      	//页面内容初始化  --
 		      	setupContent();
 		      	//设置listview的头部监听事件
 		      	addHeaderFreshEvent();
 		      	pbProcess.setVisibility(View.GONE);
 		      	layoutContainer.setVisibility(View.VISIBLE);
    		}	
    	}
    };
    
    //切换栏目
    private Handler switchTitleHandler = new Handler(){
    	public void handleMessage(Message msg){
    		if (msg.arg1==1){
    			StringBuffer result = (StringBuffer) msg.obj;
    			String resultStr = result.toString();
    			ArrayList<CFriendsData> listContent = ParseJson.parseCFriends(resultStr);
    			// Replaces the whole list rather than appending, and does not change pageCount.
    			adapter.setCFriendsDataList(listContent);
    			adapter.notifyDataSetChanged();
 		      	pbProcess.setVisibility(View.GONE);
 		      	lsNewsList.setVisibility(View.VISIBLE);
    		}	
    	}
    };
    
    //头部下拉刷新
    private Handler topRefreshNewsListHandler = new Handler(){
    	public void handleMessage(Message msg){
    		if (msg.arg1==1){
    			StringBuffer result = (StringBuffer) msg.obj;
    			String resultStr = result.toString();
    			ArrayList<CFriendsData> newsList = ParseJson.parseCFriends(resultStr);
    			adapter.setCFriendsDataList(newsList);
    			adapter.notifyDataSetChanged();
    			// onRefreshComplete is called on both branches, so the pull-down indicator always
    			// closes, even when the reload fails.
    			lsNewsList.onRefreshComplete();
    		} else{
    			lsNewsList.onRefreshComplete();
    		}
    	}
    };
    
    private void setupContent(){ 
		//设置底部加载更多内容
		View footView = LayoutInflater.from(this).inflate(R.layout.news_footer, null);
		// The footer is added before setAdapter, which keeps it visible below the rows.
		lsNewsList.addFooterView(footView);
		
		adapter = new CFriendsAdapter(this, listContent);
		lsNewsList.setAdapter(adapter);

		tvNewsFooter = (TextView)footView.findViewById(R.id.tvNewsFooter);
		pbNewsFooter = (ProgressBar)footView.findViewById(R.id.pbNewsFooter);
		tvNewsFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "more" label is hidden while loading, so repeated taps cannot start
				// overlapping requests; moreHandler shows it again.
				tvNewsFooter.setVisibility(View.GONE);
				pbNewsFooter.setVisibility(View.VISIBLE);		
				pageCount++;
				String contentUrl = contentUrlPre + "&cid=" + cid + "&keywords=" + strKeywords + "&lat=" + getLat + "&lng=" + getLng + "&page=" + pageCount;
		   		Thread myThread = new Thread(new HttpTask(contentUrl, moreHandler));
		   		myThread.start();
			}
		});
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
