/*
 * Shows the details of one quote passed as the Serializable extra "quotesContent". It copies the
 * quote's getters into eleven text views. It then picks a chart URL from the trimmed quote code
 * and asks AsyncImageLoader for that image. If the image is cached it appears at once; otherwise a
 * default image shows until the loader's callback sets the downloaded one. The back button and the
 * back key both just finish the activity.
 */
package com.activity;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sybelor.seeyou.R;
import com.data.QuotesData;
import com.util.AsyncImageLoader;

import java.io.IOException;

public class QuotesDetailsActivity extends Activity {

	private TextView mCode;
	private TextView mName;
	private TextView mPriceUpRate;
	private TextView mPriceDownRate;
	private TextView mPriceNow;
	private TextView mPriceOpen;
	private TextView mPriceBuy;
	private TextView mPriceSale;
	private TextView mPriceHigh;
	private TextView mPriceLow;
	private TextView mTime;
	
    private ImageView mImageChart;
    private TextView mRateIcon;
    /**
     * One loader per activity instance, used only for the chart image.
     */
    private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();//异步加载数据
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	Log.w("Baidu Mobstat", "QuotesDetailsActivity.OnCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quotes_content);
        // The extra must hold a QuotesData; if it is missing, quote is null and the first getter
        // call below throws.
        QuotesData quote = (QuotesData)getIntent().getSerializableExtra("quotesContent");
        
        mCode=(TextView)findViewById(R.id.txtCode);
        mName=(TextView)findViewById(R.id.txtName);
        mPriceUpRate=(TextView)findViewById(R.id.txtPriceRate);
        mPriceDownRate=(TextView)findViewById(R.id.txtPriceDownRate);
        mPriceNow=(TextView)findViewById(R.id.txtPriceNow);
        mPriceOpen=(TextView)findViewById(R.id.txtPriceOpen);
        mPriceBuy=(TextView)findViewById(R.id.txtPriceBuy);
        mPriceSale=(TextView)findViewById(R.id.txtPriceSale);
        mPriceHigh=(TextView)findViewById(R.id.txtPriceHigh);
        mPriceLow=(TextView)findViewById(R.id.txtPriceLow);
        mTime=(TextView)findViewById(R.id.txtTime);
        
        mImageChart=(ImageView)findViewById(R.id.imageChart);
        
        
        // Example: code "EURUSD" is shown as "(EURUSD)". The trimmed copy in strCode is what
        // chooses the chart.
        mCode.setText("(" + quote.getCode() + ")");
        String strCode = quote.getCode().trim();
        mName.setText(quote.getName());
        mPriceUpRate.setText(quote.getPriceUpRate());
        mPriceDownRate.setText(quote.getPriceDownRate());
        mPriceNow.setText(quote.getPriceNow());
        mPriceOpen.setText(quote.getPriceOpen());
        mPriceBuy.setText(quote.getPriceBuy());
        mPriceSale.setText(quote.getPriceSale());
        mPriceHigh.setText(quote.getPriceHigh());
        mPriceLow.setText(quote.getPriceLow());
        mTime.setText(quote.getTime());
        
        //LOAD image
        final String imageUrl;
        // Each listed code maps to a chart URL whose c parameter is the lowercase code. Any other
        // code falls back to the usdx chart. Example: " GBPUSD " trims to "GBPUSD" and gets
        // c=gbpusd.
        if(strCode == "USDX")
        	imageUrl = "http://www.chartsource.example/apps/forex/charts.aspx?c=usdx";	
        else if("AUDUSD".equals(strCode.trim())){
			imageUrl = "http://www.chartsource.example/apps/forex/charts.aspx?c=audusd";	
		}else if("EURUSD".equals(strCode.trim())){
			imageUrl = "http://www.chartsource.example/apps/forex/charts.aspx?c=eurusd";	
		}else if("GBPUSD".equals(strCode.trim())){
			imageUrl = "http://www.chartsource.example/apps/forex/charts.aspx?c=gbpusd";	
		}else if("USDCAD".equals(strCode.trim())){
			imageUrl = "http://www.chartsource.example/apps/forex/charts.aspx?c=usdcad";	
		}else if("USDCHF".equals(strCode.trim())){
			imageUrl = "http://www.chartsource.example/apps/forex/charts.aspx?c=usdchf";	
		}else if("USDHKD".equals(strCode.trim())){
			imageUrl = "http://www.chartsource.example/apps/forex/charts.aspx?c=usdhkd";	
		}else if("USDJPY".equals(strCode.trim())){
			imageUrl = "http://www.chartsource.example/apps/forex/charts.aspx?c=usdjpy";	
		}else if("NZDUSD".equals(strCode.trim())){
			imageUrl = "http://www.chartsource.example/apps/forex/charts.aspx?c=nzdusd";	
		}else if("USDCNY".equals(strCode.trim())){
			imageUrl = "http://www.chartsource.example/apps/forex/charts.aspx?c=usdcny";	
		}else{
			imageUrl = "http://www.chartsource.example/apps/forex/charts.aspx?c=usdx";
		}
      //显示远程图片
      //实现回调函数
      Drawable cacheImage = asyncImageLoader.loadDrawable(imageUrl,new AsyncImageLoader.ImageCallback() {
		@Override
		public void imageLoaded(Drawable imageDrawable) {
			// Runs when the download finishes and replaces whatever the chart view shows,
			// including the default image set below.
			mImageChart.setImageDrawable(imageDrawable);
		}
      });

      //缓存中如果没有此图像则会返回NULL
      if(cacheImage==null){
    	  // Placeholder that stays until imageLoaded supplies the downloaded drawable.
    	  mImageChart.setImageResource(R.drawable.default_image);
      }else{
          //设置图片
    	  mImageChart.setImageDrawable(cacheImage);
      }
              
        // Both this button and onBackPressed only finish the activity, so nothing is returned to
        // the caller.
        Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QuotesDetailsActivity.this.finish();
			}
		});
    }
    
    @Override
    public void onBackPressed(){
    	QuotesDetailsActivity.this.finish();
    }
    /**
     * Unlike the list screen's version, it plays assets/sound/<name> without checking any
     * preference. IO, argument and security errors are logged and not rethrown.
     */
    public void playSound(String strSoundName) 
    { 
      try { 
       MediaPlayer mp = new MediaPlayer(); 
       mp.reset(); 
       String strPath = "sound/" + strSoundName;
       AssetFileDescriptor afd = getAssets().openFd(strPath); 
       mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()); 
       // Closing is safe at this point because the player has already taken the descriptor, offset
       // and length.
       afd.close();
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
		Log.w("Baidu Mobstat", "QuotesDetailsActivity.OnResume()");
		super.onResume();
        // StatService calls are paired with the ones in onPause so each visible period of this
        // screen is reported.
        StatService.onResume(this);
	}
    @Override
	public void onPause() {
		Log.w("Baidu Mobstat", "QuotesDetailsActivity.onPause()");
		super.onPause();
        StatService.onPause(this);
	}
}
