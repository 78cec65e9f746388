/*
 * Binds a list of ShopData to the rows of a list view and opens a detail screen when a row's
 * content area is tapped. getView inflates shop_item only when no recycled row is given, caches
 * the row's child views in a ViewHolder kept as the row's tag, then fills in the texts and asks
 * the shared BitmapManager to load the shop picture. The list can be replaced or extended after
 * construction, but neither method calls notifyDataSetChanged, so callers must do that themselves.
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

import com.activity.ShopDetailsActivity;
import com.sybelor.seeyou.R;
import com.data.ShopData;
import com.util.BitmapManager;

import java.util.ArrayList;

public class ShopAdapter extends BaseAdapter
{
	/**
	 * May be null, in which case getCount reports zero rows and the list asks for no views.
	 */
	private ArrayList<ShopData> shopDataList;
	private LayoutInflater mInflater;
	private Context context;

	public ShopAdapter(Context context, ArrayList<ShopData> shopDataList)
	{
		this.shopDataList = shopDataList;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}
	
	public void setShopDataList(ArrayList<ShopData> shopDataList)
	{
		this.shopDataList = shopDataList;
	}
	public void addShopDataList(ArrayList<ShopData> moreDataList)
	{
		// Appends in place to the list object currently held, which can be the caller's own list
		// from the constructor, and it needs that list to be non-null.
		shopDataList.addAll(moreDataList);
	}

	@Override
	public int getCount()
	{
		return shopDataList != null ? shopDataList.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself as a boxed Integer rather than the ShopData, so code that
		// wants the shop must index the list.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// A null convertView means there is no recycled row to reuse, so the layout is inflated
		// and its views are looked up once; recycled rows get their holder back from the tag.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.shop_item, null);
			holder.tvShopName = (TextView)convertView.findViewById(R.id.txtShopName);
			holder.tvAddress = (TextView)convertView.findViewById(R.id.txtAddress);
			holder.tvDistance = (TextView)convertView.findViewById(R.id.txtDistance);
			holder.imageSHead = (ImageView)convertView.findViewById(R.id.imageShopHead);
			holder.imageStar = (ImageView)convertView.findViewById(R.id.imageStar);
			holder.layoutActiveCon = (LinearLayout)convertView.findViewById(R.id.layoutNewsCon);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder) convertView.getTag();

		ShopData shop = shopDataList.get(position);
		holder.tvShopName.setText(shop.getShopName());
		// Distance is a String, so setText shows it as text rather than treating it as a resource
		// id.
		holder.tvDistance.setText(shop.getDistance());
		holder.tvAddress.setText(shop.getShopAddress());
		
		// Every row gets the same icon_star5 drawable, and no shop field is read for it.
		holder.imageStar.setImageDrawable(convertView.getResources().getDrawable(R.drawable.icon_star5));

		String strUrl = shop.getShopPics();
		// The placeholder is state on the shared BitmapManager instance, and the pager adapter
		// sets a different one, so it is set again just before each load.
		BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(context.getResources(), R.drawable.shop_default));
		BitmapManager.INSTANCE.loadBitmap(strUrl, holder.imageSHead, 55, 55);
		holder.layoutActiveCon.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(context,ShopDetailsActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The shop is looked up at click time by the captured position, so if
				// setShopDataList has swapped the list since, the new list's entry at that index
				// is sent.
				ShopData tempData = shopDataList.get(position);
				intent.putExtra("ShopContent", tempData);
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

	/**
	 * Holds one row's child views so that recycled rows skip the findViewById calls.
	 */
	private final class ViewHolder
	{
		public TextView tvShopName;
		public TextView tvAddress;
		public TextView tvDistance;
		public ImageView imageSHead;
		public ImageView imageStar;
		public LinearLayout layoutActiveCon;
	}
}
