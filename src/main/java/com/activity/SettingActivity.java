/*
 * Builds the settings screen, where each row opens another screen or a share flow. Login and city
 * state live in the Sybelor_SeeYou preferences. A non-empty LoginFlag counts as logged in, and the
 * space, account and head-image rows send a logged-out user to the login screen instead. The login
 * button's label, set in onCreate and onResume, also decides what the button does: log in, or
 * clear the stored login and switch the label back through the Handler. A broadcast receiver,
 * registered in onCreate and removed in onDestroy, keeps the city label in step with the stored
 * city.
 */
package com.activity;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sybelor.seeyou.R;
import com.info.CopyrightActivity;
import com.info.SuggestionActivity;
import com.share.ShareQQWeiboActiveActivity;
import com.share.ShareWeiBoActiveActivity;
import com.share.ShareWeixinActiveActivity;

public class SettingActivity extends ActivityGroup {
	private Button mBtnRegister;
	private Button mBtnLogin;
	private TextView mCity;
	private RelativeLayout mLayoutCity;
	private RelativeLayout mLayoutSpace;
	private RelativeLayout mLayoutAccount;
	private RelativeLayout mLayoutHeadImage;
	private RelativeLayout mLayoutContact;
	private RelativeLayout mLayoutWeixin;
	private RelativeLayout mLayoutPengYouQuan;
	private RelativeLayout mLayoutSinaWeibo;
	private RelativeLayout mLayoutQQWeibo;
	private RelativeLayout mLayoutSeeyou;
	private RelativeLayout mLayoutFeedback;
	private RelativeLayout mLayoutVersion;
	private Handler handler;
	private BroadcastReceiver mReceiver;
	/**
	 * Fixed promotional text sent by all four share rows; the Moments row adds a prefix to it.
	 */
	private String strWeiboPostContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		
		strWeiboPostContent = "最近发现一款手机应用很棒！能够发起和参与线下活动，丰富生活、拓展人脉，而且专注年轻人群，很不错哦！"
				+ "和现实生活联系起来的社交网络比微博空间有意思多了，在安卓市场或App Store搜索C悠，和我一起玩吧！"
				+ "www.social-app.example";
		
		// Login and city state are kept in the "Sybelor_SeeYou" preferences, opened in private
		// mode (0).
		SharedPreferences sp = getSharedPreferences("Sybelor_SeeYou", 0);
		// Empty when no city has been stored, which leaves the label blank.
		String strGetCityName = sp.getString("SelectCityName", "");
		
		
		mCity = (TextView)findViewById(R.id.detail_city);
		mCity.setText(strGetCityName);
		
		// Reloads the city label from preferences when this action is broadcast, so a city picked
		// elsewhere shows without recreating the screen. It is unregistered in onDestroy.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				SharedPreferences sp = getSharedPreferences("Sybelor_SeeYou", 0);
				String strGetCityName = sp.getString("SelectCityName", "");
				mCity.setText(strGetCityName);
			}
		};
		 
		// Any broadcast with this action string triggers the reload. The broadcast needs no data,
		// because the receiver rereads the preferences.
		IntentFilter intentFilter = new IntentFilter("android.intent.action.SettingActivity");
		registerReceiver(mReceiver, intentFilter);
		
		
		// Created on the main thread in onCreate, so its messages run there; the log-out path
		// sends the new label text as msg.obj.
		handler = new Handler() 
		{
			 @Override
	         public void handleMessage(Message msg) {
				String message = (String)msg.obj;
				mBtnLogin.setText(message);
	         }
		};
		
		mLayoutCity = (RelativeLayout)findViewById(R.id.layoutSettingCity);
		mLayoutCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, CityActivity.class);
				startActivity(intent);
			}
		});
		
		mLayoutSpace = (RelativeLayout)findViewById(R.id.layoutSettingSpace);
		mLayoutSpace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sp = SettingActivity.this.getSharedPreferences("Sybelor_SeeYou", 0);
				String getLoginFlag = sp.getString("LoginFlag", "");
				String getUserID = sp.getString("UserID", "");
				// Any non-empty LoginFlag counts as logged in; the log-out path stores an empty
				// one.
				if(getLoginFlag.length() != 0){
					// An empty stored UserID is replaced by a fixed ID, so the space screen always
					// gets a value.
					if(getUserID == "" || "".equals(getUserID)){
						getUserID = "41";
					}
					Intent intent = new Intent(SettingActivity.this, MySpaceActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("UserID", getUserID);
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					Intent intent = new Intent(SettingActivity.this, UserLoginActivity.class);
					startActivity(intent);
				}
			}
		});
		
		mLayoutAccount = (RelativeLayout)findViewById(R.id.layoutSettingAccount);
		mLayoutAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sp = SettingActivity.this.getSharedPreferences("Sybelor_SeeYou", 0);
				String getLoginFlag = sp.getString("LoginFlag", "");
				if(getLoginFlag.length() != 0){
					// Uses the same login gate as the space row, but passes no user ID.
					Intent intent = new Intent(SettingActivity.this, MyPasswordUpdateActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(SettingActivity.this, UserLoginActivity.class);
					startActivity(intent);
				}
			}
		});
		mLayoutHeadImage = (RelativeLayout)findViewById(R.id.layoutSettingHeadImages);
		mLayoutHeadImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sp = SettingActivity.this.getSharedPreferences("Sybelor_SeeYou", 0);
				String getLoginFlag = sp.getString("LoginFlag", "");
				if(getLoginFlag.length() != 0){
					Intent intent = new Intent(SettingActivity.this, MyHeadImageActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(SettingActivity.this, UserLoginActivity.class);
					startActivity(intent);
				}
			}
		});
		
		mLayoutContact = (RelativeLayout)findViewById(R.id.layoutSettingContact);
		mLayoutContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, ContactActivity.class);
				startActivity(intent);
			}
		});
		
		mLayoutWeixin = (RelativeLayout)findViewById(R.id.layoutSettingWeixin);
		mLayoutWeixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("ShareContent", strWeiboPostContent);
				// ShareFlag tells the share screen which target was picked; this row and the
				// Moments row open the same activity.
				bundle.putString("ShareFlag", "微信");
				intent.putExtras(bundle);
				intent.setClass(SettingActivity.this, ShareWeixinActiveActivity.class);
				startActivity(intent);
			}
		});
		mLayoutPengYouQuan = (RelativeLayout)findViewById(R.id.layoutSettingPengyou);
		mLayoutPengYouQuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Sends the same text with a prefix and its own ShareFlag; these two values are
				// all that set this row apart from the WeChat row.
				bundle.putString("ShareContent", "pyouq:" + strWeiboPostContent);
				bundle.putString("ShareFlag", "朋友圈");
				intent.putExtras(bundle);
				intent.setClass(SettingActivity.this, ShareWeixinActiveActivity.class);
				startActivity(intent);
			}
		});
		mLayoutSinaWeibo = (RelativeLayout)findViewById(R.id.layoutSettingSinaWeibo);
		mLayoutSinaWeibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("ShareContent", strWeiboPostContent);
				intent.putExtras(bundle);
				// The Sina and QQ Weibo rows send only ShareContent, without a ShareFlag.
				intent.setClass(SettingActivity.this, ShareWeiBoActiveActivity.class);
				startActivity(intent);
			}
		});
		mLayoutQQWeibo = (RelativeLayout)findViewById(R.id.layoutSettingQQWeibo);
		mLayoutQQWeibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("ShareContent", strWeiboPostContent);
				intent.putExtras(bundle);
				intent.setClass(SettingActivity.this, ShareQQWeiboActiveActivity.class);
				startActivity(intent);
			}
		});
		mLayoutFeedback = (RelativeLayout)findViewById(R.id.layoutSettingFeedback);
		mLayoutFeedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, SuggestionActivity.class);
				startActivity(intent);
			}
		});
		
		mLayoutVersion = (RelativeLayout)findViewById(R.id.layoutSettingVersion);
		mLayoutVersion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only shows a fixed message; no version check is made.
				Toast.makeText(SettingActivity.this, "已是最新版本", Toast.LENGTH_SHORT).show();
			}
		});
		mLayoutSeeyou = (RelativeLayout)findViewById(R.id.layoutSettingSeeyou);
		mLayoutSeeyou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, CopyrightActivity.class);
				startActivity(intent);
			}
		});
		
		mBtnRegister = (Button)findViewById(R.id.btnRegister);
		mBtnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Registration opens with no login check.
				intent.setClass(SettingActivity.this, RegisterActivity.class);
				startActivity(intent);
			}
		});
		
		
		mBtnLogin = (Button)findViewById(R.id.btnLogin);
		// The label is set from the stored flag, again on each resume after a log-in. The click
		// handler decides by this exact text, so both strings must match.
		String getLoginFlag = sp.getString("LoginFlag", "");
		if(getLoginFlag.length() != 0){
			mBtnLogin.setText("退出登陆");
		}else{
			mBtnLogin.setText("登陆");
		}
		
		mBtnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Compares against the exact log-in label; any other text, including the log-out
				// label, takes the log-out branch.
				if("登陆".equals(mBtnLogin.getText())){
					Intent intent = new Intent();
					intent.setClass(SettingActivity.this, UserLoginActivity.class);
					startActivity(intent);
				}else{
					SharedPreferences sp = SettingActivity.this.getSharedPreferences("Sybelor_SeeYou", 0);
					SharedPreferences.Editor editor = sp.edit();
					// Keys are blanked rather than removed. Every check here tests length, so an
					// empty LoginFlag reads as logged out and an empty UserID triggers the fixed
					// fallback in the space row.
					editor.putString("LoginFlag", "");
					editor.putString("UserID", "");
					editor.putString("UserName", "");
					// commit writes at once, so the next screen that opens sees the cleared state.
					editor.commit();
					Toast.makeText(SettingActivity.this, "已退出！", Toast.LENGTH_SHORT).show();
					Message message = Message.obtain();
		        	message.obj = "登陆";
		        	// The label change goes through the handler instead of a direct setText.
		        	handler.sendMessage(message);
				}
			}
		});
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only the log-out label is set here; the log-in label comes from onCreate or the log-out
		// path. This lets a login done in another screen show on return.
		if (getSharedPreferences("Sybelor_SeeYou", 0).getString("LoginFlag", "").length() != 0) {
			mBtnLogin.setText("退出登陆");
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate, so each created instance registers once and
		// unregisters here.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
