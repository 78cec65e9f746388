/*
 * Shows nearby activities as pins on a map. onCreate reads the saved position from the
 * "Sybelor_SeeYou" preferences, substitutes fixed default coordinates when none is stored, and
 * starts an HttpTask on a new thread. contentHandler then receives the reply on the main thread,
 * turns each parsed activity into an OverlayActive pin and swaps that overlay onto the map. The
 * map view sits in a public static field, so it always refers to the map of the most recently
 * created instance.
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
import com.data.ActiveData;
import com.net.HttpTask;
import com.sybelor.seeyou.R;
import com.util.ParseJson;

public class ActiveMapsActivity extends Activity {
	public static MapView mMapView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.active_maps);
		mMapView = (MapView) findViewById(R.id.bmapView);

		SharedPreferences sp = getSharedPreferences("Sybelor_SeeYou", MODE_PRIVATE);
		String getLat = sp.getString("SelfLat", "");
		String getLng = sp.getString("SelfLng", "");
		if (getLat.length() == 0) getLat = "31.3125025141357";
		if (getLng.length() == 0) getLng = "121.212021557422";
		// Only page 1 is requested, so the map shows just the activities the server returns for
		// that page.
		String contentUrl = "http://203.0.113.10/Active.aspx?xid=0&pagesize=20&cid=0&mid=全部&sid=全部&lat=" + getLat + "&lng=" + getLng + "&page=1";
		new Thread(new HttpTask(contentUrl, contentHandler)).start();

		Button mBtnBack = (Button) findViewById(R.id.btnBack);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	//每个活动在地图上标一个点，点击打开活动详情
	private Handler contentHandler = new Handler() {
		// Runs on the main thread: the Handler is created during construction, so it binds to the
		// main looper and may touch the map directly.
		public void handleMessage(Message msg) {
			// An arg1 of 1 marks a successful fetch; any other value only shows a toast and leaves
			// the map as it was.
			if (msg.arg1 != 1) {
				Toast.makeText(ActiveMapsActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
				return;
			}
			OverlayActive overlay = new OverlayActive(getResources().getDrawable(R.drawable.icon_pin_active), ActiveMapsActivity.this, mMapView);
			for (ActiveData active : ParseJson.parseActives(((StringBuffer) msg.obj).toString())) {
				// Lat and Lng arrive as decimal strings, while GeoPoint takes integer
				// microdegrees: "31.5" becomes 31500000. A non-numeric value throws
				// NumberFormatException, which nothing here catches.
				GeoPoint point = new GeoPoint((int) (Double.parseDouble(active.getLat()) * 1E6), (int) (Double.parseDouble(active.getLng()) * 1E6));
				overlay.addItem(new OverlayItem(point, "item" + active.getActiveID(), active.getActiveTitle()));
			}
			// Clearing first leaves exactly one pin overlay on the map, even when a reply arrives
			// again.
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
