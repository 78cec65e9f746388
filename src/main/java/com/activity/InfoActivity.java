package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TableRow;

import com.baidu.mobstat.StatService;
import com.sybelor.seeyou.R;
import com.info.CopyrightActivity;
import com.info.SetFontsActivity;
import com.info.SuggestionActivity;
import com.update.UpdateManager;

import java.io.IOException;

public class InfoActivity extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		Log.w("Baidu Mobstat","InfoActivity.OnCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		
        // Each toggle stores the string open or close under setNotice in the private data
        // preferences file; commit writes it before returning.
        CheckBox cbNotice = (CheckBox)findViewById(R.id.cbNotice); 
        cbNotice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        	public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
        		if (isChecked){
        			SharedPreferences.Editor sharedata = getSharedPreferences("data", 0).edit();
            		sharedata.putString("setNotice", "open");
            		sharedata.commit();
        		} else {
        			SharedPreferences.Editor sharedata = getSharedPreferences("data", 0).edit();
            		sharedata.putString("setNotice", "close");
            		sharedata.commit();
                }
        	}
        });
        
		TableRow trSet = (TableRow)findViewById(R.id.setFonts); 
		trSet.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	Intent intent = new Intent();
		    	intent.setClass(InfoActivity.this,SetFontsActivity.class);
		    	startActivity(intent);  
		    }});

		// The six page rows and the Weibo row share one address that differs only in tid:
		// gotoPage1 to gotoPage4 use tid 1 to 4, gotoPage5 and gotoPage6 use 6 and 7, and
		// gotoWeibo uses 5.
		TableRow trPage1 = (TableRow)findViewById(R.id.gotoPage1);
		trPage1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
		    	intent.setClass(InfoActivity.this,WebActivity.class);
		    	Bundle bundle = new Bundle();
		    	// The address travels in a Bundle under the key WebUrl, added to the intent with
		    	// putExtras.
		    	bundle.putString("WebUrl", "http://www.info-portal.example/apps/forex/info.aspx?cid=974&tid=1");
		    	intent.putExtras(bundle);
		    	startActivity(intent);    			
			}});
		
		TableRow trPage2 = (TableRow)findViewById(R.id.gotoPage2);
		trPage2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
		    	intent.setClass(InfoActivity.this,WebActivity.class);
		    	Bundle bundle = new Bundle();
		    	bundle.putString("WebUrl", "http://www.info-portal.example/apps/forex/info.aspx?cid=974&tid=2");
		    	intent.putExtras(bundle);
		    	startActivity(intent);    			
			}});
		
		TableRow trPage3 = (TableRow)findViewById(R.id.gotoPage3);
		trPage3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
		    	intent.setClass(InfoActivity.this,WebActivity.class);
		    	Bundle bundle = new Bundle();
		    	bundle.putString("WebUrl", "http://www.info-portal.example/apps/forex/info.aspx?cid=974&tid=3");
		    	intent.putExtras(bundle);
		    	startActivity(intent);    			
			}});
		
		TableRow trPage4 = (TableRow)findViewById(R.id.gotoPage4);
		trPage4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
		    	intent.setClass(InfoActivity.this,WebActivity.class);
		    	Bundle bundle = new Bundle();
		    	bundle.putString("WebUrl", "http://www.info-portal.example/apps/forex/info.aspx?cid=974&tid=4");
		    	intent.putExtras(bundle);
		    	startActivity(intent);    			
			}});
		
		TableRow trPage5 = (TableRow)findViewById(R.id.gotoPage5);
		trPage5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
		    	intent.setClass(InfoActivity.this,WebActivity.class);
		    	Bundle bundle = new Bundle();
		    	bundle.putString("WebUrl", "http://www.info-portal.example/apps/forex/info.aspx?cid=974&tid=6");
		    	intent.putExtras(bundle);
		    	startActivity(intent);    			
			}});
		
		TableRow trPage6 = (TableRow)findViewById(R.id.gotoPage6);
		trPage6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
		    	intent.setClass(InfoActivity.this,WebActivity.class);
		    	Bundle bundle = new Bundle();
		    	bundle.putString("WebUrl", "http://www.info-portal.example/apps/forex/info.aspx?cid=974&tid=7");
		    	intent.putExtras(bundle);
		    	startActivity(intent);    			
			}});
		
		TableRow trWeibo = (TableRow)findViewById(R.id.gotoWeibo);
		trWeibo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
		    	intent.setClass(InfoActivity.this,WebActivity.class);
		    	Bundle bundle = new Bundle();
		    	bundle.putString("WebUrl", "http://www.info-portal.example/apps/forex/info.aspx?cid=974&tid=5");
		    	intent.putExtras(bundle);
		    	startActivity(intent);    			
			}});

        TableRow trSuggestion = (TableRow)findViewById(R.id.gotoSuggestion); 
        trSuggestion.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent intent = new Intent();
		    	intent.setClass(InfoActivity.this,SuggestionActivity.class);
		    	startActivity(intent);  
            }});
        
		TableRow trUpdate = (TableRow)findViewById(R.id.gotoUpdate); 
        trUpdate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// The check runs in this activity's context, so any dialog it raises belongs to
            	// this screen.
            	UpdateManager.checkUpdate(InfoActivity.this, true);
            }});
        
		TableRow trVersion = (TableRow)findViewById(R.id.gotoVersion); 
        trVersion.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent intent = new Intent();
		    	intent.setClass(InfoActivity.this,CopyrightActivity.class);
		    	startActivity(intent);  
            }});
        
        Button btnBack = (Button)findViewById(R.id.btnBack); 
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	InfoActivity.this.finish();
            }});
	}
	
	/**
	 * Builds a new MediaPlayer on each call and plays the named asset once, so playSound("a.mp3")
	 * opens sound/a.mp3.
	 */
	public void playSound(String strSoundName) {
		try {
			MediaPlayer mp = new MediaPlayer();
			mp.reset();

			// 得到sound中的音乐文件
			String strPath = "sound/"+strSoundName;
			// openFd works only on assets stored uncompressed; otherwise it throws an IOException,
			// which lands in the catch below.
			AssetFileDescriptor afd = this.getAssets().openFd(strPath);

			// 获得声音播放的所有信息
			mp.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength()); 

			// The descriptor may be closed as soon as setDataSource returns.
			afd.close();
			// prepare blocks until the player is ready, so start runs only on a prepared player.
			mp.prepare();
			mp.start();
		} catch (IOException e) {
			Log.e("error->", e.toString());
		} catch (IllegalArgumentException e) {
			Log.e("error->", e.toString());
		} catch (SecurityException e) {
			Log.e("error->", e.toString());
		}
	}
	
	@Override
	public void onResume() {
		Log.w("Baidu Mobstat","InfoActivity.OnResume()");
		super.onResume();
		StatService.onResume(this);	
	}

	@Override 
	public void onPause() {
		Log.w("Baidu Mobstat","InfoActivity.onPause()");
		super.onPause();
		StatService.onPause(this);
	}	
}
