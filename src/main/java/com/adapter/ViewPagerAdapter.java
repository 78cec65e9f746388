/*
 * Supplies header pages for a ViewPager, one per NewsData item, each showing the item's title and
 * a picture that loads after a short delay. instantiateItem builds the page view, attaches it to
 * the pager and returns that same view as the page key. isViewFromObject compares that key by
 * identity, and destroyItem removes it. Tapping a page opens the news detail screen with its
 * NewsData attached.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.activity.NewsDetailsActivity;
import com.sybelor.seeyou.R;
import com.data.NewsData;
import com.util.BitmapManager;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter
{
	private Context context;
	private ArrayList<NewsData> picContent;

	public ViewPagerAdapter(Context context, ArrayList<NewsData> picContent)
	{
		this.context = context;
		this.picContent = picContent;
	}

	/**
	 * object is the view that instantiateItem returned, so it can be removed from the pager
	 * directly.
	 */
	public void destroyItem(View container, int position, Object object)
	{
		((ViewPager) container).removeView((View) object);
	}

	public void finishUpdate(View container)
	{
	}

	public int getCount()
	{
		// Requires a non-null list.
		return picContent.size();
	}

	public Object instantiateItem(View collection, int position)
	{
		View itemView = LayoutInflater.from(context).inflate(R.layout.header_item, null);
		final ImageView ivHeaderPic = (ImageView) itemView.findViewById(R.id.ivHeaderPic);
		// The tags carry the position, for example picImage2 and picTitle2 for position 2, so a
		// page's views can be found with findViewWithTag.
		ivHeaderPic.setTag("picImage" + position);
		final NewsData newsData = picContent.get(position);

		TextView picTitle = (TextView) itemView.findViewById(R.id.picTitle);
		picTitle.setText(newsData.getTitle());
		picTitle.setTag("picTitle" + position);

		final String picUrl = newsData.getImageUrl();

		// The no-argument Handler is bound to the calling thread's Looper, so the load runs on
		// that thread 500 ms later. The placeholder is set inside the runnable because the list
		// adapter changes it on the shared BitmapManager in the meantime.
		new Handler().postDelayed(new Runnable()
		{
			public void run()
			{
				BitmapManager.INSTANCE.setPlaceholder(BitmapFactory.decodeResource(context.getResources(), R.drawable.pic_show_bg));
				BitmapManager.INSTANCE.loadBitmap(picUrl, ivHeaderPic, 320, 150);
			}
		}, 500);

		itemView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(context, NewsDetailsActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("newsContent", newsData);
				context.startActivity(intent);
			}
		});

		((ViewPager)collection).addView(itemView);
		
		return itemView;
	}

	public boolean isViewFromObject(View view, Object object)
	{
		// Matches because instantiateItem returns the page view itself as its key.
		return (view == object);
	}

	public void restoreState(Parcelable state, ClassLoader loader)
	{
	}

	public Parcelable saveState()
	{
		// Nothing is saved, so restoreState has nothing to restore.
		return null;
	}

	public void startUpdate(View container)
	{
	}
}
