/*
 * Adapter for the personal center's gift list that builds one row per CommonDataInfo, showing the
 * gift name, how many people sent it and its image. For items marked vip it shows a badge that
 * opens AssociatorActivity when tapped.
 */
package com.valsato.convenientlift;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.person.AssociatorActivity;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.decode.ImageLoaderManager;

import java.util.List;

/**
 * 个人中心礼物
 */
public class GiftPersonAdapter extends BaseAdapter {
	List<CommonDataInfo> list;
	Context mContext;

	public GiftPersonAdapter(Context context, List<CommonDataInfo> list) {
		this.list = list;
		this.mContext = context;
	};

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0 for every position, so item data can only
		// be reached through the list passed to the constructor.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0; 
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored; the holder is set as the
		// tag but never read back.
		ViewHolder holder = new ViewHolder();
		View view = LinearLayout.inflate(mContext, R.layout.item_person_gift,null);
		holder.tv_gift_name = (TextView) view.findViewById(R.id.tv_gift_name);
		holder.tv_gift_num = (TextView) view.findViewById(R.id.tv_gift_num);
		holder.iv_gift_zs = (ImageView) view.findViewById(R.id.iv_gift_zs);
		holder.iv_gift = (ImageView) view.findViewById(R.id.iv_gift);
		view.setTag(holder);
		
		CommonDataInfo mInfo = list.get(position);
		holder.tv_gift_name.setText(mInfo.getString("present_name"));
		// Appends "人送" to the sendCount value, so "3" shows as "3人送".
		holder.tv_gift_num.setText(mInfo.getString("sendCount")+"人送");
		// The badge appears only when vip equals "1"; any other value hides it with INVISIBLE,
		// which keeps its space in the row.
		if("1".equals(mInfo.getString("vip"))){
			holder.iv_gift_zs.setVisibility(View.VISIBLE);
			holder.iv_gift_zs.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {//跳转到会员界面
					Intent in = new Intent(mContext, AssociatorActivity.class);
					mContext.startActivity(in);
				}
			});
		}else{
			holder.iv_gift_zs.setVisibility(View.INVISIBLE);
		}
		ImageLoaderManager.getInstance().displayImage(mInfo.getString("present_img"), holder.iv_gift);
		return view;
	};

	
}
