/*
 * Lists Label_First items as text rows, showing each name and colouring the row by its isCheck
 * flag. The adapter keeps the caller's list, so the highlight moves when the caller changes which
 * items are checked and calls notifyDataSetChanged.
 */
package com.valsato.convenientlift.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.bean.Label_First;

import java.util.List;

/**
 * The label categories on the left of the label screen; the chosen one is highlighted.
 */
public class Label_Left_Adapter extends BaseAdapter {

	private List<Label_First> list;
	private Context mContext;

	public Label_Left_Adapter(Context mContext, List<Label_First> list) {
		this.mContext = mContext;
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
			// Inflated with a null parent, so the layout parameters of the XML root are not
			// applied and the list supplies defaults.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.label_left_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.left_item);
		Label_First item = list.get(position);
		name.setText(item.getLabelcate_name());
		// Both branches set the background and the text colour, so a recycled row never keeps the
		// colours of the item it showed before; a checked item gets the first pair.
		if (item.isCheck()) {
			name.setBackgroundColor(Color.parseColor("#ffffff"));
			name.setTextColor(Color.parseColor("#ff6d00"));
		} else {
			name.setBackgroundColor(Color.parseColor("#eeeeee"));
			name.setTextColor(Color.parseColor("#616161"));
		}
		return convertView;
	}
}
