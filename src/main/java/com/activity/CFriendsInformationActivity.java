/*
 * Shows another user's profile from values passed in the launching intent and lets the signed-in
 * user add that person as a friend. loadData fills the views from the intent extras and starts the
 * head image loading. The add button checks the saved login state and user ID in SharedPreferences
 * before it runs PostDataAsyncTask. In that task, doInBackground calls postData, which calls
 * PostDataForServer and connServerForResult. The server's status code travels back as an exception
 * message and is turned into a toast in onPostExecute.
 */
package com.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.sybelor.seeyou.R;
import com.util.AsyncImageLoader;
import com.util.ParseJson;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class CFriendsInformationActivity extends Activity {
	
	private TextView mNickName;
	private ImageView mImageGender;
	private ImageView mImageHead;
	private TextView mArea;
	private TextView mWork;
	private TextView mMarry;
	private TextView mBirth;
	private TextView mSignName;
	private TextView mUserName;
	/**
	 * Holds the head image URL so the click handler can open the same image at full size.
	 */
	private String strGetImageUrl;
	private String strGetUserName;
	private String strGetNickName;
	private String strGetGender;
	private String strGetCity;
	private String strGetIndustry;
	private String strGetWork;
	private String strGetMarry;
	private String strGetAge;
	private String strGetSignName;
	/**
	 * The profile owner's ID, read from the intent. It is compared with the signed-in user's ID
	 * and sent as fuid when adding a friend.
	 */
	private String strGetCurrentUserID;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		
		Log.w("Baidu Mobstat","CFriendsInformationActivity.OnCreate()");
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cfriendsinformation);
		
		// loadData must run after setContentView, because it looks up the views it fills.
		loadData();
		
		Button mBtnBack = (Button) findViewById(R.id.btnBack);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
        	
			}
			   
		});
		
		Button mBtnSpace = (Button) findViewById(R.id.btnEdit);
		mBtnSpace.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					
				Intent intent = new Intent(CFriendsInformationActivity.this, MySpaceShowActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("UserID", strGetCurrentUserID);
				intent.putExtras(bundle);
				startActivity(intent); //开启Activity
					
			}
				   
		});
		
		Button mBtnAddFriends = (Button) findViewById(R.id.btnAddFriends);
		mBtnAddFriends.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// An empty LoginFlag means no one is signed in. The saved UserID is that of the
				// signed-in user, not the profile owner.
				SharedPreferences sp = getSharedPreferences("Sybelor_SeeYou", Activity.MODE_PRIVATE);
	        	String getLoginFlag = sp.getString("LoginFlag", "");
	        	String strGetSaveUserID = sp.getString("UserID", "");
	        	
	    		if(getLoginFlag.length() == 0)
	    		{
	    			
	    			Intent intent = new Intent(CFriendsInformationActivity.this, UserLoginActivity.class); 
	    			startActivity(intent); //开启Activity
	    			
	    		}else{
	    			
	    			// Adding is refused when the saved ID equals the profile's ID. For example,
	    			// viewing your own profile with ID 7 shows a toast and sends no request.
	    			if(strGetSaveUserID.equals(strGetCurrentUserID))
	    			{
	    				Toast.makeText(CFriendsInformationActivity.this, "不能加自己为好友！", Toast.LENGTH_SHORT).show();
	    			}else{
	    				new PostDataAsyncTask(CFriendsInformationActivity.this).execute((Void) null);
	    			}
	    			
	    		}
				
			}
				   
		});
        
    }
	
	private void loadData() {
		
		Intent intent = getIntent();
		Bundle bunde = intent.getExtras();
		
		// The launching intent must carry extras, since every value below is read from this
		// bundle.
		strGetCurrentUserID = bunde.getString("UserID");
		
		// 加载性别
		mImageGender = (ImageView) findViewById(R.id.imageGender);
		strGetGender = bunde.getString("Gender");
        // Only the exact value "男" picks the male icon, and any other value, including a missing
        // one, shows the female icon.
        if("男".equals(strGetGender))
        {
        	mImageGender.setImageResource(R.drawable.icon_sex_male);
        }else{
        	mImageGender.setImageResource(R.drawable.icon_sex_female);
        }
		
        // 加载缩略图
        mImageHead = (ImageView) findViewById(R.id.imageHead);
		String imageUrl = bunde.getString("HeadImage");
		
		strGetImageUrl = imageUrl;
		
		// loadDrawable returns a drawable it already holds, or null. When it is null the callback
		// sets the image later and caps its size at 60 by 60.
		Drawable cacheImageEvaluate = asyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {

			public void imageLoaded(Drawable imageDrawable) {
				
				mImageHead.setImageDrawable(imageDrawable);
				mImageHead.setMaxHeight(60);
				mImageHead.setMaxWidth(60);

			}
		});
		
		// Shows the default head until the callback supplies the downloaded image.
		if (cacheImageEvaluate == null) {
			mImageHead.setImageResource(R.drawable.head_default2);
		} else {
			mImageHead.setImageDrawable(cacheImageEvaluate);
		}
		
		mImageHead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					
				Intent intent = new Intent(CFriendsInformationActivity.this, ShowBigPicturesActivity.class);
				Bundle exBundle = new Bundle();
				exBundle.putString("ImageUrl", strGetImageUrl);
				intent.putExtras(exBundle);
				startActivity(intent); //开启Activity
		
			}
			   
		});
		
		// 加载昵称
		mNickName = (TextView) findViewById(R.id.detail_nickname);
		strGetNickName = bunde.getString("NickName");
		mNickName.setText(strGetNickName);
		
		// 加载地点
		mArea = (TextView) findViewById(R.id.detail_area);
		strGetCity = bunde.getString("City");
		mArea.setText(strGetCity);
		
		// 加载行当 (a space screen whose profile has not come passes no Industry, Work or SignName:
		// they read as empty)
		mWork = (TextView) findViewById(R.id.detail_work);
		strGetIndustry = bunde.getString("Industry", "");
		strGetWork = bunde.getString("Work", "");
			
		String getShwoWork = strGetIndustry + "," + strGetWork;
		// The two parts are joined with a comma and blanked only when both are empty. For example
		// Industry "IT" with an empty Work shows "IT,".
		if(strGetIndustry.length() == 0 && strGetWork.length() == 0)
		{
		    getShwoWork = "";
		}
			
		mWork.setText(getShwoWork);
		
		// 加载婚否
		mMarry = (TextView) findViewById(R.id.detail_marry);
        strGetMarry = bunde.getString("Marry");
		mMarry.setText(strGetMarry);
		
		// 加载年龄
		mBirth = (TextView) findViewById(R.id.detail_birth);
		strGetAge = bunde.getString("Age");
		// An age of "0" is shown as blank rather than as the number.
		if("0".equals(strGetAge))
		{
			strGetAge = "";
		}
		mBirth.setText(strGetAge);
		
		// 加载签名
		mSignName = (TextView) findViewById(R.id.detail_signname);
		strGetSignName = bunde.getString("SignName", "");
		// A signature longer than 15 characters is cut to its first 15 and given "...". A
		// 20-character signature thus shows as 18 characters.
		if(strGetSignName.length() > 15)
		{
			strGetSignName = strGetSignName.substring(0, 15) + "...";
		}
		mSignName.setText(strGetSignName);
		
	}
	
	@SuppressWarnings("unused")
	public void postData() throws Exception {
		
		// Waits two seconds on the background thread before sending the request, so the progress
		// dialog stays visible at least that long.
		SystemClock.sleep(2000);
		
		// The status string is carried out as the exception's message, and doInBackground reads it
		// back from there.
		String strSatus = PostDataForServer();
		
		// 结果通过异常消息传回 doInBackground
		throw new Exception(strSatus);
		
	}
	
	public String PostDataForServer() {
		
		String strStatus = "";
		
		try {
			
			SharedPreferences sp = getSharedPreferences("Sybelor_SeeYou", Activity.MODE_PRIVATE);
			String strGetSaveUserID = sp.getString("UserID", "");
			
			// fuid is the profile owner and uid is the signed-in user taken from
			// SharedPreferences.
			String strUrl = "http://api.sample-social.example/FriendsAdd.aspx?platform=Android&fgid=0&fuid=" + strGetCurrentUserID+ "&uid=" + strGetSaveUserID;
			strUrl = strUrl.replaceAll(" ","%20");
			
			String strResult = connServerForResult(strUrl);
	    	
			// Any failure in the request or in parsing leaves the status as the empty string.
			strStatus = ParseJson.parseAddFriends(strResult);
	    	
	    } catch (Exception e) {
	    	
			e.printStackTrace();
			
		}
		
		return strStatus;
		
	}
	
	private String connServerForResult(String strUrl) {
		
		HttpGet httpRequest = new HttpGet(com.net.Server.url(strUrl));
		String strResult = "";
		
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			
			// A non-200 reply or an I/O failure returns the empty string, which ParseJson then
			// receives as its input.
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
	 * Wraps postData in the AsyncTask steps: a spinner dialog opens before the work, the work runs
	 * off the UI thread, and the result is shown as a toast afterward.
	 */
	private class PostDataAsyncTask extends AsyncTask<Void, Void, String> {

		private final Context context;
		private ProgressDialog dialog;

		public PostDataAsyncTask(Context context) {
			this.context = context;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			
			dialog = new ProgressDialog(context);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage(context.getString(R.string.post_data_show));
			// The dialog cannot be dismissed by the user, so it stays until onPostExecute closes
			// it.
			dialog.setCancelable(false);
			dialog.show();
			
		}

		@Override
		protected String doInBackground(Void... ignored) {
			
			// Stays null only if postData returns without throwing. In the shown code postData
			// always throws, so the message is always taken from the caught exception.
			String returnMessage = null;
			
			try {
				
				postData();
				
			} catch (Exception e) {
				
				returnMessage = e.getMessage();
			}
			
			return returnMessage;
		}

		@Override
		protected void onPostExecute(String message) {
			
			dialog.dismiss();
			
			// A failed request leaves no status, and the exception then carries no message.
			if (message == null) message = "";
			// The status is trimmed before comparing, so a reply such as "1\n" still counts as
			// success. "1" means added, "2" means already a friend, and anything else, including
			// empty, is an error.
			if("1".equals(message.trim()))
			{
				Toast.makeText(CFriendsInformationActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
        	}else if("2".equals(message.trim()))
        	{
        		Toast.makeText(CFriendsInformationActivity.this, "已添加，请不要重复添加！", Toast.LENGTH_SHORT).show();
        	}else{
        		Toast.makeText(CFriendsInformationActivity.this, "异常错误！", Toast.LENGTH_SHORT).show();
        	}

		}

	}
   
    @Override
    public void onResume() {
		
		Log.w("Baidu Mobstat","CFriendsInformationActivity.OnResume()");
		
    	super.onResume();  // Activity和Fragment的标准生命周期回调还是需要Super语句。
    	
    	StatService.onResume(this);
    	
    }
    
    @Override
    public void onPause() {
    	
    	Log.w("Baidu Mobstat","CFriendsInformationActivity.onPause()");
    	
    	super.onPause();  // Activity和Fragment的标准生命周期回调还是需要Super语句。
    	
    	StatService.onPause(this);
    }
}
