/*
 * Shows one group's details from a GroupsData passed in the intent and lets a logged-in user join
 * that group. The join runs in PostDataAsyncTask, which shows a blocking progress dialog and then
 * sends a background GET built from the group id and the saved user id. The parsed status returns
 * to the UI thread as an exception message and is turned into a toast. A user without a saved
 * login flag is sent to UserLoginActivity instead of posting.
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
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.sybelor.seeyou.R;
import com.data.GroupsData;
import com.util.AsyncImageLoader;
import com.util.ParseJson;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MyGroupsDetailsActivity extends Activity {

	private TextView mGroupName;
	private TextView mGroupNum;
	private TextView mGroupTags;
	private TextView mGroupIntro;
	private ImageView mGroupImage;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	/**
	 * Group id kept from the intent extra for the later join request.
	 */
	private String getGroupID;	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Log.w("Baidu Mobstat", "MyGroupsDetailsActivity.OnCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groups_details);

		//获取对象
		Intent intent = getIntent();  
		// The GroupsContent extra must hold a GroupsData; without it group is null and the next
		// line throws.
		GroupsData group = (GroupsData)intent.getSerializableExtra("GroupsContent");  
		getGroupID=group.getGroupID();
		
		// GroupName
		this.mGroupName = (TextView) findViewById(R.id.txtGroupName);
		this.mGroupName.setText(group.getGroupName());
		
		// GroupNum
		this.mGroupNum = (TextView) findViewById(R.id.txtGroupMemebers);
		this.mGroupNum.setText("已有"+group.getMemebers()+"人加入");
		
		// GroupTags
		this.mGroupTags = (TextView) findViewById(R.id.txtGroupsTags);
		this.mGroupTags.setText(group.getGroupTags());

		// GroupIntro
		this.mGroupIntro = (TextView) findViewById(R.id.txtGroupsIntro);
		this.mGroupIntro.setText(group.getGroupIntro());
		
		// GroupImage
		mGroupImage = (ImageView)findViewById(R.id.imageGroup);
		String imageUrl=group.getImageUrl();
		// loadDrawable returns an already available drawable at once, or null. In the null case
		// the default image shows until the callback sets the loaded one.
		Drawable cacheImageEvaluate = asyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable) {
				mGroupImage.setImageDrawable(imageDrawable);
			}
		});
		if (cacheImageEvaluate == null) {
			mGroupImage.setImageResource(R.drawable.groups_default);
		} else {
			mGroupImage.setImageDrawable(cacheImageEvaluate);
		}
		
		
		// Button返回事件
		Button mBtnBack	= (Button)findViewById(R.id.btnBack);
		mBtnBack.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		
		// Button加入群组事件
		Button mBtnAddGroups	= (Button)findViewById(R.id.btnAddGroups);
		mBtnAddGroups.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				
				// An empty or missing LoginFlag in the shared preferences counts as logged out.
				String getLoginFlag=getSharedPreferences("Sybelor_SeeYou", 0).getString("LoginFlag", "");		
				if(getLoginFlag.length()!=0)
				{
					new PostDataAsyncTask(MyGroupsDetailsActivity.this).execute((Void[]) null);
				}
				else
				{
					Intent intent=new Intent(MyGroupsDetailsActivity.this,UserLoginActivity.class); 
					MyGroupsDetailsActivity.this.startActivity(intent);
				}

			}
		});
		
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
            // The dialog is not cancelable, so the user cannot leave it while the request is still
            // running.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... ignored) {
            // postData always throws, so the status string arrives here as the exception message
            // rather than as a return value.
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

			// Status 1 means joined and 2 means already a member. Any other status, including the
			// empty string that PostDataForServer returns after an error, gives the error toast.
			if("1".equals(message.trim()))
			{
				Toast.makeText(MyGroupsDetailsActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
			}
			else if("2".equals(message.trim()))
			{
				Toast.makeText(MyGroupsDetailsActivity.this, "已添加，请不要重复添加！", Toast.LENGTH_SHORT).show();

			}
			else
				Toast.makeText(MyGroupsDetailsActivity.this, "异常错误！", Toast.LENGTH_SHORT).show();

        }
    }
	

	// Post Data To Server
    public void postData() throws Exception {
       // A fixed two-second pause on the background thread before the request keeps the dialog
       // visible for at least that long.
       SystemClock.sleep(2000);
       String strSatus=PostDataForServer();          
       throw new Exception(strSatus);            	
    }
    
    public String PostDataForServer() 
    {
    	String strStatus="";
		try 
		{
			String strGetSaveUserID=getSharedPreferences("Sybelor_SeeYou", 0).getString("UserID", "");

		    String strUrl="http://api.friendapp.example/MyGroupsAdd.aspx?platform=Android&gid="+getGroupID+"&uid="+strGetSaveUserID;
			// Only spaces are escaped; any other characters in the ids pass into the URL
			// unchanged.
			strUrl = strUrl.replaceAll(" ","%20");
		        
			// Any exception from building, sending or parsing leaves strStatus as the empty
			// string.
			String strResult = connServerForResult(strUrl);  
			strStatus=ParseJson.parseAddGroups(strResult);
				        
		}catch (Exception e) {
		    e.printStackTrace();
		} 
		
    	return strStatus;
    }
    
 	private String connServerForResult(String strUrl) { 
 		 // The URL is passed through com.net.Server.url before the GET is built.
 		 HttpGet httpRequest = new HttpGet(com.net.Server.url(strUrl)); 
 		 String strResult = ""; 
  	  
 		 try { 
 		   HttpClient httpClient = new DefaultHttpClient(); 
 		   HttpResponse httpResponse = httpClient.execute(httpRequest); 
 		   
 		   // Only a 200 response yields its body. Any other status, or a protocol or IO failure,
 		   // returns the empty string.
 		   if(httpResponse.getStatusLine().getStatusCode() == 200){ 		    
			   	strResult = EntityUtils.toString(httpResponse.getEntity()); 
 		   } 
 		 } 
 		 catch (ClientProtocolException e) { 
 		   e.printStackTrace(); 
 		 } catch (IOException e) { 
 		   e.printStackTrace(); 
 		 } 
  	  
 		 return strResult; 
 	} 
	
	
	@Override
	public void onResume() {
		Log.w("Baidu Mobstat", "MyGroupsDetailsActivity.OnResume()");
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		Log.w("Baidu Mobstat", "MyGroupsDetailsActivity.onPause()");
		super.onPause();
		StatService.onPause(this); 
	}
	
	 
 }
