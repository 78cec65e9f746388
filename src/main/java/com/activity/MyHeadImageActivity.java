/*
 * Lets the user pick a picture from the gallery, preview it and upload it as their head image. The
 * select button starts ACTION_PICK, onActivityResult stores and shows the chosen URI, and the
 * upload button runs uploadTask on a new thread only once a URI exists. uploadTask sends the raw
 * image bytes in a POST and always hands uploadHandler a message, whose obj is the parsed server
 * result or null; the handler closes the screen on "1" and reports failure otherwise.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.net.Server;
import com.sybelor.seeyou.R;
import com.util.ParseJson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MyHeadImageActivity extends Activity {
	private ImageView mImageHead;
	/**
	 * Null until a pick succeeds; the upload button checks this before starting the background
	 * upload.
	 */
	private Uri mImageUri;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myheadimage);
		mImageHead = (ImageView) findViewById(R.id.imageView1);

		//从相册选择图片
		Button mBtnSelect = (Button) findViewById(R.id.button1);
		mBtnSelect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// Request code 1 is never checked in onActivityResult, which accepts any
				// successful result.
				startActivityForResult(intent, 1);
			}
		});

		//上传头像
		Button mBtnUpload = (Button) findViewById(R.id.button2);
		mBtnUpload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mImageUri == null) {
					Toast.makeText(MyHeadImageActivity.this, "请先选择图片！", Toast.LENGTH_SHORT).show();
				} else {
					new Thread(uploadTask).start();
				}
			}
		});

		Button mBtnBack = (Button) findViewById(R.id.btnBack);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or an empty result keeps the previous image and URI.
		if (resultCode == RESULT_OK && data != null) {
			mImageUri = data.getData();
			mImageHead.setImageURI(mImageUri);
		}
	}

	private Runnable uploadTask = new Runnable() {
		public void run() {
			// The message is taken before any work so that it is sent whatever happens; its obj
			// stays null unless the server answers 200 and the reply is parsed.
			Message msg = uploadHandler.obtainMessage();
			try {
				InputStream in = getContentResolver().openInputStream(mImageUri);
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// Copies the whole image into memory in 4096-byte chunks until read returns -1,
				// because the request body is built from a byte array.
				for (int n; (n = in.read(buffer)) != -1; ) {
					bytes.write(buffer, 0, n);
				}
				in.close();
				String strGetUserID = getSharedPreferences("Sybelor_SeeYou", MODE_PRIVATE).getString("UserID", "");
				HttpPost httpRequest = new HttpPost(Server.url("http://203.0.113.10/UploadHeadImage.aspx?uid=" + strGetUserID));
				// The body is just the file's bytes, with no form fields around them; the user is
				// named only by the uid query parameter.
				httpRequest.setEntity(new ByteArrayEntity(bytes.toByteArray()));
				HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					msg.obj = ParseJson.parseMessage(EntityUtils.toString(httpResponse.getEntity()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Sent after an exception too, so the user always sees a success or failure toast.
			uploadHandler.sendMessage(msg);
		}
	};

	private Handler uploadHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Comparing with "1".equals handles a null obj, which is the result of every failed
			// upload.
			if ("1".equals(msg.obj)) {
				Toast.makeText(MyHeadImageActivity.this, "头像上传成功！", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(MyHeadImageActivity.this, "头像上传失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
