/*
 * Shows one shop's details in four tabs (introduction, reviews, offers, booking) for the address
 * passed in the launching intent. onCreate builds the tabs, reads the address and starts
 * GetDataAsyncTask. That task's background thread calls getData, which runs GetDataForServer to
 * fetch the shop through connServerForResult and split the reply into the strGet* fields. Those
 * fields are then written to the views from a Runnable posted with runOnUiThread, which is the
 * only hand-off from the background thread to the UI thread. A date picker dialog and its listener
 * keep the chosen booking date in mYear, mMonth and mDay.
 */
package com.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.sybelor.seeyou.R;
import com.util.AsyncImageLoader;
import com.util.ParseJson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ShopMapDetailsActivity extends Activity {
	TabHost tabHost;
	TabWidget tabWidget;

	/**
	 * Address taken from the intent; GetDataForServer overwrites it with its URL-encoded form
	 * before building the request.
	 */
	private String strGetParaAddress;
	private String strGetShopName;
	private String strGetShopAddress;
	private String strGetShopTelphone;
	private String strGetShopHours;
	private String strGetShopBus;
	private String strGetShopParking;
	private String strGetShopTags;
	private String strGetShopPics;
	private String strGetShopDetails;
	private String strGetDiscountInfo;
	private String strGetServiceEvaluate;
	private String strGetEnvironmentEvaluate;
	private String strGetSoundEvaluate;
	private String strGetAllEvaluate;

	private TextView mShopTelphone;
	private TextView mShopAddress;
	private TextView mShopHours;
	private TextView mShopBus;
	private TextView mShopParking;
	private TextView mShopDetails;
	private ImageView mImageIntro;
	private ImageView mImageEnvaluate;

	private TextView mService;
	private TextView mEnvironment;
	private TextView mSound;
	private TextView mAll;

	private ImageView mImageOutlets;// 优惠图片
	private TextView mOutlets;// 优惠标签

	// for OnOrder
	private RelativeLayout mPickDate;
	private TextView mDateDisplay;
	/**
	 * Booking date for the date dialog; mMonth is zero-based as DatePicker delivers it, and all
	 * three stay 0 until onDateSet runs.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	private Spinner spinnerDateSpan;
	private Spinner spinnerBox;

	private ArrayAdapter<String> adapterDateSpan;
	private ArrayAdapter<String> adapterBox;

	private static final String[] dateSpan = { "上午", "下午", "晚上", "凌晨" };
	private static final String[] box = { "小包厢", "中包厢", "大包厢" };

	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	/**
	 * Id that onCreateDialog turns into the date picker.
	 */
	static final int DATE_DIALOG_ID = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Log.w("Baidu Mobstat", "ShopMapDetailsActivity.OnCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_content);

		// layout for show tab
		tabHost = (TabHost) findViewById(R.id.tabhost);
		// setup() must come before addTab because this TabHost is found by id rather than hosted
		// by a TabActivity.
		tabHost.setup();
		tabWidget = tabHost.getTabWidget();
		tabHost.addTab(tabHost.newTabSpec("introduce").setContent(R.id.tab01)
				.setIndicator("介绍"));
		tabHost.addTab(tabHost.newTabSpec("comment").setContent(R.id.tab02)
				.setIndicator("评价"));
		tabHost.addTab(tabHost.newTabSpec("oulets").setContent(R.id.tab03)
				.setIndicator("优惠信息"));
		tabHost.addTab(tabHost.newTabSpec("order").setContent(R.id.tab04)
				.setIndicator("预定"));
		// Each indicator is forced to 60x60 px with a 15sp white title; the cast relies on the
		// default indicator layout holding an android.R.id.title TextView.
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			tabWidget.getChildAt(i).getLayoutParams().height = 60;
			tabWidget.getChildAt(i).getLayoutParams().width = 60;

			TextView tv = (TextView) tabWidget.getChildAt(i).findViewById(
					android.R.id.title);
			tv.setTextSize(15);
			tv.setTextColor(this.getResources().getColorStateList(android.R.color.white));
		}

		// 按钮设置监听
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 获取参数
		Intent intent = getIntent();
		// The intent must carry extras or this line throws; a missing ShopAddress string leaves
		// the field null, and the length check in GetDataForServer then throws into its own catch.
		strGetParaAddress = intent.getExtras().getString("ShopAddress");
		// Starting the task before the views below are looked up still works, because the
		// background work reaches them only through runOnUiThread, which queues behind the
		// onCreate now running on the main thread.
		new GetDataAsyncTask(this).execute((Void[]) null);

		// 初始化
		mShopTelphone = (TextView) findViewById(R.id.txtShopTelphone);
		mShopAddress = (TextView) findViewById(R.id.txtShopAddress);
		mShopHours = (TextView) findViewById(R.id.txtShopHours);
		mShopBus = (TextView) findViewById(R.id.txtShopBus);
		mShopParking = (TextView) findViewById(R.id.txtShopParking);
		mShopDetails = (TextView) findViewById(R.id.txtShopDetails);
		mImageIntro = (ImageView) findViewById(R.id.imageIntro);// 商户介绍图片
		mImageEnvaluate = (ImageView) findViewById(R.id.imageEnvaluate);

		// 初始化评价项
		mService = (TextView) findViewById(R.id.txtService);
		mEnvironment = (TextView) findViewById(R.id.txtEnvironment);
		mSound = (TextView) findViewById(R.id.txtSound);
		mAll = (TextView) findViewById(R.id.txtAll);

		Button btnEnvaluate = (Button) findViewById(R.id.btnEnvaluate);
		btnEnvaluate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(ShopMapDetailsActivity.this, "跳转到评价页面！",
						Toast.LENGTH_SHORT).show();

			}
		});

		// 优惠信息
		mImageOutlets = (ImageView) findViewById(R.id.imageOutlets);
		mOutlets = (TextView)findViewById(R.id.txtOutlets);
	}

	// 从服务器获取商户数据，完成后总是抛出异常
	public void getData() throws Exception {
		// The exception's message becomes the AsyncTask result; GetDataForServer catches its own
		// failures, so none of them reach this method.
		GetDataForServer();
		throw new Exception("获取数据时发生异常！");
	}

	// 从服务器获取数据
	public void GetDataForServer() {
		try {
			// An empty address skips the request, leaving every field null and the views
			// unchanged.
			if (strGetParaAddress.length() != 0) {
				try {
					strGetParaAddress = URLEncoder.encode(strGetParaAddress,
							"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// On a non-200 status or a network error this returns an empty string, which still
				// goes to the parser.
				String strResult = connServerForResult("http://api.shopguide.example/GetOneShop.aspx?"
						+ "address=" + strGetParaAddress);
				String strNew = ParseJson.parseOneShopInformation(strResult);
				// Fields are '#'-separated; indexes 0 and 10 to 12 are not read. The array needs
				// at least 18 entries, or an index throws and the outer catch drops the whole
				// update. Because split discards trailing empty strings, a reply whose last fields
				// are empty, such as a blank overall score, also comes up short.
				String[] contentArray = strNew.split("#");
				strGetShopName = contentArray[1];
				strGetShopAddress = contentArray[2];
				strGetShopTelphone = contentArray[3];
				strGetShopHours = contentArray[4];
				strGetShopBus = contentArray[5];
				strGetShopParking = contentArray[6];
				strGetShopTags = contentArray[7];
				strGetShopPics = contentArray[8];
				strGetShopDetails = contentArray[9];

				strGetDiscountInfo = contentArray[13];

				strGetServiceEvaluate = contentArray[14];
				strGetEnvironmentEvaluate = contentArray[15];
				strGetSoundEvaluate = contentArray[16];
				strGetAllEvaluate = contentArray[17];

				// Views may only be changed on the main thread; anything thrown inside this
				// Runnable runs there, outside the surrounding try.
				runOnUiThread(new Runnable() { public void run() {
				// 写入获取的数据
				mShopTelphone.setText("联系电话：" + strGetShopTelphone);
				mShopAddress.setText("商户地址：" + strGetShopAddress);
				mShopHours.setText("营业时间：" + strGetShopHours);
				mShopBus.setText("公交信息：" + strGetShopBus);
				mShopParking.setText("停车信息：" + strGetShopParking);
				mShopDetails.setText(strGetShopDetails);

				// 设置商户相关的图片
				String imageUrl = strGetShopPics;
				// 商户介绍
				Drawable cacheImage = asyncImageLoader.loadDrawable(imageUrl,
						new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable) {
								mImageIntro.setImageDrawable(imageDrawable);
							}
						});
				// On a null return the default image is shown, and the callback later sets
				// whatever drawable the loader delivers.
				if (cacheImage == null) {
					mImageIntro.setImageResource(R.drawable.default_image);
				} else
					mImageIntro.setImageDrawable(cacheImage);

				// 商户评价
				Drawable cacheImageEvaluate = asyncImageLoader.loadDrawable(
						imageUrl, new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable) {
								mImageEnvaluate.setImageDrawable(imageDrawable);
							}
						});
				if (cacheImageEvaluate == null) {
					mImageEnvaluate.setImageResource(R.drawable.default_image);
				} else
					mImageEnvaluate.setImageDrawable(cacheImageEvaluate);

				// 商户优惠
				Drawable cacheImageOutlets = asyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
					
					@Override
					public void imageLoaded(Drawable imageDrawable) {
						mImageOutlets.setImageDrawable(imageDrawable);
					}
				});
					if(cacheImageOutlets == null){
						mImageOutlets.setImageResource(R.drawable.default_image);
					}else
						mImageOutlets.setImageDrawable(cacheImageOutlets);
				
				String getOutlets = strGetDiscountInfo;
				// Blank or whitespace-only offer text is replaced with a placeholder message.
				if(("").equals(getOutlets.trim())||getOutlets.length()==0)
				{
					getOutlets = "我还在准备哦，以后再来看吧！";
				}
				mOutlets.setText(getOutlets);
				
				// Scores are shown as received with a points suffix; nothing parses them, so any
				// text passes through.
				mEnvironment.setText(strGetEnvironmentEvaluate + "分");
				mService.setText(strGetServiceEvaluate + "分");
				mSound.setText(strGetSoundEvaluate + "分");
				mAll.setText(strGetAllEvaluate + "分");
				}});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the response body only for status 200; other statuses and protocol or I/O errors
	 * give an empty string. A new DefaultHttpClient is built on each call.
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

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only DATE_DIALOG_ID yields a dialog, seeded from the stored date fields; any other id
		// returns null.
		Dialog dialog = null;

		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear,
					mMonth, mDay);
			break;
		}

		return dialog;
	}

	private void updateDisplay() {

		// Writes year-month-day without zero padding; a monthOfYear of 11 with day 9 ends in
		// "-12-9".
		this.mDateDisplay.setText(new StringBuilder()
		// Month is 0 based so add 1
				.append(mYear).append("-").append(mMonth + 1).append("-")
				.append(mDay).append(""));
	}

	/**
	 * Stores the picked date and refreshes its label.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	@Override
	public void onBackPressed() {
		// Has the same effect as the back button: the activity just finishes.
		finish();
	}

	/**
	 * Runs getData off the main thread and returns the exception message, or null if nothing was
	 * thrown.
	 */
	private class GetDataAsyncTask extends AsyncTask<Void, Void, String> {
		/**
		 * The progress dialog dismissed when the task finishes.
		 */
		private ProgressDialog dialog;

		/**
		 * The Context to use.
		 */
		private final Context context;

		/**
		 * Constructs the new AsyncTask.
		 */
		public GetDataAsyncTask(final Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			// The dialog is built here and dismissed in onPostExecute.
			this.dialog = new ProgressDialog(context);
		}

		@Override
		protected String doInBackground(final Void... ignored) {
			String returnMessage = null;
			try {
				getData();
				return null;
			} catch (Exception e) {
				returnMessage = e.getMessage();
			}
			return returnMessage;
		}

		@Override
		protected void onPostExecute(final String message) {
			// The message result is not read; the only step is dismissing the dialog.
			this.dialog.dismiss();
		}
	}

	@Override
	public void onResume() {
		Log.w("Baidu Mobstat", "ShopMapDetailsActivity.OnResume()");
		super.onResume();
		// The StatService calls bracket the visible period, with onResume here and onPause in
		// onPause, each after the superclass call.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		Log.w("Baidu Mobstat", "ShopMapDetailsActivity.onPause()");
		super.onPause();
		StatService.onPause(this);
	}
}
