/*
 * Binds each CommonDataInfo to a row with a left label and a right label. The labels come from the
 * "url1" and "url2" strings, each split on "_": part 0 is the shown name and part 1 is an id.
 * Tapping a label opens Car_style_Activity with that id and name when NO_ROOT is true. Otherwise
 * it sends message 1100 to the given handler.
 */
package com.talbetor.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.Car_style_Activity;
import com.galnelix.data.CommonDataInfo;

import java.util.List;

public class DadaHomeAdapter extends BaseAdapter {
	Context mContext;
	List<CommonDataInfo> list;
	Handler handler;
	/**
	 * Boxed flag that is unboxed in the click handlers; a null value throws NullPointerException
	 * on tap.
	 */
	Boolean NO_ROOT ;
	public DadaHomeAdapter(Context context,List<CommonDataInfo> mList,Handler handler,Boolean NO_ROOT) {
		list=mList;
		mContext=context;
		this.handler=handler;
		 this.NO_ROOT=NO_ROOT;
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
		// The row id is just the position, not a value from the data.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates only for a fresh row and caches its children in the tag; recycled rows reuse
		// the holder.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hot,null);
			holder.rl_lableft = (RelativeLayout) convertView.findViewById(R.id.rl_lableft);
			holder.rl_lableright = (RelativeLayout) convertView.findViewById(R.id.rl_lableright);
			holder.tv_left = (TextView) convertView.findViewById(R.id.tv_left);
			holder.tv_right = (TextView) convertView.findViewById(R.id.tv_right);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		CommonDataInfo info = list.get(position);
		// For "Sedan_12" this shows "Sedan". A value with no "_" shows the whole string.
		holder.tv_left.setText(list.get(position).getString("url1").split("_")[0]);
		holder.tv_right.setText(list.get(position).getString("url2").split("_")[0]);
		System.out.println(list.get(position).getString("url2").split("_")[0]+"yingying");
		// Listeners are re-set on every bind so that they capture this row's position. The list is
		// read again at click time.
		holder.rl_lableright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("))))))))))))))))0000"+NO_ROOT);
				if(NO_ROOT){
					Intent in = new Intent(mContext, Car_style_Activity.class);
					// "Sedan_12" gives id "12"; a value with no "_" throws
					// ArrayIndexOutOfBoundsException here.
					in.putExtra("id", list.get(position).getString("url2").split("_")[1]);
					in.putExtra("name", list.get(position).getString("url2").split("_")[0]);
					mContext.startActivity(in);
				}else{
					handler.sendEmptyMessage(1100);
				}

			}
		});
		holder.rl_lableft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(NO_ROOT){
					Intent in = new Intent(mContext, Car_style_Activity.class);
					in.putExtra("id", list.get(position).getString("url1").split("_")[1]);
					in.putExtra("name", list.get(position).getString("url1").split("_")[0]);
					mContext.startActivity(in);
				}else{
					handler.sendEmptyMessage(1100);
				}

			}
		});
		
		return convertView;
	}
	class ViewHolder{
		RelativeLayout rl_lableft,rl_lableright;
		TextView tv_left,tv_right;
	}

}
