/*
 * Shows one quotes_item row per QuotesData entry. The code, name and current, high and low prices
 * are written exactly as given, and the rate string gets an arrow and a colour chosen by its sign.
 * getView reuses or inflates a row through a ViewHolder tag and loads no images. Tapping the row's
 * container opens QuotesDetailsActivity with the tapped QuotesData under "quotesContent". The
 * caller's list is held by reference and can be replaced or appended to.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activity.QuotesDetailsActivity;
import com.sybelor.seeyou.R;
import com.data.QuotesData;

import java.util.ArrayList;

public class QuotesAdapter extends BaseAdapter {

	/**
	 * The caller's list by reference; click listeners read it again by position when tapped.
	 */
	private ArrayList<QuotesData> QuotesDataList;
	private LayoutInflater mInflater;
	private Context context;

	public QuotesAdapter(Context context, ArrayList<QuotesData> QuotesDataList) {
		this.QuotesDataList = QuotesDataList;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	public void setQuotesDataList(ArrayList<QuotesData> QuotesDataList) {
		this.QuotesDataList = QuotesDataList;
	}

	public void addQuotesDataList(ArrayList<QuotesData> moreDataList) {
		// Appends into the held list in place, which must therefore be non-null.
		QuotesDataList.addAll(moreDataList);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return (QuotesDataList != null) ? QuotesDataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the QuotesData at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// The six TextViews and the container are looked up only when a row is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.quotes_item, null);
			holder.mCode = (TextView) convertView.findViewById(R.id.txtCode);
			holder.mName = (TextView) convertView.findViewById(R.id.txtName);
			holder.mPriceNow = (TextView) convertView.findViewById(R.id.txtPriceNow);
			holder.mPriceHigh = (TextView) convertView.findViewById(R.id.txtPriceHigh);
			holder.mPriceLow = (TextView) convertView.findViewById(R.id.txtPriceLow);
			holder.mPriceRate = (TextView) convertView.findViewById(R.id.txtPriceRate);
			holder.layoutNewsCon = (LinearLayout) convertView
					.findViewById(R.id.layoutNewsCon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		QuotesData quotesData = QuotesDataList.get(position);
		holder.mCode.setText(quotesData.getCode());
		holder.mName.setText(quotesData.getName());
		holder.mPriceNow.setText(quotesData.getPriceNow());
		holder.mPriceHigh.setText(quotesData.getPriceHigh());
		holder.mPriceLow.setText(quotesData.getPriceLow());
		String strRate = quotesData.getPriceUpRate();
		// A "-" anywhere marks a fall: "-1.2%" shows as "-1.2%↓" in green, while "0.00%" or "1.2%"
		// shows with "↑" in red, so zero counts as a rise. The rate must be non-null. Both
		// branches set a colour, so a recycled row never keeps the old one.
		if(strRate.contains("-")){
			holder.mPriceRate.setText(strRate+"↓");
			holder.mPriceRate.setTextColor(Color.GREEN);
		}else{
			holder.mPriceRate.setText(strRate+"↑");
			holder.mPriceRate.setTextColor(Color.RED);
		}
		
		holder.layoutNewsCon
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View view) {
						Intent intent = new Intent(context,
								QuotesDetailsActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// Looked up by position at click time rather than captured at bind time.
						QuotesData tempData = QuotesDataList.get(position);
						intent.putExtra("quotesContent", tempData);
						context.startActivity(intent);
					}
				});
		return convertView;
	}

	/**
	 * Holds the row's views so that rebinding a recycled row skips findViewById.
	 */
	private final class ViewHolder {
		public TextView mCode;

		public TextView mName;

		public TextView mPriceNow;
		
		public TextView mPriceHigh;
		
		public TextView mPriceLow;
		
		public TextView mPriceRate;

		public LinearLayout layoutNewsCon;

	}

}
