/*
 * Registration screen that checks the mobile number, nickname and password fields, then sends them
 * to the server on a background task and reacts to the status code the server returns. The submit
 * button runs a chain of checks on the UI thread; only when all pass does PostDataAsyncTask show a
 * spinner and call postData() off the main thread. postData() sleeps, calls PostDataForServer(),
 * which reads the same EditText fields, hashes the password with MD5() and fetches the result
 * through connServerForResult(), and hands the status back as an exception message. onPostExecute
 * then maps status "1" and "2" to a toast, and on "2" also closes the screen and opens the share
 * activity.
 */
package com.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.sybelor.seeyou.R;
import com.share.ShareWeiBoActiveActivity;
import com.util.ParseJson;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;
import java.security.MessageDigest;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class RegisterActivity extends Activity implements RequestListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.w("Baidu Mobstat", "RegisterActivity.OnCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_register);
		mMobile = (EditText) findViewById(R.id.txtRegisterMobile);
		mNickName = (EditText) findViewById(R.id.txtRegisterNickName);
		mPassword = (EditText) findViewById(R.id.txtRegisterPassword);
		mPasswordConfirm = (EditText) findViewById(R.id.txtRegisterPasswordConfirm);
		// A non-empty "openlogin" preference means the nickname field starts filled with the
		// stored "nickname"; otherwise it stays blank.
		SharedPreferences sp = getSharedPreferences("Sybelor_SeeYou", MODE_PRIVATE);
		String getFlag = sp.getString("openlogin","");
		if (getFlag.length() != 0){
			String getNickName = sp.getString("nickname","");
			mNickName.setText(getNickName);
		}
		
		Button mBtnSubmit = (Button) findViewById(R.id.btnSave);
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	String strMobile = mMobile.getText().toString();
	        	String strNickName = mNickName.getText().toString();
	        	String strPassword = mPassword.getText().toString();
	        	String strPasswordConfirm = mPasswordConfirm.getText().toString();
	        	
	        	// Trimming first makes a whitespace-only number count as empty, so the user is
	        	// sent back to this field.
	        	if("".equals(strMobile.trim()) || strMobile.length() == 0 ){
					Toast.makeText(RegisterActivity.this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
					mMobile.requestFocus();
	        	}else if (strMobile.length() != 11 ){
					Toast.makeText(RegisterActivity.this, "你输入手机号码不正确！", Toast.LENGTH_SHORT).show();
		        	mMobile.requestFocus();
	        	}else{
	        		//昵称
					if("".equals(strNickName.trim()) || strNickName.length() == 0 ){
						Toast.makeText(RegisterActivity.this, "昵称不能为空！", Toast.LENGTH_SHORT).show();
						mNickName.requestFocus();
					}else{
						//密码
						if("".equals(strPassword.trim()) || strPassword.length() == 0 ){
							Toast.makeText(RegisterActivity.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
							mPassword.requestFocus();
						}else{
							// Length is counted untrimmed, so surrounding spaces count toward the
							// 6–20 range; for example, 5 letters plus one space passes.
							if(strPassword.length() < 6 || strPassword.length() > 20 ){
								Toast.makeText(RegisterActivity.this, "密码必须是6～20位数字字母组合！", Toast.LENGTH_SHORT).show();
								mPassword.requestFocus();
							}else{
								//密码输入第二遍
								if(!strPassword.equals(strPasswordConfirm.trim())){
									Toast.makeText(RegisterActivity.this, "两次输入的密码不一致！", Toast.LENGTH_SHORT).show();
									mPasswordConfirm.requestFocus();
								}else {
									//提交到服务器去
									new PostDataAsyncTask(RegisterActivity.this).execute((Void[]) null);
								}
							}
						}
					}
	        	}
	        	
	        }
		});
		
		Button mBtnBack = (Button) findViewById(R.id.btnBack);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	finish();
	        }
		});
	}

	// The server status is always handed back as the message of the thrown exception.
	public void postData() throws Exception {
		SystemClock.sleep(2000);
		String strGetStatus = PostDataForServer();
		throw new Exception(strGetStatus);
	}
	
	/**
	 * The password is sent as its MD5 hex digest. Missing coordinates fall back to fixed defaults,
	 * so the request always has lat and lng.
	 */
	public String PostDataForServer() {
		String strMobile = mMobile.getText().toString();
		String strNickName = mNickName.getText().toString();
		String strPassword = mPassword.getText().toString();
		
		// convert strPassword to MD5 format.
		strPassword = MD5(strPassword);
		SharedPreferences sp2 = getSharedPreferences("Sybelor_SeeYou", MODE_PRIVATE);
		String getLat = sp2.getString("SelfLat","");
		String getLng = sp2.getString("SelfLng","");
		if ("".equals(getLat) || getLat.length() == 0 ) getLat = "31.3185225141357";
		if ("".equals(getLng) || getLng.length() == 0 ) getLng = "121.219421557422";
		
		String strUrl = "http://api.appsite.example/GetUserRegister.aspx?platform=Android&username="+strMobile+"&mobile="+strMobile+"&nickname="+ strNickName +"&password="+strPassword+"&lat="+getLat+"&lng="+getLng+"&device=Android&source=直接注册";
		// Only spaces are escaped; a nickname "a b" becomes "a%20b", and other characters go into
		// the URL as typed.
		strUrl = strUrl.replaceAll(" ", "%20");
		// The logged URL has the password value replaced by "***" up to the next '&'.
		Log.e("111*********",strUrl.replaceAll("&password=[^&]*", "&password=***"));
		String strResult = connServerForResult(strUrl);
		// Keeps only the text before the first '#', so a parsed result of "2#x" yields the status
		// "2".
		return ParseJson.parseUserLogin(strResult).split("#")[0];
	}
	
	/**
	 * Returns the response body only for HTTP 200; any other status, or a protocol or I/O error,
	 * yields the empty string.
	 */
	private String connServerForResult(String strUrl) {
		HttpGet httpRequest = new HttpGet(com.net.Server.url(strUrl));
		String strResult = "";
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strResult;
	}
	
    /**
     * Returns 32 lowercase hex characters, or "" if no MD5 digest can be obtained.
     */
    public String MD5(String input){       
        MessageDigest md5 = null;       
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } 
         
        char[] charArray = input.toCharArray();
        byte[] byteArray = new byte[charArray.length];
       
        // Each char is cast to a byte, so only its low 8 bits are hashed; 'A' (0x41) becomes byte
        // 0x41.
        for (int i = 0; i < charArray.length; i++) {
            byteArray[i] = (byte) charArray[i];
        }
        byte[] md5Bytes = md5.digest(byteArray);
       
        StringBuffer hexValue = new StringBuffer();
        for( int i = 0; i < md5Bytes.length; i++){
            // The mask turns a signed byte into 0–255; byte -1 becomes 255 and prints as "ff".
            int val = ((int) md5Bytes[i]) & 0xff; 
            // Pads single-digit values so each byte gives exactly two characters: 10 prints as
            // "0a", not "a".
            if (val < 16){
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }


	/**
	 * Holds the progress dialog between onPreExecute and onPostExecute; the context passed in is
	 * the activity itself.
	 */
	private class PostDataAsyncTask extends AsyncTask<Void, Void, String> {
		private final Context context;
		private ProgressDialog dialog;

		public PostDataAsyncTask(Context context) {
			this.context = context;
		}

		// When this AsyncTask is Executed - first Method...
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(context);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage(context.getString(R.string.post_data_show));
			// Not cancelable, so the user cannot dismiss the spinner while the request runs.
			dialog.setCancelable(false);
			dialog.show();
		}

		// Do in Background is where postData() is called...
		@Override
		protected String doInBackground(Void... params) {
			String returnMessage = null;
			try {
				// postData() always throws, so the catch block is the normal path and
				// returnMessage ends up holding the server status.
				postData();
			}
			catch (Exception e) {
				// The exception message carries the server status
				returnMessage = e.getMessage();
			}
			return returnMessage;
		}

		// Now that the AsyncTask has Completed - tell the User the result
		@Override
		protected void onPostExecute(String returnMessage) {

			// ProgressDialog was Open... now it is Closed...
			dialog.dismiss();

			// Both comparisons trim the status first, so " 2" counts the same as "2".
			if ("1".equals(returnMessage.trim())) {
        		Toast.makeText(RegisterActivity.this, "用户名已存在!", Toast.LENGTH_SHORT).show();
	        	mMobile.requestFocus();
			}
			else if ("2".equals(returnMessage.trim()))
			{
        		Toast.makeText(RegisterActivity.this, "注册成功！", Toast.LENGTH_SHORT).show();
        		// finish() only marks this screen to close; the code below still runs and starts
        		// the share screen from here.
        		finish();
        		
        		String strWeiboPostContent ="最近发现一款手机应用很棒！能够发起和参与线下活动，丰富生活、拓展人脉，而且专注年轻人群，很不错哦！和现实生活联系起来的社交网络比微博空间有意思多了，在安卓市场或App Store搜索C悠，和我一起玩吧！www.appsite.example";
        		
        		Intent intent2 = new Intent();
				Bundle bundle2 = new Bundle();
				// The share activity reads its text from the "ShareContent" extra.
				bundle2.putString("ShareContent",strWeiboPostContent);
				intent2.putExtras(bundle2);
				intent2.setClass(RegisterActivity.this, ShareWeiBoActiveActivity.class);  
				startActivity(intent2);
				
			} else {
        		Toast.makeText(RegisterActivity.this, "异常错误！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onResume() {
		Log.w("Baidu Mobstat", "RegisterActivity.OnResume()");
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		Log.w("Baidu Mobstat", "RegisterActivity.onPause()");
		super.onPause();
		StatService.onPause(this);
	}
	
	private EditText mMobile;
	private EditText mNickName;
	private EditText mPassword;
	private EditText mPasswordConfirm;
	Handler handler;
		
	@Override
	public void onComplete(String arg0) {
	}

	@Override
	public void onError(WeiboException arg0) {
	}

	@Override
	public void onIOException(IOException arg0) {
	}
	
	private Oauth2AccessToken access_token;
}
