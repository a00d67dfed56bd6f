/*
 * A process-wide map from path to bitmap behind a lazily created singleton. Every method locks the
 * instance, so loader threads can read and fill it concurrently.
 */
package com.valsato.convenientlift.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Bitmaps of local pictures by path, held softly so that memory pressure can drop them.
 */
public class BitmapCache {
	private static BitmapCache instance;
	private final HashMap<String, SoftReference<Bitmap>> bitmaps = new HashMap<String, SoftReference<Bitmap>>();

	public static synchronized BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	public synchronized Bitmap get(String path) {
		SoftReference<Bitmap> ref = bitmaps.get(path);
		// Null both when the path was never stored and when the collector has cleared its bitmap.
		return ref == null ? null : ref.get();
	}

	public synchronized void put(String path, Bitmap bitmap) {
		bitmaps.put(path, new SoftReference<Bitmap>(bitmap));
	}

	public synchronized void clearCache() {
		bitmaps.clear();
	}
}
