/*
 * Shows a paged list of messages for the category cid and the user uid, taken from the "CID" and
 * "UID" extras, with category tabs, a "load more" footer and pull-to-refresh. The first load is a
 * chain: the content request, then the picture request, then the title request. Only titleHandler
 * builds the list, footer and tabs and reveals the container, and a failure at any step hides the
 * spinner and shows a toast. Each request runs an HttpTask on a new thread, and the handlers treat
 * arg1 == 1 as success, with obj as a StringBuffer. pageCount and cid are shared by the footer,
 * tab and refresh paths.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.MessageAdapter;
import com.baidu.mobstat.StatService;
import com.sybelor.seeyou.R;
import com.custom.PullToRefreshListView;
import com.data.MessageData;
import com.net.HttpTask;
import com.util.ParseJson;

import java.util.ArrayList;

public class Message2Activity extends Activity {
	private ViewPager viewPager;
	private LinearLayout layoutContainer;
	private ProgressBar pbProcess;
	private LinearLayout layoutConsultTitle;
	private PullToRefreshListView lsNewsList;
	private MessageAdapter adapter;
	private TextView tvNewsFooter;
	private ProgressBar pbNewsFooter;
	private ArrayList<MessageData> listContent;
	private ArrayList<MessageData> picContent;
	/**
	 * The default 5 is replaced in onCreate by the "CID" extra; it also picks the highlighted tab
	 * in setupTitle and changes when a tab is tapped.
	 */
	private int cid = 5;
	private int uid = 0;

	/**
	 * 1-based page number sent as the page parameter. A footer click raises it, and moreHandler
	 * lowers it again when a page brings nothing or fails, so the next click asks for the same
	 * page.
	 */
	private int pageCount = 1;

	private static final String titleUrl = "http://203.0.113.10/MessageCategory.aspx?xid=0";
	private static final String contentUrlPre = "http://203.0.113.10/Message.aspx?xid=0&pagesize=20";

	private static final String picUrl = "http://203.0.113.20/apps/forex/android/collegepics.aspx?uid=974&pagesize=3&page=1";
	
	public void onCreate(Bundle savedInstanceState) {
		Log.w("Baidu Mobstat", "NewsActivity.OnCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);

		// Get the data passed strCategory_ID
		Intent intent = this.getIntent();
		Bundle bunde = intent.getExtras();
		// Both extras must be numeric strings; otherwise parseInt throws and onCreate does not
		// complete.
		this.cid = Integer.parseInt(bunde.getString("CID"));
		
        // 获取传递过来的用户ID
        this.uid = Integer.parseInt(bunde.getString("UID"));
        

		// The views must be looked up before the first request, because the handlers that follow
		// use them.
		setupViews();
		pollContentData();
	}

	/**
	 * Only the spinner is hidden. The container is made visible only by titleHandler, and no new
	 * request is started here.
	 */
	private void loadFailed() {
		pbProcess.setVisibility(View.GONE);
		Toast.makeText(Message2Activity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
	}

	private void setupViews() {
		// 监控和进度条
		pbProcess = (ProgressBar) findViewById(R.id.pbProcess);
		layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
		layoutConsultTitle = (LinearLayout) findViewById(R.id.layoutConsultTitle);
		lsNewsList = (PullToRefreshListView) findViewById(R.id.lsNewsList);
	}

	/**
	 * Poll to get the content data.
	 * <p />
	 * 获取内容数据
	 */
	private void pollContentData() {
		// E.g. cid 5, uid 7 and pageCount 1 append "&cid=5&uid=7&page=1" to contentUrlPre.
		final String contentUrl = contentUrlPre + "&cid=" + this.cid + "&uid=" + this.uid + "&page=" + this.pageCount;
		Log.e("URL***", contentUrl);
		Thread myThread = new Thread(new HttpTask(contentUrl, contentHandler));
		myThread.start();
	}

	/**
	 * Poll to get the picture data.
	 * <p />
	 * 获取图片数据
	 */
	private void pollPicData() {
		Thread myThread = new Thread(new HttpTask(picUrl, picHandler));
		myThread.start();
	}

	/**
	 * Poll to get the title data.
	 * <p />
	 * 获取头部的标题数据
	 */
	private void pollTitleData() {
		Thread myThread = new Thread(new HttpTask(titleUrl, titleHandler));
		myThread.start();
	}

	/**
	 * Resets pageCount to 1 so that a later footer click asks for page 2 again;
	 * topRefreshNewsListHandler replaces the list rather than appending to it.
	 */
	private void refreshNewsList() {
		pageCount = 1;
		final String contentUrl = contentUrlPre + "&cid=" + this.cid + "&uid=" + this.uid + "&page=" + "1";
		Thread myThread = new Thread(new HttpTask(contentUrl, topRefreshNewsListHandler));
		myThread.start();
	}

	private void refreshHeaderPic() {
		Thread myThread = new Thread(new HttpTask(picUrl, picRefershHandler));
		myThread.start();
	}

	/**
	 * Runs from titleHandler, after contentHandler has filled listContent. The footer is added
	 * before setAdapter, which older ListView versions require.
	 */
	private void setupContent() {
		View footView = LayoutInflater.from(this).inflate(
				R.layout.news_footer, null);
		lsNewsList.addFooterView(footView);
		adapter = new MessageAdapter(this, listContent);
		lsNewsList.setAdapter(adapter);

		tvNewsFooter = (TextView) footView.findViewById(R.id.tvNewsFooter);
		pbNewsFooter = (ProgressBar) footView.findViewById(R.id.pbNewsFooter);
		tvNewsFooter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hiding the footer text while the progress bar shows leaves nothing to click
				// until moreHandler restores it, so only one page request runs at a time.
				tvNewsFooter.setVisibility(View.GONE);
				pbNewsFooter.setVisibility(View.VISIBLE);
				pageCount++;
				
				final String contentUrl = contentUrlPre + "&cid=" + cid + "&uid=" + uid + "&page=" + pageCount;
				Thread myThread = new Thread(new HttpTask(contentUrl,
						moreHandler));
				myThread.start();
			}
		});
	}

	private void setupTitle(String titles) {
		// The titles arrive comma-separated, e.g. "A,B,C,D" gives four tabs in that order.
		String[] titleArray = (titles.split(","));

		int titleLen = titleArray.length;
		final TextView[] tvArray = new TextView[titleLen];// 保存每个TextView对象，方便修改颜色
		for (int i = 0; i < titleLen; i++) {

			TextView tvTitle = new TextView(this);
			tvTitle.setText(titleArray[i]);
			tvTitle.setTextColor(Color.rgb(0x58, 0x56, 0x56));
			tvTitle.setWidth(150);
			tvTitle.setGravity(Gravity.CENTER);
			layoutConsultTitle.addView(tvTitle);
			tvArray[i] = tvTitle;
		}

		// Tab i stands for category type[i]; the loop below indexes type by title position, so
		// there can be no more titles than the four entries.
		final int[] type = { 5, 2, 1, 4 };// 咨询分类的ID值
		int selectIndex = 0;
		for (int i = 0; i < titleLen; i++) {
			final int tempIndex = i;
			// If cid matches no entry, selectIndex stays 0 and the first tab is highlighted, while
			// cid itself is left unchanged.
			if (this.cid == type[i]) {
				selectIndex = i;
			}
			tvArray[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					changeTitleBgColor(tvArray, tempIndex);
					pbProcess.setVisibility(View.VISIBLE);
					lsNewsList.setVisibility(View.GONE);

					// A tap resets paging and the footer, and switchTitleHandler then replaces the
					// whole list with page 1 of the new category.
					cid = type[tempIndex];
					pageCount = 1;
					tvNewsFooter.setVisibility(View.VISIBLE);
					pbNewsFooter.setVisibility(View.GONE);
					
					final String contentUrl = contentUrlPre + "&cid=" + cid + "&uid=" + uid + "&page=" + pageCount;
					Thread myThread = new Thread(new HttpTask(contentUrl, switchTitleHandler));
					myThread.start();
				}
			});
		}
		changeTitleBgColor(tvArray, selectIndex);
	}

	// 改变按钮背景色
	private void changeTitleBgColor(TextView[] tvArray, int flag) {
		// The selected tab gets a red background and white text; all the others get a transparent
		// background and red text.
		int len = tvArray.length;
		for (int i = 0; i < len; i++) {
			if (flag == i) {
				tvArray[i].setBackgroundColor(Color.RED);
				tvArray[i].setTextColor(Color.WHITE);
			} else {
				tvArray[i].setBackgroundColor(Color.TRANSPARENT);
				tvArray[i].setTextColor(Color.RED);
			}
		}
	}

	private Handler contentHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				// Kept for setupContent, which runs later in titleHandler; the adapter does not
				// exist yet at this point.
				listContent = ParseJson.parseMessages(resultStr);
				pollPicData();
			} else {
				loadFailed();
			}
		}
	};

	private Handler picHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();

				// A successful picture request only moves the chain on to the title request.
				pollTitleData();
			} else {
				loadFailed();
			}
		}
	};

	private Handler titleHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				String titles = ParseJson.parseTitle(resultStr);

				// setupContent must come first, because it creates the adapter and footer views
				// that tab taps and pull-to-refresh later use.
				setupContent();
				setupTitle(titles);
				addHeaderFreshEvent();

				pbProcess.setVisibility(View.GONE);
				layoutContainer.setVisibility(View.VISIBLE);
			} else {
				loadFailed();
			}
		}
	};

	private Handler moreHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				ArrayList<MessageData> moreDataList = ParseJson
						.parseMessages(resultStr);
				// A null or empty result counts as "no more data".
				if (moreDataList != null && moreDataList.size() >= 1) {
					adapter.addMessageDataList(moreDataList);
					adapter.notifyDataSetChanged();

					tvNewsFooter.setVisibility(View.VISIBLE);
					pbNewsFooter.setVisibility(View.GONE);
					
					//如果请求数据大于10次则消失footer
					if(pageCount > 10) {
						tvNewsFooter.setVisibility(View.GONE);
					}
				} else {
					//没有新数据：页码退回，footer恢复
					Toast.makeText(Message2Activity.this, "没有新信息啦!", Toast.LENGTH_SHORT).show();
					pageCount--;
					tvNewsFooter.setVisibility(View.VISIBLE);
					pbNewsFooter.setVisibility(View.GONE);
				}
			} else {
				//请求失败：页码退回，footer恢复，下次点击重新请求这一页
				Toast.makeText(Message2Activity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
				pageCount--;
				tvNewsFooter.setVisibility(View.VISIBLE);
				pbNewsFooter.setVisibility(View.GONE);
			}
		}
	};

	private Handler switchTitleHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				ArrayList<MessageData> listContent = ParseJson
						.parseMessages(resultStr);
				// On success the list is replaced; on failure the old list stays, and the spinner
				// is hidden in both cases.
				adapter.setMessageDataList(listContent);
				adapter.notifyDataSetChanged();

				pbProcess.setVisibility(View.GONE);
				lsNewsList.setVisibility(View.VISIBLE);
			} else {
				//切换失败：列表保留原来的内容
				pbProcess.setVisibility(View.GONE);
				lsNewsList.setVisibility(View.VISIBLE);
				Toast.makeText(Message2Activity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void addHeaderFreshEvent() {
		lsNewsList
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						refreshNewsList();
					}
				});
	}

	private Handler topRefreshNewsListHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				ArrayList<MessageData> newsList = ParseJson
						.parseMessages(resultStr);
				adapter.setMessageDataList(newsList);
				adapter.notifyDataSetChanged();

				// After a successful refresh the pictures are fetched again, and picRefershHandler
				// ends the refresh; on failure it ends here instead.
				refreshHeaderPic();
			} else {
				lsNewsList.onRefreshComplete();
			}
		}
	};

	private Handler picRefershHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Ends the refresh indicator whether or not the picture request succeeded, since arg1
			// is not checked.
			lsNewsList.onRefreshComplete();
		}
	};
	
	/**
	 * onResume and onPause report the screen to StatService in pairs.
	 */
	public void onResume(){
		Log.w("Baidu Mobstat", "MessageActivity.OnResume()");
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	public void onPause(){
		Log.w("Baidu Mobstat", "MessageActivity.onPause()");
		super.onPause();
		StatService.onPause(this);
	}
	
}
