/*
 * Shows a web page in a WebView. The page address comes from the WebUrl extra, passed through
 * com.net.Server.url. JavaScript is on, load progress goes to the window's progress bar, and load
 * errors appear as a toast. The back button starts TabsActivity instead of finishing this screen.
 * playSound plays a named file from the assets "sound" folder.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.sybelor.seeyou.R;

import java.io.IOException;

public class MessageOldActivity extends Activity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle icicle) {
		Log.w("Baidu Mobstat", "MessageActivity.OnCreate()");
		super.onCreate(icicle);
		final Activity activity = this;
		// requestFeature must come before setContentView; Android throws if a window feature is
		// requested after content is set.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.web);
		WebView webview = (WebView) findViewById(R.id.webViewUrl);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// progress：0~100
				activity.setProgress(progress * 100);
			}
		});

		webview.setWebViewClient(new WebViewClient() {
			@SuppressWarnings("deprecation")
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Handle the error
				Toast.makeText(activity, "异常错误：" + description,
						Toast.LENGTH_SHORT).show();
			}
		});

		Intent intent = this.getIntent();
		Bundle bunde = intent.getExtras();
		// The WebUrl extra must be present; a missing Bundle makes getString throw.
		final String webUrl = bunde.getString("WebUrl");
		webview.loadUrl(com.net.Server.url(webUrl));
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// This opens a new TabsActivity on top; this screen is not finished and stays on
				// the back stack.
				Intent intent = new Intent(MessageOldActivity.this,
						TabsActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Reads assets/sound/<strSoundName>. Each caught error is only logged, so a missing file plays
	 * nothing and the caller is not told.
	 */
	public void playSound(String strSoundName) {
		try {
			MediaPlayer mp = new MediaPlayer();
			mp.reset(); // 重置播放器
			String strPath = "sound/" + strSoundName;
			AssetFileDescriptor fd = getAssets().openFd(strPath);
			mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(),
					fd.getLength());

			fd.close();
			mp.prepare();
			mp.start();
		} catch (IOException e) {
			Log.e("error->", e.toString());
		} catch (IllegalArgumentException e) {
			Log.e("error->", e.toString());
		} catch (SecurityException e) {
			Log.e("error->", e.toString());
		}

	}

	public void onResume() {
		Log.w("Baidu Mobstat", "MessageActivity.OnResume()");
		super.onResume();
		// 设置当前Activity的页面统计
		StatService.onResume(this);
	}

	public void onPause() {
		Log.w("Baidu Mobstat", "MessageActivity.onPause()");
		super.onPause();
		StatService.onPause(this);
	}
}
