/*
 * Shows ContactData entries as name(phone) rows in the contact_item layout and routes taps by
 * contact status. A status of exactly "2" gives the row a fixed label in gray, hides the plus
 * image and sends the tap to ContactSMSActivity. Any other status, null included, sends the tap to
 * ContactAddFriendsActivity. Both targets receive the contact's name and phone as extras, and rows
 * are recycled through a ViewHolder in the tag.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activity.ContactAddFriendsActivity;
import com.activity.ContactSMSActivity;
import com.sybelor.seeyou.R;
import com.data.ContactData;

import java.util.ArrayList;

public class ContactAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	
	private ArrayList<ContactData> contactDataList;
	
	private Context context;
	
	public ContactAdapter(Context context,ArrayList<ContactData> contactDataList)
	{
		this.contactDataList = contactDataList;
		
		this.context = context;
		
		this.mInflater = LayoutInflater.from(context);
	}
	
	public void setContactDataList(ArrayList<ContactData> contactDataList)
	{
		this.contactDataList = contactDataList;
	}
	
	public void addContactDataList(ArrayList<ContactData> moreDataList)
	{
		// Appends in place, so contactDataList must be non-null beforehand.
		this.contactDataList.addAll(moreDataList);
	}
	
	public int getCount()
	{
		// A null list yields zero rows.
		return this.contactDataList!=null? this.contactDataList.size():0;
	}

	public Object getItem(int position)
	{
		// Returns the position, not the ContactData.
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		// Only a new row is inflated; a recycled row reuses its tagged holder.
		if(convertView==null)
		{
			holder = new ViewHolder();
			
			convertView = mInflater.inflate(R.layout.contact_item, null);
			
			
			holder.tvTitle = (TextView)convertView.findViewById(R.id.txtContactName);
			
			holder.tvAdd = (TextView)convertView.findViewById(R.id.txtContactAdd);
			
			holder.ivPlus = (ImageView)convertView.findViewById(R.id.imageContact);
			
			holder.layoutActiveCon = (LinearLayout)convertView.findViewById(R.id.layoutNewsCon);
			
			convertView.setTag(holder);
			
		}else
		{
			holder = (ViewHolder)convertView.getTag();
			
		}
		
		ContactData contact = this.contactDataList.get(position);
		
		String strGetStatus = contact.getContactStatus();
		
		// The constant comes first, so a null status falls to the else branch instead of throwing.
		if("2".equals(strGetStatus))
		{
			holder.tvAdd.setText("邀请");
			
			holder.tvAdd.setTextColor(Color.GRAY);
			
			holder.ivPlus.setVisibility(View.GONE);
			
			// Each branch sets its own listener, and setOnClickListener replaces the earlier one,
			// so a recycled row does not keep its previous target.
			holder.layoutActiveCon.setOnClickListener(new View.OnClickListener()
	        {

				public void onClick(View v)
				{
					Intent intent =  new Intent(context, ContactSMSActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
					ContactData tempData = contactDataList.get(position);
					
					// Name and phone go in as separate extras keyed Name and Phone, the same keys
					// the other branch uses.
					intent.putExtra("Name", tempData.getContactName());
					intent.putExtra("Phone", tempData.getContactPhone());
					
					context.startActivity(intent);

					
				}
	        	
	        });
			
		}else
		{
			holder.layoutActiveCon.setOnClickListener(new View.OnClickListener()
	        {

				public void onClick(View v)
				{
					Intent intent =  new Intent(context, ContactAddFriendsActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
					ContactData tempData = contactDataList.get(position);
					
					intent.putExtra("Name", tempData.getContactName());
					intent.putExtra("Phone", tempData.getContactPhone());
					
					context.startActivity(intent);

					
				}
	        	
	        });
		}
		
		// For example, name A with phone 123 is shown as A(123).
		holder.tvTitle.setText(contact.getContactName()+"("+contact.getContactPhone()+")");
		
		return convertView;
	}

	
	private final class ViewHolder
	{
		public TextView tvTitle;
		
		public TextView tvAdd;
		
		public ImageView ivPlus;

		public LinearLayout layoutActiveCon;
	}
}
