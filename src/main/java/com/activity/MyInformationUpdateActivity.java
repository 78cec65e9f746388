/*
 * Lets the user edit their profile. onCreate fills the text fields and three spinners from the
 * launching Intent's extras, and the save button starts PostDataAsyncTask. The task shows a
 * non-cancelable progress dialog and runs postData off the UI thread. postData calls
 * PostDataForServer, which reads the widgets and the stored UserID and POSTs them as a UTF-8 form.
 * Any failure comes back as the error sentinel string, which postData turns into an exception.
 * onPostExecute turns a null result into a success toast and closes the screen, and anything else
 * into a failure toast.
 */
package com.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.sybelor.seeyou.R;
import com.util.ParseJson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 个人信息修改页面
 */
public class MyInformationUpdateActivity extends Activity {

	private EditText mNickName;
	private EditText mWork;
	private EditText mIndustry;
	private EditText mAge;
	private EditText mSignName;

	private RelativeLayout mPassword;

	/**
	 * Dialog id handled by onCreateDialog; the date picker is built only for this id.
	 */
	static final int DATE_DIALOG_ID = 0;

	/**
	 * Picker state: it changes only in mDateSetListener and seeds the picker that onCreateDialog
	 * builds.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	private Spinner spinnerCity;
	private Spinner spinnerMarry;
	private Spinner spinnerXB;

	private ArrayAdapter<String> adapterCity;
	private ArrayAdapter<String> adapterMarry;
	private ArrayAdapter<String> adapterXB;

	// 城市
	private static final String[] cityArray = { "上海", "北京", "广东", "浙江", "江苏", "重庆",
			"福建", "广西", "贵州", "江西", "安徽", "云南", "海南", "河北", "黑龙江", "河南",
			"湖南", "湖北", "吉林", "辽宁", "内蒙古", "宁夏", "青海", "甘肃", "四川", "山东", "山西",
			"陕西", "天津", "新疆", "西藏", "台湾", "香港", "澳门", "海外" };

	/**
	 * Order matters: onCreate selects index 0, 1 or 2 by matching the Marry extra against these
	 * values, so reordering them breaks the preselection.
	 */
	private static final String[] marryArray = { "单身", "恋爱", "保密" };

	/**
	 * Same index contract as marryArray, matched against the Gender extra in onCreate.
	 */
	private static final String[] xbArray = { "男", "女", "保密" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.w("Baidu Mobstat", "MyInformationUpdateActivity.OnCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinformation_update);

		Intent intent = getIntent();
		// The Intent must carry extras, since bunde is dereferenced with no null check; Marry and
		// Gender are also trimmed below, so a missing one throws when the screen opens.
		Bundle bunde = intent.getExtras();

		mPassword = (RelativeLayout) findViewById(R.id.layoutPassword);
		mPassword.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				/* 直接到修改密码页面 */
				Intent intent = new Intent();  
				intent.setClass(MyInformationUpdateActivity.this, MyPasswordUpdateActivity.class);
				startActivity(intent);
			}
		});

		/* 昵称 */
		mNickName = (EditText) findViewById(R.id.txtNickName);
		mNickName.setText(bunde.getString("NickName"));

		/* 行业 */
		mIndustry = (EditText) findViewById(R.id.txtIndustry);
		mIndustry.setText(bunde.getString("Industry"));

		/* 单位 */
		mWork = (EditText) findViewById(R.id.txtWork);
		mWork.setText(bunde.getString("Work"));

		/* 年龄 */
		mAge = (EditText) findViewById(R.id.txtAge);
		mAge.setText(bunde.getString("Age"));

		/* 个人感言 */
		mSignName = (EditText) findViewById(R.id.txtUpdateSignname);
		mSignName.setText(bunde.getString("SignName"));

		/* 城市 */
		spinnerCity = (Spinner) findViewById(R.id.spinnerCity);
		// 将可选内容与ArrayAdapter连接起来
		adapterCity = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, cityArray);
		// 设置下拉列表的风格
		adapterCity
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter 添加到spinner中
		spinnerCity.setAdapter(adapterCity);

		/* 婚姻 */
		spinnerMarry = (Spinner) findViewById(R.id.spinnerMarry);
		// 将可选内容与ArrayAdapter连接起来
		adapterMarry = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, marryArray);
		// 设置下拉列表的风格
		adapterMarry
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter 添加到spinner中
		spinnerMarry.setAdapter(adapterMarry);

		// Maps the stored text to a spinner index, ignoring surrounding spaces; any other value,
		// e.g. "保密" or an unknown string, falls through to index 2.
		String strGetMarry = bunde.getString("Marry");
		if ("单身".equals(strGetMarry.trim())) {
			spinnerMarry.setSelection(0);
		} else if ("恋爱".equals(strGetMarry.trim())) {
			spinnerMarry.setSelection(1);
		} else {
			spinnerMarry.setSelection(2);
		}

		/* 性别 */
		spinnerXB = (Spinner) findViewById(R.id.spinnerXB);
		// 将可选内容与ArrayAdapter连接起来
		adapterXB = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, xbArray);
		// 设置下拉列表的风格
		adapterXB
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter 添加到spinner中
		spinnerXB.setAdapter(adapterXB);
		// Same mapping as Marry: "男" gives 0, "女" gives 1, and everything else gives 2.
		String strGetXB = bunde.getString("Gender");
		if ("男".equals(strGetXB.trim())) {
			spinnerXB.setSelection(0);
		} else if ("女".equals(strGetXB.trim())) {
			spinnerXB.setSelection(1);
		} else {
			spinnerXB.setSelection(2);
		}

		/* 返回按钮处理 */
		Button mBtnBack = (Button) findViewById(R.id.btnBack);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		/* 保存数据到服务器中 */
		Button mBtnSubmit = (Button) findViewById(R.id.btnSave);
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each tap starts a new task; while it runs, the task's non-cancelable progress
				// dialog covers the screen.
				new PostDataAsyncTask(MyInformationUpdateActivity.this)
						.execute((Void[]) null);
			}
		});
	}

	/**
	 * Runs on the task's background thread: it sleeps two seconds, then posts. It reports failure
	 * only by throwing, and doInBackground turns the exception message into the task's result.
	 */
	public void postData() throws Exception {
		// Post data to server
		// 模拟执行2秒中
		SystemClock.sleep(2000);
		// Must match the exact sentinel that PostDataForServer returns on every failure path; if
		// one copy of the string changes without the other, failures would be reported as success.
		if ("********************erreur********************".equals(PostDataForServer())) {
			throw new Exception("发布数据时发生异常！");
		}
	}

	/**
	 * Returns the sentinel on a non-200 status, on a parsed message other than "1", or on any
	 * exception. Otherwise it returns text built from the response object, which callers only
	 * compare against the sentinel.
	 */
	public String PostDataForServer() {
		String response = "";
		try {
			SharedPreferences sp = getSharedPreferences("Sybelor_SeeYou",
					Context.MODE_PRIVATE);
			// Defaults to an empty string when no UserID is stored, and that value is sent
			// unchanged as uid.
			String strGetUserID = sp.getString("UserID", "");

			String strNickName = mNickName.getText().toString();
			// getSelectedItem has a value here because each spinner has a fixed, non-empty adapter
			// and a selection set in onCreate.
			String strArea = spinnerCity.getSelectedItem().toString();
			String strWrok = mWork.getText().toString();
			String strIndustry = mIndustry.getText().toString();
			String strMarry = spinnerMarry.getSelectedItem().toString();
			String strAge = mAge.getText().toString();
			String strGender = spinnerXB.getSelectedItem().toString();
			String strSignName = mSignName.getText().toString();

			// httpClient對象用來傳遞發送消息
			HttpClient httpClient = new DefaultHttpClient();
			new BasicResponseHandler();
			HttpPost httpost = new HttpPost(
					com.net.Server.url("http://api.profile-service.example/UpdateUserInformation.aspx?platform=Android"));

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("nickname", strNickName));
			nameValuePairs.add(new BasicNameValuePair("city", strArea));
			nameValuePairs.add(new BasicNameValuePair("work", strWrok));
			nameValuePairs.add(new BasicNameValuePair("industry", strIndustry));
			nameValuePairs.add(new BasicNameValuePair("marry", strMarry));
			nameValuePairs.add(new BasicNameValuePair("year", strAge));
			nameValuePairs.add(new BasicNameValuePair("month", strAge));
			nameValuePairs.add(new BasicNameValuePair("day", strAge));
			nameValuePairs.add(new BasicNameValuePair("gender", strGender));
			nameValuePairs.add(new BasicNameValuePair("sign", strSignName));
			nameValuePairs.add(new BasicNameValuePair("uid", strGetUserID));
			// UTF-8 is set explicitly so the Chinese spinner values and free text are encoded as
			// UTF-8 in the form body.
			httpost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			HttpResponse rsp = httpClient.execute(httpost);

			response = "reponse =  " + rsp.toString();
			// Success needs both HTTP 200 and a parsed message of "1". Because || short-circuits,
			// the body is read only when the status is 200.
			if (rsp.getStatusLine().getStatusCode() != 200
					|| !"1".equals(ParseJson.parseMessage(EntityUtils.toString(rsp.getEntity())))) {
				response = "********************erreur********************";
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Every exception, including network errors, is folded into the sentinel, so postData
			// handles all failures the same way.
			response = "********************erreur********************";
		}

		return response;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DATE_DIALOG_ID:
			// Seeds the picker with the last date chosen through mDateSetListener.
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		}
		return dialog;
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			// Pushes the chosen date into the age field straight away.
			updateDisplay();
		}
	};

	private void updateDisplay() {
		// The month from DatePicker is zero-based, so it is shifted by one and a trailing space is
		// appended; e.g. 1990, monthOfYear 4, day 7 gives "1990-5-7 ". This text replaces the age
		// field and is what PostDataForServer later reads from it.
		mAge.setText(new StringBuilder().append(mYear).append("-")
				.append(mMonth + 1).append("-").append(mDay).append(" "));
	}

	private class PostDataAsyncTask extends AsyncTask<Void, Void, String> {
		/**
		 * Used only to build the progress dialog and load its message string.
		 */
		private final Context context;
		private ProgressDialog dialog;

		/**
		 * Constructor for this inner class. The progress dialog itself is
		 * created in onPreExecute().
		 * 
		 * @param context
		 *            The context from which the function is called
		 */
		public PostDataAsyncTask(Context context) {
			this.context = context;
		}

		/**
		 * This function is called before the doInBackground function. It shows
		 * the progress dialog, displayed when tasks are running.
		 */
		protected void onPreExecute() {
			dialog = new ProgressDialog(context);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage(context.getString(R.string.post_data_show));
			// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
			dialog.setCancelable(false);
			dialog.show();
		}

		/**
		 * This function is called after the onPreExecute() function. It
		 * publishes the data on the server
		 * 
		 * @return null if postData() completes, or else the message of the
		 *         exception it threw.
		 */
		@Override
		protected String doInBackground(Void... args) {
			String returnMessage = null;
			try {
				postData();
			} catch (Exception e) {
				returnMessage = e.getMessage();
			}

			return returnMessage;
		}

		/**
		 * Dismisses the progress dialog and shows the result to the user.
		 * 
		 * @param message
		 */
		@Override
		protected void onPostExecute(String message) {
			// Dismissed before finish() so the dialog is not left attached to a closing activity.
			dialog.dismiss();
			if (message == null) {
				Toast.makeText(MyInformationUpdateActivity.this, "更新成功",
						Toast.LENGTH_SHORT).show();
				MyInformationUpdateActivity.this.finish();
			} else {
				Toast.makeText(MyInformationUpdateActivity.this, "更新失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onResume() {
		Log.w("Baidu Mobstat", "MyInformationUpdateActivity.OnResume()");
		super.onResume();
		// StatService.onResume and StatService.onPause are called in pairs from the matching
		// lifecycle callbacks.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		Log.w("Baidu Mobstat", "MyInformationUpdateActivity.onPause()");
		super.onPause();
		StatService.onPause(this);
	}
}
