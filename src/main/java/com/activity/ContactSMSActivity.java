/*
 * Prefills an invitation text with the contact's name from the "Name" extra and the user's saved
 * name. It lets the user edit that text, sends it by SMS to the "Phone" extra and closes. Empty
 * text shows a toast and puts focus back on the field instead of sending.
 */
package com.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.sybelor.seeyou.R;

import java.util.List;

public class ContactSMSActivity extends Activity {

	private EditText mPostContent;
	private String getContactName;
	private String getContactPhone;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		Log.w("Baidu Mobstat","ContactSMSActivity.OnCreate()");	
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_sms);
		
		Intent intent = this.getIntent();
		Bundle bunde = intent.getExtras();
		getContactName = bunde.getString("Name");
		getContactPhone = bunde.getString("Phone");
		
		SharedPreferences mySharedPreferences= getSharedPreferences("Sybelor_SeeYou", Activity.MODE_PRIVATE); 
	    String strGetUserName = mySharedPreferences.getString("UserName", "");
		
		mPostContent = (EditText)findViewById(R.id.editPostContent);
		// The text is built once, at creation; the user name part is empty if no name was saved.
		mPostContent.setText("亲爱的：" + getContactName + "，最近发现一款手机应用很棒！能够发起和参与线下活动，丰富生活、拓展人脉，而且专注年轻人群，很不错哦！和现实生活联系起来的社交网络比微博空间有意思多了，在安卓市场或App Store搜索C悠，和我一起玩吧！www.invite-app.example，我的C悠帐号是："+ strGetUserName);
		
		Button mBtnSubmit = (Button)this.findViewById(R.id.btnSave);
		mBtnSubmit.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				if (mPostContent.getText().length() == 0 ) {	 
		        	Toast.makeText(ContactSMSActivity.this, "请输入短信内容!", Toast.LENGTH_SHORT).show();
		        	mPostContent.requestFocus();
		         }else {
		        	String strGetContent = mPostContent.getText().toString();
		          	SmsManager smsManager = SmsManager.getDefault();
		          	// The same broadcast PendingIntent, with an empty Intent and request code 0,
		          	// goes with every part sent.
		          	PendingIntent sentIntent=PendingIntent.getBroadcast(ContactSMSActivity.this, 0, new Intent(), 0);        
		          	// A text of 70 characters or more is split by divideMessage and each part is
		          	// sent on its own; 70 characters is the single-message limit for SMS in the
		          	// 16-bit encoding that Chinese text needs.
		          	if (strGetContent.length() >= 70) 
		          	{  
		          		List<String> ms = smsManager.divideMessage(strGetContent);
		          		for(String str : ms)
		          		{
		          			smsManager.sendTextMessage(getContactPhone, null, str, sentIntent, null);              
		          		}              

		          	}else{
		          		smsManager.sendTextMessage(getContactPhone,null,strGetContent,sentIntent, null);
		          	}
		            
		          	// The success toast and finish come right after the parts are handed to
		          	// SmsManager; they do not wait for any sent broadcast.
		          	Toast.makeText(ContactSMSActivity.this, "发送成功！", Toast.LENGTH_LONG).show();		         
		            finish();
		         }
			}
		});
		
		Button mBtnBack = (Button)this.findViewById(R.id.btnBack);
		mBtnBack.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});	
	}	
	
	@Override
	public void onResume() {
		
		Log.w("Baidu Mobstat","ContactSMSActivity.OnResume()");
		
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		
		Log.w("Baidu Mobstat","ContactSMSActivity.onPause()");
		
		super.onPause();
		StatService.onPause(this);
	}
}
