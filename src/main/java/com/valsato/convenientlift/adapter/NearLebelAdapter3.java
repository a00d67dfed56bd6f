/*
 * Maps each label name to one near_label_item tag, in list order. The list is the caller's own, so
 * changes appear after notifyDataSetChanged.
 */
package com.valsato.convenientlift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrezo.jiaoyouban.R;

import java.util.List;

/**
 * The label tags of one user card, given as plain label names.
 */
public class NearLebelAdapter3 extends BaseAdapter {
	private Context mContext;
	private List<String> mList;

	public NearLebelAdapter3(Context context, List<String> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// With a null parent the root's XML layout parameters are not applied; the view that
			// holds the tags decides the size.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.near_label_item, null);
		}
		TextView tag = (TextView) convertView.findViewById(R.id.tag_btn);
		tag.setText(mList.get(position));
		return convertView;
	}
}
