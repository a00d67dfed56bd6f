/*
 * Renders each CommonDataInfo in a list as one text cell that shows brand and car name, styled by
 * its approval status.
 */
package com.valsato.convenientlift.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrezo.jiaoyouban.R;
import com.galnelix.data.CommonDataInfo;

import java.util.List;

public class CarStylePersonAdapter extends BaseAdapter {
	List<CommonDataInfo> list;
	Context mContext;
	public CarStylePersonAdapter(Context mContext,List<CommonDataInfo> list){
		this.list=list;
		this.mContext=mContext;
		
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup group) {
		// A fresh view and holder are inflated for every row; the view passed in is not reused, so
		// the tag is never read back.
		ViewHolder viewHolder = null;
		viewHolder = new ViewHolder();

		view = LinearLayout.inflate(mContext, R.layout.item_carstyle_person,
				null);
		viewHolder.car_identificated_name = (TextView) view
				.findViewById(R.id.car_identificated_name);
		view.setTag(viewHolder);
		CommonDataInfo mData = list.get(i);
		// b_name and car_name appear on two lines, one above the other.
		viewHolder.car_identificated_name.setText(mData.getString("b_name")+"\n"+mData.getString("car_name"));
			// Only the status "approved" gets the identified background; any other value,
			// including null, gets the other background and the "un" text color. Because every
			// view is newly inflated, the approved branch does not need to reset the color.
			if("approved".equals(mData.getString("status"))){
				viewHolder.car_identificated_name.setBackgroundResource(R.drawable.car_identt);
			}else{
				viewHolder.car_identificated_name.setBackgroundResource(R.drawable.car_unidentt);
				viewHolder.car_identificated_name.setTextColor(mContext.getResources().getColor(R.color.un));
			}
			
		return view;
	}
	
	class ViewHolder {
		TextView car_identificated_name;
	}
}
