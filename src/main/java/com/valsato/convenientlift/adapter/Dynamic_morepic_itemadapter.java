/*
 * Shows one grid cell for each string in the list it is given, loading the string with Glide into
 * the cell's image. The list is held by reference, so the caller changes it and calls
 * notifyDataSetChanged. A recycled cell is reused, and only its image is replaced.
 */
package com.valsato.convenientlift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syrezo.jiaoyouban.R;

import java.util.List;

/**
 * The cells of a post's picture grid (four or nine cells): one picture per address, in order.
 */
public class Dynamic_morepic_itemadapter extends BaseAdapter {
	private Context mContext;
	private List<String> list;

	public Dynamic_morepic_itemadapter(Context context, List<String> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_adapter_item, parent, false);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.item_img);
		// Glide accepts the string as a model, so content URIs from the gallery load as well as
		// web addresses.
		Glide.with(mContext).load(list.get(position)).into(img);
		return convertView;
	}
}
