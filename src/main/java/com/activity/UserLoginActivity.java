/*
 * Logs a user in with a user name and password, or starts registration. The login button sends the
 * trimmed name URL-encoded and the password as an MD5 hex digest in an HttpTask on a new thread;
 * loginHandler reads the parsed reply and, on success, stores the login flag, user ID and name in
 * the shared preferences before closing. The third-party button authorizes through the Weibo SDK,
 * stores the returned token and nickname under "openlogin" and "nickname", then opens
 * RegisterActivity, so that screen can read them. Both paths leave their results in the same
 * "Sybelor_SeeYou" preferences.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.net.HttpTask;
import com.sybelor.seeyou.R;
import com.util.ParseJson;
import com.weibo.sdk.android.Weibo;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;

public class UserLoginActivity extends Activity {
	private EditText mUserName;
	private EditText mPassword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);
		mUserName = (EditText) findViewById(R.id.txtLoginUserName);
		mPassword = (EditText) findViewById(R.id.txtLoginPassword);

		Button mBtnLogin = (Button) findViewById(R.id.btnLogin);
		mBtnLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String strUserName = mUserName.getText().toString().trim();
				// The password is not trimmed, so leading or trailing spaces take part in the
				// digest.
				String strPassword = mPassword.getText().toString();
				if (strUserName.length() == 0 || strPassword.length() == 0) {
					Toast.makeText(UserLoginActivity.this, "用户名和密码不能为空！", Toast.LENGTH_SHORT).show();
				} else {
					try {
						String strUrl = "http://api.appsite.example/GetUserLogin.aspx?username=" + URLEncoder.encode(strUserName, "UTF-8") + "&password=" + MD5(strPassword);
						new Thread(new HttpTask(strUrl, loginHandler)).start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		Button mBtnRegister = (Button) findViewById(R.id.btnRegister);
		mBtnRegister.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(UserLoginActivity.this, RegisterActivity.class));
			}
		});

		//新浪微博登录后，用微博昵称注册
		Button mBtnLoginSina = (Button) findViewById(R.id.btnLoginSina);
		mBtnLoginSina.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Weibo.authorize(new Weibo.AuthListener() {
					public void onComplete(String accessToken, String nickName) {
						SharedPreferences.Editor editor = getSharedPreferences("Sybelor_SeeYou", MODE_PRIVATE).edit();
						editor.putString("openlogin", accessToken);
						editor.putString("nickname", nickName);
						editor.commit();
						startActivity(new Intent(UserLoginActivity.this, RegisterActivity.class));
					}
				});
			}
		});
	}

	private Handler loginHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A null result covers both a failed fetch and a reply that parseUserLogin turns into
			// null; both show the network error toast.
			String strResult = msg.arg1 == 1 ? ParseJson.parseUserLogin(((StringBuffer) msg.obj).toString()) : null;
			if (strResult == null) {
				Toast.makeText(UserLoginActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			} else if ("1".equals(strResult.split("#")[0])) {
				SharedPreferences.Editor editor = getSharedPreferences("Sybelor_SeeYou", MODE_PRIVATE).edit();
				editor.putString("LoginFlag", "1");
				editor.putString("UserID", strResult.split("#")[1]);
				// The name is read again from the field when the reply arrives, so it is whatever
				// the field holds then.
				editor.putString("UserName", mUserName.getText().toString().trim());
				editor.commit();
				Toast.makeText(UserLoginActivity.this, "登录成功！", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(UserLoginActivity.this, "用户名或密码错误！", Toast.LENGTH_SHORT).show();
				mPassword.requestFocus();
			}
		}
	};

	//与注册时相同的MD5
	private String MD5(String input) throws Exception {
		// Each char is cast to a byte, keeping only its low 8 bits, so the digest here matches one
		// made from the same bytes.
		byte[] byteArray = new byte[input.length()];
		for (int i = 0; i < byteArray.length; i++) {
			byteArray[i] = (byte) input.charAt(i);
		}
		// BigInteger with signum 1 reads the 16-byte digest as positive and drops leading zero
		// digits; %032x pads it back to exactly 32 lowercase hex characters.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(byteArray)));
	}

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
