/*
 * Shows ActivePostData records as list rows in the active_post_item layout, with a ViewHolder
 * cached in each row's tag. getView fills the date, the HTML-rendered content, the nickname, a
 * floor number and the poster's head image, then sets three click handlers. The head image and the
 * nickname both open MySpaceShowActivity with the poster's user ID, and the reply label opens
 * ActivePostReActivity with the whole post. The setters swap or extend the list without any redraw
 * call of their own.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activity.ActivePostReActivity;
import com.activity.MySpaceShowActivity;
import com.sybelor.seeyou.R;
import com.data.ActivePostData;
import com.util.BitmapManager;

import java.util.ArrayList;

public class ActivePostAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	
	private ArrayList<ActivePostData> postDataList;
	
	private Context context;
	
	public ActivePostAdapter(Context context,ArrayList<ActivePostData> postDataList)
	{
		this.postDataList = postDataList;
		
		this.context = context;
		
		this.mInflater = LayoutInflater.from(context);
	}
	
	public void setActivePostDataList(ArrayList<ActivePostData> postDataList)
	{
		this.postDataList = postDataList;
	}
	
	public void addActivePostDataList(ArrayList<ActivePostData> moreDataList)
	{
		// Appends in place, so postDataList must already be non-null.
		this.postDataList.addAll(moreDataList);
	}
	
	public int getCount()
	{
		// A null list counts as zero rows.
		return this.postDataList!=null? this.postDataList.size():0;
	}

	public Object getItem(int position)
	{
		// Returns the position, not the ActivePostData at it.
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		// Only a new row is inflated and searched; a recycled one reuses the holder stored in its
		// tag.
		if(convertView==null)
		{
			holder = new ViewHolder();
			
			convertView = mInflater.inflate(R.layout.active_post_item, null);
			
			holder.tvPostNickName = (TextView)convertView.findViewById(R.id.txtPostNickName);
			
			holder.tvPostDate = (TextView)convertView.findViewById(R.id.txtPostDate);
			
			holder.tvPostReReply = (TextView)convertView.findViewById(R.id.txtPostReReply);
			
			holder.tvPostContent = (TextView)convertView.findViewById(R.id.txtPostContent);
			
			holder.imagePostHead = (ImageView)convertView.findViewById(R.id.imagePostHead);
			
			holder.layoutActiveCon = (LinearLayout)convertView.findViewById(R.id.layoutNewsCon);
			
			convertView.setTag(holder);
			
		}else
		{
			holder = (ViewHolder)convertView.getTag();
			
		}
		
		ActivePostData active = this.postDataList.get(position);
		
		holder.tvPostDate.setText(active.getAddDate());
		
		// Html.fromHtml turns the stored markup into styled text, and ScrollingMovementMethod, set
		// next, lets long content scroll inside its own TextView.
		holder.tvPostContent.setText(Html.fromHtml(active.getPostContent()));
		
		holder.tvPostContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		String strUrl = active.getImageUrl();
		
		holder.tvPostNickName.setText(active.getNickName());
		
		// Floor numbers start at 1: position 0 shows 1 before the fixed reply label, and position
		// 4 shows 5.
		holder.tvPostReReply.setText((position+1)+"楼 [回复]");
		
		// The placeholder is set on the shared BitmapManager.INSTANCE before each head image
		// request at 55 by 55.
		BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.head_default));
		
		BitmapManager.INSTANCE.loadBitmap(strUrl, holder.imagePostHead, 55, 55);
		
		// Listeners are reset on every bind, replacing those of the row's previous item; each
		// captures the final position and reads postDataList only when tapped.
		holder.imagePostHead.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				Intent intent =  new Intent(context, MySpaceShowActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				ActivePostData tempData = postDataList.get(position);
				// Only the poster's user ID is passed, in a Bundle under the key UserID.
				Bundle bundle = new Bundle();
				bundle.putString("UserID", tempData.getUserID());
				intent.putExtras(bundle);
				
				context.startActivity(intent);
			}
			
		});
		
		// Same target and extra as the head image, so tapping the nickname or the picture behaves
		// alike.
		holder.tvPostNickName.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				Intent intent =  new Intent(context, MySpaceShowActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				ActivePostData tempData = postDataList.get(position);
				Bundle bundle = new Bundle();
				bundle.putString("UserID", tempData.getUserID());
				intent.putExtras(bundle);
				
				context.startActivity(intent);
			}
			
		});
		
		holder.tvPostReReply.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				Intent intent =  new Intent(context, ActivePostReActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				ActivePostData tempData = postDataList.get(position);
				
				// The whole post goes under the key ActiveContent, so ActivePostData must be
				// Serializable or Parcelable.
				intent.putExtra("ActiveContent", tempData);
				
				context.startActivity(intent);
			}
			
		});
		
		return convertView;
	}

	
	private final class ViewHolder
	{
		public ImageView imagePostHead;
		
		public TextView tvPostContent;
		
		public TextView tvPostNickName;
		
		public TextView tvPostDate;
		
		public TextView tvPostReReply;
		
		public LinearLayout layoutActiveCon;
	}
}
