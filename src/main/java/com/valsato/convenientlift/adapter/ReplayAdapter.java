/*
 * Binds reply records to rows that show nickname, comment text, an avatar and the first_img
 * picture, reusing rows through a ViewHolder stored in the view tag. Only the list given at
 * construction is used, and no clicks are handled.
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

public class ReplayAdapter extends BaseAdapter{
	
	List<CommonDataInfo> list;
	
	Context mContext;
	
	private int level;
	public ReplayAdapter(Context mContext,List<CommonDataInfo> mList){
		this.list = mList;
		this.mContext = mContext;
	}
	@Override
	public int getCount() {
		// Needs a non-null list.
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
		ViewHolder holder = null;

		// Inflates replay_list and looks up its views once per new row; recycled rows get the
		// holder back from the tag.
		if(convertView == null){
			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.replay_list, null);

			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_exception = (TextView) convertView.findViewById(R.id.tv_exception);
			holder.head_img = (ImageView) convertView.findViewById(R.id.head_img);
			holder.pl_img = (ImageView) convertView.findViewById(R.id.pl_img);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		CommonDataInfo dataInfo = list.get(position);
		
		
		
		holder.tv_name.setText(dataInfo.getString("nick_name"));
		holder.tv_exception.setText(dataInfo.getString("comment_text"));
		// The avatar uses the launcher placeholder and the size argument 120. first_img uses the
		// normal_sq placeholder through the overload without a size.
		ImageLoaderManager.getInstance().displayImage(dataInfo.getString("avatar_img"), holder.head_img, R.drawable.ic_launcher, 120);
		ImageLoaderManager.getInstance().displayImage(dataInfo.getString("first_img"), holder.pl_img, R.drawable.normal_sq);
		return convertView;
	}
	
	class ViewHolder{
		TextView tv_name;
		TextView tv_exception;
		ImageView  head_img;
		ImageView pl_img;
	
	}

}
