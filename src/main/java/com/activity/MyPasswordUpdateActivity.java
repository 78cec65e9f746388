/*
 * Lets the signed-in user set a new password. The stored user name is shown, and the two password
 * fields must match before PostDataAsyncTask runs postData off the UI thread behind a spinner the
 * user cannot dismiss. postData waits two seconds, then calls PostDataForServer, which hashes the
 * password with MD5 and form-posts it with the stored user id. Every kind of failure becomes one
 * error marker string, which postData turns into an exception. onPostExecute treats a null result
 * as success and any non-null message as failure.
 */
package com.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.sybelor.seeyou.R;
import com.util.ParseJson;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class MyPasswordUpdateActivity extends Activity{
	 private EditText mPassword;
	 private EditText mPasswordConfirm;
	 private EditText mUserName;
	 
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.w("Baidu Mobstat", "MyPasswordUpdateActivity.OnCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypassword_update);
	           
		//get UserName
		SharedPreferences sp = getSharedPreferences("Sybelor_SeeYou",0);
		// The user name and user id come from the same preferences file, which is written
		// elsewhere; a missing entry falls back to an empty string.
		String strGetUserName = sp.getString("UserName", "");
     
        //init control
        mUserName = (EditText)findViewById(R.id.txtShowUserName);
        mUserName.setText(strGetUserName);
        
        mPassword = (EditText)findViewById(R.id.txtUpdateNewPassword);
        mPasswordConfirm = (EditText)findViewById(R.id.txtUpdatePasswordConfirm);

        Button mBtnBack = (Button)findViewById(R.id.btnBack);
        mBtnBack.setOnClickListener(new Button.OnClickListener(){
        	@Override
        	public void onClick(View v) {
        		finish();
        	}
        });
        
        Button mBtnSubmit = (Button)findViewById(R.id.btnSave);
        mBtnSubmit.setOnClickListener(new Button.OnClickListener(){
        	@Override
        	public void onClick(View v){
        		
        		String strPassword = mPassword.getText().toString();
        		String strPasswordConfirm = mPasswordConfirm.getText().toString();
        		
        		// Only equality is checked, so two empty fields pass and an empty password is
        		// hashed and posted.
        		if (!strPassword.equals(strPasswordConfirm)) {
					Toast.makeText(MyPasswordUpdateActivity.this,
							"两次输入的密码不一致！", Toast.LENGTH_SHORT).show();
				}
        		else{
        			new PostDataAsyncTask(MyPasswordUpdateActivity.this).execute((Void) null);
        		}
        	}
        });
        
	}
	
	/**
	 * Performs the actual data posting.
	 *
	 * @throws Exception when the post failed or the server refused it.
	 */
	public void postData() throws Exception{
		// Sleep on a worker thread before posting:
		SystemClock.sleep(2000);
		// PostDataForServer signals failure only through this exact marker; any other string,
		// including the response description, counts as success.
		if ("********************erreur********************".equals(PostDataForServer())) {
			throw new Exception("发布数据时发生异常！");
		}
	}
	
	/**
	 * Posts the new password to the server.
	 * @return a description of the response, or an error marker if posting failed or was refused
	 */
	public String PostDataForServer() {
		
		String strReponse = "";
		try{
			String strPassword = mPassword.getText().toString();

			//MD5 Encode
			strPassword = MD5(strPassword);

			SharedPreferences sp = getSharedPreferences("Sybelor_SeeYou",0);
			String strGetUserID = sp.getString("UserID", "");

			//http post
			HttpClient httpclient = new DefaultHttpClient();
			new BasicResponseHandler();
			
			HttpPost httpPost = new HttpPost(com.net.Server.url("https://api.service.example/UpdateUserPassword.aspx?platform=Android"));
			
			List<NameValuePair> parameters = new ArrayList<NameValuePair>(1);
			parameters.add(new BasicNameValuePair("password", strPassword));
			parameters.add(new BasicNameValuePair("uid",strGetUserID));
			httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
			
			HttpResponse response = httpclient.execute(httpPost);
			strReponse = "reponse =  " + response;
			// Success needs both HTTP 200 and a message of "1" read from the body by
			// ParseJson.parseMessage; if either fails, the result is the marker.
			if (response.getStatusLine().getStatusCode() != 200
					|| !"1".equals(ParseJson.parseMessage(EntityUtils.toString(response.getEntity())))) {
				strReponse = "********************erreur********************";
			}
			
		}catch(Exception e){
			e.printStackTrace();
			// Any exception from hashing, encoding or the network maps to the same marker as a
			// refused request.
			strReponse = "********************erreur********************";
		}
		
		return strReponse;
	}
	
	/**
	 * 对输入字符串进行MD5加密，返回32位小写十六进制串
	 * @param input 要加密的字符串
	 * @return MD5值，获取MD5算法失败时返回空串
	 */
	public String MD5(String input){
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			// An empty string is returned instead of a digest, and the caller posts it unchanged.
			return "";
		}
		
		char[] charArray = input.toCharArray();
		byte[] byteArray = new byte[charArray.length];

		for (int i = 0; i < charArray.length; i++) {
			// Each char is narrowed to its low eight bits before hashing.
			byteArray[i] = (byte) charArray[i];
		}
		
		byte[] md5Bytes = md5.digest(byteArray);
		StringBuffer hexValue = new StringBuffer();
			
		for (int i = 0; i < md5Bytes.length; i++) {
			// Masking with 0xff maps signed bytes to 0..255, so a byte of -1 becomes 255 and
			// prints as ff.
			int val = ((int) md5Bytes[i]) & 0xff;
			// Pads single-digit values so every byte takes two characters: 10 becomes 0a, and the
			// 16 digest bytes always give 32 characters.
			if (val < 16){
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}
	
	
	@Override
	public void onResume() {
		Log.w("Baidu Mobstat", "MyPasswordUpdateActivity.OnResume()");
		super.onResume();
		// Resume and pause are reported to StatService in pairs, each after the superclass call.
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		Log.w("Baidu Mobstat", "MyPasswordUpdateActivity.onPause()");
		super.onPause();
		StatService.onPause(this);
	}
	 
	 /**
	  * The dialog is created in onPreExecute and dismissed in onPostExecute, both on the UI
	  * thread; doInBackground returns null on success and the exception message otherwise.
	  */
	 private class PostDataAsyncTask extends AsyncTask<Void, Void, String> {
			private ProgressDialog dialog;
			// Without a reference to the context, we cannot create the dialog
			// or get the message text.
			private final Context context;

			public PostDataAsyncTask(Context context) {
				this.context = context;
			}

			@Override
			protected void onPreExecute() {
				dialog = new ProgressDialog(context);
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setMessage(context.getString(R.string.post_data_show));
				dialog.setCancelable(false);
				dialog.show();
			}

			@Override
			protected String doInBackground(Void... ignored) {
				String returnMessage = null;

				try {
					postData();
				} catch (Exception e) {
					// The only exception postData throws carries a message, so onPostExecute reads
					// this as failure.
					returnMessage = e.getMessage();
				}

				return returnMessage;
			}

			@Override
			protected void onPostExecute(String message) {
				dialog.dismiss();
				if (message == null) {
					Toast.makeText(MyPasswordUpdateActivity.this, "更新成功", Toast.LENGTH_SHORT).show();
					// The screen closes only on success, so after a failure the fields stay filled
					// for another try.
					finish();
				} else {
					Toast.makeText(MyPasswordUpdateActivity.this, "更新失败", Toast.LENGTH_SHORT).show();
				}
			}
		}

}
