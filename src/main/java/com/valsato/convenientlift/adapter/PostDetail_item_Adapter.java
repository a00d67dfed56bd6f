/*
 * Binds the comment records of a post to rows with avatar, nickname, content, a formatted time and
 * a delete control, reusing rows through a ViewHolder in the view tag. The delete control is shown
 * only when the record's dada_no equals the one saved in the "userinfo" preferences. Tapping it
 * stores the record id in the static id field and sends message 1919 to the Handler given at
 * construction. Tapping the avatar starts NewSelfActivity with the commenter's dada_no and
 * nick_name.
 */
package com.valsato.convenientlift.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.NewSelfActivity;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.decode.DateFormatManager;
import com.galnelix.decode.ImageLoaderManager;

import java.util.List;

public class PostDetail_item_Adapter extends BaseAdapter{
	
	private Context mContext;
	private List<CommonDataInfo> list;
	/**
	 * Set by the delete listener before the empty message is sent; the receiving code has to read
	 * the comment id from here.
	 */
	public static String id;
	private Handler mHandler;
	
	public PostDetail_item_Adapter(Context mContext, List<CommonDataInfo> list,Handler mHandler){ 
		this.mContext = mContext;
		this.list = list;
		this.mHandler=mHandler;
		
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
	
	class ViewHolder{
		ImageView image_view;
		TextView info_text;
		TextView name_text;
		TextView time_text;
		TextView del;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null){
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(mContext, R.layout.post_commend_item_view, null);
			holder.info_text = (TextView)convertView.findViewById(R.id.content);
			holder.name_text = (TextView)convertView.findViewById(R.id.name_text);
			holder.time_text = (TextView)convertView.findViewById(R.id.time_text);
			holder.image_view = (ImageView)convertView.findViewById(R.id.image_view);
			holder.del=(TextView)convertView.findViewById(R.id.del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final CommonDataInfo dataInfo = list.get(position);
		// Read on every bind; when no dada_no is stored, the comparison below uses "".
		SharedPreferences  share= mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		
		String date_recorded  = dataInfo.getString("date_recorded");
		String title  = dataInfo.getString("title");
		String comment_num = dataInfo.getString("comment_num");
		String content = dataInfo.getString("content");
		String nick_name = dataInfo.getString("nick_name");
		String img = dataInfo.getString("avatar_thumb_img");
		
		// Both branches set visibility because rows are recycled: a row that last showed the
		// current user's comment must hide delete for someone else's.
		if(dataInfo.getString("dada_no").equals(share.getString("dada_no", ""))){
			holder.del.setVisibility(View.VISIBLE);
		} else {
			holder.del.setVisibility(View.GONE);
		}
		final ImageView image_view = holder.image_view;
		holder.del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Assigned before sending, so the id is already in place when the handler
				// processes message 1919.
				id=dataInfo.getString("id");
				mHandler.sendEmptyMessage(1919);
			}
		});
		
		holder.image_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the commenter's identity so the started activity can show that person.
				Intent in= new Intent(mContext,NewSelfActivity.class);
				in.putExtra("dada_no", dataInfo.getString("dada_no"));
				in.putExtra("nick_name", dataInfo.getString("nick_name"));
				mContext.startActivity(in);
			}
		});
		
		holder.name_text.setText(nick_name);
		// vip "1" uses the VIP colour; anything else, including null, uses black.
		if("1".equals(dataInfo.getString("vip"))){
			holder.name_text.setTextColor(mContext.getResources().getColor(R.color.VIP));
		}else{
			holder.name_text.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		holder.info_text.setText(content);
		holder.time_text.setText(date_recorded);
		// Overwrites the raw value with date_recorded converted from dateFormat2 to dateFormat8.
		holder.time_text.setText(DateFormatManager.getFormatDate(date_recorded, DateFormatManager.dateFormat2, DateFormatManager.dateFormat8));
		// An empty avatar URL sets the launcher icon explicitly, which clears any image left from
		// a recycled row.
		if (!TextUtils.isEmpty(img)){
	        ImageLoaderManager.getInstance().displayImage(img, holder.image_view , R.drawable.ic_launcher, 120);
	        
		} else {
			holder.image_view.setImageResource(R.drawable.ic_launcher);
		}
		return convertView;
	}

}
