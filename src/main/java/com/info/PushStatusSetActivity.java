/*
 * Settings screen whose row toggles a push-receive indicator between a checked look and an
 * unchecked look, with a back button and Baidu Mobstat page tracking. The toggle keeps its state
 * only in the label text: each click reads the current text and flips both the image and the text.
 * Nothing is stored by the shown code.
 */
package com.info;

import android.app.ActivityGroup;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sybelor.seeyou.R;

public class PushStatusSetActivity extends ActivityGroup {
	private RelativeLayout mLayoutPush;
	private ImageView mImageCheck;
	private TextView mPushText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.w("Baidu Mobstat", "PushStatusSetActivity.OnCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_statusset);

		 mLayoutPush = (RelativeLayout) findViewById(R.id.layoutSettingPushStatus);
		mLayoutPush.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mImageCheck = (ImageView) findViewById(R.id.imageCheck);
				mPushText = (TextView) findViewById(R.id.txtPushText);
				String strGetPushText = mPushText.getText().toString();
				// Any text other than the exact receive label, including the reject label,
				// switches to the receive state.
				if ("接受消息".equals(strGetPushText)) {

					mImageCheck.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_push_check_gray));
					mPushText.setText("拒绝接收");
				} else {
					mImageCheck.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_push_check_red));
					mPushText.setText("接受消息");
				}
			}
		});
	
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		Log.w("Baidu Mobstat", "PushStatusSetActivity.OnResume()");
		super.onResume();
		// StatService.onResume and onPause are paired with the lifecycle calls so the page session
		// is recorded.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		Log.w("Baidu Mobstat", "PushStatusSetActivity.onPause()");
		super.onPause();
		StatService.onPause(this);
	}

}
