/*
 * Turns each CommonDataInfo record into one near_label_item view whose text comes from a single
 * key. The count and the positions follow the caller's list, which is held by reference.
 */
package com.valsato.convenientlift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrezo.jiaoyouban.R;
import com.galnelix.data.CommonDataInfo;

import java.util.List;

/**
 * The labels of a route's publisher as chips in the route list: each shows mylabel_label_name.
 */
public class NearLebelAdapter extends BaseAdapter {
	private Context mContext;
	private List<CommonDataInfo> mList;

	public NearLebelAdapter(Context context, List<CommonDataInfo> list) {
		mContext = context;
		mList = list;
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
		// A recycled view is reused as it is; only its text is set again below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.near_label_item, parent, false);
		}
		TextView tagBtn = (TextView) convertView.findViewById(R.id.tag_btn);
		// Only this key is read from the record, so the record's other fields have no effect on
		// the chip.
		tagBtn.setText(mList.get(position).getString("mylabel_label_name"));
		return convertView;
	}
}
