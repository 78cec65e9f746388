/*
 * Backs a list view with one groups_item row per GroupsData entry. getView reuses or inflates a
 * row, keeps its child views in a ViewHolder tag, writes the group name and introduction, and asks
 * BitmapManager for the group image at 55 by 55 with head_default as the placeholder. Tapping the
 * row's container launches MyGroupsDetailsActivity with the tapped GroupsData under
 * "GroupsContent". The caller's list is shared by reference: the setter replaces it and the add
 * method appends into it.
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

import com.activity.MyGroupsDetailsActivity;
import com.sybelor.seeyou.R;
import com.data.GroupsData;
import com.util.BitmapManager;

import java.util.ArrayList;

public class GroupsAdapter extends BaseAdapter {

	/**
	 * The caller's list, not a copy; every read, including those from click listeners, goes to
	 * whichever list is held at that time.
	 */
	private ArrayList<GroupsData> GroupsDataList;
	private LayoutInflater mInflater;
	private Context context;

	public GroupsAdapter(Context context, ArrayList<GroupsData> GroupsDataList) {
		this.GroupsDataList = GroupsDataList;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	public void setGroupsDataList(ArrayList<GroupsData> GroupsDataList) {
		this.GroupsDataList = GroupsDataList;
	}

	public void addGroupsDataList(ArrayList<GroupsData> moreDataList) {
		// Needs a non-null list. The added rows appear once the list view next asks the adapter
		// for its count and views.
		GroupsDataList.addAll(moreDataList);
	}

	@Override
	public int getCount() {
		// A null list is treated as zero rows.
		return (GroupsDataList != null) ? GroupsDataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the GroupsData at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Inflation and the view lookups happen only for new rows; recycled rows get their holder
		// back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.groups_item, null);
			holder.tvGroupName = (TextView) convertView
					.findViewById(R.id.txtGroupsName);
			holder.tvIntroduction = (TextView) convertView
					.findViewById(R.id.txtGroupsIntro);
			holder.imageGroup = (ImageView) convertView
					.findViewById(R.id.imageGroups);
			holder.layoutActiveCon = (LinearLayout) convertView
					.findViewById(R.id.layoutNewsCon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GroupsData group = GroupsDataList.get(position);
		holder.tvGroupName.setText(group.getGroupName());
		holder.tvIntroduction.setText(group.getGroupIntro());

		String strUrl = group.getImageUrl();
		// The placeholder is set on the shared singleton right before each image request, so it
		// applies to every user of BitmapManager.
		BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.head_default));
		BitmapManager.INSTANCE.loadBitmap(strUrl, holder.imageGroup, 55, 55);

		holder.layoutActiveCon
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View view) {
						Intent intent = new Intent(context,
								MyGroupsDetailsActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// The group is read by position at click time, not captured when the row
						// was bound.
						GroupsData tempData = GroupsDataList.get(position);
						intent.putExtra("GroupsContent", tempData);
						context.startActivity(intent);
					}
				});
		return convertView;
	}

	private final class ViewHolder {
		public TextView tvGroupName;

		public ImageView imageGroup;

		public TextView tvIntroduction;

		public LinearLayout layoutActiveCon;

	}

}
