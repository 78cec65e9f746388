/*
 * Shows one NewsData item, passed as the serializable "newsContent" extra: its title, its date and
 * an HTML body with remote images. The body is built on a worker thread, because building it
 * downloads every image. The font size from preferences is applied before the body is set.
 */
package com.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sybelor.seeyou.R;
import com.data.NewsData;

import java.io.InputStream;
import java.net.URL;

public class ContentActivity extends Activity {

	private TextView mTitle, mContent, mDate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.w("Baidu Mobstat","ContentActivity.OnCreate()");		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.college_content);
		
		NewsData news = (NewsData)getIntent().getSerializableExtra("newsContent");	
				
		mTitle = (TextView)findViewById(R.id.txtTitle);
		mContent = (TextView)findViewById(R.id.txtContent);
		mDate = (TextView)findViewById(R.id.txtDate);			
		mDate.setText(news.getAddDate());
		mTitle.setText(news.getTitle());
		
		// Each "{split}" marker becomes a paragraph break before the HTML is parsed.
		final String strContent = news.getContent().replace("{split}","<br /><br />");
		
		// The getter fetches each image while fromHtml runs, so the content is built on a worker
		// thread and set on the UI thread.
		final Html.ImageGetter imageGetter = new Html.ImageGetter() {
		    public Drawable getDrawable(String source) {
		        Drawable drawable;
				try {
					// Each image source goes through Server.url. Any failure returns null rather
					// than throwing out of fromHtml.
					InputStream is = (InputStream) new URL(com.net.Server.url(source)).getContent();
					drawable = Drawable.createFromStream(is, "src");
					// A Drawable's bounds start empty, so without this line the image would be
					// drawn at zero size.
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());  
		            is.close(); 
				} catch (Exception e) {   
					drawable = null;
		        }    
		        return drawable;  
		    }             
		};                
		
		new Thread(new Runnable() { public void run() {
		final Spanned sp = Html.fromHtml(strContent, imageGetter, null);
		runOnUiThread(new Runnable() { public void run() {
			mContent.setText(sp);
		}});
		}}).start();

		SharedPreferences sharedata = getSharedPreferences("data", 0); 
		float ffontSize;
		// If "setFontsSize" was never saved, the body uses 16; a saved value is parsed as a float,
		// and a non-numeric one would throw here.
		if(sharedata.getString("setFontsSize", null)==null){
			ffontSize = 16;
		}else{
			ffontSize = Float.parseFloat(sharedata.getString("setFontsSize", null));
		}
	
		mContent.setTextSize(ffontSize);			
		
		Button btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
	}
	
	/**
	 * Back does the same as the on-screen Back button and simply closes the screen.
	 */
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public void onResume() {
		
		Log.w("Baidu Mobstat","ContentActivity.OnResume()");
		
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		
		Log.w("Baidu Mobstat","ContentActivity.onPause()");
		
		super.onPause();
		StatService.onPause(this);
	}
	
}
