/*
 * Binds a list of Label_First_Info items to rows that each hold one TextView, showing the item's
 * label name and styling the row as selected or unselected from its check flag. Rows are reused
 * through a ViewHolder kept in the view's tag, so getView sets every styled property in both
 * states.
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
import com.valsato.convenientlift.bean.Label_First_Info;

import java.util.List;

public class Label_Right_Adapter extends BaseAdapter {
	
	/**
	 * Held by reference, not copied, so changes to the caller's list appear after
	 * notifyDataSetChanged; a null list makes getCount throw.
	 */
	private List<Label_First_Info> rightList;
	private Context mContext;
	public Label_Right_Adapter(Context mContext,List<Label_First_Info> rightList){
		
		this.mContext=mContext;
		this.rightList=rightList;
	}

	@Override
	public int getCount() {
		
		return rightList.size();
	}

	@Override
	public Object getItem(int position) {
		
		
		return rightList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			LayoutInflater inflater=LayoutInflater.from(mContext);
			convertView=inflater.inflate(R.layout.label_right_item, null);
			holder.ck_info=(TextView)convertView.findViewById(R.id.right_item);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		Label_First_Info info=rightList.get(position);
		holder.ck_info.setText(info.getLabel_name());
		
		
		// Both branches set both text colour and background, so a recycled row that was selected
		// never keeps its highlight when it is reused for an unchecked item.
		if(info.isCheck()){
			
			holder.ck_info.setBackgroundResource(R.drawable.label_selected);
			holder.ck_info.setTextColor(Color.parseColor("#ffffff"));
		}else{
			holder.ck_info.setTextColor(Color.parseColor("#9d9d97"));
			holder.ck_info.setBackgroundResource(R.drawable.label_normal);
		}
		
		
		return convertView;
	}
	
	class ViewHolder{
		
		private TextView ck_info;
		
	}

}
