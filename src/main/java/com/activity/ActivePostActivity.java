/*
 * Lets the user write a comment on one activity and post it to the server. The save button checks
 * that the text is 1 to 70 characters long and then starts PostDataAsyncTask. That task shows a
 * blocking spinner, runs postData on a background thread and then reports the result: on success
 * it shows a toast and closes the screen, on failure it shows a toast and stays open. postData
 * waits, then calls PostDataForServer, which turns every kind of failure into one error marker
 * string. The starting intent must carry the activity ID under "ID" before onCreate runs.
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ActivePostActivity extends Activity {
	private EditText mPostContent;
	/**
	 * Activity ID taken from the intent extra "ID" and sent as the "aid" form field.
	 */
	private String getActiveID;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.w("Baidu Mobstat","ActivePostActivity.OnCreate()");
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.active_post);	
		
		Intent intent = getIntent();
		// getExtras() must return a bundle, so the caller has to put "ID" into the intent; a
		// missing key leaves this field null.
		getActiveID=intent.getExtras().getString("ID");
		mPostContent=(EditText)findViewById(R.id.editPostContent);
		
		Button mBtnSubmit= (Button) findViewById(R.id.btnSave);
		mBtnSubmit.setOnClickListener(new View.OnClickListener()
		{
		    	public void onClick(View v)
		    	{
		    		// The length is counted in characters, so 70 characters pass and 71 are
		    		// rejected with a toast, and no request is sent.
		    		if(mPostContent.getText().length()==0){
		    			Toast.makeText(ActivePostActivity.this, "请输入评论内容!", Toast.LENGTH_SHORT).show();
		    			mPostContent.requestFocus();
		    		}else if(mPostContent.getText().length()>70){
		    			Toast.makeText(ActivePostActivity.this, "请评论内容不能超过70个字符!", Toast.LENGTH_SHORT).show();
		    			mPostContent.requestFocus();
		    		}else{
		    			// The task's spinner cannot be cancelled, so it covers the screen and
		    			// blocks further taps until the post ends.
		    			new PostDataAsyncTask(ActivePostActivity.this).execute((Void) null);
		    		}
		    	}
		 });        
		
		Button mBtnBack = (Button) findViewById(R.id.btnBack);
		mBtnBack.setOnClickListener(new View.OnClickListener()
		{
		    	public void onClick(View v)
		    	{
		    		finish();
		    	}
		 });
	}
	
	
	public void postData() throws Exception {

		// This runs on the AsyncTask worker thread, so each post takes at least two seconds but
		// the UI stays responsive.
		SystemClock.sleep(2000);

		// Throws only when the post failed, and then the text stays for another try
		if ("********************erreur********************".equals(PostDataForServer()))
			throw new Exception("发布数据时发生异常！");

		// postData runs in doInBackground, so the EditText may only be cleared through the UI
		// thread.
		runOnUiThread(new Runnable() { public void run() {
		mPostContent.setText("");
		}});
	}

	/**
	 * Never throws, because the whole body is inside a catch-all. On success it returns the
	 * response body with a prefix, and on any failure it returns the error marker.
	 */
	public String PostDataForServer() {

		String result = "";

		try {
			// Mode 0 is private mode. If no "UserID" is stored, an empty uid is still sent.
			SharedPreferences settings = getSharedPreferences("Sybelor_SeeYou",0);
			String strGetUserID=settings.getString("UserID", "");
			String strContent=mPostContent.getText().toString();

			HttpClient httpclient = new DefaultHttpClient();
			// 创建响应处理器处理服务器响应内容
			ResponseHandler<String> responseHandler = new BasicResponseHandler();

			// 发送请求
			HttpPost httppost = new HttpPost(
					com.net.Server.url("http://api.posts.example/ActivePostAdd.aspx?platform=Android"));

			// 传递参数和编码
			List<NameValuePair> params = new ArrayList<NameValuePair>(1);
			params.add(new BasicNameValuePair("uid",strGetUserID));
            params.add(new BasicNameValuePair("aid", getActiveID));
            params.add(new BasicNameValuePair("content", strContent));
   

			httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			// 执行请求（非2xx状态时抛出异常）
			String response = httpclient.execute(httppost, responseHandler);

			// Callers only compare the result with the marker, so this prefixed text just has to
			// differ from it.
			result = "reponse =  " + response;
			// 服务器拒绝时返回错误标记
			if (!"1".equals(ParseJson.parseSpaceLeaveMessage(response)))
				result = "********************erreur********************";

		} catch (Exception e) {
			// Connection errors, non-2xx statuses and parse errors all end up here as the same
			// marker.
			result = "********************erreur********************";
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	public void onResume() {
		Log.w("Baidu Mobstat","ActivePostActivity.OnResume()");
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {		
		Log.w("Baidu Mobstat","ActivePostActivity.onPause()");
		super.onPause();
		StatService.onPause(this);
	}
	
	
	/**
	 * Inner non-static task, so it can call postData and finish on the enclosing activity.
	 */
	private class PostDataAsyncTask extends AsyncTask<Void, Void, String> {

		private final Context context;
		private ProgressDialog dialog;

		public PostDataAsyncTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(this.context);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage(context.getString(R.string.post_data_show));
			dialog.setCancelable(false);
			dialog.show();

		}

		@Override
		protected String doInBackground(Void... unused) {

			String returnMessage = null;

			try {

				postData();

			} catch (Exception ex) {
				// The only exception postData throws carries a message, so a null return means
				// success.
				returnMessage = ex.getMessage();
			}

			return returnMessage;

		}

		@Override
		protected void onPostExecute(String exceptionMessage) {
			dialog.dismiss();

			// postData throws only when the post failed
			if (exceptionMessage == null) {

				Toast.makeText(ActivePostActivity.this, "发布成功" + "",
						Toast.LENGTH_SHORT).show();
				// Only a successful post closes the screen, so after a failure the text stays for
				// another try.
				finish();
			} else {
				Toast.makeText(ActivePostActivity.this, "发布失败" + "",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
