/*
 * Lets the user write a message to another user and send it to a server with an HTTP GET, closing
 * the screen when the server accepts it. The send button checks that the text is not empty, then
 * starts PostDataAsyncTask, which shows a spinner that can't be dismissed. On the background
 * thread it calls postData, which waits two seconds, builds the request from the stored user ID,
 * the "ToUserID" extra and the text, then fetches and parses the reply. The parsed status comes
 * back as the message of an exception that doInBackground catches, and onPostExecute treats "1" as
 * success. onResume and onPause report the screen to StatService.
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

public class LeaveMessageActivity extends Activity {
	private EditText mPostContent;
	
	public void onCreate(Bundle savedInstanceState) {
		Log.w("Baidu Mobstat", "LeaveMessageActivity.OnCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leavemessage);
		mPostContent = (EditText)findViewById(R.id.editPostContent);

		Button mBtnSubmit = (Button)findViewById(R.id.btnSave);
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				//判断用户是否填写了留言内容
				if(mPostContent.getText().length()==0) {
					Toast.makeText(LeaveMessageActivity.this,"请输入留言内容!", Toast.LENGTH_SHORT).show();
					mPostContent.requestFocus();
				} else {
					// A new task starts on each valid click; the task reads mPostContent later, on
					// its background thread, not at the moment of the click.
					new PostDataAsyncTask(LeaveMessageActivity.this).execute((Void[])null);
				}
			}

		});
		
		Button mBtnBack = (Button)findViewById(R.id.btnBack);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				LeaveMessageActivity.this.finish();
			}
		});
		
	}

	/**
	 * Never returns normally: it always throws, with the server status as the exception message,
	 * so a caller must catch Exception to get the result. The 2000 ms sleep keeps the spinner on
	 * screen for at least two seconds.
	 */
	public void postData() throws Exception {
		SystemClock.sleep(2000);
		//Post内容到服务器
		String strGetStatus = PostDataForServer();
		// 服务器返回的状态通过异常消息传回
		throw new Exception(strGetStatus);
	}
	
	/**
	 * Runs on the background thread through postData. Any exception while building the URL or
	 * parsing, including a missing extras bundle, is caught and turned into the fixed error text,
	 * which never equals "1", so the post is shown as failed.
	 */
	public String PostDataForServer() {
    	String strStatus;
    	try {
    		//获取当前用户的ID
           	SharedPreferences Sybelor_SeeYou = getSharedPreferences("Sybelor_SeeYou",0);
           	// The default is empty when no UserID was saved, so the uid parameter is then sent
           	// empty.
           	String strGetUserID = Sybelor_SeeYou.getString("UserID", "");
           	String strContent = mPostContent.getText().toString();
           	//获取上一个Intent传递过来的参数ToUserID
           	Intent intent = this.getIntent();
           	String strGetToUserID = intent.getExtras().getString("ToUserID");
           	//构建留言URL
           	StringBuilder sbUrl = new StringBuilder();
           	sbUrl.append("http://api.service.example/LeaveMessageAdd.aspx?platform=Android");
    		sbUrl.append("&uid=").append(strGetUserID);
    		sbUrl.append("&touid=").append(strGetToUserID);
    		// Only the content is URL-encoded, and URLEncoder turns its spaces into "+"; the
    		// replaceAll below therefore only changes spaces in the uid and touid values, e.g.
    		// touid "a b" becomes "a%20b".
    		sbUrl.append("&content=").append(URLEncoder.encode(strContent, "UTF-8"));
    		String strUrl = sbUrl.toString().replaceAll(" ", "%20");
    		Log.e("URL***", strUrl);
    		
    		//连接Server接收服务器返回的数据
    		String strResult = connServerForResult (strUrl);
    		//解析得到的数据
    		strStatus = ParseJson.parseSpaceLeaveMessage(strResult);
        } catch (Exception e) {
        	e.printStackTrace();
        	strStatus = "异常错误！";
        }
    	return strStatus;        
    }
    
    //连接Server接收服务器返回的数据
    private String connServerForResult(String strUrl)
    {
    	// Returns "" for any status other than 200 and for network exceptions, so ParseJson
    	// receives an empty string in those cases.
    	HttpGet httpRequest = new HttpGet(com.net.Server.url(strUrl));
    	String strResult = "";
    	try
    	{
    		HttpClient httpClient = new DefaultHttpClient();
    		HttpResponse httpResponse = httpClient.execute(httpRequest);
    		if(httpResponse.getStatusLine().getStatusCode() == 200)
    		{
    			strResult = EntityUtils.toString(httpResponse.getEntity());
    		}
    	}
    	catch ( ClientProtocolException e ) 
    	{ 
    		e.printStackTrace(); 
    	} 
    	catch ( IOException e ) 
    	{ 
    		e.printStackTrace(); 
    	}
    	return strResult;
    }

	private class PostDataAsyncTask extends AsyncTask<Void, Void, String> {
		private final Context context;
		private ProgressDialog dialog;
		
		public PostDataAsyncTask(Context context) {
			this.context = context;
		}
		
		protected void onPreExecute() {
			dialog = new ProgressDialog(context);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage(context.getString(R.string.post_data_show));
			// Not cancelable, so the back key can't close the spinner while the post is running.
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... unused) {
			String returnMessage = null;
			try {
				postData();
			} catch (Exception e) {
				// Because postData always throws, this catch is the normal path: returnMessage
				// holds either the parsed server status or the error text from PostDataForServer.
				returnMessage = e.getMessage();
			}
			return returnMessage;
		}

		@Override
		protected void onPostExecute(String message) {
			dialog.dismiss();
			// 如果服务器返回为1，说明成功留言！
			if ("1".equals(message.trim())) {
				Toast.makeText(LeaveMessageActivity.this, "留言成功!", Toast.LENGTH_SHORT).show();
				//留完言结束掉留言Activity
				LeaveMessageActivity.this.finish();
			} else {
				Toast.makeText(LeaveMessageActivity.this, "留言失败！", Toast.LENGTH_SHORT).show();
			}
		}

	}
	
	public void onResume(){
		Log.w("Baidu Mobstat", "LeaveMessageActivity.OnResume()");
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	public void onPause(){
		Log.w("Baidu Mobstat", "LeaveMessageActivity.onPause()");
		super.onPause();
		StatService.onPause(this);
	}
	
}
