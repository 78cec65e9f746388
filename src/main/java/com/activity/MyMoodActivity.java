/*
 * Posts a short mood text for the saved user. The save button rejects empty trimmed input,
 * otherwise URL-encodes the text into an update request run by HttpTask on a new thread.
 * moodHandler shows success and closes the screen only when the fetch succeeded and the parsed
 * reply is "1"; every other outcome shows a failure toast and keeps the text for another try.
 */
package com.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.net.HttpTask;
import com.sybelor.seeyou.R;
import com.util.ParseJson;

import java.net.URLEncoder;

public class MyMoodActivity extends Activity {
	private EditText mMood;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymood);
		mMood = (EditText) findViewById(R.id.edittext);

		Button mBtnSave = (Button) findViewById(R.id.btnSave);
		mBtnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String strMood = mMood.getText().toString().trim();
				if (strMood.length() == 0) {
					Toast.makeText(MyMoodActivity.this, "请输入心情内容！", Toast.LENGTH_SHORT).show();
					mMood.requestFocus();
				} else {
					try {
						String strGetUserID = getSharedPreferences("Sybelor_SeeYou", MODE_PRIVATE).getString("UserID", "");
						// UTF-8 encoding keeps spaces, '&' and non-ASCII characters in the mood
						// from breaking the query string.
						String strUrl = "http://203.0.113.10/UpdateMood.aspx?uid=" + strGetUserID + "&mood=" + URLEncoder.encode(strMood, "UTF-8");
						new Thread(new HttpTask(strUrl, moodHandler)).start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		Button mBtnBack = (Button) findViewById(R.id.btnBack);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private Handler moodHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The && short-circuit means msg.obj is read only after a successful fetch, when it
			// holds the reply text.
			if (msg.arg1 == 1 && "1".equals(ParseJson.parseMessage(((StringBuffer) msg.obj).toString()))) {
				Toast.makeText(MyMoodActivity.this, "心情发布成功！", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(MyMoodActivity.this, "心情发布失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
