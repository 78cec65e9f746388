/*
 * Shows one friend's nickname, signature and head picture, all read from the serializable
 * FriendsContent extra of the launching intent. The picture comes through AsyncImageLoader: a
 * drawable returned at once is shown directly, otherwise a default head is shown until the
 * callback sets the loaded image.
 */
package com.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sybelor.seeyou.R;
import com.data.FriendsData;
import com.util.AsyncImageLoader;

public class FriendsDetailsActivity extends Activity {

	private ImageView mImageHead;
	private TextView mNickName;
	private TextView mSignName;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.w("Baidu Mobstat","FriendsDetailsActivity.OnCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_content);
		
		// The cast requires the caller to have put a FriendsData under this key.
		FriendsData friend = (FriendsData) this.getIntent().getSerializableExtra("FriendsContent");

		mNickName = (TextView)findViewById(R.id.txtNickName);
        mNickName.setText(friend.getNickName());
        
		mSignName = (TextView)findViewById(R.id.txtSignName);
        mSignName.setText(friend.getSignName());

		String imageUrl = friend.getHeadPic();
		mImageHead = (ImageView)findViewById(R.id.imageHead);
		// The return value is checked below; the callback sets the image when the loader delivers
		// it later.
		Drawable cacheImageEvaluate = asyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable){
				mImageHead.setImageDrawable(imageDrawable);
			}
		});
		// A null return means no image is ready yet, so the placeholder covers the wait.
		if (cacheImageEvaluate == null) {
			mImageHead.setImageResource(R.drawable.head_default);
		}else {
			mImageHead.setImageDrawable(cacheImageEvaluate);
		}
		
		Button btnBack = (Button)findViewById(R.id.btnBack); 
		btnBack.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	FriendsDetailsActivity.this.finish();
		    }});
	}
	
	@Override
    public void onBackPressed() {
		// Back does the same as btnBack and just finishes this screen.
		FriendsDetailsActivity.this.finish();
	}
	
	@Override
	public void onResume() {
		Log.w("Baidu Mobstat","FriendsDetailsActivity.OnResume()");
		super.onResume();
		StatService.onResume(this);	
	}

	@Override 
	public void onPause() {
		Log.w("Baidu Mobstat","FriendsDetailsActivity.onPause()");
		super.onPause();
		StatService.onPause(this);
	}	
}
