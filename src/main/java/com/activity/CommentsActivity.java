/*
 * Shows a paged list of comments for one category, taken from the "CID" extra, with a row of
 * category tabs, a "more" footer and pull-to-refresh. Startup is a chain of three requests, each
 * started from the previous one's handler: the content page, then the header pictures, then the
 * titles. Only after the titles arrive are the adapter, footer, tabs and refresh listener built
 * and the container shown. Every request runs an HttpTask on a new thread and reports back through
 * a Handler: arg1 is 1 on success and obj is a StringBuffer holding the body. cid and pageCount
 * are shared by the first load, the footer, the tabs and refresh, and each of them rebuilds the
 * content URL from these two fields.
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

import com.adapter.NewsAdapter;
import com.baidu.mobstat.StatService;
import com.sybelor.seeyou.R;
import com.custom.PullToRefreshListView;
import com.data.NewsData;
import com.net.HttpTask;
import com.util.ParseJson;

import java.io.IOException;
import java.util.ArrayList;

public class CommentsActivity extends Activity {
	
	private static final String titleUrl = "http://203.0.113.10/apps/forex/android/commentscategory.aspx?uid=974";
	/**
	 * Every content request appends "&cid=" and "&page=" to this prefix.
	 */
	private static final String contentUrlPre = "http://203.0.113.10/apps/forex/android/comments.aspx?uid=974&pagesize=20";
	private static final String picUrl = "http://203.0.113.10/apps/forex/android/collegepics.aspx?uid=974&pagesize=3&page=1";
	
	private LinearLayout layoutConsultTitle, layoutContainer;
	private ProgressBar pbProcess, pbNewsFooter;
	private PullToRefreshListView lsNewsList;
	private TextView tvNewsFooter;
	private NewsAdapter adapter;
	private ViewPager viewPager;
	
	/**
	 * Category sent with every content request; onCreate replaces this default with the CID extra,
	 * and tab clicks replace it with a value from setupTitle's type array.
	 */
	private int cid = 39;
	/**
	 * Last page requested. The footer increments it before asking, a failed or empty answer
	 * decrements it so the next click asks again, and refresh or a tab switch resets it to 1.
	 */
	private int pageCount = 1;
	
	private ArrayList<NewsData> listContent, picContent;
	
	/**
	 * First step of the startup chain: it keeps the parsed first page in listContent for
	 * setupContent, then starts the picture request. On failure the chain stops there, so
	 * layoutContainer is never shown and only the toast appears.
	 */
	private Handler contentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				listContent = ParseJson.parseContent(resultStr);
				pollPicData();
			}else{
				pbProcess.setVisibility(View.GONE);
				Toast.makeText(CommentsActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Second step: the body is not parsed, and success only moves the chain on to the title
	 * request.
	 */
	private Handler picHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				result.toString();
				pollTitleData();
			}else{
				pbProcess.setVisibility(View.GONE);
				Toast.makeText(CommentsActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Last step of the startup chain: it builds the screen once all three requests have succeeded.
	 */
	private Handler titleHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				String titles = ParseJson.parseTitle(resultStr);
				// setupContent must run first, because it creates the adapter and the footer views
				// that the tab clicks and the refresh handlers use.
				setupContent();
				setupTitle(titles);
				addHeaderFreshEvent();
				pbProcess.setVisibility(View.GONE);
				layoutContainer.setVisibility(View.VISIBLE);
			}else{
				pbProcess.setVisibility(View.GONE);
				Toast.makeText(CommentsActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Appends the next page to the rows already in the adapter and puts the footer label back in
	 * place of its spinner.
	 */
	private Handler moreHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			if(msg.arg1 == 1){
				StringBuffer result = (StringBuffer)msg.obj;
				String resultStr = result.toString();
				ArrayList<NewsData> moreDataList = ParseJson.parseContent(resultStr);
				if(moreDataList != null && moreDataList.size() >= 1){
					adapter.addNewsDataList(moreDataList);
					adapter.notifyDataSetChanged();
					tvNewsFooter.setVisibility(View.VISIBLE);
					pbNewsFooter.setVisibility(View.GONE);
					// Starting from page 1, ten footer clicks bring pageCount to 11; once that
					// page loads, the label stays hidden, so no more pages can be asked for until
					// a refresh shows it again.
					if (pageCount > 10) {
						tvNewsFooter.setVisibility(View.GONE);
					}
				}else{
					// An empty page: 更多 comes back and asks for the same page again.
					pageCount--;
					tvNewsFooter.setVisibility(View.VISIBLE);
					pbNewsFooter.setVisibility(View.GONE);
				}
			}else{
				// Undoes the footer's increment so the next click retries the same page.
				pageCount--;
				tvNewsFooter.setVisibility(View.VISIBLE);
				pbNewsFooter.setVisibility(View.GONE);
				Toast.makeText(CommentsActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Replaces all rows with page 1 of the newly chosen category. The local listContent hides the
	 * field, so the field keeps the startup page.
	 */
	private Handler switchTitleHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			if(msg.arg1 == 1){
				StringBuffer result = (StringBuffer)msg.obj;
				String resultStr = result.toString();
				ArrayList<NewsData> listContent = ParseJson.parseContent(resultStr);
				adapter.setNewsDataList(listContent);
				adapter.notifyDataSetChanged();
				pbProcess.setVisibility(View.GONE);
				lsNewsList.setVisibility(View.VISIBLE);
			}else{
				// The list comes back with the rows it had.
				pbProcess.setVisibility(View.GONE);
				lsNewsList.setVisibility(View.VISIBLE);
				Toast.makeText(CommentsActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Replaces the rows with page 1 and then refreshes the pictures. The refresh header only
	 * closes when that second request answers; if this request fails, it closes at once.
	 */
	private Handler topRefreshNewsListHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			if(msg.arg1 == 1){
				StringBuffer result = (StringBuffer)msg.obj;
				String resultStr = result.toString();
				ArrayList<NewsData> newsList = ParseJson.parseContent(resultStr);
				adapter.setNewsDataList(newsList);
				adapter.notifyDataSetChanged();
				// Paging starts again at page 1, so 更多 comes back even after the last page hid it.
				tvNewsFooter.setVisibility(View.VISIBLE);
				refreshHeaderPic();
			}else{
				lsNewsList.onRefreshComplete();
			}
		}
	};
	
	/**
	 * Closes the refresh header whatever the result, so a failed picture request still ends the
	 * pull-to-refresh; the body is not used.
	 */
	private Handler picRefershHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			lsNewsList.onRefreshComplete();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		Log.w("Baidu Mobstat","NewsActivity.OnCreate()");	
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		
		Intent intent = this.getIntent();
		Bundle bunde = intent.getExtras();
		String strGetSchoolID = bunde.getString("CID");
		
		// A missing or non-numeric CID extra makes parseInt throw before any view is set up.
		cid = Integer.parseInt(strGetSchoolID);
		
		setupViews();
		// Starts the startup chain; nothing else is loaded until it finishes.
		pollContentData();
	}
	
	/**
	 * 初始化控件
	 */
	private void setupViews() {
		pbProcess = (ProgressBar) this.findViewById(R.id.pbProcess);
		layoutContainer = (LinearLayout) this.findViewById(R.id.layoutContainer);
		layoutConsultTitle = (LinearLayout) this.findViewById(R.id.layoutConsultTitle);
		lsNewsList = (PullToRefreshListView) this.findViewById(R.id.lsNewsList);
	}
	
	/**
	 * 获取新闻动态列表信息
	 */
	private void pollContentData() {
		// With cid 39 and pageCount 1, this appends "&cid=39&page=1".
		String contentUrl = contentUrlPre + "&cid=" + this.cid + "&page=" + pageCount;
		Thread myThread = new Thread(new HttpTask(contentUrl,
				contentHandler));
		myThread.start();
	}
	
	/**
	 * 获取头部滚动图片信息
	 */
	private void pollPicData(){
		Thread myThread = new Thread(new HttpTask(picUrl, 
				picHandler));
		myThread.start();
	}
	
	/**
	 * 获取新闻动态头部导航栏
	 */
	private void pollTitleData() {
		Thread myThread = new Thread(new HttpTask(titleUrl,
				titleHandler));
		myThread.start();
	}
	
	/**
	 * 刷新新闻列表
	 */
	private void refreshNewsList(){
		// Reset first so that the next footer click asks for page 2.
		pageCount = 1;
		String contentUrl = contentUrlPre + "&cid=" + this.cid + "&page=" + 1;
		Thread myThread = new Thread(new HttpTask(contentUrl,
				topRefreshNewsListHandler));
		myThread.start();
	}
	
	/**
	 * 刷新头部滚动图片信息
	 */
	private void refreshHeaderPic(){
		Thread myThread = new Thread(new HttpTask(picUrl, 
				picRefershHandler));
		myThread.start();
	}
	
	private void setupContent() {
		// On older Android releases a ListView only takes footer views that are added before
		// setAdapter, so the footer goes in first.
		View footView = LayoutInflater.from(this).inflate(R.layout.news_footer, null);
		lsNewsList.addFooterView(footView);
		adapter = new NewsAdapter(this, listContent);
		this.lsNewsList.setAdapter(adapter);
		this.tvNewsFooter = (TextView) footView.findViewById(R.id.tvNewsFooter);
		this.pbNewsFooter = (ProgressBar) footView.findViewById(R.id.pbNewsFooter);
		// Swaps the label for a spinner, then increments pageCount before building the URL;
		// moreHandler restores the label whatever happens.
		tvNewsFooter.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				tvNewsFooter.setVisibility(View.GONE);
				pbNewsFooter.setVisibility(View.VISIBLE);
				pageCount ++;
				String contentUrl = contentUrlPre + "&cid=" + cid + "&page=" + pageCount;
				Thread myThread = new Thread(new HttpTask(contentUrl,moreHandler));
				myThread.start();
			}
		});
	}
	
	
	/**
	 * 设置头部导航栏
	 * @param param
	 */
	private void setupTitle(String param) {
		// Titles arrive as one comma-separated string, and each becomes a tab 170 pixels wide, in
		// the same order.
		String[] titleArray = param.split(",");
		final TextView[] tvArray = new TextView[titleArray.length];
		for (int i = 0; i <titleArray.length; i++) {
			TextView tvTitle = new TextView(this);
			tvTitle.setText(titleArray[i]);
			tvTitle.setTextColor(0xFF585656);
			tvTitle.setWidth(170);
			tvTitle.setGravity(Gravity.CENTER);
			layoutConsultTitle.addView(tvTitle);
			tvArray[i] = tvTitle;
		}
		
		// Tab i stands for category type[i]. The tab whose value equals the current cid starts
		// highlighted, or the first tab if none matches; for example, cid 123 highlights index 1.
		final int[] type = {39, 123, 124};
		int selectIndex = 0;
		
		for (int i = 0; i <tvArray.length; i++) {
			final int tempIndex = i;
			if (cid == type[i]) {
				selectIndex = i;
			}
			// A tab click highlights the tab, hides the list behind the spinner, switches cid,
			// resets paging and loads page 1 through switchTitleHandler.
			tvArray[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					changeTitleBgColor(tvArray, tempIndex);
					pbProcess.setVisibility(View.VISIBLE);
					lsNewsList.setVisibility(View.GONE);
					cid = type[tempIndex];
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
	 * flag is the selected index: that tab gets a category_bg fill with white text, and every
	 * other tab gets a transparent background with category_bg text.
	 */
	private void changeTitleBgColor(TextView[] tvArray, int flag) {
		int categoryColor = getResources().getColor(R.color.category_bg);
		for (int i = 0; i < tvArray.length; i++) {
			if (flag == i) {
				tvArray[i].setBackgroundColor(categoryColor);
				tvArray[i].setTextColor(Color.WHITE);
			} else {
				tvArray[i].setBackgroundColor(Color.TRANSPARENT);
				tvArray[i].setTextColor(categoryColor);
			}
		}
	}
	
	/**
	 * 新闻列表刷新监听
	 */
	private void addHeaderFreshEvent(){
		// Registered only at the end of a successful startup chain, so a pull before then does
		// nothing.
		lsNewsList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener(){
			
			public void onRefresh(){
				refreshNewsList();
			}
			
		});
	}
		
	@Override
	public void onResume() {
		
		Log.w("Baidu Mobstat","CommentsActivity.OnResume()");
		
		super.onResume();
		// Paired with StatService.onPause below, so each visible period is counted.
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		
		Log.w("Baidu Mobstat","CommentsActivity.onPause()");
		
		super.onPause();
		StatService.onPause(this);
	}
	
	/***
	 * 播放音乐媒体
	 * @param strSoundName
	 */
	public void playSound(String strSoundName){
        // 播放音乐
        //调用多媒体对象 
        MediaPlayer mp = new MediaPlayer();
        // 重置多媒体
        mp.reset();
        // Plays a file from the assets "sound" folder. A missing file raises IOException, which is
        // only logged.
        try {  
                String strPath = "sound/" + strSoundName;
                AssetFileDescriptor afd = getAssets().openFd(strPath);
                // 把音乐文件放入多媒体对象中
                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();    
                SharedPreferences sharedata = getSharedPreferences("data", 0);
        		String soundStatus;
        		// If "setSound" was never saved, it counts as "open"; any value other than "open"
        		// keeps the player silent, although the data source has already been set.
        		if(sharedata.getString("setSound", null)==null){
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
