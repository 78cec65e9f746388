/*
 * Renders CFriendsData records as person rows in the cfriends_item layout, reusing rows through a
 * ViewHolder kept in the tag. getView builds a summary line from the birth-year value, the
 * marriage field and the distance, picks a gender icon, substitutes fixed text for an empty
 * signature and requests the head picture through BitmapManager. Tapping the row container copies
 * the record's fields into a Bundle and opens CFriendsInformationActivity. The setters replace or
 * append the list without triggering a redraw.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activity.CFriendsInformationActivity;
import com.sybelor.seeyou.R;
import com.data.CFriendsData;
import com.util.BitmapManager;

import java.util.ArrayList;

public class CFriendsAdapter extends BaseAdapter
{
	
	private LayoutInflater mInflater;
	
	private ArrayList<CFriendsData> cfriendsDataList;
	
	private Context context;
	
	public CFriendsAdapter(Context context,ArrayList<CFriendsData> cfriendsDataList)
	{
		this.cfriendsDataList = cfriendsDataList;
		
		this.context = context;
		
		this.mInflater = LayoutInflater.from(context);
		
	}
	
	public void setCFriendsDataList(ArrayList<CFriendsData> cfriendsDataList)
	{
		this.cfriendsDataList = cfriendsDataList;
	}
	
	public void addCFriendsDataList(ArrayList<CFriendsData> moreDataList)
	{
		// Appends in place, so cfriendsDataList must be non-null beforehand.
		this.cfriendsDataList.addAll(moreDataList);
	}
	
	public int getCount()
	{
		// A null list yields zero rows.
		return this.cfriendsDataList!=null? this.cfriendsDataList.size():0;
	}

	public Object getItem(int position)
	{
		// Returns the position, not the CFriendsData record.
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		// Only a new row is inflated and has its child views looked up; a recycled row returns its
		// holder through getTag.
		if(convertView==null)
		{
			holder = new ViewHolder();
			
			convertView = mInflater.inflate(R.layout.cfriends_item, null);
			
			holder.tvName = (TextView)convertView.findViewById(R.id.txtName);
			
			holder.imageGender = (ImageView)convertView.findViewById(R.id.imageGender);
			
			holder.tvDistance = (TextView)convertView.findViewById(R.id.txtDistance);
			
			holder.tvSianname = (TextView)convertView.findViewById(R.id.txtSignname);
			
			holder.tvWorkd = (TextView)convertView.findViewById(R.id.txtWork);
			
			holder.imageHead = (ImageView)convertView.findViewById(R.id.imageHead);
			
			holder.layoutActiveCon = (LinearLayout)convertView.findViewById(R.id.layoutNewsCon);
			
			convertView.setTag(holder);
			
		}else
		{
			holder = (ViewHolder)convertView.getTag();
			
		}
		
		CFriendsData friend = this.cfriendsDataList.get(position);
		
		
		String strGetInfo;
		// The birth-year value is shown as given, with a fixed suffix appended; no arithmetic is
		// done on it here.
		String strAge = "" + friend.getBirthYear() +"岁";
		String strGetDistance = friend.getDistance();
		
		// An empty marriage field drops that segment, so the line reads age,distance instead of
		// age,marriage,distance; getMarry must not return null because length() is called on it.
		if(friend.getMarry().length()==0 || "".equals(friend.getMarry()))
		{
			strGetInfo = strAge + "," + strGetDistance;
			
		}else
		{
			strGetInfo = strAge + "," + friend.getMarry() + "," + strGetDistance;
		}
		
		
		String getSign = friend.getSignName();
		// An empty signature is replaced by a fixed invitation text; getSignName must return
		// non-null for the length check.
		if(getSign.length()==0)
			getSign = "神秘的我等着你来了解哦!";
		
		holder.tvName.setText(friend.getNickName());
		
		// The gender is trimmed before comparison, so surrounding spaces still match the male
		// value; any other value, empty included, gets the female icon.
		if("男".equals(friend.getGender().trim()))
			holder.imageGender.setImageDrawable(convertView.getResources().getDrawable(R.drawable.icon_male));
		else
			holder.imageGender.setImageDrawable(convertView.getResources().getDrawable(R.drawable.icon_female));
		
		holder.tvDistance.setText(strGetInfo);
		
		holder.tvSianname.setText(getSign);
		
		holder.tvWorkd.setText(friend.getWork());
		
		String strUrl = friend.getHeadPic();
		
		// The placeholder is set on BitmapManager.INSTANCE before each head picture request at 55
		// by 55.
		BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.head_default));
		
		BitmapManager.INSTANCE.loadBitmap(strUrl, holder.imageHead, 55, 55);
		
		holder.layoutActiveCon.setOnClickListener(new View.OnClickListener()
        {

			public void onClick(View v)
			{
				Intent intent =  new Intent(context, CFriendsInformationActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				// Reads the list at tap time using the captured position; this local friend
				// shadows the one bound above.
				CFriendsData friend = cfriendsDataList.get(position);
				Bundle bundle = new Bundle();
				
				// Every value goes in as a string: Age carries the raw birth-year value and
				// HeadImage the picture URL.
				bundle.putString("UserID", friend.getUserId());
				bundle.putString("UserName", friend.getUserName());
				bundle.putString("NickName", friend.getNickName());
				
				bundle.putString("HeadImage", friend.getHeadPic());
				bundle.putString("SignName", friend.getSignName());
				bundle.putString("Gender", friend.getGender());
				bundle.putString("Work", friend.getWork());
				bundle.putString("Industry", friend.getIndustry());
				
				bundle.putString("Marry", friend.getMarry());
				bundle.putString("Age", friend.getBirthYear());
				bundle.putString("Province", friend.getProvince());
				bundle.putString("City", friend.getCity());
				
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
			
        });
		
		
		return convertView;
	}
	
	
	private final class ViewHolder
	{
		public ImageView imageHead;
		
		public TextView tvName;
		
		public ImageView imageGender;
		
		public TextView tvDistance;
		
		public TextView tvSianname;
		
		public TextView tvWorkd;
		
		public LinearLayout layoutActiveCon;
	}
}
