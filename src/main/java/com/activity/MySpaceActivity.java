/*
 * Shows the logged-in user's profile summary and links to related screens. onCreate only wires
 * click listeners. Each onResume checks a saved login flag and opens the login screen when it is
 * empty. Otherwise it reads "UserID" from the intent and fetches the profile on a worker thread,
 * then splits the reply into fields on the UI thread. Those fields fill the header views and the
 * strGet* fields, which the listeners later pass on as extras. onResume and onPause also report to
 * the Baidu Mobstat service.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class MySpaceActivity extends Activity {
	
	/**
	 * Starts empty, is replaced first by the intent extra and then by field 0 of the profile
	 * reply. Listeners pass it as "UID" or "CID".
	 */
	private String strGetUserID = "";
	private String strGetUserName;
	private String strGetNickName;
	private String strGetSignName;
	private String strGetProvince;
	private String strGetCity;
	private String strGetGender;
	private String strGetBirth;
	private String strGetWork;
	private String strGetIndustry;
	/**
	 * Assigned last among the stored profile fields, so a non-null value tells the info listener
	 * that all of them were filled.
	 */
	private String strGetMarry;

	private String strGetImageUrl;
	private String strGetMood;
	private TextView mNickName;
	private TextView mSignName;	
	private TextView mMessageNum;
	private TextView mMood;
	
	private ImageView mImageHead;
	/**
	 * Copy of the head image URL, read when the head image is clicked to open the large picture
	 * screen.
	 */
	private String imageUrl;//传到显示大图的地址
		
	private RelativeLayout mMyInformation;
	private RelativeLayout mMyMessage;
	private RelativeLayout mMyFriends;
	private RelativeLayout mMyNearFriends;
	private RelativeLayout mMyAddFriends;
	private RelativeLayout mMyShare;
	private RelativeLayout mMyLike;
	private RelativeLayout mMySearch;
	private RelativeLayout mPostMood;
	
	/**
	 * One loader serves every resume; loadDrawable may return a drawable at once or return null
	 * and deliver it later through the callback.
	 */
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
    	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myspace);
		
		//1-查看我的信息
		mMyInformation = (RelativeLayout) this.findViewById(R.id.layoutMyInfomation);
		mMyInformation.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				// 资料还没加载到（最后一个字段为婚否）时不打开，下一页要用到每个字段
				if (strGetMarry == null) return;
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("UserID",strGetUserID);
				bundle.putString("UserName",strGetUserName);
				bundle.putString("NickName",strGetNickName);
				bundle.putString("HeadImage",strGetImageUrl);
				bundle.putString("SignName", strGetSignName);
				bundle.putString("Gender", strGetGender);
				bundle.putString("Work", strGetWork);
				bundle.putString("Industry", strGetIndustry);
				bundle.putString("Marry", strGetMarry);
				// The "Age" extra carries the birth field, taken from field 8 of the reply.
				bundle.putString("Age", strGetBirth);
				bundle.putString("Province", strGetProvince);
				bundle.putString("City", strGetCity);				
				intent.putExtras(bundle);
				intent.setClass(MySpaceActivity.this, MyInformationActivity.class);
				MySpaceActivity.this.startActivity(intent);
			}
		});
		
		//2-查看我的消息			
		mMyMessage = (RelativeLayout) this.findViewById(R.id.layoutMyMessage);
		mMyMessage.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				Intent intent = new Intent();
		        Bundle bundle = new Bundle();
		        // Sends the user id as "UID" plus a fixed "CID"; the friends and nearby screens
		        // below each get their own fixed CID.
		        bundle.putString("UID", strGetUserID);
		        bundle.putString("CID", "5");		        
		        intent.putExtras(bundle);
				intent.setClass(MySpaceActivity.this, MessageActivity.class);
				MySpaceActivity.this.startActivity(intent);
			}
		});
		
		//3-查看我的好友
		mMyFriends = (RelativeLayout) this.findViewById(R.id.layoutMyFriends);
		mMyFriends.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("CID", "1");
				intent.putExtras(bundle);				
				intent.setClass(MySpaceActivity.this, MyFriendsActivity.class);
				MySpaceActivity.this.startActivity(intent);
			}
		});
		
		//4-加入好友
		mMyAddFriends = (RelativeLayout) this.findViewById(R.id.layoutAddFriends);
		mMyAddFriends.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MySpaceActivity.this, FindFriendsActivity.class);
				MySpaceActivity.this.startActivity(intent);
			}
		});
		
		//5-附近的联系人		
		mMyNearFriends = (RelativeLayout) this.findViewById(R.id.layoutNearFriends);
		mMyNearFriends.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("CID", "2");
				intent.putExtras(bundle);
				intent.setClass(MySpaceActivity.this, NearFriendsActivity.class);
				MySpaceActivity.this.startActivity(intent);
			}
		});		
		//6-我的分享活动
		mMyShare = (RelativeLayout) this.findViewById(R.id.layoutMyShare);
		mMyShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Here "CID" carries the user id itself. MyShareActiveActivity parses it with
				// Integer.parseInt, so the id must be numeric, and it is still empty until
				// onResume has read it.
				bundle.putString("CID", strGetUserID);
				intent.putExtras(bundle);				
				intent.setClass(MySpaceActivity.this, MyShareActiveActivity.class);
				MySpaceActivity.this.startActivity(intent);
			}
		});
		
		//7-我喜欢的活动
		mMyLike = (RelativeLayout) this.findViewById(R.id.layoutMyLike);
		mMyLike.setOnClickListener(new View.OnClickListener() {

	    	public void onClick(View v) {
	    		Intent intent = new Intent();
	    		Bundle bundle = new Bundle();
	    		bundle.putString("CID", strGetUserID);
	    		intent.putExtras(bundle);
	    		intent.setClass(MySpaceActivity.this, MyLikeActiveActivity.class);
	    		MySpaceActivity.this.startActivity(intent);
	    	}
		});
		
		//8-我搜索的活动
		mMySearch = (RelativeLayout) this.findViewById(R.id.layoutSearchActive);
		mMySearch.setOnClickListener(new View.OnClickListener() {

	    	public void onClick(View v) {
	    		Intent intent = new Intent();
	    		Bundle bundle = new Bundle();
	    		bundle.putString("CID", strGetUserID);
	    		intent.putExtras(bundle);
	    		intent.setClass(MySpaceActivity.this, MySearchActiveActivity.class);
	    		MySpaceActivity.this.startActivity(intent);
	    	}
    	});
		
		//9-发布心情
		Button mBtnMood = (Button) this.findViewById(R.id.btnMoodPost);
		mBtnMood.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MySpaceActivity.this, MyMoodActivity.class);
				MySpaceActivity.this.startActivity(intent);
			}
		});
		
		// The mood layout and the mood button both open the same screen.
		mPostMood = (RelativeLayout) this.findViewById(R.id.layoutMood);
		mPostMood.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MySpaceActivity.this, MyMoodActivity.class);
				MySpaceActivity.this.startActivity(intent);
			}
		});
	}
	
	/**
	 * Blocking GET on the address built by com.net.Server.url. It returns the body only on status
	 * 200; any other status or an exception yields an empty string, so callers cannot tell failure
	 * from an empty body. It must run off the main thread.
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
		
	// the onresume status
	 public void onResume() {
		
		 Log.w("Baidu Mobstat", "MySpaceActivity.OnResume()");

		 super.onResume();
		 
		 //Get the user login info 
		 SharedPreferences sp = this.getSharedPreferences("Sybelor_SeeYou", Activity.MODE_PRIVATE);
		 String getLoginFlag = sp.getString("LoginFlag", "");
		 Log.e("LoginFlag***", getLoginFlag);
	     // An empty flag opens the login screen and skips the profile fetch, so the fields keep
	     // any earlier values; the statistics call below still runs.
	     if (getLoginFlag.length() == 0) {
	    	 Intent intent = new Intent(this, UserLoginActivity.class);
	    	 startActivity(intent);
	     } else {
	    	 Intent intent = this.getIntent();
	    	 // getExtras returns null when the intent has no extras, and this call sits outside
	    	 // the try, so the starting intent must carry a "UserID" extra.
	    	 strGetUserID = intent.getExtras().getString("UserID");
	    	 Log.e("GetUserID***", strGetUserID);
	    	 
	    	 try {
	    		// A null id throws here and is caught by the outer catch, so nothing is fetched;
	    		// an empty id also fetches nothing.
	    		if (strGetUserID.length() != 0) {
					// The request runs on a worker thread; the reply is parsed and shown on the UI thread.
					new Thread(new Runnable() { public void run() {
					//1-去服务器检索用户基本信息
					final String strResult = connServerForResult("http://api.meetapp.example/GetOneCFriends.aspx?uid="+ strGetUserID);
					// Views may only be changed on the UI thread, so the parse and display are
					// posted back here. Exceptions inside are caught by the inner catch, since the
					// outer catch runs on another thread.
					runOnUiThread(new Runnable() { public void run() { try {
					String strGetContent = ParseJson.parseCFriendsInformation(strResult);
					Log.e("****************json************", strGetContent);
											
					// The fields used are 0 id, 1 user name, 3 nick name, 4 image, 5 province, 6
					// city, 7 gender, 8 birth, 11 sign, 14 mood, 15 work, 16 industry, 17 marital
					// status and 18 message count. split drops trailing empty fields, so a reply
					// with fewer than 19 usable fields throws an index error. That aborts the
					// update before any view is set.
					String[] contentArray = strGetContent.split("#");
					
					// The id is overwritten with the one the server returns.
					strGetUserID = contentArray[0];
					strGetUserName = contentArray[1];
					strGetNickName = contentArray[3];
					strGetImageUrl = contentArray[4];					
					strGetProvince = contentArray[5];					
					strGetCity = contentArray[6];
					strGetGender = contentArray[7];
					strGetBirth = contentArray[8];
					strGetSignName = contentArray[11];
					strGetMood = contentArray[14];
					strGetWork = contentArray[15];
					strGetIndustry = contentArray[16];
					strGetMarry = contentArray[17];
					
					Log.e("88*********>>>>******",
							strGetUserName + "," +
							strGetNickName + "," +
							strGetProvince + "," +
							strGetImageUrl + "," +
							strGetBirth + "," +
							strGetMood + "," +
							strGetWork + "," +
							strGetIndustry + "," +
							strGetMarry);
										
					// 3-将得到的信息进行页面显示	
					mNickName = (TextView) findViewById(R.id.txtNickName);
					mSignName = (TextView) findViewById(R.id.txtSignName);
					mMessageNum = (TextView) findViewById(R.id.txtMessageNum);
					mMood = (TextView) findViewById(R.id.txtMood);
					
					mImageHead = (ImageView) findViewById(R.id.imageHead);
					
					mNickName.setText(strGetNickName);
					mSignName.setText(strGetSignName);
					mMessageNum.setText(contentArray[18]);
					imageUrl = strGetImageUrl;//传到显示大图的地址
					
					// A missing or empty mood is replaced by a fixed placeholder text before
					// display.
					if (null == strGetMood || strGetMood.length() == 0) {
						strGetMood = "懒洋洋的Ta还没更新心情哦!";
					}
					mMood.setText(strGetMood);
					
					//加载头像
					Drawable cacheImageEvaluate = asyncImageLoader.loadDrawable(strGetImageUrl, new AsyncImageLoader.ImageCallback() {
	    				public void imageLoaded(Drawable imageDrawable) {
	    				mImageHead.setImageDrawable(imageDrawable);
	    				mImageHead.setMaxHeight(60);
	    				mImageHead.setMaxWidth(60);
	    				}
					});
	    			// Until the callback fires, a null result shows the default head image.
	    			if (cacheImageEvaluate == null) {
	    				mImageHead.setImageResource(R.drawable.head_default2);
	    	    	} else {
	    				mImageHead.setImageDrawable(cacheImageEvaluate);
	    	    	}				
	    			//传到显示大图页面				
	    			mImageHead.setOnClickListener(new View.OnClickListener() {
	    	    		public void onClick(View v) {
	    	    			 Intent intent = new Intent(MySpaceActivity.this,ShowBigPicturesActivity.class);
	    	    			 Bundle bundle = new Bundle();
	    	    			 bundle.putString("ImageUrl", imageUrl);
	    	    			 intent.putExtras(bundle);
	    	    			 startActivity(intent);
	    	    		}
	    	    	});
					} catch (Exception e) {
						e.printStackTrace();
					} } });
					} }).start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	     }
	     
	     //Baidu Mobstat
	     StatService.onResume(this);
	 }
	 
	 public void onPause() {
		 
		 Log.w("Baidu Mobstat", "MySpaceActivity.onPause()");
		 
		 super.onPause();
		 
		 //Baidu Mobstat
		 StatService.onPause(this);
	 }
}
