/*
 * Builds one item_intere cell for each map in the list, setting the nick name and loading the
 * avatar address through the shared ImageLoaderManager. A ViewHolder stored in the view's tag
 * keeps the child views it has looked up, so a recycled cell skips findViewById. Only two keys of
 * each map are read here.
 */
package com.valsato.convenientlift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrezo.jiaoyouban.R;
import com.galnelix.decode.ImageLoaderManager;

import java.util.List;
import java.util.Map;

/**
 * The people recommended after publishing a route: avatar and nick name, from maps with the keys
 * avatar_img, nick_name, gender and dada_no.
 */
public class SameRouteGridAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map<String, Object>> list;

	public SameRouteGridAdapter(Context context, List<Map<String, Object>> list) {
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_intere, parent, false);
			holder = new ViewHolder();
			holder.head_img = (ImageView) convertView.findViewById(R.id.head_img);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = list.get(position);
		// The casts need both values to be Strings or null; a value of any other type throws
		// ClassCastException when the cell is drawn.
		holder.tv_name.setText((String) map.get("nick_name"));
		ImageLoaderManager.getInstance().displayImage((String) map.get("avatar_img"), holder.head_img);
		return convertView;
	}

	/**
	 * Holds the two child views of one cell; it is created with the cell and reused with it.
	 */
	class ViewHolder {
		ImageView head_img;
		TextView tv_name;
	}
}
