/*
 * Binds CommonDataInfo records to dada_live_item2 rows, each showing an image, a nickname and a
 * signature.
 */
package com.valsato.convenientlift.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.syrezo.jiaoyouban.R;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.decode.ImageLoaderManager;

import java.util.List;

public class Dadalive_item2 extends BaseAdapter {
	List<CommonDataInfo> list;
	Context mContext;
	EMMessage message;
	private String sum_title;

	public Dadalive_item2(Context Context, List<CommonDataInfo> list,EMMessage message) {
		super();
		this.mContext = Context;
		this.list = list;
		this.message=message;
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
		ViewHolder holder = new ViewHolder();
		// A recycled row brings its ViewHolder back through the tag. Only a newly inflated row
		// looks up its views with findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(mContext, R.layout.dada_live_item2, null);
			holder.avatar=(ImageView) convertView.findViewById(R.id.con_img);
			holder.nick_name = (TextView) convertView.findViewById(R.id.nick_name);
			holder.sign = (TextView) convertView.findViewById(R.id.sign);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		final CommonDataInfo info = list.get(position);
		// The image comes from img_url and the text from to_nick_name and signature, which are
		// among the keys DadaRushAdapter fills from pushed message content. ImageLoaderManager is
		// given ic_launcher and 120 as its extra arguments.
		ImageLoaderManager.getInstance().displayImage(info.getString("img_url"), holder.avatar, R.drawable.ic_launcher,120);
			holder.nick_name.setText(info.getString("to_nick_name"));
			holder.sign.setText(info.getString("signature"));

		
		return convertView;
	}
	
	
	
	/**
	 * Holds the image and the two text views of one row, stored as the row view's tag.
	 */
	class ViewHolder {
		ImageView avatar;
		TextView nick_name,sign;
	}

}
