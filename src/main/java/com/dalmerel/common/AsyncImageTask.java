package com.dalmerel.common;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from the web off the main thread and keeps the ones loaded (softly, so memory can
 * take them back). The callback runs on the main thread with the position it was asked for.
 */
public class AsyncImageTask {

	private static final ExecutorService sPool = Executors.newFixedThreadPool(3);

	private HashMap<String, SoftReference<Drawable>> mImageCache = new HashMap<String, SoftReference<Drawable>>();
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/** Called on the main thread once an image is loaded; image is null when it failed. */
	public interface ImageCallback {
		public void imageLoaded(Drawable image, int position);
	}

	/**
	 * The image already loaded for the URL, or null: then it is loaded in the background and
	 * handed to the callback.
	 */
	public Drawable loadImage(final int position, final String url, final ImageCallback callback) {
		synchronized (mImageCache) {
			SoftReference<Drawable> ref = mImageCache.get(url);
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		sPool.execute(new Runnable() {
			@Override
			public void run() {
				final Drawable drawable = loadImageFromUrl(url);
				if (drawable != null) {
					synchronized (mImageCache) {
						mImageCache.put(url, new SoftReference<Drawable>(drawable));
					}
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoaded(drawable, position);
					}
				});
			}
		});
		return null;
	}

	private Drawable loadImageFromUrl(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return Drawable.createFromStream(in, url);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
