/*
 * Binds parsed push entries to the rows of the nested list inside DadaRushAdapter rows, choosing
 * between two layouts by list size. With more than one entry, each row uses dada_item2_2 and shows
 * a title, content, a gender background and an image. With a single entry, the row uses
 * dada_item2_1 and shows only the title and the image.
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

public class Dadapush_item2 extends BaseAdapter {
	
	List<CommonDataInfo> list;
	Context mContext;

	public Dadapush_item2(Context mContext, List<CommonDataInfo> list) {
		this.mContext=mContext;
		this.list=list;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
			if (convertView==null) {
				holder= new ViewHolder();
				// The layout is chosen when a row is inflated, so a recycled row keeps the layout
				// chosen for the list size at that time.
				if (list.size()>1) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.dada_item2_2, null);
				}else{
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.dada_item2_1, null);	
				}
				holder.con_img_outer=(ImageView) convertView.findViewById(R.id.con_img_outer);
				holder.con_img=(ImageView) convertView.findViewById(R.id.con_img);
				holder.con = (TextView) convertView.findViewById(R.id.con);
				holder.con_sign=(TextView) convertView.findViewById(R.id.con_sign);
				holder.line=convertView.findViewById(R.id.line_);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
				
			}
			
			CommonDataInfo info = list.get(position);
			if (list.size()>1) {
				// If getString returns null, appending "" makes the shown text "null".
				holder.con.setText(info.getString("rich_title")+"");
				holder.con_sign.setText(info.getString("rich_content")+"");
				// A gender that is neither "male" nor "female" leaves the background unchanged on
				// this pass, so a recycled row keeps the background from its earlier entry.
				if ("male".equals(info.getString("gender"))) {
					holder.con_img_outer.setBackgroundResource(R.drawable.same_male);
				}else if ("female".equals(info.getString("gender"))) {
					holder.con_img_outer.setBackgroundResource(R.drawable.same_female);
				}
				ImageLoaderManager.getInstance().displayImage(info.getString("img_url"), holder.con_img, R.drawable.ic_launcher,120);
			}else {
				
				holder.con.setText(info.getString("rich_title")+"");
				ImageLoaderManager.getInstance().displayImage(info.getString("img_url"), holder.con_img);
			}

		return convertView;
	}
	
	
	class ViewHolder {
		
		ImageView con_img,con_img_outer;
		
		TextView con,con_sign;
		
		View line;
		
	}

}
