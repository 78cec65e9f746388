/*
 * Collects a new activity posting (title, date, city, address, description, head count, main and
 * sub category) from a form and sends it to a server as one HTTP GET. The submit button starts
 * PostDataAsyncTask, which shows a blocking progress dialog and runs postData in the background.
 * postData calls PostDataForServer, which reads the fields and stored preferences, builds the
 * query and fetches the reply through connServerForResult. The status comes back as an exception
 * message, and onPostExecute either closes the screen on "1" or shows an error toast. The date
 * fields are shared by onCreate, the date picker listener, onCreateDialog and updateDisplay.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.sybelor.seeyou.R;
import com.util.ParseJson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

@SuppressLint("ShowToast")
public class ActiveAddActivity extends Activity 
{		
	/**
	 * These fields are read only at submit time, as raw text.
	 */
	private EditText mActiveTitle;
	private EditText mActiveAddress;
	private EditText mActiveContent;
	private EditText mActivePerson;
	
	private RelativeLayout mPickDate;	
	private TextView mDateDisplay;
	
	private Spinner spinnerCity;
    /**
     * The display order here is the spinner order, and the selected text itself, not its index, is
     * sent as the city parameter.
     */
    private static final String[] cityArray = { "上海",  "北京", "广东", "浙江", "江苏",  "重庆",  "福建", "广西", "贵州", "海南", 
    	"河北", "黑龙江", "河南", "湖南", "湖北", "吉林", "辽宁", "内蒙古", "宁夏", "青海", "四川", "山东",  "山西", "陕西", "天津", "新疆", "西藏", "台湾", 
    	"香港",	"澳门", "其它", };
	private ArrayAdapter<String> adapterCity;
	  
	/**
	 * mMonth is zero-based as in Calendar, so updateDisplay adds one before showing it.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	
	static final int DATE_DIALOG_ID = 0;
	
	private Spinner spinnerCategoryMain = null;
	private Spinner spinnerCategorySub = null;
	
	/**
	 * Row i holds the sub-categories for main-category position i, so the main spinner may offer
	 * at most four entries; a fifth would index past the array.
	 */
	private String[][] categorySubData = 
		{
			{"K歌", "桌游", "电影", "美食", "音乐", "棋牌", "电子游戏", "其它"},
			{"健身", "台球", "篮球", "足球", "小球", "游泳", "溜冰", "其它"},
			{"登山", "野营", "郊游", "骑行", "越野", "烧烤", "真人CS", "农家乐", "其它"},
			{"旅游", "摄影", "艺术", "宠物", "搭车", "物品分享", "单身", "公益", "其它"},
		};
	private ArrayAdapter<CharSequence> adapterCategorySub = null;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
		Log.w("Baidu Mobstat", "ActiveAddActivity.OnCreate()");
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.active_add); 
        
        mActiveTitle = (EditText) findViewById(R.id.txtTitle); 
        mActivePerson = (EditText) findViewById(R.id.txtPerson);
        mActiveAddress = (EditText) findViewById(R.id.txtActiveAddress);
                
        mDateDisplay = (TextView) findViewById(R.id.txtTime);
        mPickDate = (RelativeLayout) findViewById(R.id.layoutTimeBtn);	
        
        mPickDate.setOnClickListener(new View.OnClickListener() 
        {
			public void onClick(View v) 
			{
				showDialog(DATE_DIALOG_ID);
			}
		});
             		
        // The form starts on the current day until the user picks another date.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        
        mActiveContent = (EditText)findViewById(R.id.editContent);
        
        mDay = c.get(Calendar.DAY_OF_MONTH);
        
        // Fills mDateDisplay at once, because its text is what gets submitted as the time.
        updateDisplay();
        
       
        spinnerCity = (Spinner) findViewById(R.id.spinnerCity);
        adapterCity = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cityArray);
        adapterCity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCity.setAdapter(adapterCity);

    	spinnerCategoryMain = (Spinner)findViewById(R.id.categoryMain);
		spinnerCategorySub = (Spinner)findViewById(R.id.categorySub);
		spinnerCategorySub.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) 
			{
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});
		
		// The sub-category list follows the selected main category
		spinnerCategoryMain.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) 
			{	
				// The sub adapter is rebuilt on every main selection, which also resets the sub
				// spinner to its first item; for example, main position 2 offers the nine entries
				// of row 2.
				adapterCategorySub = new ArrayAdapter<CharSequence>(
						ActiveAddActivity.this, 
						android.R.layout.simple_spinner_item,
						categorySubData[position]);
				adapterCategorySub.setDropDownViewResource(
							android.R.layout.simple_spinner_dropdown_item);
				spinnerCategorySub.setAdapter(adapterCategorySub);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
				
		});
        
        Button mBtnBack = (Button) findViewById(R.id.btnBack);	
        mBtnBack.setOnClickListener(new View.OnClickListener() 
        {
			public void onClick(View v) 
			{
					finish();
			}
		});

        Button mBtnSubmit = (Button) findViewById(R.id.btnSave);
        mBtnSubmit.setOnClickListener(new View.OnClickListener() 
        {
			public void onClick(View v) 
			{						
				// A fresh task is needed per click because an AsyncTask runs only once; the
				// non-cancelable dialog blocks further clicks while one runs.
				new PostDataAsyncTask(ActiveAddActivity.this).execute((Void[]) null);
			}
		});
    }
	
	// The server status is handed back as the message of the thrown exception
	public void postData() throws Exception 
	{
		// Blocks the background thread for two seconds before the request is sent.
		SystemClock.sleep(2000);
		
		String strGetStatus = PostDataForServer();
		
		// Reached on every outcome, success included, so callers must read the message rather than
		// treat the throw as failure.
		throw new Exception(strGetStatus);
    }
	
	public String PostDataForServer()
	{
		SharedPreferences sp = getSharedPreferences("Sybelor_SeeYou", Context.MODE_PRIVATE);
		String strGetUserID = sp.getString("UserID", "");
		String getLat = sp.getString("SelfLat", "");
		String getLng = sp.getString("SelfLng", "");
		// Missing stored coordinates fall back to fixed values so lat and lng are never empty.
		if ("".equals(getLat) || getLat.length() == 0)
			getLat = "31.3185225141357";
		if ("".equals(getLng) || getLng.length() == 0)
			getLng = "121.219421557422";
		
		String strTitle = mActiveTitle.getText().toString();
		String strTime = mDateDisplay.getText().toString();
		String strCity = spinnerCity.getSelectedItem().toString();
		String strAddress = mActiveAddress.getText().toString();
		String strContent = mActiveContent.getText().toString();
		String strPersonNum = mActivePerson.getText().toString();
		// An empty head count is sent as "0" instead of an empty parameter.
		if (strPersonNum.length() == 0)
			strPersonNum = "0";
		// mid and sid carry the displayed category text, not numeric ids.
		String strMainID = spinnerCategoryMain.getSelectedItem().toString();
		String strSubID = spinnerCategorySub.getSelectedItem().toString();

		// Every value goes through encodeParam, so spaces are already %20 before the final
		// replace.
		String strUrl = 
				("http://api.seeyou.example/ActiveAdd.aspx?platform=Android" +
				"&title=" + encodeParam(strTitle) + "&time=" + encodeParam(strTime) + "&city=" + encodeParam(strCity) + 
				"&address=" + encodeParam(strAddress) + "&content=" + encodeParam(strContent) + "&uid=" + encodeParam(strGetUserID) +
				"&lat=" + encodeParam(getLat) + "&lng=" + encodeParam(getLng) + "&num=" + encodeParam(strPersonNum) + 
				"&mid=" + encodeParam(strMainID) + "&sid=" + encodeParam(strSubID)).replaceAll(" ", "%20");
		
		// An empty string here means the request failed or the status was not 200.
		String strResult = connServerForResult(strUrl);

		// Keeps the part before the first '#'; a parsed "1#abc" yields "1", and a result with no
		// '#' is kept whole.
		return ParseJson.parseActiveAdd(strResult).split("#")[0];
	}
	
	private static String encodeParam(String value)
	{
		try {
			// URLEncoder form-encodes a space as '+', so "a b" becomes "a+b" and then "a%20b"; a
			// literal '+' was already encoded as %2B and is unaffected.
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is supported on every Java platform, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}
	
	private String connServerForResult(String strUrl) 
	{
		// The assembled URL passes through Server.url before the request is built.
		HttpGet httpRequest = new HttpGet(com.net.Server.url(strUrl));
		String strResult = "";
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// Any other status leaves the result empty, so callers cannot tell an error reply from
			// a network failure.
			if (httpResponse.getStatusLine().getStatusCode() == 200) 
			{
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		return strResult;
	}	
      
    /**
     * Stores the picked date in the shared fields and refreshes the text that will be submitted.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() 
    {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) 
        {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay();
        }
    };
    
    @Override
    protected Dialog onCreateDialog(int id) 
    {          
        switch (id) 
        {             
        case DATE_DIALOG_ID:                 
        	// Android keeps a managed dialog after its first creation, so the picker is seeded
        	// with mYear, mMonth and mDay only the first time it opens.
        	return new DatePickerDialog(this, mDateSetListener, 
                    mYear, mMonth, mDay);         
        }  
        
        return null;
    }
    
    private void updateDisplay() 
    {
        // No zero padding is applied, so month index 2 and day 5 show as "3-5" after the year, and
        // the text ends with a space that is submitted too.
        mDateDisplay.setText(
        		new StringBuilder()
                        .append(mYear).append("-")
                        .append(mMonth + 1).append("-")
                        .append(mDay).append(" ")
                   );
    }
    
	private class PostDataAsyncTask extends AsyncTask<Void, Void, String> 
	{
		private final Context context;
		private ProgressDialog dialog;

		public PostDataAsyncTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() 
		{
			// Uses the activity passed in as context, since a dialog needs a window to attach to.
			dialog = new ProgressDialog(context);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage(context.getString(R.string.post_data_show));
			// Cannot be dismissed by the user, so it stays up until onPostExecute.
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... ignored) 
		{
			String returnMessage = null;
			try {
				postData();
			} catch (Exception e) {
				// The message carries the server status from postData, or the text of any real
				// failure.
				returnMessage = e.getMessage();
			}
			return returnMessage;
		}

		@Override
		protected void onPostExecute(final String returnMessage) 
		{
			dialog.dismiss();
			
			// an exception may carry no message
			String returnString = returnMessage == null ? "" : returnMessage.trim();

			// Only an exact "1" after trimming counts as success and closes the screen; an empty
			// reply or any other text leaves the form open.
			if ("1".equals(returnString))
			{
				Toast.makeText(ActiveAddActivity.this, "发布成功!", Toast.LENGTH_SHORT).show();	
				finish();
			}
			else
			{
				Toast.makeText(ActiveAddActivity.this, "异常错误！", Toast.LENGTH_SHORT).show();	
			}
		}
	}

	@Override
	public void onResume()
	{
		Log.w("Baidu Mobstat", "ActiveAddActivity.OnResume()");
		super.onResume();
		// The statistics call follows the framework callback, and onPause mirrors it so each
		// visible period is paired.
		StatService.onResume(this);
	}

	@Override
	public void onPause()
	{
		Log.w("Baidu Mobstat", "ActiveAddActivity.onPause()");
		super.onPause();
		StatService.onPause(this);
	}
}
