package com.valsato.convenientlift.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Loads one local picture, scaled down, into an image view off the main thread, through the
 * cache.
 */
public class ImageLoaderAsyncTask extends AsyncTask<String, Void, Bitmap> {
	private final ImageView imageView;
	private final BitmapCache cache;
	private String path;

	public ImageLoaderAsyncTask(Context context, ImageView imageView, BitmapCache cache) {
		this.imageView = imageView;
		this.cache = cache;
		imageView.setTag(this);
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		path = params[0];
		Bitmap bitmap = cache.get(path);
		if (bitmap == null) {
			bitmap = PictureUtil.getSmallBitmap(path);
			if (bitmap != null) {
				cache.put(path, bitmap);
			}
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// A recycled row may have started a newer load; only the latest one shows.
		if (bitmap != null && imageView.getTag() == this) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
