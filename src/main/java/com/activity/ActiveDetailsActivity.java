/*
 * Shows one activity record, passed in through the intent as a serializable ActiveData. onCreate
 * fills the text views, wires the buttons that open related screens, and starts three background
 * jobs: loading inline images for the description, fetching the top comments, and raising the
 * visit count. The follow and sign-up buttons each run an AsyncTask whose background step sleeps,
 * queries the server through connServerForResult, parses a status with ParseJson, and passes that
 * status back as the message of a thrown exception; onPostExecute turns the status into a toast.
 * Actions that need an account first check the LoginFlag preference and open UserLoginActivity
 * when it is empty.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.ActivePostAdapter;
import com.sybelor.seeyou.R;
import com.data.ActiveData;
import com.data.ActivePostData;
import com.net.HttpTask;
import com.share.SelectPicPopupWindow;
import com.share.ShareQQWeiboActiveActivity;
import com.share.ShareWeiBoActiveActivity;
import com.share.ShareWeixinActiveActivity;
import com.util.ParseJson;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Suppresses the lint warning for contentHandler, a non-static anonymous Handler that holds a
 * reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class ActiveDetailsActivity extends ListActivity{
	private TextView mTitle, mContent,mDate,mPersonNum,mCity,mPostMan,mSingupNum;
	private TextView mShowLikeNum,mShowShareNum,mShowCommentNum;
	private TextView mActiveNum,mAddress;
	/**
	 * Replaced each time contentHandler parses a response, then handed to a new adapter in
	 * setContent.
	 */
	private ArrayList<ActivePostData> listContent;	
	private ActivePostAdapter adapter;
	private ListView postListView;
	/**
	 * getActiveID comes from the intent in onCreate and goes into every request URL and extra;
	 * getUserID is the poster's id, passed to MySpaceShowActivity.
	 */
	private String getActiveID,getUserID;
		
	/**
	 * Built once in onCreate as "[title]content", for example "[Hike]Meet at 9", and sent as the
	 * ShareContent extra.
	 */
	private String getShareContent;
    /**
     * Recreated on every share click; itemsOnClick dismisses whichever window was shown last.
     */
    SelectPicPopupWindow menuWindow;
    
	protected void onCreate(Bundle savedInstanceState)  {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.active_content);
		
		/*接受依附的消息资料*/
		Intent intent = getIntent();
		// The intent must carry "activeContent"; without it active is null and the next line
		// throws.
		ActiveData active = (ActiveData)intent.getSerializableExtra("activeContent");
	
		getActiveID = active.getActiveID();
		
		mTitle = (TextView) findViewById(R.id.txtTitle);
		mContent = (TextView) findViewById(R.id.txtContent);
		mDate = (TextView) findViewById(R.id.txtDate);
		mDate.setText("活动时间："+active.getStartTime());
		mActiveNum = (TextView) findViewById(R.id.txtActiveNum);
		mActiveNum.setText("活动编号："+active.getActiveNum());
		mPostMan = (TextView) findViewById(R.id.txtActivePostMan);
		// Html.fromHtml renders the nickname underlined, and this same view gets the click
		// listener below.
		mPostMan.setText(Html.fromHtml("<u>"+active.getNickName()+"</u>"));
		//获得发起者的用户ID
		getUserID = active.getUserID();
		Log.e("Active-UserID***",getUserID);
		// Uses the same view id as mPostMan, so the underlined nickname is what the user taps.
		TextView mBtnPostMan = (TextView) findViewById(R.id.txtActivePostMan);
		mBtnPostMan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("UserID", getUserID);
			    intent.putExtras(bundle); 
				intent.setClass(ActiveDetailsActivity.this, MySpaceShowActivity.class);
				startActivity(intent);
	
			}
		});
		
		mPersonNum = (TextView) findViewById(R.id.txtPersonNum);
		String strGetPersonNum = active.getPersonNum();
		// An untrimmed "0" means no limit: "0" shows as "活动人数：不限", while "30" shows as "活动人数：30".
		if("0".equals(strGetPersonNum)) strGetPersonNum="不限";
		mPersonNum.setText("活动人数："+strGetPersonNum);
		mSingupNum = (TextView) findViewById(R.id.txtSignupNum);
		// An empty sign-up count shows the "nobody has signed up" text; "5" shows an underlined
		// "(已有5人报名)" that opens the sign-up list.
		if(active.getSignupNum().length() == 0){
			mSingupNum.setText("(还没有人报名)");
		}else{
			mSingupNum.setText(Html.fromHtml("(<u>已有"+active.getSignupNum()+"人报名</u>)"));
		}
		// Same view as mSingupNum; a tap opens ActiveSignupActivity with the id under the key
		// "CID".
		TextView mBtnSignupNum = (TextView) findViewById(R.id.txtSignupNum);
		mBtnSignupNum.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("CID", getActiveID);
			    intent.putExtras(bundle); 
				intent.setClass(ActiveDetailsActivity.this, ActiveSignupActivity.class);
				startActivity(intent);
	
			}
		});
		mCity = (TextView) findViewById(R.id.txtCity);
		mCity.setText("活动地点："+active.getCity());
		
		mAddress = (TextView) findViewById(R.id.txtAddress);
		mAddress.setText("详细地址："+active.getAddress());
		
		mShowLikeNum = (TextView) findViewById(R.id.txtShowLikeNum);
		String getLikeNum = active.getLikeNum();
		// The count is trimmed before the comparison, so " 0" also shows the bare label, while
		// "12" shows "关注(12)". The share and comment counts below follow the same rule.
		if(("0").equals(getLikeNum.trim())){
			mShowLikeNum.setText("关注");
		}else{
			mShowLikeNum.setText("关注("+getLikeNum+")");
		}
		mShowShareNum = (TextView) findViewById(R.id.txtShowShareNum);
		String getShareNum = active.getShareNum();
		if(("0").equals(getShareNum.trim())){
			mShowShareNum.setText("分享");
		}else{
			mShowShareNum.setText("分享("+getShareNum+")");
		}		
		mShowCommentNum = (TextView) findViewById(R.id.txtShowComments);
		String getCommentsNum = active.getPostNum();
		if(("0").equals(getCommentsNum.trim())){
			mShowCommentNum.setText("评论");
		}else{
			mShowCommentNum.setText("评论("+getCommentsNum+")");
		}		
		
		//数据分享内容
		getShareContent="["+active.getActiveTitle()+"]"+active.getActiveContent();
		
		mTitle.setText(active.getActiveTitle());
		// The description may contain HTML img tags; the ImageGetter below is called once for each
		// image source.
		String strContent = "活动说明："+active.getActiveContent();
		//图片在子线程中下载，内容交回UI线程显示
		new Thread(new Runnable() { public void run() {
		// fromHtml runs on this worker thread because the ImageGetter does a blocking network read
		// for each image; only setText is posted back to the UI thread.
		Spanned sp = Html.fromHtml(strContent,new Html.ImageGetter(){ 
	       @Override
	       public Drawable getDrawable(String source) {
	                Drawable drawable; 
	                try {
	                    // The image source goes through com.net.Server.url before it is opened,
	                    // and the stream is decoded into a Drawable.
	                    InputStream is = (InputStream) new URL(com.net.Server.url(source)).getContent();
	                    drawable = Drawable.createFromStream(is,"src"); 
	                    // Sets bounds to the image's natural size; without bounds a Drawable has
	                    // an empty rectangle and draws nothing.
	                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	                    is.close();
	                } catch (Exception e) {
	                    drawable = null;
	                } 
	                return drawable;
	            }
	        },null);
		runOnUiThread(new Runnable() { public void run() {
        mContent.setText(sp);
		}});
		}}).start();
        
		//获得设置信心
        SharedPreferences sharedata = getSharedPreferences("data", 0);
        float ffontSize;
        // The font size is stored as a string under setFontsSize in the "data" preferences; if it
        // is missing the size is 16, and "20" gives 20f.
        if(sharedata.getString("setFontsSize", null)==null){
        	ffontSize=16;
        }else{
        	String strFont=sharedata.getString("setFontsSize", null);
            ffontSize=Float.parseFloat(strFont);
        }   
        // setTextSize with a single float argument treats the value as sp.
        mContent.setTextSize(ffontSize);
        
        
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		/*评论*/
	    Button mBtnPost = (Button) findViewById(R.id.btnActiveComments);
	    // Opens ActivePostActivity, passing the activity id under the key "ID" rather than "CID".
	    mBtnPost.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("ID", getActiveID);
		    intent.putExtras(bundle); 
		    intent.setClass(ActiveDetailsActivity.this, ActivePostActivity.class);
			startActivity(intent);     						
			}
		});
		/*报名*/
	    Button mBtnSignup = (Button) findViewById(R.id.btnActiveSignup);
	    // Signing up needs a non-empty LoginFlag in the Sybelor_SeeYou preferences; otherwise the
	    // login screen opens.
	    mBtnSignup.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			//判断是否已经登录
			SharedPreferences shares = getSharedPreferences("Sybelor_SeeYou", 0);
			String getLoginFlag=shares.getString("LoginFlag", "");
			if(getLoginFlag.length()!=0){			
				 new ActiveDetailsActivity.PostDataSignupAsyncTask(ActiveDetailsActivity.this).execute((Void[])null);	
			}else{	
			    Intent intent = new Intent(ActiveDetailsActivity.this, UserLoginActivity.class );
			    startActivity(intent);
			}
			}
		});
        /*创建活动*/
		Button btnPost = (Button) findViewById(R.id.btnPost);
		// Creating an activity does not depend on the record shown; the button only checks the
		// login flag.
		btnPost.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences shares = getSharedPreferences("Sybelor_SeeYou", 0);
				String getLoginFlag=shares.getString("LoginFlag", "");
		    	if(getLoginFlag.length()!=0){
					Intent intent = new Intent(ActiveDetailsActivity.this,ActiveAddActivity.class);	
					startActivity(intent);
		    	}else{
					Intent intent = new Intent(ActiveDetailsActivity.this, UserLoginActivity.class);	
				    startActivity(intent);
				}
			}
		});
    /*添加喜欢*/
		Button mBtnAddLike = (Button) findViewById(R.id.btnActiveLike);
		mBtnAddLike.setOnClickListener(new View.OnClickListener() {
			           public void onClick(View v) {
							//判断是否已经登录
							SharedPreferences shares = getSharedPreferences("Sybelor_SeeYou", 0);
							String getLoginFlag=shares.getString("LoginFlag", "");
							if(getLoginFlag.length()!=0){							
								 PostDataAsyncTask postTask = new PostDataAsyncTask(ActiveDetailsActivity.this);
								 postTask.execute((Void[])null);	
								    
							}else
							{	
						    	Intent intent = new Intent(ActiveDetailsActivity.this, UserLoginActivity.class );
						        startActivity(intent);
						    }
				        }
				});
		
		/*分享*/
	    Button mBtnAddShare = (Button) findViewById(R.id.btnActiveShare);
	    mBtnAddShare.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
				SharedPreferences shares = getSharedPreferences("Sybelor_SeeYou", 0);
				String getLoginFlag=shares.getString("LoginFlag", "");
				// The share popup is anchored to the R.id.settings view and appears at the bottom,
				// centered horizontally.
				if(getLoginFlag.length()!=0){
					//share
					menuWindow = new SelectPicPopupWindow(ActiveDetailsActivity.this, itemsOnClick);
			    	//实现弹出的窗口PopupWindows显示在底部
		            menuWindow.showAtLocation(ActiveDetailsActivity.this.findViewById(R.id.settings),  Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL , 0, 0);
		
				}else{	
					Intent intent = new Intent(ActiveDetailsActivity.this, UserLoginActivity.class );
		            startActivity(intent);
				}
			}
		});
	    
		/*显示分页*/
		TextView mMore = (TextView) findViewById(R.id.txtMore);
		// Opens the full comment list in ActivePostListActivity, keyed by "CID".
		mMore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

            Intent intent = new Intent();
 	        Bundle bundle = new Bundle();
 	        bundle.putString("CID", getActiveID);
 	        intent.putExtras(bundle);
 	        
 	        intent.setClass(ActiveDetailsActivity.this, ActivePostListActivity.class);
 	        startActivity(intent);
			}
		});

		/*添加项目到listView上*/
		postListView = getListView();
		//ListView主页面评论列表
		String contentUrl = "http://203.0.113.5/ActivePostTop.aspx"+"?xid=0&pagesize=20"+"&cid="+getActiveID;             
       	new Thread(new HttpTask(contentUrl, contentHandler)).start();
		 
		//访问数+1（子线程中）
		new Thread(new Runnable() { public void run() { UpdateVisitNum(); } }).start();
        
	}
	
	/*报名*/
	 private class PostDataSignupAsyncTask extends AsyncTask<Void, Void, String> {
	     /**
	      * The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
	      */
	     private ProgressDialog dialog;
	     private final Context context;
	     public PostDataSignupAsyncTask(Context context) {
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
	        	 postDataSignup();
	         } catch (Exception e) {
	             returnMessage = e.getMessage();
	         }
	         return returnMessage;
	     }
	     @Override
	     protected void onPostExecute(String message) {
	         dialog.dismiss();
	         //请求失败时状态为空
	         if(message == null) message = "";
	         if(("1").equals(message.trim())) 
	        	 Toast.makeText(ActiveDetailsActivity.this, "报名成功", Toast.LENGTH_SHORT).show();
	         else if(("2").equals(message.trim()))         
	        	 Toast.makeText(ActiveDetailsActivity.this, "不要重复报名！", Toast.LENGTH_SHORT).show();          	        	
	         else 
	        	 Toast.makeText(ActiveDetailsActivity.this, "异常错误！", Toast.LENGTH_SHORT).show();
	     }
	}
	//报名
	 public void postDataSignup() throws Exception {
		 // Blocks this background thread for 2 seconds before the request, so the progress dialog
		 // is shown for at least that long.
		 SystemClock.sleep(2000);
		 String strSatus = PostDataSignupForServer();
	     // Always throws; the exception message carries the status string to doInBackground.
	     throw new Exception(strSatus);
	 } 
	 //报名
	    public String PostDataSignupForServer(){   
	    	// Stays "" if the request or the parsing throws, and that leads to the error toast.
	    	String strStatus="";
	    	try{    		
	        	 //读取缓存的userID
	    	     SharedPreferences shares = getSharedPreferences("Sybelor_SeeYou", 0);   	  
	    	     // A missing UserID leaves uid empty in the query.
	    	     String strGetSaveUserID=shares.getString("UserID", "");    
	    	     String strUrl="http://api.sample-app.example/ActiveSignupAdd.aspx"+"?platform=Android&"+"aid="+getActiveID+"&"+"uid="+strGetSaveUserID;
	    	     // Only spaces are encoded, as %20; other characters pass through as they are.
	    	     strUrl=strUrl.replaceAll(" ", "%20");
	    	     Log.e("报名***8",strUrl);
		         String strResult=connServerForResult(strUrl);	
		         // Turns the response body into the status string that onPostExecute compares with
		         // "1" and "2".
		         strStatus = ParseJson.parseActiveAddSignup(strResult);
	    	}catch (Exception e) 
	        {
		    	e.printStackTrace();		    	
	        }
	        return strStatus;   
	    }
	 

	    
	 //点击分享
	    private View.OnClickListener  itemsOnClick = new View.OnClickListener(){
			public void onClick(View v) {
				// Dismissed before the switch, so the popup closes for any button, including ids
				// that no case handles.
				menuWindow.dismiss();
				// Each platform button sends the same two extras, ShareContent and ActiveID, to a
				// different share activity.
				switch (v.getId()) {
				case R.id.btn_share_platform1:
					Intent intent1 = new Intent();
					Bundle bundle1 = new Bundle();
					bundle1.putString("ShareContent", getShareContent);
					bundle1.putString("ActiveID", getActiveID);
					intent1.putExtras(bundle1);
					intent1.setClass(ActiveDetailsActivity.this,ShareWeixinActiveActivity.class );
					startActivity(intent1);
					break;
				case R.id.btn_share_platform2:
					
					Intent intent2 = new Intent();
					Bundle bundle2 = new Bundle();
					bundle2.putString("ShareContent", getShareContent);
					bundle2.putString("ActiveID", getActiveID);
					intent2.putExtras(bundle2);
					intent2.setClass(ActiveDetailsActivity.this,ShareWeiBoActiveActivity.class );
					startActivity(intent2);
					break;
				case R.id.btn_share_platform3:

					Intent intent3 = new Intent();
					Bundle bundle3 = new Bundle();
					bundle3.putString("ShareContent", getShareContent);
					bundle3.putString("ActiveID", getActiveID);
					intent3.putExtras(bundle3);
					intent3.setClass(ActiveDetailsActivity.this,ShareQQWeiboActiveActivity.class );
					startActivity(intent3);
					break;

				default:
					break;
				}
				
			}
			
		};

//添加关注--异步执行
private class PostDataAsyncTask extends AsyncTask<Void, Void, String> {
    private ProgressDialog dialog;
    private final Context context;
    public PostDataAsyncTask(Context context) {
        this.context = context;
    }
 
    @Override
    protected void onPreExecute() {
        // Same flow as the sign-up task, but the background step calls postData.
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
            returnMessage = e.getMessage();
        }
        return returnMessage;
    }
    @Override
    protected void onPostExecute(String message) {
        dialog.dismiss();
        //请求失败时状态为空
        if(message == null) message = "";
        // "1" means the follow was added and "2" means the activity was already followed; anything
        // else, including "", shows the error.
        if(("1").equals(message.trim())) 
       	     Toast.makeText(ActiveDetailsActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
        else if(("2").equals(message.trim()))         
       	     Toast.makeText(ActiveDetailsActivity.this, "已关注！", Toast.LENGTH_SHORT).show();          	        	
        else 
       	     Toast.makeText(ActiveDetailsActivity.this, "异常错误！", Toast.LENGTH_SHORT).show();
    }
}

      //添加喜欢,结果通过异常消息返回
      public void postData() throws Exception {
    	// A fixed 2-second delay, as in postDataSignup, keeps the dialog visible at least that
    	// long.
    	SystemClock.sleep(2000);
        String strSatus = PostDataForServer();
        throw new Exception(strSatus);//返回异常
      } 
      
      //添加喜欢
      public String PostDataForServer(){   
	    	// Returned as "" when the request or the parsing fails.
	    	String strStatus="";
	    	try{
	               //读取缓存的userID
	    	     SharedPreferences shares = getSharedPreferences("Sybelor_SeeYou", 0);   	  
    	         String strGetSaveUserID=shares.getString("UserID", "");  	  
	    	     // oid is the activity id, fid is fixed at 1, and uid is the cached user id, which
	    	     // may be empty.
	    	     String strUrl="http://api.sample-app.example/LikeAdd.aspx"+"?platform=Android&"+"oid="+getActiveID+"&fid=1"+"&uid="+strGetSaveUserID;
	    	     strUrl=strUrl.replaceAll(" ", "%20");
		         String strResult=connServerForResult(strUrl);	
		         strStatus = ParseJson.parseAddLike(strResult);
	    	}catch (Exception e) 
	          {
		    	e.printStackTrace();		    	
	          }
	     return strStatus;   
       }
      
      
      
      
	// 连接服务器获取结果
    private String connServerForResult(String strUrl) {
       // Blocking call, used only from background threads here: the AsyncTask background steps and
       // the visit-count thread.
       HttpGet httpRequest = new HttpGet(com.net.Server.url(strUrl));
       String strResult = "";
       try {
    	   // A new client is created on every call, so no connection state is kept between
    	   // requests.
    	   HttpClient httpClient = new DefaultHttpClient();
    	   HttpResponse httpResponse = httpClient.execute(httpRequest);
    	   // Only a 200 response returns its body. Any other status, or a protocol or IO
    	   // exception, returns "", which the callers then parse.
    	   if (httpResponse.getStatusLine().getStatusCode() == 200)
    	   {  
    	   strResult = EntityUtils.toString(httpResponse.getEntity());
    	   }
    	  }catch (ClientProtocolException e) {
                  e.printStackTrace();
              }catch (IOException e) {
                  e.printStackTrace();
              }
    	return strResult;
     }  

	@SuppressLint("HandlerLeak")
	private Handler contentHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Only messages with arg1 equal to 1 are handled, and their obj must be a
			// StringBuffer; all other messages are ignored.
			if (msg.arg1 == 1){//初始化;
				StringBuffer result = (StringBuffer) msg.obj;
				String resultStr = result.toString();
				listContent = ParseJson.parseActivesPost(resultStr);
				setContent();
			}
		}
		
	};
	/**
	 * Builds a new adapter on every call instead of updating the old one; postListView is already
	 * set because onCreate assigns it before starting the HttpTask thread.
	 */
	private void setContent() {
		adapter = new ActivePostAdapter(ActiveDetailsActivity.this,listContent);
		postListView.setAdapter(adapter);
	}
	
	//添加访问数+1
	 public void UpdateVisitNum() {	
 		 try {
 			 // flag=1 is sent together with the activity id; the request runs on the thread
 			 // started at the end of onCreate.
 			 String strUrl="http://api.sample-app.example/UpdateVisit.aspx"+"?platform=Android&"+"id="+getActiveID+"&flag=1";
 			 strUrl=strUrl.replaceAll(" ", "%20");
             String strResult=connServerForResult(strUrl);
             ParseJson.parseActiveUpdateVisit(strResult);
  	} catch (Exception e) 
         {		
	    	// Failures are only printed, and nothing is shown to the user.
	    	e.printStackTrace();		    	
         }
		
	 }
	
	
}
