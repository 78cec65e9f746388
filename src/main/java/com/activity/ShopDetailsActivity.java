/*
 * Shows the details of one shop passed in as a serializable ShopData under the ShopContent extra.
 * Contact, address, hours, bus and parking lines are filled first, then four tabs: an introduction
 * with HTML text and a picture, scores, discount text, and a map tab that gets only its content
 * view. The one picture URL is loaded three times through a shared AsyncImageLoader, each with a
 * callback for its own ImageView. A call button dials the shop's number, and a date picker dialog
 * writes the chosen date into mYear, mMonth and mDay before showing it.
 */
package com.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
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
import com.data.ShopData;
import com.util.AsyncImageLoader;

public class ShopDetailsActivity extends Activity {

	private ImageView mImageIntro;
	private ImageView mImageOrder;
	private ImageView mImageOutlets;
	private ImageView mImageEnvaluate;
	private Spinner spinnerDateSpan;
	private Spinner spinnerBox;

	private RelativeLayout mPickDate;
	private TextView mDateDisplay;
	private TextView mShopTelphone;
	private TextView mShopBus;
	private TextView mShopAddress;
	private TextView mShopHours;
	private TextView mShopParking;
	private TextView mShopDetails;
	private TextView mService;
	private TextView mEnvironment;
	private TextView mSound;
	private TextView mAll;
	private TextView mOutlets;

	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Kept in a field so the call button dials the same number shown in mShopTelphone.
	 */
	private String getTelphone;

	TabHost tabHost;
	TabWidget tabWidget;
	private ArrayAdapter<String> adapterDateSpan;
	private ArrayAdapter<String> adapterBox;

	/**
	 * The only id onCreateDialog recognises; any other id gives a null dialog.
	 */
	static final int DATE_DIALOG_ID = 0;
	private static final String[] dateSpan = { "上午", "下午", "晚上", "凌晨" };
	private static final String[] box = { "小包厢", "中包厢", "大包厢" };

	/**
	 * One loader serves the intro, evaluate and discount pictures, all with the same URL.
	 */
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		Log.w("Baidu Mobstat", "ShopDetailsActivity.OnCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_content);
        
        
     // 取得传递过来的商家信息
		ShopData shop = (ShopData) getIntent().getSerializableExtra("ShopContent");

		// 商家电话
		mShopTelphone = (TextView) findViewById(R.id.txtShopTelphone);
		getTelphone = shop.getShopTelphone();
		mShopTelphone.setText("联系电话：" + getTelphone);

		Button mBtnPhone = (Button) findViewById(R.id.btnTelphone);
		mBtnPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly rather than opening the dialer, which needs
				// the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + getTelphone));
				startActivity(intent);
			}
		});

		// 商家地址
		mShopAddress = (TextView) findViewById(R.id.txtShopAddress);
		mShopAddress.setText("商户地址：" + shop.getShopAddress());

		// 营业时间
		mShopHours = (TextView) findViewById(R.id.txtShopHours);
		mShopHours.setText("营业时间：" + shop.getShopHours());

		// 公交信息
		mShopBus = (TextView) findViewById(R.id.txtShopBus);
		mShopBus.setText("公交信息：" + shop.getShopBus());

		// 停车信息
		mShopParking = (TextView) findViewById(R.id.txtShopParking);
		mShopParking.setText("停车信息：" + shop.getShopParking());

		// 以下为TabHost信息
		// 1、介绍信息
		mShopDetails = (TextView) findViewById(R.id.txtShopDetails);
		String strGetShopDetails = shop.getShopDetails();
		mShopDetails.setText(Html.fromHtml(strGetShopDetails));

		mImageIntro = (ImageView) findViewById(R.id.imageIntro);
		String imageUrl = shop.getShopPics();		
		// A null return is treated as not loaded yet: the default image shows until imageLoaded
		// replaces it; a non-null drawable is set at once.
		Drawable cacheImage = asyncImageLoader.loadDrawable(imageUrl,
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable) {
						mImageIntro.setImageDrawable(imageDrawable);
					}
				});
		if (cacheImage == null) {
			mImageIntro.setImageResource(R.drawable.default_image);
		} else {
			mImageIntro.setImageDrawable(cacheImage);
		}

		// 2、评价信息
		mImageEnvaluate = (ImageView) findViewById(R.id.imageEnvaluate);
		// Same picture URL as the introduction tab, with its own callback so the loaded drawable
		// lands in this view.
		Drawable cacheImageEvaluate = asyncImageLoader.loadDrawable(imageUrl,
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable) {
						mImageEnvaluate.setImageDrawable(imageDrawable);
					}
				});
		if (cacheImageEvaluate == null) {
			mImageEnvaluate.setImageResource(R.drawable.default_image);
		} else {
			mImageEnvaluate.setImageDrawable(cacheImageEvaluate);
		}

		mService = (TextView) findViewById(R.id.txtService);
		// Each score is joined to the 分 suffix by string concatenation, so a score of 4 shows as
		// 4分.
		mService.setText(shop.getServiceEvaluate() + "分");

		mEnvironment = (TextView) findViewById(R.id.txtEnvironment);
		mEnvironment.setText(shop.getEnvironmentEvaluate() + "分");

		mSound = (TextView) findViewById(R.id.txtSound);
		mSound.setText(shop.getSoundEvaluate() + "分");

		mAll = (TextView) findViewById(R.id.txtAll);
		mAll.setText(shop.getAllEvaluate() + "分");

		Button btnEnvaluate = (Button) findViewById(R.id.btnEnvaluate);
		btnEnvaluate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(ShopDetailsActivity.this, "跳转到评价页面！", Toast.LENGTH_SHORT)
						.show();
			}

		});

		// 3、优惠信息
		mImageOutlets = (ImageView) findViewById(R.id.imageOutlets);
		Drawable cacheImageOutlets = asyncImageLoader.loadDrawable(imageUrl,
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable) {
						mImageOutlets.setImageDrawable(imageDrawable);
					}
				});
		if (cacheImageOutlets == null) {
			mImageOutlets.setImageResource(R.drawable.default_image);
		} else {
			mImageOutlets.setImageDrawable(cacheImageOutlets);
		}

		mOutlets = (TextView) findViewById(R.id.txtOutlets);
		String getOutlets = shop.getDiscountInfo();
		// trim catches blank text as well as empty text: a value of three spaces trims to "" and
		// shows the placeholder message.
		if ("".equals(getOutlets.trim()) || getOutlets.length() == 0) {
			getOutlets = "我还在准备哦，以后再来看吧！";
		}
		mOutlets.setText(getOutlets);

		// TabHost
		tabHost = (TabHost) findViewById(R.id.tabhost);
		tabHost.setup();

		tabWidget = tabHost.getTabWidget();

		// Tabs appear in the order they are added; the loop below restyles every indicator the
		// widget ends up with.
		tabHost.addTab(tabHost.newTabSpec("introduce")
				.setContent(R.id.tab01).setIndicator("介绍"));

		tabHost.addTab(tabHost.newTabSpec("comment").setContent(R.id.tab02)
				.setIndicator("评价"));

		tabHost.addTab(tabHost.newTabSpec("oulets").setContent(R.id.tab03)
				.setIndicator("优惠信息"));
		tabHost.addTab(tabHost.newTabSpec("order").setContent(R.id.tab04)
				.setIndicator("地图"));

		// LayoutParams sizes are in pixels, so each indicator is set to 60 by 60 pixels;
		// setTextSize with a float uses scaled pixels, giving 15sp white titles.
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			tabWidget.getChildAt(i).getLayoutParams().height = 60;
			tabWidget.getChildAt(i).getLayoutParams().width = 60;
			TextView tv = (TextView) tabWidget.getChildAt(i).findViewById(
					android.R.id.title);  // 取得标签内的子View
			tv.setTextSize(15.0f);
			tv.setTextColor(this.getResources().getColorStateList(
					android.R.color.white));
		}
		
        Button btnBack=(Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						finish();						
					}
		        });
    }

    
    
    
    
	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// Stores the picked date so a reopened dialog starts from it, then refreshes the text.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DATE_DIALOG_ID:
			// The picker opens on the stored fields, which are all 0 until a date has been set
			// once.
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	private void updateDisplay() {
		// DatePicker months are zero-based, hence the + 1: a monthOfYear of 0 is shown as 1. Parts
		// are not zero-padded, so day 5 shows as 5.
		mDateDisplay.setText(new StringBuilder().append(mYear).append("-")
				.append(mMonth + 1).append("-").append(mDay).append(""));
	}

    @Override
    public void onBackPressed() {
		// Back ends the activity the same way btnBack does.
		finish(); //结束当前Activity
    }
    @Override
    public void onResume() {
    	Log.w("Baidu Mobstat", "ShopDetailsActivity.OnResume()");
        super.onResume();    
        // The statistics library needs onResume and onPause in pairs to time each visit to this
        // screen.
        StatService.onResume(this); // Baidu Mobile Stat
    }
    @Override
	public void onPause() {
    	Log.w("Baidu Mobstat", "ShopDetailsActivity.onPause()");
		super.onPause();
		
		StatService.onPause(this); // Baidu Mobile Stat
	}
    
}
