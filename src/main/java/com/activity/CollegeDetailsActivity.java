/*
 * Shows one news item passed in the "newsContent" extra: its date, its title and an HTML body
 * whose "{split}" markers become paragraph breaks. The body is rendered on a worker thread because
 * the image getter fetches every image over the network, and the result is set back on the UI
 * thread. The same worker thread then posts a visit record for the item's id. The body font size
 * comes from the saved "setFontsSize" value, 16 when missing. The back button and the system back
 * key both finish the screen.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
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

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class CollegeDetailsActivity extends Activity {

    private TextView mTitle;
    private TextView mContent;
    private TextView mDate;
    private String getNewsID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.w("Baidu Mobstat", "CollegeDetailsActivity.OnCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.college_content);
        Intent intent = getIntent();
        // The extra must be present and hold a NewsData; its id is kept for the visit post.
        NewsData news = (NewsData) intent.getSerializableExtra("newsContent");
        getNewsID = news.getId();
        mTitle = (TextView) findViewById(R.id.txtTitle);
        mContent = (TextView) findViewById(R.id.txtContent);
        mDate = (TextView) findViewById(R.id.txtDate);
        mDate.setText(news.getAddDate());
        mTitle.setText(news.getTitle());
        // Each marker becomes two line breaks, so "a{split}b" renders as "a<br /><br />b".
        final String strContent = news.getContent().replace("{split}", "<br /><br />");
        // The image getter runs synchronously inside fromHtml and fetches each image over the
        // network, so the content is built on a worker thread and set on the UI thread; the visit
        // is posted from the same worker thread afterwards.
        new Thread(new Runnable() { public void run() {
        final Spanned sp = Html.fromHtml(strContent, new Html.ImageGetter() {

            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                try {
                    // Each image source goes through Server.url before fetching. Any exception
                    // yields null, so one bad image does not stop the rest of the text from
                    // rendering.
                    URL url = new URL(com.net.Server.url(source));
                    InputStream is = (InputStream) url.getContent();
                    drawable = Drawable.createFromStream(is, "src");
                    // A drawable starts with empty bounds, so without this the image would draw at
                    // zero size.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    is.close();
                } catch (Exception e) {
                    drawable = null;
                }

                return drawable;
            }
        }, null);
        // TextView may only be changed on the UI thread, so the finished Spanned is handed over
        // here.
        runOnUiThread(new Runnable() { public void run() {
            mContent.setText(sp);
        }});
        postVisitData();
        }}).start();

        // A saved value is parsed with Float.parseFloat, which throws on non-numeric text; the
        // size applies to whatever text the worker sets later.
        float ffontSize;
        SharedPreferences sharedata = getSharedPreferences("data", 0);
        if (sharedata.getString("setFontsSize", null) == null) {
            ffontSize = 16;
        } else {
            ffontSize = Float.parseFloat(sharedata.getString("setFontsSize", null));
        }
        mContent.setTextSize(ffontSize);
        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Posts a visit record for this news id synchronously on the caller's thread, the worker
     * thread started in onCreate. The response status is read but not used, and I/O errors are
     * dropped silently.
     */
    private void postVisitData() {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(com.net.Server.url("http://app.example/android/visit.aspx"));

        try {
            // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(10);
            nameValuePairs.add(new BasicNameValuePair("id", getNewsID));
            nameValuePairs.add(new BasicNameValuePair("type", "1"));
            // Sent as a UTF-8 form body, for example "id=123&type=1".
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

            // Execute HTTP Post Request
            HttpResponse response = null;
            response = httpclient.execute(httppost);

            // 获取状态码
            response.getStatusLine().getStatusCode();

        } catch (ClientProtocolException e) {
            return;
        } catch (IOException e) {
            return;
        }
    }

    /**
     * Behaves the same as the on-screen back button.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    // 播放音乐
    public void playSound(String strSoundName) {
        // This version plays the asset "sound/<name>" every time, without checking the "setSound"
        // value.
        try {
            MediaPlayer mp = new MediaPlayer();
            mp.reset();
            String strPath = "sound/" + strSoundName;
            AssetFileDescriptor afd = getAssets().openFd(strPath); // 打开资源
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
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

    /**
     * The StatService calls in onResume and onPause bracket each visible session for analytics.
     */
    @Override
    public void onResume() {
        Log.w("Baidu Mobstat", "CollegeDetailsActivity.OnResume()");
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        Log.w("Baidu Mobstat", "CollegeDetailsActivity.onPause()");
        super.onPause();
        StatService.onPause(this);
    }
}
