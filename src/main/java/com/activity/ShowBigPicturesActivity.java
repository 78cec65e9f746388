/*
 * Shows one image full-screen without a title bar, taking its URL from the ImageUrl extra and
 * loading it through AsyncImageLoader. A default head image is shown while no drawable is
 * available. A toast tells the user to tap the image, and a tap finishes the activity.
 * getHttpBitmap is a separate static helper that downloads and decodes a bitmap synchronously over
 * HttpURLConnection.
 */
package com.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.sybelor.seeyou.R;
import com.util.AsyncImageLoader;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ShowBigPicturesActivity extends Activity {
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_photo_entry);
		String strGetImageUrl = "";
		Bundle bundle = this.getIntent().getExtras();
		// With no extras the URL stays empty and is still handed to the loader.
		if (bundle != null) {
			strGetImageUrl = bundle.getString("ImageUrl");
		}
		final ImageView mImageHead = (ImageView) findViewById(R.id.large_image);

		Drawable cacheImageEvaluate = asyncImageLoader.loadDrawable(
				strGetImageUrl, new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable) {
						mImageHead.setImageDrawable(imageDrawable);
					}
				});
		if (cacheImageEvaluate == null) {
			mImageHead.setImageResource(R.drawable.head_default);
		} else
			mImageHead.setImageDrawable(cacheImageEvaluate);
		
		Toast toast = Toast.makeText(ShowBigPicturesActivity.this, "点击图片即可返回", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.show();
		
		mImageHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				finish();

			}

		});

	}

	/**
	 * Blocks the calling thread on the network, so it must run off the main thread. It returns
	 * null when any step throws or the stream can't be decoded into a bitmap.
	 */
	public static Bitmap getHttpBitmap(String url) {
		URL myFileURL;
		Bitmap bitmap = null;
		try {
			myFileURL = new URL(com.net.Server.url(url));

			// 获得连接
			HttpURLConnection conn = (HttpURLConnection) myFileURL
					.openConnection();
			// 设置超时时间为6000毫秒，conn.setConnectionTiem(0);表示没有时间限制
			conn.setConnectTimeout(6000);
			// 连接设置获得数据流
			conn.setDoInput(true);
			// 不使用缓存
			conn.setUseCaches(false);
			// 得到数据流
			InputStream is = conn.getInputStream();
			// 解析得到图片
			bitmap = BitmapFactory.decodeStream(is);
			// 关闭数据流
			is.close();

		} catch (Exception e) {

			e.printStackTrace();

		}

		return bitmap;

	}

}
