/*
 * loadDrawable answers from the soft cache at once, or starts a thread that downloads through
 * Server.url, caches the result and posts the callback to the main looper.
 */
package com.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.net.Server;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads images by URL on a background thread and keeps them in a soft cache. The callback runs on
 * the main thread, and only when an image was loaded.
 */
public class AsyncImageLoader {

	/**
	 * Soft references let the collector drop images under memory pressure; a cleared entry just
	 * triggers a new download.
	 */
	private Map<String, SoftReference<Drawable>> imageCache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Returns the cached drawable now, or null after starting a load; in that case the image
	 * arrives only through the callback, and never if the load fails.
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		SoftReference<Drawable> softReference = imageCache.get(imageUrl);
		Drawable cached = (softReference != null) ? softReference.get() : null;
		if (cached != null) {
			return cached;
		}
		// Each miss starts its own thread, so two requests for one URL made before the first
		// finishes download it twice, and the later put wins.
		new Thread() {
			@Override
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				if (drawable == null) {
					return;
				}
				imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				handler.post(new Runnable() {
					public void run() {
						imageCallback.imageLoaded(drawable);
					}
				});
			}
		}.start();
		return null;
	}

	private static Drawable loadImageFromUrl(String imageUrl) {
		try {
			InputStream is = new URL(Server.url(imageUrl)).openStream();
			Drawable drawable = Drawable.createFromStream(is, "src");
			is.close();
			return drawable;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable);
	}
}
