/*
 * Supplies a list view with one friends_item row per FriendsData entry. getView inflates a row or
 * reuses a recycled one, keeps the row's child views in a ViewHolder stored as its tag, and fills
 * in the nickname, a shortened signature and the head picture, which BitmapManager loads at 55 by
 * 55. Tapping the row's container opens FriendsDetailsActivity with that entry attached under
 * "FriendsContent". The caller's list is held by reference and can be replaced or extended;
 * getCount reads it on every call.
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

import com.activity.FriendsDetailsActivity;
import com.sybelor.seeyou.R;
import com.data.FriendsData;
import com.util.BitmapManager;

import java.util.ArrayList;

public class FriendsAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied, so setFriendsDataList swaps it and addFriendsDataList appends
	 * into whichever list is held at that moment.
	 */
	private ArrayList<FriendsData> friendsDataList;
	private LayoutInflater mInflater;
	private Context context;

	public FriendsAdapter(Context context, ArrayList<FriendsData> friendsDataList) {
		this.friendsDataList = friendsDataList;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	public void setFriendsDataList(ArrayList<FriendsData> friendsDataList) {
		this.friendsDataList = friendsDataList;
	}

	/**
	 * Appends into the held list itself, so the caller's list grows as well; unlike getCount, this
	 * needs a non-null list.
	 */
	public void addFriendsDataList(ArrayList<FriendsData> moreDataList) {
		friendsDataList.addAll(moreDataList);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return (friendsDataList != null) ? friendsDataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the FriendsData stored there.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A row is inflated only when the list view has no recycled row to offer; the findViewById
		// lookups run once per inflated row, and later binds read them back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.friends_item, null);

			holder.tvName = (TextView) convertView.findViewById(R.id.txtName);
			holder.imageGender = (ImageView) convertView
					.findViewById(R.id.imageGender);
			holder.tvDistance = (TextView) convertView
					.findViewById(R.id.txtDistance);
			holder.tvSianname = (TextView) convertView
					.findViewById(R.id.txtSignname);
			holder.imageHead = (ImageView) convertView
					.findViewById(R.id.imageHead);
			holder.layoutActiveCon = (LinearLayout) convertView
					.findViewById(R.id.layoutNewsCon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FriendsData friend = friendsDataList.get(position);
		String getSign = friend.getSignName();
		// The signature must be non-null because length() is called on it. If it is longer than 40
		// characters, it is cut to the first 40 and "..." is added, so a 55-character signature
		// shows as 43 characters.
		if(getSign.length()>40){
			getSign = getSign.substring(0,40)+"...";
		}
		holder.tvName.setText(friend.getNickName());
		holder.imageGender.setImageDrawable(convertView.getResources()
				.getDrawable(R.drawable.icon_male));
		holder.tvDistance.setText("100米以内");
		holder.tvSianname.setText(getSign);

		String strUrl = friend.getHeadPic();
		// head_default is set as the placeholder on the BitmapManager singleton right before the
		// 55 by 55 request, so every caller of that singleton shares this setting.
		BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.head_default));
		BitmapManager.INSTANCE.loadBitmap(strUrl, holder.imageHead, 55, 55);

		holder.layoutActiveCon
				.setOnClickListener(new View.OnClickListener() {

					// The entry is looked up by the captured position when the row is tapped, so
					// it comes from whatever list is held at click time.
					public void onClick(View view) {
						Intent intent = new Intent(context,
								FriendsDetailsActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						FriendsData friend = friendsDataList.get(position);
						intent.putExtra("FriendsContent", friend);
						context.startActivity(intent);
					}
				});
		return convertView;
	}

	/**
	 * Caches the row's child views so that binding a recycled row skips the lookups.
	 */
	private final class ViewHolder {
		public TextView tvName;

		public ImageView imageGender;

		public TextView tvDistance;

		public TextView tvSianname;

		public ImageView imageHead;

		public LinearLayout layoutActiveCon;

	}

}
