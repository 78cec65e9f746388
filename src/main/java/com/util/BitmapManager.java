/*
 * A single enum instance holds two maps. cache keeps scaled bitmaps by URL, and imageViews records
 * the last URL each view asked for, which the main-thread post checks before setting a downloaded
 * bitmap.
 */
package com.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.net.Server;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads list images by URL in the background, scaled to the requested size and cached by URL. A
 * recycled ImageView only gets the image of the URL it was last asked to show.
 */
public enum BitmapManager {
	INSTANCE;

	private final Map<String, SoftReference<Bitmap>> cache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	/**
	 * Weak keys, so a view that is no longer referenced elsewhere drops out of the map.
	 */
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private Bitmap placeholder;

	public void setPlaceholder(Bitmap bmp) {
		placeholder = bmp;
	}

	public void loadBitmap(final String url, final ImageView imageView, final int width,
			final int height) {
		// Recorded before any early return, so an older download still running for this view will
		// no longer match.
		imageViews.put(imageView, url);
		SoftReference<Bitmap> ref = cache.get(url);
		Bitmap cached = (ref != null) ? ref.get() : null;
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// Null until setPlaceholder is called, which leaves the view empty while loading.
		imageView.setImageBitmap(placeholder);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = downloadBitmap(url, width, height);
				if (bitmap == null) {
					return;
				}
				// Keyed by URL only, so a later call with another size gets this scaled copy.
				cache.put(url, new SoftReference<Bitmap>(bitmap));
				handler.post(new Runnable() {
					public void run() {
						// For example, if a view asked for A and then B, A's arrival finds B in
						// the map and is skipped, though A stays cached.
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}.start();
	}

	private static Bitmap downloadBitmap(String url, int width, int height) {
		try {
			InputStream is = new URL(Server.url(url)).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
