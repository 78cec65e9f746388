/*
 * Fills a list view with one college_item row per NewsData entry. getView reuses or inflates a
 * row, keeps its views in a ViewHolder tag, writes the title and summary, and asks BitmapManager
 * for the news picture at 80 by 60 with default_image as the placeholder. Tapping the row's
 * container starts NewsDetailsActivity with that NewsData under "newsContent". The caller's list
 * is held by reference; the setter swaps it and the add method appends into it.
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

import com.activity.NewsDetailsActivity;
import com.sybelor.seeyou.R;
import com.data.NewsData;
import com.util.BitmapManager;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {

	/**
	 * Not copied; changes the caller makes to this list show up the next time the list view
	 * queries the adapter.
	 */
	private ArrayList<NewsData> newsDataList;
	private LayoutInflater mInflater;
	private Context context;

	public NewsAdapter(Context context, ArrayList<NewsData> newsDataList) {
		this.newsDataList = newsDataList;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	public void setNewsDataList(ArrayList<NewsData> newsDataList) {
		this.newsDataList = newsDataList;
	}

	public void addNewsDataList(ArrayList<NewsData> moreDataList) {
		// Adds into the held list in place, so the list must be non-null.
		newsDataList.addAll(moreDataList);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of an exception.
		return (newsDataList != null) ? newsDataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the NewsData.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Rows are inflated and searched only once; a recycled row brings its holder back through
		// the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.college_item, null);
			holder.tvNewsTitle = (TextView) convertView
					.findViewById(R.id.tvNewsTitle);
			holder.tvNewsSum = (TextView) convertView
					.findViewById(R.id.tvNewsSum);
			holder.ivNewsPic = (ImageView) convertView
					.findViewById(R.id.ivNewsPic);
			holder.layoutNewsCon = (LinearLayout) convertView
					.findViewById(R.id.layoutNewsCon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewsData newsData = newsDataList.get(position);
		holder.tvNewsTitle.setText(newsData.getTitle());
		holder.tvNewsSum.setText(newsData.getSummary());

		String strUrl = newsData.getImageUrl();
		// Unlike the other adapters, this one uses default_image and an 80 by 60 size. The
		// placeholder is set on the singleton before each request, so other users of BitmapManager
		// share it.
		BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.default_image));
		BitmapManager.INSTANCE.loadBitmap(strUrl, holder.ivNewsPic, 80, 60);

		holder.layoutNewsCon
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View view) {
						Intent intent = new Intent(context,
								NewsDetailsActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// The item is fetched by position at tap time, from whichever list is held
						// then.
						NewsData tempData = newsDataList.get(position);
						intent.putExtra("newsContent", tempData);
						context.startActivity(intent);
					}
				});
		return convertView;
	}

	private final class ViewHolder {
		public TextView tvNewsTitle;

		public ImageView ivNewsPic;

		public TextView tvNewsSum;

		public LinearLayout layoutNewsCon;

	}

}
