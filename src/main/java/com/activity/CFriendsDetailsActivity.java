/*
 * Shows one CFriendsData received as the CFriendsContent extra: its getNickName and getSignName
 * values, and the picture at getHeadPic loaded through AsyncImageLoader. A back button and the
 * system back key both finish the activity. onResume and onPause log a line and forward to
 * StatService, so each time the screen is shown gives one matched pair of calls.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sybelor.seeyou.R;
import com.data.CFriendsData;
import com.util.AsyncImageLoader;
import com.util.AsyncImageLoader.ImageCallback;

public class CFriendsDetailsActivity extends Activity {
	
	private TextView mNickName;
	private TextView mSignName;
	private ImageView mImageHead;
	
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	   @Override
	   protected void onCreate(Bundle savedInstanceState) {	
		Log.w("Baidu Mobstat","CFriendsDetailsActivity.OnCreate()");
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.cfriends_content);
		 
		  Intent intent = getIntent();
		  // The extra must hold a CFriendsData; its getters fill the views below.
		  CFriendsData friend = (CFriendsData)intent.getSerializableExtra("CFriendsContent");
	  
		  

			mNickName=(TextView)findViewById(R.id.txtNickName);
			mNickName.setText(friend.getNickName());
			
			
			mSignName=(TextView)findViewById(R.id.txtSignName);
			mSignName.setText(friend.getSignName());
			
			String imageUrl=friend.getHeadPic();

			mImageHead= (ImageView)findViewById(R.id.imageHead);
			// A non-null return is a drawable ready now and is shown at once. On null the default
			// head picture is shown until the callback sets the loaded drawable.
			Drawable cacheImageEvaluate = asyncImageLoader.loadDrawable(imageUrl, new ImageCallback() {
				public void imageLoaded(Drawable imageDrawable) {
					mImageHead.setImageDrawable(imageDrawable);
				}
			});
			if (cacheImageEvaluate == null) {
				mImageHead.setImageResource(R.drawable.head_default);
			} else {
				mImageHead.setImageDrawable(cacheImageEvaluate);
			}
			
			
		Button btnBack=(Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				finish(); 
			}
		});	  
		       
	   }
	   
	   @Override
	   public void onBackPressed() {
	       // Ends the activity directly, the same way btnBack does.
	       finish();
	   } 
	   
	   @Override
		public void onResume() {
			   Log.w("Baidu Mobstat","CFriendsDetailsActivity.OnResume()");
			super.onResume();
			// Called after super.onResume so that it pairs with the StatService.onPause call in
			// onPause.
			StatService.onResume(this);
		}
	   
	   @Override
		public void onPause() {
			   Log.w("Baidu Mobstat","CFriendsDetailsActivity.onPause()");
			super.onPause();
			StatService.onPause(this);
		}
}
