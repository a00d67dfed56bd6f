/*
 * Fills rows for a list of invited users from CommonDataInfo key lookups: nickname, registration
 * date, whether the reward has been redeemed, avatar, and a level capped at 40. Rows are recycled
 * through a ViewHolder kept in the view tag. getData is a separate static helper that turns a
 * millisecond timestamp into a month-and-day visit label.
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
import com.galnelix.data.CommonDataInfo;
import com.galnelix.decode.ImageLoaderManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 邀请人的界面的数据列表
 */
public class My_InvatePersonAdapter extends BaseAdapter{

	List<CommonDataInfo> list;
	Context mContext; 
	
	public My_InvatePersonAdapter(Context context,List<CommonDataInfo> list){
		this.list = list;
		this.mContext = context;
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
		if(convertView==null){
			holder=new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView=inflater.inflate(R.layout.item_invate_zc, null);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_jilu=(TextView) convertView.findViewById(R.id.tv_jilu);
			holder.tv_exception=(TextView) convertView.findViewById(R.id.tv_exception);
			holder.head_img=(ImageView) convertView.findViewById(R.id.head_img);
			
			holder.level_img= (TextView) convertView.findViewById(R.id.level_img);
			holder.v_img = (ImageView) convertView.findViewById(R.id.v_img);
			holder.head_male = (ImageView) convertView.findViewById(R.id.head_male);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		CommonDataInfo info = list.get(position);
		holder.tv_name.setText(info.getString("nick_name"));
		// The raw date_recorded string is shown as stored, followed by " 注册".
		holder.tv_exception.setText(info.getString("date_recorded")+" 注册");
		
		// Only a status of 1 shows "已兑换"; every other value shows "未兑换".
		if(info.getInt("status")==1){
			holder.tv_jilu.setText("已兑换");
		}else{
			holder.tv_jilu.setText("未兑换");
		}
		ImageLoaderManager.getInstance().displayImage(info.getString("avatar_img"), holder.head_img, R.drawable.ic_launcher, 120);
		
		String le = info.getString("level");
		// Integer.parseInt throws NumberFormatException on a null or non-numeric level string, and
		// nothing here catches it. level is an instance field, but it is only read right after
		// this assignment.
		level = Integer.parseInt(le);
		
		// Caps the shown level: 55 gives "Lv.40", while 12 shows the original string as "Lv.12".
		if(level>40){
			holder.level_img.setText("Lv."+40);
		}else{
			holder.level_img.setText("Lv."+le);
		}
		
		return convertView;
	}
	private int level;
	class ViewHolder{
		TextView tv_name,tv_exception,tv_jilu;
		TextView level_img;
		ImageView head_img;
		ImageView v_img;
		ImageView head_male;
	}
	

	/**
	 * Formats with the default time zone as "MM/dd/yyyy HH:mm:ss" and splits on "/", so strs[0] is
	 * the two-digit month and strs[1] the two-digit day. That gives, for example, "03月15日 来访"; the
	 * year and the time of day are dropped.
	 */
	public static String getData(long time){
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		Date dt = new Date(time);
		String sDateTime = sdf.format(dt);
		String[] strs = sDateTime.split("/");
		return strs[0]+"月"+strs[1]+"日 来访";
	}

}
