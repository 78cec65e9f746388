/*
 * Shows another user's profile page. onCreate reads a user ID from the launching intent and
 * fetches that user's record over HTTP on a worker thread. On the UI thread it splits the parsed
 * record into the str fields and fills in the nickname, signature, mood and head image. The same
 * fields feed the click handlers, which open other screens with either the ID or the whole record
 * in a bundle. connServerForResult is the blocking GET the worker uses.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class MySpaceShowActivity extends Activity {
	/**
	 * Filled from the fetched record on the UI thread; each stays null until the record arrives.
	 */
	private String strGetMood;
	private String strGetSignName;
	private String strGetBirth;
	private String strGetProvince;
	private String strGetCity;
	private String strGetGender;
	private String strGetImageUrl;
	private String strGetNickName;
	private String strGetUserName;
	private String strGetWork;
	private String strGetIndustry;
	private String strGetMarry;
	
	/**
	 * Starts empty and is then set from the intent extra. Each click handler reads it at click
	 * time, so it sends whatever value it holds then.
	 */
	private String strGetUserID = "";
	
	private TextView mNickName;
	private TextView mSignName;
	private TextView mMood;
	private ImageView mImageHead;
	
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	/**
	 * Kept apart from strGetImageUrl so the big-picture click handler has the URL it should open.
	 */
	private String imageUrl;
	
	private RelativeLayout mMyInformation;
	private RelativeLayout mMyFriends;
	private RelativeLayout mMyShare;
	private RelativeLayout mMyLike;
	
	private RelativeLayout mMyNearFriends;
	private RelativeLayout mMyAddFriends;
	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myspaceshow);
		
		Intent intent    = getIntent();
		Bundle bundle    = intent.getExtras();
		// The launching intent must carry a UserID string extra; the length check below reads it
		// directly.
		strGetUserID     = bundle.getString("UserID");
		Log.e("GetUserID***",strGetUserID);
		
		try {
			// An empty ID skips the fetch, but the handlers below are still attached; the
			// information one does nothing without a record.
			if(strGetUserID.length() != 0)
			{
				// The raw ID is appended unencoded, and connServerForResult passes the whole
				// string through com.net.Server.url before sending it.
				final String URL      = "http://api.demo-server.example/GetOneCFriends.aspx?uid=" + strGetUserID;
				// The request runs on a worker thread; the reply is parsed and shown on the UI thread.
				new Thread(new Runnable() { public void run() {
				// Blocks this worker thread until the reply or a failure. The result is final so
				// the UI runnable can capture it.
				final String strResult = connServerForResult(URL);
				// Any exception in parsing or view updates is printed and leaves the screen partly
				// filled. For example, a 10-element array sets the fields up to index 8 and then
				// fails at index 11, so strGetMarry stays null.
				runOnUiThread(new Runnable() { public void run() { try {
				String strGetContent = ParseJson.parseCFriendsInformation(strResult);
				Log.e("****************json************", strGetContent);
				String[] contentArray;
				// 以#分隔的用户资料字段
				contentArray = strGetContent.split("#");
				// The ID from the record replaces the one from the intent, so clicks after this
				// point send the server's value.
				strGetUserID         = contentArray[0];//用户ID
				strGetUserName       = contentArray[1];//用户名
				// Fields 2, 9, 10, 12 and 13 are not read. String.split drops trailing empty
				// strings, so a record whose last fields are empty gives a shorter array and
				// throws at index 17.
				strGetNickName       = contentArray[3];//昵称
				strGetImageUrl       = contentArray[4];//头像
				strGetProvince       = contentArray[5];//地区-省
				strGetCity           = contentArray[6];//地区-市
				strGetGender         = contentArray[7];//性别
				strGetBirth          = contentArray[8];//生日
				strGetSignName       = contentArray[11];//个性签名
				strGetMood           = contentArray[14];//心情
				strGetWork           = contentArray[15];//工作
				strGetIndustry       = contentArray[16];//行业
				strGetMarry          = contentArray[17];//已婚
				
				Log.e("88*********>>>>******", strGetUserName+","+strGetNickName+","+strGetProvince+","+strGetImageUrl+","+strGetBirth+","+strGetMood+","+strGetWork+","+strGetMarry);
				
				//昵称、签名、心情、头像
				mNickName = (TextView) findViewById(R.id.txtNickName);
				mSignName = (TextView) findViewById(R.id.txtSignName);
				mMood = (TextView) findViewById(R.id.txtMood);
				mImageHead = (ImageView) findViewById(R.id.imageHead);

				mNickName.setText(strGetNickName);
				mSignName.setText(strGetSignName);
				imageUrl  = strGetImageUrl;
				// An empty or missing mood is replaced by placeholder text. The replacement stays
				// in strGetMood.
				if(strGetMood == null || strGetMood.length() == 0)
				{
					strGetMood = "懒洋洋的Ta还没更新心情哦!";
				}
				mMood.setText(strGetMood);
				
				// A non-null return is shown at once. A null return shows the default head until
				// the callback sets the loaded drawable.
				Drawable cacheImageEvaluate = asyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable) {
						mImageHead.setImageDrawable(imageDrawable);
						mImageHead.setMaxHeight(60);
						mImageHead.setMaxWidth(60);
					}
				});
				if(cacheImageEvaluate == null)
				{
					mImageHead.setImageResource(R.drawable.head_default2);
				}
				else
				{
					mImageHead.setImageDrawable(cacheImageEvaluate);
				}
				
				//点击查看更大的图
				mImageHead.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(MySpaceShowActivity.this, ShowBigPicturesActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("ImageUrl", imageUrl);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				
				} catch (Exception e1) {
					e1.printStackTrace();
				} } });
				} }).start();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		//我的信息
		mMyInformation = (RelativeLayout) findViewById(R.id.layoutMyInfomation);
		// The bundle is built at click time; until the record has arrived (its last field, marriage,
		// is set) the tap does nothing, as the next screen needs every field. "Age" carries the
		// birth string.
		mMyInformation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (strGetMarry == null) return;
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("UserID", strGetUserID);//用户ID
				bundle.putString("UserName",strGetUserName);
				bundle.putString("NickName",strGetNickName);
				bundle.putString("HeadImage", strGetImageUrl);
				bundle.putString("SignName",strGetSignName);
				bundle.putString("Gender",strGetGender);
				bundle.putString("Work",strGetWork);
				bundle.putString("Industry",strGetIndustry);
				bundle.putString("Marry",strGetMarry);
				
				bundle.putString("Age",strGetBirth);
				bundle.putString("Province",strGetProvince);
				bundle.putString("City",strGetCity);
				intent.putExtras(bundle);
				intent.setClass(MySpaceShowActivity.this, CFriendsInformationActivity.class);
				startActivity(intent);
			}
		});
		
		//我的好友
		mMyFriends = (RelativeLayout) findViewById(R.id.layoutMyFriends);
		// The friends, share and like handlers send the current ID under "CID". The message and
		// invite buttons send it as "ToUserID".
		mMyFriends.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("CID", strGetUserID);//用户ID
				intent.putExtras(bundle);
				intent.setClass(MySpaceShowActivity.this, MyFriendsActivity.class);
				startActivity(intent);
			}
		});
		
		//我的分享
		mMyShare = (RelativeLayout) findViewById(R.id.layoutMyShare);
		mMyShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("CID", strGetUserID);//用户ID
				intent.putExtras(bundle);
				intent.setClass(MySpaceShowActivity.this, MyShareActiveActivity.class);
				startActivity(intent);
			}
		});
		//我的喜欢
		mMyLike = (RelativeLayout) findViewById(R.id.layoutMyLike);
		mMyLike.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("CID", strGetUserID);//ID
				intent.putExtras(bundle);
				intent.setClass(MySpaceShowActivity.this, MyLikeActiveActivity.class);
				startActivity(intent);
			}
		});
		
		Button mBtnLeaveMessage = (Button) findViewById(R.id.btnLeaveMessage);
		mBtnLeaveMessage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("ToUserID", strGetUserID);//用户ID
				intent.putExtras(bundle);
				intent.setClass(MySpaceShowActivity.this, LeaveMessageActivity.class);
				startActivity(intent);
			}
		});
		
		Button mBtnInviteActive = (Button) findViewById(R.id.btnInviteActive);
		mBtnInviteActive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("ToUserID", strGetUserID);//用户ID
				intent.putExtras(bundle);
				intent.setClass(MySpaceShowActivity.this, InviteActiveActivity.class);
				startActivity(intent);
			}
		});
		
		
		Button mBtnBack = (Button) findViewById(R.id.btnBack);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	//连接API接口(返回json字符串)
	private String connServerForResult(String strUrl) {
		// Blocking call, so it runs only from the worker thread started in onCreate.
		HttpGet httpRequest = new HttpGet(com.net.Server.url(strUrl));
		String strResult = "";
		try {
			HttpClient httpClient   = new DefaultHttpClient();
			HttpResponse httpResponse   = httpClient.execute(httpRequest);
			// Only a 200 status reads the body. Any other status, or a protocol or I/O exception,
			// returns the empty string, which the caller still hands to the parser.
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
}
