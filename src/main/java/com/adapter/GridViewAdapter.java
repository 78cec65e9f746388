/*
 * Backs a grid of user cells from a list of string maps. getView reuses a cell's ViewHolder when
 * the grid hands back a recycled view, fills the nickname, and asks the shared BitmapManager to
 * load the head image into the cell with a default placeholder. The click listener is set again on
 * every call, so a recycled cell always opens the user at its current position.
 */
package com.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.activity.MySpaceShowActivity;
import com.sybelor.seeyou.R;
import com.util.BitmapManager;

import java.util.HashMap;
import java.util.List;

/**
 * Grid cells of head picture ("ItemImage", a URL) and nickname ("ItemText"). Tapping a cell opens
 * MySpaceShowActivity for the cell's "UserID".
 */
public class GridViewAdapter extends BaseAdapter {

	private List<HashMap<String, String>> list;
	private LayoutInflater mInflater;
	private Activity context;

	public GridViewAdapter(Activity context, List<HashMap<String, String>> list) {
		this.list = list;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the map; callers that need the data must read it from
		// the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Inflating only when no view is recycled, and keeping the found child views in the tag,
		// avoids repeated findViewById calls while scrolling.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.cfriends_gridview_item, null);
			holder.imageItem = (ImageView) convertView.findViewById(R.id.ItemImage);
			holder.tvItem = (TextView) convertView.findViewById(R.id.ItemText);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = list.get(position);
		holder.tvItem.setText(map.get("ItemText"));

		// The placeholder belongs to the shared BitmapManager rather than to this cell, so it is
		// set again before every load.
		BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.head_default));
		BitmapManager.INSTANCE.loadBitmap(map.get("ItemImage"), holder.imageItem, 55, 55);

		convertView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				Intent intent = new Intent(context, MySpaceShowActivity.class);
				Bundle bundle = new Bundle();
				// Reads the list when the cell is tapped rather than when it is bound, so it sees
				// any change made to that position's map in between.
				bundle.putString("UserID", list.get(position).get("UserID"));
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private final class ViewHolder {
		public ImageView imageItem;

		public TextView tvItem;
	}
}
