/*
 * Lets the user type an activity code and send an invitation for it to the user named by the
 * ToUserID extra. The submit button rejects empty input; otherwise PostDataAsyncTask shows a
 * spinner dialog and calls postData off the UI thread. postData waits two seconds and builds the
 * GET address from the stored UserID, the target user and the URL-encoded code. It hands the
 * parsed status back as the message of a thrown exception, which doInBackground turns into its
 * result. onPostExecute finishes the screen when that status is 1 and shows a failure toast
 * otherwise.
 */
package com.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class InviteActiveActivity extends Activity {

	private static final String PostMessageUrlPre = "http://api.message-service.example/MessageAdd.aspx?platform=Android&flag=1&";

	private EditText mPostContent;
	
	public void onCreate(Bundle savedInstanceState) {
		Log.w("Baidu Mobstat","LeaveMessageActivity.OnCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inviteactive);
		
	    mPostContent = (EditText) findViewById(R.id.editPostContent);

	    Button mBtnSubmit = (Button) findViewById(R.id.btnSave);
	    mBtnSubmit.setOnClickListener(new View.OnClickListener() {	      
	    	public void onClick(View v) {
	    		// 未输入活动编码
				if (mPostContent.getText().length() == 0) {
					Toast.makeText(InviteActiveActivity.this, "\u8bf7\u8f93\u51655\u4f4d\u6570\u6d3b\u52a8\u7f16\u7801!",
							Toast.LENGTH_SHORT).show();
					mPostContent.requestFocus();
				}
				else {
					// 提交邀请
					new PostDataAsyncTask(InviteActiveActivity.this).execute((Void[]) null);  
				}
	    	}
	    });

		Button mBtnBack = (Button) findViewById(R.id.btnBack);
		mBtnBack.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				InviteActiveActivity.this.finish();
			}
		});
	}

	/**
	 * Always ends by throwing; callers read the status from getMessage and never from a return
	 * value.
	 */
	public void postData() throws Exception {
		// Runs on the AsyncTask thread, so the two-second pause keeps the dialog up without
		// blocking the UI.
		SystemClock.sleep(2000);
		String strGetStatus = PostDataForServer();

		// 结果通过异常消息传回
		throw new Exception(strGetStatus);
	}

	public String PostDataForServer() {
		String strStatus;
		try {
	        // 获取用户UID
	        SharedPreferences settings = getSharedPreferences("Sybelor_SeeYou", 0);
	        String strGetUserID = settings.getString("UserID", "");

	        // 获取活动编码
			String strContent = URLEncoder.encode(mPostContent.getText().toString(), "UTF-8");
			
	        // get ToUserID Extras
	        Intent intent = getIntent();
	        String strGetToUserID = intent.getExtras().getString("ToUserID");
	        
			String strUrl = PostMessageUrlPre + "uid=" + strGetUserID + "&touid="+ strGetToUserID+"&oid="+strContent;
			strUrl = strUrl.replaceAll(" ", "%20");

			Log.e("URL***", strUrl);
			
			String strResult = "";
			strResult = this.connServerForResult(strUrl);		
			strStatus = ParseJson.parseSpaceLeaveMessage(strResult);
		} catch (Exception e) {
			e.printStackTrace();
			strStatus = "\u5f02\u5e38\u9519\u8bef\uff01";
		}

		return strStatus;
	}
	
	private String connServerForResult(String strUrl) {
		HttpGet httpRequest = new HttpGet(com.net.Server.url(strUrl));
		String strResult = "";
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// Only status 200 reads the body; any other status or an I/O error returns an empty
			// string, which ParseJson.parseSpaceLeaveMessage then receives.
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

	@Override
	public void onResume() {
		Log.w("Baidu Mobstat","LeaveMessageActivity.OnResume()");
		super.onResume();
		StatService.onResume(this);	
	}

	@Override 
	public void onPause() {
		Log.w("Baidu Mobstat","LeaveMessageActivity.onPause()");
		super.onPause();
		StatService.onPause(this);
	}	

	/* Helper Post Data AsyncTask Class */
	private class PostDataAsyncTask extends AsyncTask<Void, Void, String> {
		private final Context context;
		private ProgressDialog dialog;
		public PostDataAsyncTask(Context context) {
			this.context = context;
		}

		/* build a dialog */
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(context);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage(context.getString(R.string.post_data_show));
			// The dialog cannot be cancelled, so it stays until onPostExecute dismisses it.
			dialog.setCancelable(false);
			dialog.show();
		}

		/* AsyncTask run background process */
		@Override
		protected String doInBackground(Void... ignored) {
			String returnMessage = null;
			try {
				postData();
			} catch (Exception e) {
				// Because postData always throws, returnMessage is the exception message: either
				// the server status or the fixed error text.
				returnMessage = e.getMessage();
			}
			return returnMessage;
		}

		/* Post Data Interactive Result! */
		@Override
		protected void onPostExecute(String message) {
			dialog.dismiss();
			// Only a status that trims to 1 counts as success and closes the screen, so " 1"
			// succeeds and "0" shows the failure toast.
			if ("1".equals(message.trim())) {
				Toast.makeText(InviteActiveActivity.this, "\u9080\u8bf7\u6210\u529f!",
						Toast.LENGTH_SHORT).show();   
				InviteActiveActivity.this.finish();
			} else {
				Toast.makeText(InviteActiveActivity.this, "\u9080\u8bf7\u5931\u8d25\uff01",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
