/*
 * Lists a fixed set of region names for the user to pick from and shows the currently chosen name
 * in the title. onCreate builds the list through getCityList and binds it with CityAdapter. It
 * also registers a receiver that reads SelectCityName from SharedPreferences and puts it in the
 * title. The back button broadcasts to the settings screen before closing.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.CityAdapter;
import com.sybelor.seeyou.R;
import com.data.CityData;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class CityActivity extends ListActivity  {
	
	private ArrayList<CityData> listContent;
    private ListView cityListView;
    private CityAdapter adapter;
    private TextView mTitle;

    /**
     * The 31 names are listed in display order, and the list rows follow this order exactly.
     */
    private static final String[] cityArray = { "上海", "北京", "广东", "浙江", "江苏", "重庆", "福建", "广西", "贵州", "海南", "河北", "黑龙江", "河南", "湖南", "湖北", "吉林", "辽宁", "内蒙古", "宁夏", "青海", "四川", "山东", "山西", "陕西", "天津", "新疆", "西藏", "台湾", "香港", "澳门", "其它" };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.city);

        cityListView = getListView();
        
        listContent =  getCityList();
        adapter = new CityAdapter( this,  listContent);
        
        cityListView.setAdapter(adapter);
        
        mTitle = (TextView) findViewById(R.id.txtTitle);
        
        /**立即更新本地名称*/
		BroadcastReceiver mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				
	            // The name is read from SharedPreferences rather than from the intent, so the
	            // title changes only after the value has been saved there.
	            SharedPreferences sp = getSharedPreferences("Sybelor_SeeYou", Activity.MODE_PRIVATE);
	            String strGetCityName = sp.getString("SelectCityName", "");
				
	            mTitle.setText(strGetCityName);
			}
		};
        
		// 注册广播 
		String ACTION = "android.intent.action.CityActivity";
        IntentFilter intentFilter = new IntentFilter(ACTION);
        // The title is rewritten each time an intent with this action is broadcast while the
        // activity is registered.
        registerReceiver(mReceiver, intentFilter);
        
        Button mBtnBack = (Button) findViewById(R.id.btnBack);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
			
        	public void onClick(View v) {
				
        		// The broadcast is sent before finish so the settings screen can react to the
        		// choice.
        		Intent intent = new Intent("android.intent.action.SettingActivity");
            	sendBroadcast(intent);
            	
        		finish();
			}
		});
        
    }
    
    
	/**
	 * Wraps each name in a CityData, one per array entry and in array order, giving 31 rows.
	 */
	public ArrayList<CityData> getCityList() {
        
		ArrayList<CityData> list = new ArrayList<CityData>();
        
        for(int i=0;i<cityArray.length;i++) 
	    {
        	
            CityData city = new CityData();
            city.setCityName( cityArray[i]);
            list.add( city);
            
        }
        
		return list;
		
	}
}
