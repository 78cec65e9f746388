/*
 * Shows one news item, passed in the intent as the Serializable extra "newsContent". Title and
 * date are set at once, while the HTML body and its images are built on a worker thread and then
 * handed to the UI thread. After the body is handed over, the same worker thread posts a visit for
 * the item's id. The body's text size comes from the "setFontsSize" preference, with 16 as the
 * default.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sybelor.seeyou.R;
import com.data.NewsData;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class NewsDetailsActivity extends Activity {

	private TextView mTitle, mContent, mDate;
	/**
	 * Kept for postVisitData, which reads it from the worker thread.
	 */
	private String getNewsID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.w("Baidu Mobstat", "NewsDetailsActivity.OnCreate()");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.news_content);

		Intent intent = getIntent();
		final NewsData news = (NewsData) intent.getSerializableExtra("newsContent");

		getNewsID = news.getId();

		mTitle = (TextView) findViewById(R.id.txtTitle);
		mContent = (TextView) findViewById(R.id.txtContent);
		mDate = (TextView) findViewById(R.id.txtDate);

		mDate.setText(news.getAddDate());
		mTitle.setText(news.getTitle());
		
		final String strContent = news.getContent();

		// Each image is fetched synchronously while fromHtml runs, so the content is built on a
		// worker thread and set on the UI thread; the visit is counted from the same thread after it.
		// Any failure returns null for that image instead of ending the parse.
		new Thread(new Runnable() { public void run() {
		final Spanned sp = Html.fromHtml(strContent, new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				Drawable drawable = null;
				try {
					// The img src goes through Server.url before it is opened. The bounds are set
					// to the image's own size so that fromHtml lays it out unscaled.
					URL url = new URL(com.net.Server.url(source));
					InputStream is = (InputStream) url.getContent();
					drawable = Drawable.createFromStream(is, "src");
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					is.close();
				} catch (Exception e) {
					drawable = null;
				}
				return drawable;
			}
		}, null);
		// The TextView may only be changed on the UI thread, so the finished Spanned is handed
		// over through runOnUiThread.
		runOnUiThread(new Runnable() { public void run() {
			mContent.setText(sp);
		}});
		// 统计点击次数
		postVisitData();
		}}).start();

		float ffontSize;
		SharedPreferences sharedata = this.getSharedPreferences("data", 0);
		// Example: a stored "20" gives 20 sp; no stored value gives 16 sp.
		if (sharedata.getString("setFontsSize", null) == null) {
			ffontSize = 16;
		} else {
			ffontSize = Float.parseFloat(sharedata.getString("setFontsSize", null));
		}

		// Applied right away on the UI thread, before the body text arrives.
		mContent.setTextSize(ffontSize);

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Protocol and I/O errors are caught and ignored, so a failed post leaves the page as it is.
	 */
	private void postVisitData() {
		HttpClient httpclient = new DefaultHttpClient();
		// Sends id and type=1 as UTF-8 form data from the worker thread started in onCreate.
		HttpPost httppost = new HttpPost(com.net.Server.url("http://news-visit.example/apps/forex/android/visit.aspx"));
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(10);
			nameValuePairs.add(new BasicNameValuePair("id", getNewsID));
			nameValuePairs.add(new BasicNameValuePair("type", "1"));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			HttpResponse response = httpclient.execute(httppost);
			response.getStatusLine().getStatusCode();
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
	}

	// 点击返回
	@Override
	public void onBackPressed() {
		// Closes only this activity, which returns to the screen that opened it.
		finish();
	}

	public void onResume() {
		Log.w("Baidu Mobstat", "NewsDetailsActivity.OnResume()");
		super.onResume();
		StatService.onResume(this);
	}

	public void onPause() {
		Log.w("Baidu Mobstat", "NewsDetailsActivity.onPause()");
		super.onPause();
		StatService.onPause(this);
	}
}
