/*
 * Shows one activity in detail. onCreate reads the activity ID from the launching intent, then
 * starts three background threads: one downloads and parses the activity record and fills the text
 * views on the UI thread, one fetches the first page of posts into the list through
 * contentHandler, and one reports a visit. Buttons for back, posting, signing up, following,
 * publishing and sharing are wired at once, before any data arrives; signup, follow, publish and
 * share first check a saved login flag and otherwise open the login screen. Follow and signup run
 * as AsyncTasks whose worker methods hand the server's status back as the message of a thrown
 * exception. All server calls go through connServerForResult, which yields an empty string on
 * failure.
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
 * 活动 详细内容页面
 *
 */
@SuppressLint("HandlerLeak")
public class ActiveShowDetailsActivity extends ListActivity {
	private ListView postListView;
	/**
	 * Set once in onCreate from the "ActiveID" extra and read by every request URL and by every
	 * intent this screen starts.
	 */
	private String getActiveID;
	/**
	 * Poster's user ID, filled only when the detail load completes; the poster-name click listener
	 * reads it at click time, not when the listener is created.
	 */
	private String getUserID;
	private TextView mTitle;
	private TextView mContent;
	private TextView mDate;
	private TextView mActiveNum;
	private TextView mPostMan;
	private TextView mSingupNum;
	private TextView mAddress;
	private TextView mPersonNum;
	private TextView mShowLikeNum;
	private TextView mShowShareNum;
	private TextView mShowCommentNum;
	/**
	 * Built as "[title]content" after the details load and passed to every share screen; it stays
	 * null until then.
	 */
	private String getShareContent;
	//分享弹出窗口
	SelectPicPopupWindow menuWindow;
	/**
	 * Posts parsed by contentHandler and handed to the adapter; null until the post list arrives.
	 */
	private ArrayList<ActivePostData> listContent;
	private ActivePostAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.active_content);
		
		//获取传递内容
		Intent intent = getIntent();
		Bundle bunde = intent.getExtras();
		// The launching intent must carry extras with an "ActiveID" string, since every request
		// and intent below is built from it.
		getActiveID = bunde.getString("ActiveID");
		//调用活动服务器，获取指定活动内容数据：请求和图片下载在子线程中，界面部分交回UI线程
		new Thread(new Runnable() { public void run() {
		// Download and parsing happen off the UI thread because connServerForResult blocks on the
		// network; only view updates are posted back with runOnUiThread.
		String strResult = connServerForResult("http://api.meetup-service.example/GetOneActive.aspx?aid=" + getActiveID);
		//解析活动内容Json字符串
		String strGetContent = ParseJson.parseOneActiveDetails(strResult);
		//请求失败或没有这个活动
		if(strGetContent == null)
		{
			// A null parse result ends the load: the toast has to be posted to the UI thread, and
			// returning here leaves every detail view unfilled.
			runOnUiThread(new Runnable() { public void run() {
			Toast.makeText(ActiveShowDetailsActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			}});
			return;
		}
		Log.e("Active***", strGetContent);
		// The record is a '#'-separated string read by fixed position (1 title, 2 start time, 4
		// description, 5 poster ID, 6 nickname, 8 address, 10 shares, 11 likes, 12 posts, 15
		// person limit, 16 signups, 19 activity number), so it must hold at least 20 fields and no
		// field may itself contain '#'.
		String[] contentArray = strGetContent.split("#");
		String strContent = "活动说明：" + contentArray[4];
		// 图片获取器
		Html.ImageGetter imgGetter = new Html.ImageGetter(){
		    @Override
		    public Drawable getDrawable(String source) {
		        Drawable drawable =null;
		        try {
		         // Called by Html.fromHtml for each image tag in the description; the source is
		         // passed through com.net.Server.url and fetched, and any exception while
		         // fetching, decoding or sizing makes this return null for that image.
		         URL url = new URL(com.net.Server.url(source));
		         //通过网络上的文件地址，获取内容流
		         InputStream is = (InputStream)url.getContent();
		         //显示图片
		         drawable = Drawable.createFromStream(is, "src"); 
		         //设定图片显示格式
		         drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		         //关闭输入流
		         is.close();
		        } catch(Exception e) { 
		           return null;
		        }
		        return drawable;
		    }
		};
		
		// fromHtml calls imgGetter synchronously, so building the Spanned here, on the worker
		// thread, keeps the image downloads off the UI thread; the UI runnable only sets the
		// finished text.
		Spanned sp = Html.fromHtml(strContent, imgGetter, null);       //  处理后的字符串  
		runOnUiThread(new Runnable() { public void run() {
		String strGetActiveTitle = contentArray[1];
		String strGetActiveContent = contentArray[4];
		String strGetUserID = contentArray[5];
		String strGetNickName = contentArray[6];
		String strGetAddress = contentArray[8];
		String strGetShareNum = contentArray[10];
		String strGetLikeNum = contentArray[11];
		String strGetPostNum = contentArray[12];
		String strGetPersonNum = contentArray[15];
		String strGetSignupNum = contentArray[16];
		String strGetActiveNum = contentArray[19];
		String strGetStartTime = contentArray[2];
		
		mTitle = (TextView)findViewById(R.id.txtTitle);
		mContent = (TextView)findViewById(R.id.txtContent);
		mDate = (TextView)findViewById(R.id.txtDate);
		mDate.setText("活动时间：" + strGetStartTime);
		mActiveNum = (TextView)findViewById(R.id.txtActiveNum);
		mActiveNum.setText("活动编号：" + strGetActiveNum);
		mPostMan = (TextView)findViewById(R.id.txtActivePostMan);
		mPostMan.setText(Html.fromHtml("<u>" + strGetNickName + "</u>"));
		// Stored in the field so the click handler below can open MySpaceShowActivity with the
		// poster's ID under "UserID".
		getUserID = strGetUserID;
		Log.e("Active-UserID***", getUserID);
		//查看发布者空间事件
		TextView mBtnPostMan=(TextView)findViewById(R.id.txtActivePostMan);
		mBtnPostMan.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("UserID", getUserID);
				intent.putExtras(bundle);
				intent.setClass(ActiveShowDetailsActivity.this, MySpaceShowActivity.class);
				startActivity(intent);
			}
		});
		mPersonNum = (TextView)findViewById(R.id.txtPersonNum);
		// A person limit of "0" is shown as unlimited; any other value is shown as it arrives.
		if("0".equals(strGetPersonNum))
			strGetPersonNum = "不限";
		mPersonNum.setText("活动人数："+ strGetPersonNum);
		mSingupNum = (TextView)findViewById(R.id.txtSignupNum);
		// An empty signup field shows the no-signups text; otherwise the count is shown
		// underlined, e.g. "5" gives an underlined "5 people signed up" message, and a click opens
		// ActiveSignupActivity with the activity ID under "CID".
		if(strGetSignupNum.length() == 0)
		{
			mSingupNum.setText("(还没有人报名)");
		}else
		{
			mSingupNum.setText(Html.fromHtml("(<u>已有" + strGetSignupNum + "人报名</u>)"));
		}
		//查看报名列表事件
		TextView mBtnSignupNum=(TextView)findViewById(R.id.txtSignupNum);
		mBtnSignupNum.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("CID", getActiveID);
				intent.putExtras(bundle);
				intent.setClass(ActiveShowDetailsActivity.this, ActiveSignupActivity.class);
				startActivity(intent);
			}
		});
		mAddress = (TextView)findViewById(R.id.txtAddress);
		mAddress.setText("活动地点：" + strGetAddress);
		//关注
		mShowLikeNum = (TextView)findViewById(R.id.txtShowLikeNum);
		String getLikeNum=strGetLikeNum;
	        // Each counter shows its bare label when the trimmed value is "0" and the label with
	        // the count in parentheses otherwise, e.g. likes "3" gives the follow label plus
	        // "(3)"; shares and comments follow the same rule.
	        if("0".equals(getLikeNum.trim()))
	        { 
	        	mShowLikeNum.setText("关注");
	        }else
	        {
	        	mShowLikeNum.setText("关注(" + getLikeNum +")");
	        }
	        //分享
	        mShowShareNum = (TextView)findViewById(R.id.txtShowShareNum);
	        String getShareNum =strGetShareNum;
	        if("0".equals(getShareNum.trim()))
	        { 
	        	mShowShareNum.setText("分享");
	        }else
	        {
	        	mShowShareNum.setText("分享(" + getShareNum +")");
	        }
	        //评论
	        mShowCommentNum = (TextView)findViewById(R.id.txtShowComments);
	        String getCommentsNum =strGetPostNum;
	        if("0".equals(getCommentsNum.trim()))
	        { 
	        	mShowCommentNum.setText("评论");
	        }else
	        {
	        	mShowCommentNum.setText("评论(" + getCommentsNum +")");
	        }
	        // Example: title "Hike" and description "Meet at noon" give "[Hike]Meet at noon"; the
	        // raw description is used, not the HTML-rendered text.
	        getShareContent = "[" + strGetActiveTitle + "]" + strGetActiveContent;
	        mTitle.setText("活动标题："+ strGetActiveTitle);
		//获取偏好设置文件
		SharedPreferences sharedata = getSharedPreferences("data", 0);
		//判断文章字体大小
		float ffontSize;
		// The font size preference is stored as a string and parsed to a float, with 16 used when
		// the key is absent.
		if(sharedata.getString("setFontsSize", null) == null)
		{
			ffontSize = 16;
		}else
		{
			ffontSize = Float.parseFloat(sharedata.getString("setFontsSize", null));
		}
		mContent.setTextSize(ffontSize);
		mContent.setText(sp);
		}});
		}}).start();
		//后退操作
		Button btnBack=(Button)findViewById(R.id.btnBack);
		// This and the following button listeners are attached right away, so they can fire before
		// the detail thread has filled getUserID and getShareContent.
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ActiveShowDetailsActivity.this.finish();
			}
		});
		//发表留言
		Button mBtnPost=(Button)findViewById(R.id.btnActiveComments);
		mBtnPost.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("ID", getActiveID);
				intent.putExtras(bundle);
				intent.setClass(ActiveShowDetailsActivity.this, ActivePostActivity.class);
				startActivity(intent);
			}
		});
		//报名
		Button mBtnSignup=(Button)findViewById(R.id.btnActiveSignup);
		// Signing up requires a non-empty "LoginFlag" in the saved login preferences; without it
		// the login screen opens instead of the request being sent.
		mBtnSignup.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				//获取保存的登录标识符
				SharedPreferences data = getSharedPreferences("Sybelor_SeeYou", 0);
				String getLoginFlag = data.getString("LoginFlag", "");
				//判断是否是登录状态
				if(getLoginFlag.length() != 0)
				{
					new PostDataSignupAsyncTask(ActiveShowDetailsActivity.this).execute((Void) null);
				}else
				{
					//如果不是登录状态，跳转到登录页面
					Intent intent = new Intent(ActiveShowDetailsActivity.this, UserLoginActivity.class);
					//执行动作
					startActivity(intent);
				}
			}
		});
		//我要发布活动
		Button btnPost=(Button)findViewById(R.id.btnPost);
		btnPost.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				//获取保存的登录标识符
				SharedPreferences data = getSharedPreferences("Sybelor_SeeYou", 0);
				String getLoginFlag = data.getString("LoginFlag", "");
				//判断是否是登录状态
				if(getLoginFlag.length() != 0)
				{
					Intent intent = new Intent(ActiveShowDetailsActivity.this, ActiveAddActivity.class);
					//执行动作
					startActivity(intent);
				}else
				{
					//如果不是登录状态，跳转到登录页面
					Intent intent = new Intent(ActiveShowDetailsActivity.this, UserLoginActivity.class);
					//执行动作
					startActivity(intent);
				}
			}
		});
		//（关注操作）调用LikeAdd
		Button mBtnAddLike=(Button)findViewById(R.id.btnActiveLike);
		// Follow uses the same login check as signup and runs PostDataAsyncTask, which blocks
		// input with a spinner until the server replies.
		mBtnAddLike.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				//获取保存的登录标识符
				SharedPreferences data = getSharedPreferences("Sybelor_SeeYou", 0);
				String getLoginFlag = data.getString("LoginFlag", "");
				//判断是否是登录状态
				if(getLoginFlag.length() != 0)
				{
					//如果是登录状态，执行AsyncTask操作
					new PostDataAsyncTask(ActiveShowDetailsActivity.this).execute((Void) null);
				}else
				{
					//如果不是登录状态，跳转到登录页面
					Intent intent = new Intent(ActiveShowDetailsActivity.this, UserLoginActivity.class);
					//执行动作
					startActivity(intent);
				}
			}
		});
		
		//（分享）显示分享窗口
		Button mBtnAddShare= (Button)findViewById(R.id.btnActiveShare);
		// The popup is kept in menuWindow so itemsOnClick can dismiss it; it is anchored at the
		// bottom centre of the settings view.
		mBtnAddShare.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				//获取保存的登录标识符
				SharedPreferences data = getSharedPreferences("Sybelor_SeeYou", 0);
				String getLoginFlag = data.getString("LoginFlag", "");
				//判断是否是登录状态
				if(getLoginFlag.length() != 0)
				{
					//如果是登录状态，执行分享动作
					//实例化SelectPicPopupWindow
					menuWindow = new SelectPicPopupWindow(ActiveShowDetailsActivity.this, itemsOnClick);
					//显示窗口
					menuWindow.showAtLocation(ActiveShowDetailsActivity.this.findViewById(R.id.settings), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
				}else
				{
					//如果不是登录状态，跳转到登录页面
					Intent intent = new Intent(ActiveShowDetailsActivity.this, UserLoginActivity.class);
					//执行动作
					startActivity(intent);
				}
			}
		});
		
		//显示留言列表
		postListView = getListView();
		// Requests the first 20 posts; HttpTask runs the request and reports to contentHandler,
		// which fills the list on the UI thread.
		String contentUrl = "http://203.0.113.10/ActivePost.aspx?xid=0&pagesize=20&cid=" + getActiveID;
		new Thread(new HttpTask(contentUrl, contentHandler)).start();
		//更新活动访问数（子线程中）
		new Thread(new Runnable() { public void run() { UpdateVisitNum(); } }).start();
	}
	//为弹出窗口实现监听类
	private View.OnClickListener  itemsOnClick = new View.OnClickListener(){
		// Dismisses the popup before routing, then starts one of three share screens with the same
		// extras, "ShareContent" and "ActiveID"; only the target class differs, and any other view
		// ID just closes the popup.
		public void onClick(View v) {
			menuWindow.dismiss();
		   switch (v.getId()) {
			case R.id.btn_share_platform1:
				Intent intent1 = new Intent();
				Bundle bundle1 = new Bundle();
				bundle1.putString("ShareContent", getShareContent);
				bundle1.putString("ActiveID", getActiveID);
				intent1.putExtras(bundle1);
				intent1.setClass(ActiveShowDetailsActivity.this, ShareWeixinActiveActivity.class);
				startActivity(intent1);
			   break;
			case R.id.btn_share_platform2:
				Intent intent2 = new Intent();
				Bundle bundle2 = new Bundle();
				bundle2.putString("ShareContent", getShareContent);
				bundle2.putString("ActiveID", getActiveID);
				intent2.putExtras(bundle2);
				intent2.setClass(ActiveShowDetailsActivity.this, ShareWeiBoActiveActivity.class);
				startActivity(intent2);
			   break;
			case R.id.btn_share_platform3:
				Intent intent3 = new Intent();
				Bundle bundle3 = new Bundle();
				bundle3.putString("ShareContent", getShareContent);
				bundle3.putString("ActiveID", getActiveID);
				intent3.putExtras(bundle3);
				intent3.setClass(ActiveShowDetailsActivity.this, ShareQQWeiboActiveActivity.class);
				startActivity(intent3);
			   break;
		   default:
			   break;
		   }
		}
	};
	
	/**
	 * 后台运行关注操作，结果通过异常消息返回
	 * @throws Exception 
	 */
	public void postData() throws Exception {
	    //连接服务器提交关注数据
	    SystemClock.sleep(2000);
	    // Runs on the AsyncTask worker after a fixed two-second pause; the status string is always
	    // thrown as an exception message, which doInBackground catches and returns. Example:
	    // status "1" becomes an Exception whose getMessage() is "1".
	    String strSatus = PostDataForServer();
	    throw new Exception(strSatus);
	}
	
	/**
	 * Sends the follow request for this activity and the saved user ID, returning the parsed
	 * status, or "" when anything throws before parsing finishes.
	 */
	@SuppressWarnings("deprecation")
	public String PostDataForServer()
	{
		String strStatus = "";
		try
		{
			//获取保存的UserID
			SharedPreferences data = getSharedPreferences("Sybelor_SeeYou", 0);
			String strGetSaveUserID = data.getString("UserID", "");
			
			String strUrl="http://api.meetup-service.example/LikeAdd.aspx?platform=Android" 
			+ "&oid="+ getActiveID
			+ "&fid=" + 1
			+ "&uid=" + strGetSaveUserID;
			
			// replaceAll takes a regex, here a single space, so every space becomes "%20"; e.g. a
			// user ID "ab c" is sent as "ab%20c".
			strUrl = strUrl.replaceAll(" ", "%20");//将URL中的空格换成“%20”
			String strResult = connServerForResult(strUrl);
			strStatus = ParseJson.parseAddLike(strResult);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return strStatus;
	}
	
	/**
	 * 后台运行报名操作，结果通过异常消息返回
	 * @throws Exception 
	 */
	public void postDataSignup() throws Exception {
	    
	    //连接服务器提交报名数据
	    SystemClock.sleep(2000);
	    // Same pattern as postData: pause two seconds, then deliver the signup status through the
	    // exception message.
	    String strSatus = PostDataSignupForServer();
	    throw new Exception(strSatus);
	}
	/**
	 * Sends the signup request for this activity and the saved user ID; the status stays "" if
	 * anything throws.
	 */
	@SuppressWarnings("deprecation")
	public String PostDataSignupForServer()
	{
		String strStatus = "";
		try
		{
			//获取保存的UserID
			SharedPreferences data = getSharedPreferences("Sybelor_SeeYou", 0);
			String strGetSaveUserID = data.getString("UserID", "");
			
			String strUrl="http://api.meetup-service.example/ActiveSignupAdd.aspx?platform=Android" 
			+ "&aid="+ getActiveID
			+ "&uid=" + strGetSaveUserID;
			
			strUrl = strUrl.replaceAll(" ", "%20");//将URL中的空格换成“%20”
			Log.e("报名***8", strUrl);
			String strResult = connServerForResult(strUrl);
			strStatus = ParseJson.parseActiveAddSignup(strResult);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return strStatus;
	}

	//通过HttpClient发送GET请求，返回响应内容
	private String connServerForResult(String strUrl){
		// The URL is passed through com.net.Server.url before the request is built, and a new
		// DefaultHttpClient is created for every call.
		HttpGet httpRequest = new HttpGet(com.net.Server.url(strUrl));			
		String strResult = "";
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// Only a 200 response yields its body; any other status, protocol error or I/O error
			// leaves the result as "", which callers receive as a failed request.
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
	
	 //需要将耗时的操作放在一个子线程中，实现类是AsyncTask
    private class PostDataAsyncTask extends AsyncTask<Void, Void, String> {
        /**
         * Used for the ProgressDialog and the string lookup; the constructor receives the activity
         * itself.
         */
        private final Context context;
        private ProgressDialog dialog;
        public PostDataAsyncTask(Context context) {
            this.context = context;
        }
        
        @Override
        protected void onPreExecute() {
        	 dialog = new ProgressDialog(context);
             dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
             dialog.setMessage(context.getString(R.string.post_data_show));
             // The dialog cannot be cancelled, so the user waits for onPostExecute, which always
             // dismisses it.
             dialog.setCancelable(false);
             dialog.show();
        }
        //在后台运行关注
        @Override
        protected String doInBackground(Void... ignored) {
            // postData always throws, so the result is the exception's message, which is null when
            // the parsed status was null.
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
        	// A null message is first turned into "" so trim cannot fail; after trimming, "1"
        	// means followed, "2" means already followed, and anything else, including the "" from
        	// a failed request, shows the error toast.
        	if("1".equals(message.trim()))
        	{
        		Toast.makeText(ActiveShowDetailsActivity.this,"关注成功", Toast.LENGTH_SHORT).show();
        	}else if("2".equals(message.trim()))
        	{
        		Toast.makeText(ActiveShowDetailsActivity.this, "已关注！", Toast.LENGTH_SHORT).show();
        	}else
        	{
        		Toast.makeText(ActiveShowDetailsActivity.this, "异常错误！", Toast.LENGTH_SHORT).show();
        	}
        }
    }
    
    //需要将耗时的操作放在一个子线程中，实现类是AsyncTask
    private class PostDataSignupAsyncTask extends AsyncTask<Void, Void, String> {
        /**
         * Same structure as PostDataAsyncTask, but calls postDataSignup and maps the statuses to
         * signup messages.
         */
        private final Context context;
        private ProgressDialog dialog;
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
        //在后台运行报名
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
        	// "1" reports success, "2" reports a repeated signup, and every other value, including
        	// an empty one, reports an error.
        	if("1".equals(message.trim()))
        	{
        		Toast.makeText(ActiveShowDetailsActivity.this,"报名成功", Toast.LENGTH_SHORT).show();
        	}else if("2".equals(message.trim()))
        	{
        		Toast.makeText(ActiveShowDetailsActivity.this, "不要重复报名！", Toast.LENGTH_SHORT).show();
        	}else
        	{
        		Toast.makeText(ActiveShowDetailsActivity.this, "异常错误！", Toast.LENGTH_SHORT).show();
        	}
        }
    }
    
	//接收留言列表数据并显示
	private Handler contentHandler = new Handler()
	{
		// The Handler is created with the activity on the main thread, so handleMessage runs there
		// and may touch the list view.
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg)
		{
			// Only arg1 == 1 is treated as a finished download with a StringBuffer in obj; any
			// other message is ignored and the list stays as it was.
			if(msg.arg1 == 1)
			{
				StringBuffer result=(StringBuffer) msg.obj;
				String resultStr=result.toString();
				//Json字符串解析
				listContent=ParseJson.parseActivesPost(resultStr);
				setContent();
			}				
		}
	};
	//显示内容Function
	private void setContent()
	{
		// A new adapter replaces any previous one each time posts arrive.
		adapter =new ActivePostAdapter(this,listContent);
		postListView.setAdapter(adapter);
	}
	
    /**
	 * 更新活动访问数
	 */
	public void UpdateVisitNum()
	{
		try
		{
			// Runs on its own thread from onCreate, independent of the detail and post loads; the
			// parsed reply does not change the screen, and any failure only prints a stack trace.
			String strUrl="http://api.meetup-service.example/UpdateVisit.aspx?platform=Android" 
			+ "&id="+ getActiveID
			+ "&flag=" + 1;
			
			strUrl = strUrl.replaceAll(" ", "%20");//将URL中的空格换成“%20”

			String strResult = connServerForResult(strUrl);
			ParseJson.parseActiveUpdateVisit(strResult);

		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
