/*
 * Shows images from a list of local file paths, loading each bitmap in an ImageLoaderAsyncTask
 * that is given the row's ImageView and the BitmapCache from getInstance. The cache is cleared
 * when an adapter is built and whenever replaceData swaps the path list, so bitmaps from the
 * previous set are dropped.
 */
package com.valsato.convenientlift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.util.BitmapCache;
import com.valsato.convenientlift.util.ImageLoaderAsyncTask;

import java.util.List;

public class LocalFileAdapter extends BaseAdapter {

	private Context context;
	private List<String> filePaths;
	private LayoutInflater inflater;
	/**
	 * Static, so one value is shared by every LocalFileAdapter instance; nothing in this class
	 * reads it.
	 */
	public static boolean TAG_MULTICHECK=false;
	private BitmapCache cache;
	private int tag;

	public LocalFileAdapter(Context context, List<String> filePhths) {

		this.context = context;
		this.filePaths = filePhths;
		inflater = LayoutInflater.from(context);
		cache=BitmapCache.getInstance();
				// Clearing here also empties the cache for any other code holding the object
				// returned by getInstance.
				cache.clearCache();
		
	}
	
	

	
	public static boolean isTAG_MULTICHECK() {
		return TAG_MULTICHECK;
	}




	public static void setTAG_MULTICHECK(boolean tAG_MULTICHECK) {
		TAG_MULTICHECK = tAG_MULTICHECK;
	}




	public int getCount() {
		return filePaths.size();
	}

	@Override
	public Object getItem(int position) {
		return filePaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.add_pic_item, null);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.imgs);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String filepath=filePaths.get(position);
		// A new task starts on every bind, including rebinds of a recycled row, and it targets
		// this row's ImageView.
		new ImageLoaderAsyncTask(context, viewHolder.img,cache).execute(filepath);
		return convertView;
	}

	class ViewHolder {
		private ImageView img;
	}
	
	/**
	 * Swaps the list reference without notifying the view; the caller must call
	 * notifyDataSetChanged to redraw with the new paths.
	 */
	public void replaceData(List<String> data){

		filePaths=data;
		cache.clearCache();
	}




	public int getTag() {
		return tag;
	}




	/**
	 * Only stored for callers; no method here reads tag.
	 */
	public void setTag(int tag) {
		this.tag = tag;
	}
	
	
}
