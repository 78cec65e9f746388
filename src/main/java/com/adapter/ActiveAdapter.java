/*
 * Binds ActiveData records to list rows built from the active_item layout. getView reuses a
 * recycled row's ViewHolder from its tag, fills the title, address, comment count with distance,
 * start time and head image from the record at that position, and makes the row container open
 * ActiveDetailsActivity with that record. Neither setter calls notifyDataSetChanged, so the caller
 * has to trigger the redraw after replacing or extending the list.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activity.ActiveDetailsActivity;
import com.sybelor.seeyou.R;
import com.data.ActiveData;
import com.util.BitmapManager;

import java.util.ArrayList;

public class ActiveAdapter extends BaseAdapter
{

	private LayoutInflater mInflater;
	
	/**
	 * Shared with the click listeners, which read it when tapped rather than when the row was
	 * bound.
	 */
	private ArrayList<ActiveData> activeDataList;
	
	private Context context;
	
	public ActiveAdapter(Context context,ArrayList<ActiveData> activeDataList)
	{
		this.activeDataList = activeDataList;
		
		this.context = context;
		
		this.mInflater = LayoutInflater.from(context);
	}
	
	public void setActiveDataList(ArrayList<ActiveData> activeDataList)
	{
		this.activeDataList = activeDataList;
	}
	
	/**
	 * Appends to the current list in place, so a non-null list must already have been given to the
	 * constructor or to setActiveDataList.
	 */
	public void addActiveDataList(ArrayList<ActiveData> moreDataList)
	{
		this.activeDataList.addAll(moreDataList);
	}
	
	public int getCount()
	{
		// A null list counts as empty, so the view shows no rows instead of failing.
		return this.activeDataList!=null? this.activeDataList.size():0;
	}

	public Object getItem(int position)
	{
		// Returns the position itself, not the ActiveData, so getItem callers receive an Integer.
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		// Inflation and child lookups happen only for a brand-new row; a recycled row brings its
		// holder back through getTag.
		if(convertView==null)
		{
			holder = new ViewHolder();
			
			convertView = mInflater.inflate(R.layout.active_item, null);
			
			holder.tvActiveTitle = (TextView)convertView.findViewById(R.id.txtTitle);
			
			holder.tvDistance = (TextView)convertView.findViewById(R.id.txtDistance);
			
			holder.tvActiveTime = (TextView)convertView.findViewById(R.id.txtActiveTime);
			
			holder.tvActiveAddress = (TextView)convertView.findViewById(R.id.txtActiveAddress);
			
			holder.imageActiveHead = (ImageView)convertView.findViewById(R.id.imageHead);
			
			holder.layoutActiveCon = (LinearLayout)convertView.findViewById(R.id.layoutNewsCon);
			
			convertView.setTag(holder);
			
		}else
		{
			holder = (ViewHolder)convertView.getTag();
			
		}
		
		ActiveData active = this.activeDataList.get(position);
		
		String getTitle = active.getActiveTitle();
		
		// Titles longer than 16 characters are cut to their first 16: a 20-character title keeps
		// characters 0 to 15, and one of 16 or fewer is shown unchanged.
		if(getTitle.length()>16)
			getTitle = getTitle.substring(0, 16);
		
		holder.tvActiveTitle.setText(getTitle);
		
		holder.tvActiveAddress.setText("地点：" + active.getCity());
		
		holder.tvDistance.setText("["+active.getPostNum()+"评论] 距离" + active.getDistance());
		
		holder.tvActiveTime.setText("时间：" + active.getStartTime());
		
		
		String strUrl = active.getImageUrl();

		// The placeholder is decoded and set on BitmapManager.INSTANCE before each load, then the
		// image at strUrl is requested for the head view at 55 by 55.
		BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.head_default));
		
		BitmapManager.INSTANCE.loadBitmap(strUrl, holder.imageActiveHead, 55, 55);
		
		holder.layoutActiveCon.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				// FLAG_ACTIVITY_CLEAR_TOP reuses an ActiveDetailsActivity already in the task and
				// clears the activities above it.
				Intent intent =  new Intent(context, ActiveDetailsActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				ActiveData tempData = activeDataList.get(position);
				
				// The whole record travels as an extra, so ActiveData must be Serializable or
				// Parcelable for this putExtra overload to compile.
				intent.putExtra("activeContent", tempData);
				
				context.startActivity(intent);
			}
			
		});
		
		return convertView;
	}

	
	private final class ViewHolder
	{
		public ImageView imageActiveHead;
		
		public TextView tvActiveTitle;
		
		public TextView tvDistance;
		
		public TextView tvActiveTime;
		
		public TextView tvActiveAddress;
		
		public LinearLayout layoutActiveCon;
	}
	
}
