/*
 * Main screen with four tabs. Before adding them, onCreate saves the device's last known position,
 * taken from GPS and otherwise from the network provider, into the shared preferences that the map
 * and list screens read. It then reads the position back, with the same fixed defaults those
 * screens use, and passes it only to the shop tab as extras.
 */
package com.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.TabHost;

import com.baidu.mobstat.StatService;
import com.sybelor.seeyou.R;

public class TabsActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabs);

		//保存当前位置，供各页面读取
		SharedPreferences sp = getSharedPreferences("Sybelor_SeeYou", MODE_PRIVATE);
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// This returns a cached fix without requesting a new one, so it is null when the provider
		// has none.
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		// With no fix from either provider, any position saved earlier stays in the preferences.
		if (location != null) {
			sp.edit().putString("SelfLat", String.valueOf(location.getLatitude()))
					.putString("SelfLng", String.valueOf(location.getLongitude())).commit();
		}
		// Read back so that the shop tab gets a fresh fix, an older saved one or the defaults, in
		// that order of preference.
		String getLat = sp.getString("SelfLat", "");
		String getLng = sp.getString("SelfLng", "");
		if (getLat.length() == 0) getLat = "31.3125025141357";
		if (getLng.length() == 0) getLng = "121.212021557422";

		TabHost tabHost = getTabHost();
		addTab(tabHost, R.string.tabs_name_active, new Intent(this, ActiveActivity.class).putExtra("CID", "0"));
		addTab(tabHost, R.string.tabs_name_cfriends, new Intent(this, CFriendsActivity.class).putExtra("CID", "0"));
		addTab(tabHost, R.string.tabs_name_shop, new Intent(this, ShopActivity.class).putExtra("CID", "1")
				.putExtra("SelfLat", getLat).putExtra("SelfLng", getLng));
		addTab(tabHost, R.string.tabs_name_setting, new Intent(this, SettingActivity.class));
	}

	private void addTab(TabHost tabHost, int name, Intent intent) {
		String tabName = getString(name);
		// The localized name serves as both the tab tag and its label, so tabs need distinct names
		// to get distinct tags.
		tabHost.addTab(tabHost.newTabSpec(tabName).setIndicator(tabName).setContent(intent));
	}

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
