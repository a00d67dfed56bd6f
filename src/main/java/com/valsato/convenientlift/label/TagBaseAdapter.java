/*
 * Binds each UpdateLabel_itemBean to one tag view showing its label name, with " ×" appended while
 * isDel is set. The list is held by reference, so edits to it show on the next getView.
 */
package com.valsato.convenientlift.label;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.bean.UpdateLabel_itemBean;

import java.util.List;

/**
 * All my labels, as tags; in delete mode each tag carries a delete mark.
 */
public class TagBaseAdapter extends BaseAdapter {

	private Context mContext;
	private List<UpdateLabel_itemBean> list;

	public TagBaseAdapter(Context context, List<UpdateLabel_itemBean> list) {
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
		// Position doubles as the id, so ids shift when items are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so layout_ attributes on the tag's root are not applied
			// here.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.tagview, null);
		}
		TextView tag = (TextView) convertView.findViewById(R.id.tag_btn);
		UpdateLabel_itemBean item = list.get(position);
		tag.setText(item.isDel() ? item.getMylabel_label_name() + " ×" : item.getMylabel_label_name());
		return convertView;
	}
}
