/*
 * Looks up the account that matches the "Phone" extra and lets the user send it a friend request
 * or open its space. The lookup runs on a worker thread as soon as the activity is created and
 * stores the id in getToUserID on the UI thread. Both action buttons stay disabled until that
 * happens. Every server call goes through connServerForResult on a background thread, and its
 * result comes back through runOnUiThread.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.sybelor.seeyou.R;
import com.util.ParseJson;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ContactAddFriendsActivity extends Activity {

	/**
	 * getToUserID is written only on the UI thread, after the lookup returns, and both action
	 * buttons read it.
	 */
	private String getToUserID,getContactPhone;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		Log.w("Baidu Mobstat","ContactAddFriendsActivity.OnCreate()");	
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_addfriends);
		
		Intent intent = this.getIntent();
		Bundle bunde = intent.getExtras();
		getContactPhone = bunde.getString("Phone");
		
		new Thread(new Runnable() { public void run() {
		//获判断是否存在SeeYou账号
		String strUrl = "http://api.invite-app.example/GetMobilePhone.aspx?platform=Android&mobile=" + getContactPhone;
		// Only spaces in the phone number are encoded; no other characters are escaped.
		strUrl = strUrl.replaceAll(" ", "%20");
		String strResult = connServerForResult(strUrl);
		final String strToUserID = ParseJson.parseGetMobile(strResult);
		runOnUiThread(new Runnable() { public void run() {
		getToUserID = strToUserID;
		findViewById(R.id.btnContactAddFriends).setEnabled(true);
		findViewById(R.id.btnContactViewSpace).setEnabled(true);
		} });
		} }).start();
		
		// Both buttons need getToUserID, so they wait until its request has returned.
		Button mBtnAddFriends = (Button)this.findViewById(R.id.btnContactAddFriends);
		mBtnAddFriends.setEnabled(false);
		mBtnAddFriends.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				new Thread(new Runnable() { public void run() {
				SharedPreferences mySharedPreferences= getSharedPreferences("Sybelor_SeeYou", Activity.MODE_PRIVATE); 
				// The current user's id comes from shared preferences and is empty if it was never
				// saved.
				String strGetUserID = mySharedPreferences.getString("UserID", "");	
				String strUrl = "http://api.invite-app.example/FriendsAdd.aspx?platform=Android&fgid=0&fuid=" + getToUserID + "&uid=" + strGetUserID;
				strUrl = strUrl.replaceAll(" ", "%20");
				
				String strResult = connServerForResult(strUrl);
				final String strStatus = ParseJson.parseAddFriends(strResult);
				runOnUiThread(new Runnable() { public void run() {
				// Only status "1" counts as added. Any other value, including the empty result of
				// a failed request, shows the other toast, and both paths close the screen.
				if ("1".equals(strStatus)) {
					Toast.makeText(ContactAddFriendsActivity.this, "添加成功！", Toast.LENGTH_LONG).show();
					finish();
				} else {
					Toast.makeText(ContactAddFriendsActivity.this, "请重复添加！", Toast.LENGTH_LONG).show();
					finish();
				}
				} });
				} }).start();
			}
		});
				
		Button mBtnViewSpace = (Button)this.findViewById(R.id.btnContactViewSpace);
		mBtnViewSpace.setEnabled(false);
		mBtnViewSpace.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent mIntent = new Intent();
				Bundle mBundle = new Bundle();
				// The looked-up id is passed as "UserID" to MySpaceShowActivity.
				mBundle.putString("UserID", getToUserID);
				mIntent.putExtras(mBundle);
				mIntent.setClass(ContactAddFriendsActivity.this,MySpaceShowActivity.class);
	            startActivity(mIntent);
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
	
	/***
	 * 获取服务器端信息
	 * @param strUrl
	 */
	private String connServerForResult(String strUrl){
	    // Blocks until the GET finishes, so it is only called from worker threads. The URL goes
	    // through Server.url first, and the body is returned only on HTTP 200; any other status or
	    // an exception gives an empty string, never null.
	    HttpGet httpRequest =new HttpGet(com.net.Server.url(strUrl));
		 String strResult="";
	    try {
		     // A new client is built for every call, and nothing is shared between requests.
		     HttpClient httpClient = new DefaultHttpClient();
		     HttpResponse httpResponse = httpClient.execute(httpRequest);
		     if(httpResponse.getStatusLine().getStatusCode() == 200){
		      strResult = EntityUtils.toString(httpResponse.getEntity());
		      }
	    } catch (ClientProtocolException e) {
	     e.printStackTrace();
	   } catch (IOException e) {
	     e.printStackTrace();
	   }
		return strResult;
	}
		
	@Override
	public void onResume() {
		  Log.w("Baidu Mobstat","ContactAddFriendsActivity.OnResume()");
		  super.onResume();
		  StatService.onResume(this);
		 }
	
	@Override
	public void onPause() {
		   Log.w("Baidu Mobstat","ContactAddFriendsActivity.onPause()");
		  super.onPause();
		  StatService.onPause(this);
	}
}
