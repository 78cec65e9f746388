/*
 * Base for the share screens. A subclass fixes the share service and server flag, and the intent
 * supplies the text and an optional activity ID. Post sends through the service; only when an ID
 * is present does it then record the share on the server through HttpTask and shareHandler before
 * finishing.
 */
package com.share;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.net.HttpTask;
import com.share.sdk.ShareService;
import com.sybelor.seeyou.R;
import com.util.ParseJson;

//三个分享页面共用：发到分享平台，分享活动时再告诉服务器（flag 1微信 2微博 3腾讯微博）
public abstract class ShareActiveActivity extends Activity {
	private final ShareService mService;
	private final String mFlag;
	private EditText mContent;
	private String strActiveID;

	/**
	 * Activities are created through their no-argument constructor, so each service needs a
	 * subclass that passes its own service and flag here.
	 */
	protected ShareActiveActivity(ShareService service, String flag) {
		mService = service;
		mFlag = flag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_active);
		Bundle bundle = getIntent().getExtras();
		// Null when no ID was passed; the Post button then finishes right after a successful post
		// without contacting the server.
		strActiveID = bundle.getString("ActiveID");
		String strShareFlag = bundle.getString("ShareFlag");

		TextView mTitle = (TextView) findViewById(R.id.txtTitle);
		mTitle.setText(strShareFlag != null ? strShareFlag : mService.getName());
		//"pyouq:"表示发到微信朋友圈
		mContent = (EditText) findViewById(R.id.editContent);
		// ShareContent is required: a missing extra would make replaceFirst throw here.
		mContent.setText(bundle.getString("ShareContent").replaceFirst("^pyouq:", ""));

		Button mBtnPost = (Button) findViewById(R.id.btnPost);
		mBtnPost.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Trimmed first, so text made only of whitespace counts as empty and is refused.
				String strContent = mContent.getText().toString().trim();
				if (strContent.length() == 0) {
					Toast.makeText(ShareActiveActivity.this, "请输入分享内容！", Toast.LENGTH_SHORT).show();
					mContent.requestFocus();
				} else if (!mService.post(strContent)) {
					Toast.makeText(ShareActiveActivity.this, "分享失败！", Toast.LENGTH_SHORT).show();
				} else if (strActiveID == null) {
					Toast.makeText(ShareActiveActivity.this, "分享成功！", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					String strGetUserID = getSharedPreferences("Sybelor_SeeYou", MODE_PRIVATE).getString("UserID", "");
					String strUrl = "http://203.0.113.5/ShareAdd.aspx?aid=" + strActiveID + "&uid=" + strGetUserID + "&flag=" + mFlag;
					new Thread(new HttpTask(strUrl, shareHandler)).start();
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

	/**
	 * Created when the activity is constructed on the main thread, so HttpTask's message is
	 * handled there.
	 */
	private Handler shareHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A failed request (arg1 0) gives a null status and falls to the last branch; when
			// parseAddShare returns "2", the already-shared toast is shown.
			String strStatus = msg.arg1 == 1 ? ParseJson.parseAddShare(((StringBuffer) msg.obj).toString()) : null;
			if ("1".equals(strStatus)) {
				Toast.makeText(ShareActiveActivity.this, "分享成功！", Toast.LENGTH_SHORT).show();
			} else if ("2".equals(strStatus)) {
				Toast.makeText(ShareActiveActivity.this, "分享成功，该活动已分享过！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ShareActiveActivity.this, "分享成功，但未能记录到我的分享！", Toast.LENGTH_SHORT).show();
			}
			// Every outcome finishes, because the post through the service had already succeeded.
			finish();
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
