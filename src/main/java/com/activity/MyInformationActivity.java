/*
 * Displays a user's profile from string extras and offers editing, changing the head image and
 * sending a friend request. loadData reads every extra into a field and fills the matching view.
 * It runs in onCreate and again in onResume, so the views are refilled from the launching intent
 * each time the screen returns to the foreground. The edit button forwards the stored field values
 * to MyInformationUpdateActivity. The friend request runs in PostDataAsyncTask, which posts on a
 * background thread and reports the outcome in a toast; PostDataForServer signals failure with a
 * sentinel string.
 */
package com.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.sybelor.seeyou.R;
import com.util.AsyncImageLoader;
import com.util.ParseJson;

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

public class MyInformationActivity extends Activity {

	private TextView mUserName;
	/**
	 * User id of the profile shown, from the UserID extra. It is sent as fuid in the friend
	 * request and under the UserName key to the edit screen.
	 */
	private String strGetCurrentUserID;
	private ImageView mImageGender;
	private String strGetGender;
	private ImageView mImageHead;
	private RelativeLayout mHeadImage;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	private String strGetNickName;
	private TextView mNickName;
	private String strGetSignName;
	private TextView mSignName;
	private String strGetUserName;
	private String strGetIndustry;
	private String strGetWork;
	private TextView mWork;
	private String strGetMarry;
	private TextView mMarry;
	private String strGetAge;
	private TextView mBirth;
	/**
	 * Kept only to forward to the edit screen; the area view shows the city alone.
	 */
	private String strGetProvince;
	private String strGetCity;
	private TextView mArea;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Log.w("Baidu Mobstat", "MyInformationActivity.OnCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinformation);
		
		
		//Load All Data
		loadData();
		
		
		// Button返回事件
		Button mBtnBack	= (Button)findViewById(R.id.btnBack);
		mBtnBack.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				
				finish();
			}
		});
		
		
		// Button编辑资料事件
		Button mBtnEdit	= (Button)findViewById(R.id.btnEdit);
		mBtnEdit.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				
				Intent intent = new Intent();   
				Bundle bundle = new Bundle();  
				// The UserName key carries the UserID extra, not the UserName extra shown on
				// screen.
				bundle.putString("UserName", strGetCurrentUserID);
				
				bundle.putString("NickName", strGetNickName);
				bundle.putString("SignName", strGetSignName);
				bundle.putString("Gender", strGetGender);
				bundle.putString("Work", strGetWork);
				bundle.putString("Industry", strGetIndustry);
				bundle.putString("Marry", strGetMarry);
				bundle.putString("Age", strGetAge);
				bundle.putString("Province", strGetProvince);
				bundle.putString("City", strGetCity);
				intent.putExtras(bundle);  
				
				intent.setClass(MyInformationActivity.this, MyInformationUpdateActivity.class);
				MyInformationActivity.this.startActivity(intent);    
			}
		});

		
		// Button添加好友事件
		Button mBtnAddFriends	= (Button)findViewById(R.id.btnAddFriends);
		mBtnAddFriends.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				
				new PostDataAsyncTask(MyInformationActivity.this).execute((Void[]) null);
			}
		});
		

	}
	
	
	private void loadData() {
		
		//获取对象
		Intent intent = getIntent();  
		Bundle bunde = intent.getExtras(); 		   

		//-- FirstInfo --
		// CurrentUserID
		this.strGetCurrentUserID=bunde.getString("UserID");
				
		// Gender
		this.mImageGender = (ImageView)findViewById(R.id.imageGender);
		this.strGetGender=bunde.getString("Gender");
		// Only an exact match with the male value picks the male icon. Any other value, including
		// a missing Gender extra, shows the female icon.
		if("男".equals(strGetGender))
			this.mImageGender.setImageResource(R.drawable.icon_sex_male);
		else
			this.mImageGender.setImageResource(R.drawable.icon_sex_female);
		
		// HeadImage
		mImageHead = (ImageView)findViewById(R.id.imageHead);
		String imageUrl=bunde.getString("HeadImage");
		// A drawable returned at once is used directly. Otherwise the default head shows until the
		// callback supplies the loaded image and caps it at 60 by 60.
		Drawable cacheImageEvaluate = asyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable) {
				mImageHead.setImageDrawable(imageDrawable);
				mImageHead.setMaxHeight(60);
				mImageHead.setMaxWidth(60);
			}
		});
		if (cacheImageEvaluate == null) {
			mImageHead.setImageResource(R.drawable.head_default2);
		} else {
			mImageHead.setImageDrawable(cacheImageEvaluate);
		}
		
		
		// HeadImage Event
		mHeadImage = (RelativeLayout)findViewById(R.id.layoutHeadImage);
		this.mHeadImage.setOnClickListener(new RelativeLayout.OnClickListener() {
			public void onClick(View v) {
				
				Intent intent = new Intent();
		        intent.setClass(MyInformationActivity.this, MyHeadImageActivity.class);  
		        MyInformationActivity.this.startActivity(intent); 
			}
		});

		// Username
		this.mUserName = (TextView) findViewById(R.id.detail_username);
		this.strGetUserName=bunde.getString("UserName");
		this.mUserName.setText(strGetUserName);
		
		// NickName
		this.mNickName = (TextView)findViewById(R.id.detail_nickname);
		this.strGetNickName=bunde.getString("NickName");
		this.mNickName.setText(strGetNickName);
		
		// City
		this.mArea = (TextView)findViewById(R.id.detail_area);
		this.strGetProvince=bunde.getString("Province");
		this.strGetCity=bunde.getString("City");
		this.mArea.setText(strGetCity);
			
		// Industry + Work
		this.mWork = (TextView) findViewById(R.id.detail_work);
		this.strGetIndustry=bunde.getString("Industry");
		this.strGetWork=bunde.getString("Work");
		// The two values are joined with a comma, so a missing part shows as null; for example,
		// Industry IT with no Work extra gives IT,null.
		this.mWork.setText(strGetIndustry+","+strGetWork);
				
		// Marry
		this.mMarry = (TextView) findViewById(R.id.detail_marry);
		this.strGetMarry=bunde.getString("Marry");
		this.mMarry.setText(strGetMarry);
				
		// Age
		this.mBirth = (TextView) findViewById(R.id.detail_birth);
		this.strGetAge=bunde.getString("Age");
		this.mBirth.setText(strGetAge);
				
		// SignName
		this.mSignName = (TextView) findViewById(R.id.detail_signname);
		// The SignName extra must be present, because its length is read next.
		this.strGetSignName=bunde.getString("SignName");
		//字符过长时，只保留前15个字符
		if(strGetSignName.length()>15)
			this.strGetSignName=strGetSignName.substring(0,15)+"...";
		this.mSignName.setText(strGetSignName);

	}
	
	
	// Post Data To Server Asynctask
    private class PostDataAsyncTask extends AsyncTask<Void, Void, String> {

        private ProgressDialog dialog;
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
            // Not cancelable, so the dialog stays until onPostExecute dismisses it.
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... ignored) {
            // Stays null when postData returns normally; any exception message means failure.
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
			
			// Null means the request succeeded. Any exception message, whatever its text, gives
			// the failure toast.
			if(message==null)
			{
				Toast toast = Toast.makeText(MyInformationActivity.this, "添加成功", Toast.LENGTH_SHORT);  
			    toast.show();
			}
			else
			{
				Toast toast = Toast.makeText(MyInformationActivity.this, "添加失败", Toast.LENGTH_SHORT);  
			    toast.show();
			}

        }
    }
	

	// Post Data To Server
    public void postData() throws Exception {
       // A two-second pause on the background thread before posting.
       SystemClock.sleep(2000);
       // Throws only when PostDataForServer returns the sentinel; its other return values are
       // ignored.
       if ("********************erreur********************".equals(PostDataForServer()))
           throw new Exception("发布数据时发生异常！");
            	
    }
    
    public String PostDataForServer() 
    {
    	String strStatus="";

		try {
			
			String strGetUserID=getSharedPreferences("Sybelor_SeeYou", 0).getString("UserID", "");		
						
			
			HttpClient httpClient = new DefaultHttpClient();   
			
			new BasicResponseHandler();  			
			
			HttpPost httppost =new HttpPost(com.net.Server.url("http://api.friendapp.example/FriendsAdd.aspx"));     
			
	        List<NameValuePair> params =new ArrayList<NameValuePair>(1);
	        
	        // Form fields: fgid fixed at 0, fuid the profile's user id, and uid the saved
	        // logged-in user id, or empty if none is saved.
	        params.add(new BasicNameValuePair("fgid", "0"));
	        params.add(new BasicNameValuePair("fuid", strGetCurrentUserID));
	        params.add(new BasicNameValuePair("uid", strGetUserID));
	        
	        // The form fields are encoded as UTF-8 in the request body.
	        httppost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));  
	        
	        HttpResponse response=httpClient.execute(httppost);  
			
	        // A descriptive value that matters only because it is not the sentinel.
	        strStatus="reponse =  "+response;
	        // The result counts as failure unless the status is 200 and the parsed body is exactly
	        // 1; for example, a 200 reply that parses to 0 still yields the sentinel.
	        if (response.getStatusLine().getStatusCode() != 200
	        		|| !"1".equals(ParseJson.parseAddFriends(EntityUtils.toString(response.getEntity()))))
	        	strStatus="********************erreur********************";

		        
		}catch (Exception e) {
		    // Any exception in building, sending or parsing is reported as a failure as well.
		    strStatus="********************erreur********************";  
		    e.printStackTrace();
		} 
		

		return strStatus;
    }
	
	
	
	@Override
	public void onResume() {
		Log.w("Baidu Mobstat", "MySpaceActivity.OnResume()");
		super.onResume();
		
		//Load All Data
		loadData();
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		Log.w("Baidu Mobstat", "MySpaceActivity.onPause()");
		super.onPause();
		StatService.onPause(this); 
	}

}
