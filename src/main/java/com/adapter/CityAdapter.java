/*
 * Lists CityData entries by name in the city_item layout, recycling rows through a ViewHolder in
 * the view tag. Tapping a row saves the chosen city name to shared preferences and then sends a
 * broadcast with a fixed action string. The caller can replace or append the list, and neither
 * setter triggers a redraw.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybelor.seeyou.R;
import com.data.CityData;

import java.util.ArrayList;

public class CityAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	
	private ArrayList<CityData> cityDataList;
	
	private Context context;
	
	public CityAdapter(Context context,ArrayList<CityData> cityDataList)
	{
		this.cityDataList = cityDataList;
		
		this.context = context;
		
		this.mInflater = LayoutInflater.from(context);
	}
	
	public void setCityDataList(ArrayList<CityData> cityDataList)
	{
		this.cityDataList = cityDataList;
	}
	
	public void addCityDataList(ArrayList<CityData> moreDataList)
	{
		// Appends in place, so cityDataList must already be non-null.
		this.cityDataList.addAll(moreDataList);
	}
	
	public int getCount()
	{
		// A null list counts as empty.
		return this.cityDataList!=null? this.cityDataList.size():0;
	}

	public Object getItem(int position)
	{
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		// Only a new row is inflated; a recycled one reuses the holder from its tag.
		if(convertView==null)
		{
			holder = new ViewHolder();
			
			convertView = mInflater.inflate(R.layout.city_item, null);
			
			holder.tvName = (TextView)convertView.findViewById(R.id.txtCityName);
			
			holder.layoutActiveCon = (LinearLayout)convertView.findViewById(R.id.layoutNewsCon);
			
			convertView.setTag(holder);
			
		}else
		{
			holder = (ViewHolder)convertView.getTag();
			
		}
		
		CityData city = this.cityDataList.get(position);
		
		holder.tvName.setText(city.getCityName());
		
		// Set on every bind so a recycled row always refers to its current position.
		holder.layoutActiveCon.setOnClickListener(new View.OnClickListener()
        {

			public void onClick(View v)
			{
				CityData tempData = cityDataList.get(position);
				
				// The city name is stored under "SelectCityName" in the "Sybelor_SeeYou"
				// preferences.
				SharedPreferences sp = context.getSharedPreferences("Sybelor_SeeYou",Context.MODE_PRIVATE);
				
				SharedPreferences.Editor editor = sp.edit();
				
				editor.putString("SelectCityName", tempData.getCityName());
				
				// commit writes synchronously, so the new name is saved before the broadcast below
				// goes out, and a receiver that reads the preference on receipt sees it.
				editor.commit();
				
				// The intent names an action string rather than a component, so any receiver
				// registered for that action gets it.
				Intent intent = new Intent("android.intent.action.CityActivity");
				
				context.sendBroadcast(intent);
				
				// Logs the chosen name at error level under the tag City***.
				Log.e("City***", tempData.getCityName());
			}
        	
        });
		
		return convertView;
	}

	
	private final class ViewHolder
	{
		public TextView tvName;
		
		public LinearLayout layoutActiveCon;
	}
}
