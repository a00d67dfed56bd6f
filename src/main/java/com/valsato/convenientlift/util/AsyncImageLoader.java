/*
 * Resolves a URL to a bitmap in one of two ways. A hit in the process-wide soft cache is delivered
 * at once; otherwise a new thread downloads and decodes the image, caches it if decoding worked,
 * and delivers the result. Either way the callback runs on the main thread through a posted
 * runnable, never inside loadImage itself.
 */
package com.valsato.convenientlift.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads a picture from its address on a thread of its own and hands the bitmap to the callback on
 * the main thread (null when it could not be loaded). Loaded pictures are kept while memory lasts.
 */
public class AsyncImageLoader {

	/**
	 * Static and keyed by URL, so every loader shares it; it is guarded by its own monitor because
	 * worker threads write to it.
	 */
	private static final Map<String, SoftReference<Bitmap>> CACHE = new HashMap<String, SoftReference<Bitmap>>();

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public AsyncImageLoader(Context context) {
		this.context = context;
	}

	public interface ImageCallback {
		void imageCallback(Bitmap bitmap, String imageUrl);
	}

	public void loadImage(final String imageUrl, final ImageCallback callback) {
		Bitmap cached = null;
		synchronized (CACHE) {
			SoftReference<Bitmap> ref = CACHE.get(imageUrl);
			if (ref != null) {
				// The collector may already have cleared the soft reference, leaving null and
				// forcing a fresh download.
				cached = ref.get();
			}
		}
		if (cached != null) {
			deliver(cached, imageUrl, callback);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = download(imageUrl);
				// Failed loads are not cached, so the next request for the same URL tries again.
				if (bitmap != null) {
					synchronized (CACHE) {
						CACHE.put(imageUrl, new SoftReference<Bitmap>(bitmap));
					}
				}
				deliver(bitmap, imageUrl, callback);
			}
		}.start();
	}

	private void deliver(final Bitmap bitmap, final String imageUrl, final ImageCallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.imageCallback(bitmap, imageUrl);
			}
		});
	}

	private static Bitmap download(String imageUrl) {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(imageUrl).openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			// Any status other than 200 yields null without reading the body.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = con.getInputStream();
			try {
				// decodeStream returns null for data it cannot decode, which the caller treats
				// like a failed download.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}
}
