/*
 * Shows each string in the list as one near_label_item chip, in list order. A recycled view is
 * reused and only its text is set again.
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
 * A user's labels as chips in a tag cloud, one chip per label name.
 */
public class NearLebelAdapter2 extends BaseAdapter {
	private Context mContext;
	private List<String> mList;

	public NearLebelAdapter2(Context context, List<String> list) {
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
		if (convertView == null) {
			// Inflated with a null parent, so the layout parameters of the XML root are dropped
			// and the container applies its defaults.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.near_label_item, null);
		}
		TextView tagBtn = (TextView) convertView.findViewById(R.id.tag_btn);
		tagBtn.setText(mList.get(position));
		return convertView;
	}
}
