/*
 * Shows other users as pins on a map. onCreate builds a query from the saved user ID and position,
 * each defaulting when missing, and runs an HttpTask on a new thread. contentHandler receives the
 * reply on the main thread, reads the "UsersList" array straight from the JSON and adds one
 * OverlayFriends pin per user, then makes that overlay the only one on the map. As in the other
 * map screens, the map view is kept in a public static field that the latest instance overwrites.
 */
package com.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mobstat.StatService;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.net.HttpTask;
import com.sybelor.seeyou.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CFriendsMapsActivity extends Activity {
	public static MapView mMapView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_maps);
		mMapView = (MapView) findViewById(R.id.bmapView);

		SharedPreferences sp = getSharedPreferences("Sybelor_SeeYou", MODE_PRIVATE);
		String strGetUserID = sp.getString("UserID", "");
		String getLat = sp.getString("SelfLat", "");
		String getLng = sp.getString("SelfLng", "");
		// A missing user ID is sent as "0" rather than being left out of the query.
		if (strGetUserID.length() == 0) strGetUserID = "0";
		if (getLat.length() == 0) getLat = "31.3125025141357";
		if (getLng.length() == 0) getLng = "121.212021557422";
		String contentUrl = "http://203.0.113.10/CFriends.aspx?xid=0&pagesize=20&cid=0&uid=" + strGetUserID + "&lat=" + getLat + "&lng=" + getLng + "&page=1";
		new Thread(new HttpTask(contentUrl, contentHandler)).start();

		Button mBtnBack = (Button) findViewById(R.id.btnBack);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	//每个C友按其坐标（UsersList中的Lat、Lng）在地图上标一个点，点击打开其空间
	private Handler contentHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Only arg1 == 1 is treated as success; anything else toasts and returns before
			// msg.obj is read.
			if (msg.arg1 != 1) {
				Toast.makeText(CFriendsMapsActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
				return;
			}
			OverlayFriends overlay = new OverlayFriends(getResources().getDrawable(R.drawable.icon_pin_friends), CFriendsMapsActivity.this, mMapView);
			try {
				// The reply must be a JSON object holding a "UsersList" array; without one, a
				// JSONException is thrown and the map gets an empty overlay.
				JSONArray jsonArray = new JSONObject(((StringBuffer) msg.obj).toString()).getJSONArray("UsersList");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject user = jsonArray.getJSONObject(i);
					// getDouble accepts either a JSON number or a numeric string; the product with
					// 1E6 is truncated to integer microdegrees, so 121.25 becomes 121250000.
					GeoPoint point = new GeoPoint((int) (user.getDouble("Lat") * 1E6), (int) (user.getDouble("Lng") * 1E6));
					overlay.addItem(new OverlayItem(point, "item" + user.getString("UserId"), user.getString("NickName")));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mMapView.getOverlays().clear();
			mMapView.getOverlays().add(overlay);
			mMapView.refresh();
		}
	};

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
