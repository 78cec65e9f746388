/*
 * Shows the page named by the WebUrl extra in a JavaScript-enabled WebView, passing the address
 * through com.net.Server.url first. Page load progress drives the window's progress bar, load
 * errors appear as a toast, and the back button finishes the activity. playSound is a separate
 * helper that plays a file from the app's sound asset folder.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.sybelor.seeyou.R;

import java.io.IOException;

public class WebActivity extends Activity {
	@Override
	public void onCreate(Bundle icicle) {
		Log.w("Baidu Mobstat", "WebActivity.OnCreate()");
		super.onCreate(icicle);
		// Window features must be requested before setContentView adds content.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.web);

		final Activity activity = this;
		
		WebView webview = (WebView) findViewById(R.id.webViewUrl);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Activities and WebViews measure progress with different
				// scales.
				// The progress meter will automatically disappear when we reach
				// 100%
				activity.setProgress(progress * 100);
			}
		});
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Each failed load only shows a short toast with the error description.
				Toast.makeText(activity, "异常错误：" + description, Toast.LENGTH_SHORT)
						.show();
			}
		});
		Intent intent = getIntent();
		// The intent must carry extras holding a WebUrl string, or this line throws.
		String webUrl = intent.getExtras().getString("WebUrl");
		webview.loadUrl(com.net.Server.url(webUrl));

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void playSound(String strSoundName) {

		try {

			// Each call creates its own player.
			MediaPlayer mp = new MediaPlayer();

			mp.reset();

			String strPath = "sound/" + strSoundName;

			// openFd works only for assets stored uncompressed in the package; a compressed one
			// throws an IOException, which is logged below.
			AssetFileDescriptor afd = getAssets().openFd(strPath);

			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());

			// The descriptor can be closed as soon as setDataSource returns, because the player
			// keeps its own reference.
			afd.close();

			// prepare() is synchronous, so the asset is made ready on the calling thread before
			// start().
			mp.prepare();

			mp.start();

		} catch (IOException e) {
			// Failures are only logged, and the caller gets no signal.
			Log.e("error->", e.toString());
		} catch (IllegalArgumentException e) {

			Log.e("error->", e.toString());
		} catch (SecurityException e) {
			Log.e("error->", e.toString());
		}

	}

	@Override
	public void onResume() {
		Log.w("Baidu Mobstat", "WebActivity.OnResume()");
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		Log.w("Baidu Mobstat", "WebActivity.onPause()");
		super.onPause();
		StatService.onPause(this);
	}

}
