/*
 * Shows a grid of picture entries fetched from a server. onCreate starts a background thread that
 * calls getimageList. getimageList gets the raw response from connServerForResult, passes it
 * through ParseJson, and splits the result into one map per picture. The finished list is handed
 * to a GridViewAdapter on the UI thread. onResume and onPause report to StatService after the
 * framework callbacks run.
 */
package com.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.GridView;

import com.adapter.GridViewAdapter;
import com.baidu.mobstat.StatService;
import com.sybelor.seeyou.R;
import com.util.ParseJson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class CFriendsGridViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		Log.w("Baidu Mobstat","CFriendsGridViewActivity.OnCreate()");
		
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.cfriends_gridview);
        
        final GridView gridview = (GridView) findViewById(R.id.gridview);
        
        // The request runs on its own thread so the network call stays off the UI thread, and the
        // adapter is attached through runOnUiThread because views may only be changed there.
        new Thread(new Runnable() { public void run() {
        final List<HashMap<String, String>> list = getimageList();
        
        runOnUiThread(new Runnable() { public void run() {
        gridview.setAdapter(new GridViewAdapter(CFriendsGridViewActivity.this, list));
        } });
        } }).start();
	}

	public List<HashMap<String, String>> getimageList() {
		
        List<HashMap<String, String>> list;
        list = new ArrayList<HashMap<String, String>>();
        
	    try {
			// Paging is fixed at xid 0 and pagesize 20, and the next line escapes any space as %20
			// before the request is sent.
			String strUrl = "http://203.0.113.10/GetCFriendsPictures.aspx?xid=" + "0" + "&pagesize=" + "20" + "&platform=android&cid=1";
			strUrl = strUrl.replaceAll(" ","%20");
			
			String strResult = connServerForResult(strUrl);
	    	
			String strPictures = ParseJson.parseCFriendsGridViewPictures(strResult);
			
			// The parsed text holds entries separated by '#', each made of image, nickname and
			// user ID separated by ','. For example "a.jpg,Ann,7#b.jpg,Bo,9" yields two maps, in
			// that order.
			String[] contentArray = strPictures.split("#");
			
		    for( int i=0;i<contentArray .length;i++) 
		    {
		    	
		    	String[] pictureArray = contentArray[i].split(",");
		    	
		    	String strImage = pictureArray[0];
		    	String strNickName = pictureArray[1];
		    	String strUserID = pictureArray[2];

		    	Log.e("Output***", strImage + "," + strNickName + "," + strUserID);

		    	// Each row is stored under the keys ItemImage, ItemText and UserID, which is the
		    	// shape the list passed to GridViewAdapter carries.
		    	HashMap<String, String> map = new HashMap<String, String>();
				map.put("ItemImage", strImage);
				map.put("ItemText", strNickName);
				map.put("UserID", strUserID);
				list.add(map);
				
		    }
        
		    return list;
	    } catch (Exception e) {
	    	
			// Any exception, such as an entry with fewer than three comma parts, ends the loop
			// early, so the list returned below holds only the rows built before it.
			e.printStackTrace();
			
		}
	    
        return list;
    }
    
    private String connServerForResult(String strUrl) {
		
		HttpGet httpRequest = new HttpGet(com.net.Server.url(strUrl));
		String strResult = "";
		
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			
			// Only a 200 reply yields a body, and any other status or a protocol or I/O failure
			// leaves the empty string.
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
    public void onResume() {
		
		Log.w("Baidu Mobstat","CFriendsGridViewActivity.OnResume()");
		
    	super.onResume();
    	
    	StatService.onResume(this);
    	
    }
    
    @Override
    public void onPause() {
    	
    	Log.w("Baidu Mobstat","CFriendsGridViewActivity.onPause()");
    	
    	super.onPause();  // Activity的各标准生命周期回调还是需要Super语句。
    	
    	StatService.onPause(this);
    	
    }

}
