/*
 * Feedback screen: the user types a suggestion, and submit posts it as a form to a feedback
 * endpoint on a worker thread. The result comes back on the UI thread as a toast, or as a confirm
 * dialog that closes the screen. The back button plays an asset sound, when the setSound
 * preference allows it, before finishing. txtSuggestion is written on the UI thread before the
 * worker starts and is then read by it. Baidu Mobstat is told of each resume and pause.
 */
package com.info;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.sybelor.seeyou.R;
import com.util.ParseJson;

import java.io.IOException;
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
import org.apache.http.util.EntityUtils;

public class SuggestionActivity extends ActivityGroup {

	private EditText mSuggestion;
	private Button mBtnSubmit;
	private String txtSuggestion;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.w("Baidu Mobstat", "SuggestionActivity.OnCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_suggestion);

		mSuggestion = (EditText) findViewById(R.id.txtSuggestion);
		mSuggestion.setHint("请输入您的建议！");
		mSuggestion.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Each time the field gains focus its text is cleared, including earlier input and
				// the placeholder set after a successful send.
				if (hasFocus) {
					mSuggestion.setText("");
				}
			}
		});

		mBtnSubmit = (Button) findViewById(R.id.btnSubmit);
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txtSuggestion = mSuggestion.getText().toString();
				// Rejects text equal to the placeholder after trimming, and empty text. The length
				// test runs on the untrimmed text, so whitespace-only input is sent.
				if ("请输入您的建议".equals(txtSuggestion.trim())
						|| txtSuggestion.length() == 0) {
					Toast.makeText(SuggestionActivity.this, "请输入您的建议",
							Toast.LENGTH_SHORT).show();
					mSuggestion.requestFocus();
				} else{
					// Posts on a worker thread; the dialog below shows only when the post
					// succeeded, else the network error does.
					new Thread(new Runnable() { public void run() {
					// postData does blocking network I/O, so it runs here and not on the UI
					// thread, where Android forbids network calls.
					final boolean sent = postData(txtSuggestion);
					// Toasts and dialogs must be shown from the UI thread, hence runOnUiThread.
					runOnUiThread(new Runnable() { public void run() {
					if (!sent) {
						Toast.makeText(SuggestionActivity.this, "网络连接失败！",
								Toast.LENGTH_SHORT).show();
						return;
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(
							SuggestionActivity.this);
					builder.setMessage("您的意见已成功，祝您工作愉快！")
							.setTitle("提示")
							.setIcon(R.drawable.icon)
							.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											finish();
										}
									}).create().show();
					// Resets the field to the placeholder, which the submit check treats as empty.
					mSuggestion.setText("请输入您的建议");
					} });
					} }).start();
				}
			}
		});

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// MediaPlayer.start returns once playback begins, and finish follows at once
				// without waiting for the sound.
				playSound("menu_back.mp3");
				finish();
			}
		});
	}

	/**
	 * Posts a UTF-8 form body c=0, type=2, content=text; true only on HTTP 200 with Status "1",
	 * false on any other status or a protocol or I/O error.
	 */
	private boolean postData(String txtSuggest) {
		// 创建HttpClient对象
		HttpClient httpclient = new DefaultHttpClient();
		// 创建Post服务请求的URL
		HttpPost httppost = new HttpPost(com.net.Server.url("http://www.feedback.example/customers/api/feedbackandroid.aspx"));
		/*
		 *c=0&type=2&content=
		 */
		try {
			// 要传递的参数
			List<NameValuePair> params = new ArrayList<NameValuePair>(10);
			params.add(new BasicNameValuePair("c", "0"));
			params.add(new BasicNameValuePair("type", "2"));
			params.add(new BasicNameValuePair("content", txtSuggest));
			// 将请求参数添加到httppost
			httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			// 执行并返回结果
			HttpResponse response = httpclient.execute(httppost);
			int code = response.getStatusLine().getStatusCode();
			// A non-200 status short-circuits the test, so the body is read and parsed only on
			// 200.
			return code == 200 && "1".equals(ParseJson.parseMessage(EntityUtils.toString(response.getEntity())));
		} catch (ClientProtocolException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
	}

	public void playSound(String strSoundName) {
		try {
			MediaPlayer mp = new MediaPlayer();
			mp.reset();
			String strPath = "sound/" + strSoundName;
			// Reads from assets under sound/; a missing file throws IOException, which is logged,
			// and nothing plays.
			AssetFileDescriptor afd = getAssets().openFd(strPath);
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			afd.close();

			SharedPreferences sharedata = getSharedPreferences("data",
					Context.MODE_PRIVATE);
			String soundStatus;

			// A missing setSound counts as open; any stored value other than exactly open keeps
			// the player silent, though its data source is already set.
			if (sharedata.getString("setSound", null) == null) {
				soundStatus = "open";
			} else {
				soundStatus = sharedata.getString("setSound", null);
			}
			Log.e("sound********", soundStatus);

			if (soundStatus.equals("open")) {

				// prepare blocks until the asset is ready, which start requires.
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

	@Override
	public void onResume() {
		Log.w("Baidu Mobstat", "SuggestionActivity.OnResume()");
		super.onResume();
		// Paired with onPause for Mobstat page tracking.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		Log.w("Baidu Mobstat", "SuggestionActivity.onPause()");
		super.onPause();
		StatService.onPause(this);
	}
}
