/*
 * Binds a list of CommonDataInfo user records to item_whoseeme rows, showing nickname, signature,
 * a gender icon, an avatar and a level label. getView reuses recycled rows through the ViewHolder
 * tag and reads each field by string key from the record at that position. The level label is
 * derived from the numeric level string and capped at Lv.40.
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

import java.util.List;

public class DadaLiveAdapter extends BaseAdapter {

	List<CommonDataInfo> list;
	Context mContext;
	private int level;
	public DadaLiveAdapter(Context mContext,List<CommonDataInfo> list) {
		this.list=list;
		this.mContext=mContext;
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
		// A recycled row already carries its ViewHolder as a tag, so findViewById runs only when a
		// row is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_whoseeme, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_exception=(TextView) convertView.findViewById(R.id.tv_exception);
			holder.head_img=(ImageView) convertView.findViewById(R.id.head_img);
			holder.level_img=(TextView) convertView.findViewById(R.id.level_img);
			holder.v_img=(ImageView) convertView.findViewById(R.id.v_img);
			holder.head_male=(ImageView) convertView.findViewById(R.id.head_male);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommonDataInfo info = list.get(position);
		holder.tv_name.setText(info.getString("nick_name"));
		holder.tv_exception.setText(info.getString("signature"));
		//根据性别设置性别图标
		String male = info.getString("gender");
		// Any gender other than exactly "male", including a missing one, gets the female icon.
		if ("male".equals(male)) {
			holder.head_male.setImageResource(R.drawable.same_male);
		} else {
			holder.head_male.setImageResource(R.drawable.same_female);
		}

		ImageLoaderManager.getInstance().displayImage(info.getString("avatar_img"), holder.head_img, R.drawable.ic_launcher,120);
		String levelStr = info.getString("level");
		if(levelStr != null){
			// Integer division by 1000, plus one: "25000" gives 26, "999" gives 1 and "45000"
			// gives 46, which the next check shows as Lv.40. A non-numeric string makes parseInt
			// throw NumberFormatException.
			level = Integer.parseInt(levelStr)/1000+1;
			if (level>40) {
				holder.level_img.setText("Lv.40");
			} else {
				holder.level_img.setText("Lv."+level);
			}
		} else {
			holder.level_img.setText("");
		}
		return convertView;
	}
	
	
	class ViewHolder {
		
		ImageView head_img, v_img, head_male;

		TextView tv_name,tv_exception,level_img;
	}

}
