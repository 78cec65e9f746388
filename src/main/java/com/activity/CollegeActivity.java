/*
 * Shows a paged news list for one category, with a row of category tabs above it and
 * pull-to-refresh. Startup chains three background requests (content, pictures, titles), each
 * started by the previous one's handler. Only the last link builds the list, tabs and refresh
 * listener and then shows the container, so a failure anywhere leaves the screen hidden. Every
 * request runs HttpTask on a new thread and reports to a Handler on the main thread, which parses
 * the body with ParseJson. The shared fields cid and pageCount build each content URL, and tab
 * clicks, the footer and the refresh change them before the next request.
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

/**
 * 外汇学院信息展示界面类
 *
 */
public class CollegeActivity extends Activity {

    /**
     * Full-screen spinner, shown during startup and while a tab switch loads.
     */
    private ProgressBar pbProcess;
    private ViewPager viewPager;
    private LinearLayout layoutContainer;
    private LinearLayout layoutConsultTitle;
    private PullToRefreshListView lsNewsList;
    private NewsAdapter adapter;
    private TextView tvNewsFooter;
    private ProgressBar pbNewsFooter;
    /**
     * Category id sent with every content request. onCreate replaces it from the intent, and tab
     * clicks change it; the default 86 equals the first entry of the tab-to-cid table.
     */
    private int cid = 86;
    /**
     * One-based page of the latest content request. The footer raises it before asking for a page,
     * and moreHandler lowers it again when that page fails or comes back empty.
     */
    private int pageCount = 1;
    /**
     * Callers append cid and page, so cid 87 and page 2 give this URL followed by
     * "&cid=87&page=2".
     */
    private static final String contentUrlPre = "http://203.0.113.25/apps/forex/android/news.aspx?uid=974&pagesize=20";
    private static final String titleUrl = "http://203.0.113.25/apps/forex/android/collegecategory.aspx?uid=974";
    private static final String picUrl = "http://203.0.113.25/apps/forex/android/collegepics.aspx?uid=974&pagesize=3&page=1";
    /**
     * The first page from startup; setupContent hands it to the adapter, and the request chain
     * fills it before titleHandler runs.
     */
    private ArrayList<NewsData> listContent;
    private ArrayList<NewsData> picContent;

    /**
     * Runs on the main thread, which creates this activity, so the views can be touched here. A
     * message with arg1 == 1 carries the response body as a StringBuffer in obj. Any other arg1
     * ends the startup chain, hides the progress bar and tells of the failure.
     */
    private Handler contentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 处理消息
            if (msg.arg1 == 1) {
                StringBuffer result = (StringBuffer) msg.obj;
                String resultStr = result.toString();
                listContent = ParseJson.parseContent(resultStr);
                pollPicData();
            } else {
                pbProcess.setVisibility(View.GONE);
                Toast.makeText(CollegeActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Second link of the startup chain: on success it stores the pictures and starts the title
     * request.
     */
    private Handler picHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 处理消息
            if (msg.arg1 == 1) {
                StringBuffer result = (StringBuffer) msg.obj;
                String resultStr = result.toString();
                picContent = ParseJson.parsePictures(resultStr);
                pollTitleData();
            } else {
                pbProcess.setVisibility(View.GONE);
                Toast.makeText(CollegeActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Last link of the startup chain, the only place the list, footer, tabs and refresh listener
     * are built.
     */
    private Handler titleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 处理消息
            if (msg.arg1 == 1) {
                StringBuffer result = (StringBuffer) msg.obj;
                String resultStr = result.toString();
                String titles = ParseJson.parseTitle(resultStr);
                // setupContent creates the adapter and footer views that the tab, footer and
                // refresh handlers all use, so it runs before any of them can be triggered.
                setupContent();
                setupTitle(titles);
                addHeaderFreshEvent();
                pbProcess.setVisibility(View.GONE);
                layoutContainer.setVisibility(View.VISIBLE);
            } else {
                pbProcess.setVisibility(View.GONE);
                Toast.makeText(CollegeActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Handles the footer's request for the next page and appends its rows to those already shown.
     */
    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 处理消息
            if (msg.arg1 == 1) {
                StringBuffer result = (StringBuffer) msg.obj;
                String resultStr = result.toString();
                ArrayList<NewsData> moreDataList = ParseJson.parseContent(resultStr);
                // Only a non-empty page adds rows. An empty page, like a failed request, brings
                // the footer text back and steps pageCount back, so the same page can be asked for
                // again.
                if (moreDataList != null && moreDataList.size() >= 1) {
                    adapter.addNewsDataList(moreDataList);
                    adapter.notifyDataSetChanged();
                    tvNewsFooter.setVisibility(View.VISIBLE);
                    pbNewsFooter.setVisibility(View.GONE);
                    // pageCount above 10 means page 11 or later was just added, so the footer
                    // stays hidden and no more pages are offered; from page 1, the tenth tap loads
                    // page 11 and hides it.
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
                Toast.makeText(CollegeActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Replaces the rows with page 1 of the category chosen by a tab click.
     */
    private Handler switchTitleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 处理消息
            if (msg.arg1 == 1) {
                StringBuffer result = (StringBuffer) msg.obj;
                String resultStr = result.toString();
                // This local shadows the field, so the field keeps the startup page.
                ArrayList<NewsData> listContent = ParseJson.parseContent(resultStr);
                adapter.setNewsDataList(listContent);
                adapter.notifyDataSetChanged();
                pbProcess.setVisibility(View.GONE);
                lsNewsList.setVisibility(View.VISIBLE);
            } else {
                // The list comes back with the rows it had.
                pbProcess.setVisibility(View.GONE);
                lsNewsList.setVisibility(View.VISIBLE);
                Toast.makeText(CollegeActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * On success the refresh spinner stays open here; it closes only after the header pictures
     * reload in picRefershHandler.
     */
    private Handler topRefreshNewsListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 处理消息
            if (msg.arg1 == 1) {
                StringBuffer result = (StringBuffer) msg.obj;
                String resultStr = result.toString();
                ArrayList<NewsData> newsList = ParseJson.parseContent(resultStr);
                adapter.setNewsDataList(newsList);
                adapter.notifyDataSetChanged();
                // Paging starts again at page 1, so 更多 comes back even after the last page hid it.
                tvNewsFooter.setVisibility(View.VISIBLE);
                refreshHeaderPic();
            } else {
                lsNewsList.onRefreshComplete();
            }
        }
    };

    /**
     * Ends the pull-to-refresh whatever arg1 holds; the picture response is not parsed.
     */
    private Handler picRefershHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            lsNewsList.onRefreshComplete();
        }
    };

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.w("Baidu Mobstat", "NewsActivity.OnCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news);
        Intent intent = getIntent();
        // The extra is a string holding an integer; Integer.parseInt throws NumberFormatException
        // if it is not numeric.
        cid = Integer.parseInt(intent.getExtras().getString("CID"));
        setupViews();
        pollContentData();
    }

    /**
     * Only views from the main layout; the footer views are looked up later in setupContent, after
     * the footer is inflated.
     */
    private void setupViews() {
        pbProcess = (ProgressBar) findViewById(R.id.pbProcess);
        layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
        layoutConsultTitle = (LinearLayout) findViewById(R.id.layoutConsultTitle);
        lsNewsList = (PullToRefreshListView) findViewById(R.id.lsNewsList);
    }

    /**
     * First link of the startup chain; pageCount is still 1 here.
     */
    private void pollContentData() {
        String contentUrl = contentUrlPre + "&cid=" + cid + "&page=" + pageCount;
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
        // Pull-to-refresh always reloads page 1, and paging starts again from there.
        pageCount = 1;
        String contentUrl = contentUrlPre + "&cid=" + cid + "&page=" + 1;
        Thread myThread = new Thread(new HttpTask(contentUrl, topRefreshNewsListHandler));
        myThread.start();
    }

    private void refreshHeaderPic() {
        Thread myThread = new Thread(new HttpTask(picUrl, picRefershHandler));
        myThread.start();
    }

    private void setupContent() {
        View footView = LayoutInflater.from(this).inflate(R.layout.news_footer, null);
        lsNewsList.addFooterView(footView);
        adapter = new NewsAdapter(this, listContent);
        lsNewsList.setAdapter(adapter);
        tvNewsFooter = (TextView) footView.findViewById(R.id.tvNewsFooter);
        pbNewsFooter = (ProgressBar) footView.findViewById(R.id.pbNewsFooter);
        tvNewsFooter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hiding the text while a page loads keeps a second tap from asking for another
                // page before this one returns.
                tvNewsFooter.setVisibility(View.GONE);
                pbNewsFooter.setVisibility(View.VISIBLE);
                // Raised before the request so the URL names the new page; moreHandler steps it
                // back on failure.
                pageCount++;
                String contentUrl = contentUrlPre + "&cid=" + cid + "&page=" + pageCount;
                Thread myThread = new Thread(new HttpTask(contentUrl, moreHandler));
                myThread.start();
            }
        });
    }

    /**
     * Builds one tab per comma-separated title, so "A,B,C" gives three tabs, then highlights the
     * tab whose cid matches the current one.
     */
    private void setupTitle(String titles) {
        String[] titleArray = titles.split(",");
        int titleLen = titleArray.length;
        final TextView[] tvArray = new TextView[titleLen];

        for (int i = 0; i < titleLen; i++) {
            TextView tvTitle = new TextView(this);
            tvTitle.setText(titleArray[i]);
            tvTitle.setTextColor(0xFF585656);
            tvTitle.setWidth(150);
            tvTitle.setGravity(Gravity.CENTER);
            layoutConsultTitle.addView(tvTitle);
            tvArray[i] = tvTitle;
        }
        // Tab i requests cid type[i]. If cid matches no entry, selectIndex stays 0 and the first
        // tab is highlighted.
        final int[] type = new int[] { 86, 87, 88, 89 };
        int selectIndex = 0;
        for (int i = 0; i < titleLen; i++) {
            // Final copy of the index, because the click listener captures it.
            final int tempIndex = i;
            if (cid == type[tempIndex]) {
                selectIndex = tempIndex;
            }
            tvArray[tempIndex].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    changeTitleBgColor(tvArray, tempIndex);
                    // The list stays hidden until switchTitleHandler shows it again, on success or
                    // failure.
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
     * Gives the tab at flag the category colour with white text and gives the others a transparent
     * background with category-coloured text; a flag outside the range highlights none.
     */
    private void changeTitleBgColor(TextView[] tvArray, int flag) {
        int len = tvArray.length;
        for (int i = 0; i < len; i++) {
            if (flag == i) {
                tvArray[i].setBackgroundColor(getResources().getColor(R.color.category_bg));
                tvArray[i].setTextColor(Color.WHITE);
            } else {
                tvArray[i].setBackgroundColor(Color.TRANSPARENT);
                tvArray[i].setTextColor(getResources().getColor(R.color.category_bg));
            }
        }
    }

    /**
     * Wired last in the startup chain, after the adapter exists, because refreshNewsList's handler
     * uses it.
     */
    private void addHeaderFreshEvent() {
        lsNewsList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshNewsList();
            }
        });
    }

    /**
     * The StatService calls in onResume and onPause bracket each visible session for analytics.
     */
    @Override
    public void onResume() {
        Log.w("Baidu Mobstat", "CollegeActivity.OnResume()");
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        Log.w("Baidu Mobstat", "CollegeActivity.onPause()");
        super.onPause();
        StatService.onPause(this);
    }

    // 播放音乐
    public void playSound(String strSoundName) {
        // Plays the asset "sound/<name>" unless the saved "setSound" value in the "data"
        // preferences is something other than "open"; a missing value counts as on.
        try {
            MediaPlayer mp = new MediaPlayer();
            mp.reset();
            String strPath = "sound/" + strSoundName;
            AssetFileDescriptor afd = getAssets().openFd(strPath); // 打开资源
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            SharedPreferences sharedata = getSharedPreferences("data", 0);
            String soundStatus;
            if (sharedata.getString("setSound", null) == null) {
                soundStatus = "open";
            } else {
                soundStatus = sharedata.getString("setSound", null);
            }
            if (soundStatus.equals("open")) {
                // prepare and start run only when sound is on; otherwise the player is set up but
                // never played.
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
