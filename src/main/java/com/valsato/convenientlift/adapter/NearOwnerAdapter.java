/*
 * Renders nearby ride routes (DadaRoutePojo) as rows showing the driver's name, VIP and
 * verification badges, gender icon, date, time, start and end addresses, distance and signature. A
 * row also shows an optional message and car, plus a cloud of labels parsed from a JSON string.
 * Tapping the header opens NewSelfActivity for the driver, and tapping the body opens
 * RouteInfoActivity with the route's fields as extras. getView inflates a fresh row on every call,
 * so no view state carries over between positions.
 */
package com.valsato.convenientlift.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbetor.pojo.DadaRoutePojo;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.NewSelfActivity;
import com.valsato.convenientlift.RouteInfoActivity;
import com.valsato.convenientlift.label.TagCloudLayout;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.decode.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearOwnerAdapter extends BaseAdapter {

	
	/**
	 * The empty list made here is replaced by the constructor's argument, so the adapter holds the
	 * caller's list by reference.
	 */
	ArrayList<DadaRoutePojo> list = new ArrayList<DadaRoutePojo>();
	Context mContext; 
	
	public NearOwnerAdapter(Context context,ArrayList<DadaRoutePojo> list){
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
	/**
	 * Appends rather than replaces. The items go into the same list object passed to the
	 * constructor, so the caller's list grows too, and notifyDataSetChanged is still needed to
	 * show them.
	 */
	public void setList(ArrayList<DadaRoutePojo> mList){
		
		list.addAll(mList);
		
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		
		// convertView is ignored and a new row is inflated each time. Every view starts from the
		// layout defaults, so branches below that set nothing leave the layout's own value.
		ViewHolder holder = new ViewHolder();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		convertView=inflater.inflate(R.layout.item_nearowner, null);
		holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
		holder.tv_distance=(TextView) convertView.findViewById(R.id.tv_distance);
		holder.tv_exception=(TextView) convertView.findViewById(R.id.tv_exception);
		holder.tv_date=(TextView) convertView.findViewById(R.id.tv_date);
		holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
		
		holder.tv_start=(TextView) convertView.findViewById(R.id.tv_start);
		holder.tv_end=(TextView) convertView.findViewById(R.id.tv_end);
		
		holder.tv_carstyle=(TextView) convertView.findViewById(R.id.tv_carstyle);
		holder.tv_msg=(TextView) convertView.findViewById(R.id.tv_msg);
		holder.head_img=(ImageView) convertView.findViewById(R.id.head_img);
		holder.car_img=(ImageView) convertView.findViewById(R.id.car_img);
		holder.level_img= (TextView) convertView.findViewById(R.id.level_img);
		holder.certified_owner_img = (ImageView) convertView.findViewById(R.id.certified_owner_img);
		holder.v_img = (ImageView) convertView.findViewById(R.id.v_img);
		holder.head_male = (ImageView) convertView.findViewById(R.id.head_male);
		holder.ll_carstyle = (TextView) convertView.findViewById(R.id.ll_carstyle);
		holder.ll_msg = (TextView) convertView.findViewById(R.id.ll_msg);
		holder.ll_lable = (TagCloudLayout) convertView.findViewById(R.id.ll_lable);
		
		holder.mBody = (LinearLayout) convertView.findViewById(R.id.body);
		
		holder.mHead = (RelativeLayout) convertView.findViewById(R.id.head);
		holder.vip = (ImageView) convertView.findViewById(R.id.vip);
		
		holder.lll = convertView.findViewById(R.id.lll);
		
		convertView.setTag(holder);
		
		
		final DadaRoutePojo dataInfo = list.get(position);
		 holder.lll.setVisibility(View.GONE);
		
		
		holder.tv_name.setText(dataInfo.getUser().getNick_name()); //车主姓名
		
		// A VIP value of "1" colours the name; the same colour is applied again below when the
		// badge is chosen.
		if("1".equals(dataInfo.getUser().getVip())){
			holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.VIP));
		}
		
		
		holder.tv_date.setText(dataInfo.getStartDate());//日期
		holder.tv_time.setText(dataInfo.getStartTime());//时间
		
		holder.tv_start.setText(dataInfo.getFromAddr());
		holder.tv_end.setText(dataInfo.getToAddr()); //起点，终点
		
		holder.tv_distance.setText("距您 "+dataInfo.getDis()); //距您
		holder.tv_exception.setText(dataInfo.getUser().getSignature());
		
		String male = dataInfo.getUser().getGender();
		// Any gender other than the exact string "male", including null, shows the woman icon.
		if("male".equals(male)){
			holder.head_male.setImageResource(R.drawable.unauthen_man);
		}else{
			holder.head_male.setImageResource(R.drawable.unauthen_woman);
		}
		final String sign = dataInfo.getMessage();
		
		// The message and its label appear only for a non-null, non-empty message; the car name
		// below follows the same rule.
		if(sign!=null&&sign.length()>0){
			holder.tv_msg.setText(sign);
			holder.tv_msg.setVisibility(View.VISIBLE);
			holder.ll_msg.setVisibility(View.VISIBLE);
		}else{
			holder.tv_msg.setVisibility(View.GONE);
			holder.ll_msg.setVisibility(View.GONE);
		}
		
		
		final String carS = dataInfo.getCar().getName();
		if(carS != null && carS.length()>0){
			holder.tv_carstyle.setVisibility(View.VISIBLE);
			holder.ll_carstyle.setVisibility(View.VISIBLE);
			holder.tv_carstyle.setText(carS);
		}else{
			holder.tv_carstyle.setVisibility(View.GONE);
			holder.ll_carstyle.setVisibility(View.GONE);
		}
		ImageLoaderManager.getInstance().displayImage(dataInfo.getUser().getAvatar_url(), holder.head_img, R.drawable.ic_launcher, 120);
		
		
		String car_img = dataInfo.getCar().getLogo();
		// Without a logo URL, the car image keeps whatever the layout sets.
		if(car_img!=null){
			ImageLoaderManager.getInstance().displayImage(car_img, holder.car_img);
		}
		
		//等级的判断
		
		int le = dataInfo.getUser().getLevel();
		
		// A level of 0 or below leaves the level text as inflated. Above 40 the text is capped, so
		// 55 shows "Lv.40" and 7 shows "Lv.7".
		if(le>0){
			if(le>40){
				holder.level_img.setText("Lv."+40);
			}else{
				holder.level_img.setText("Lv."+le);
			}
		}
		
		//v的身份认证
		
		String user_authenticated = dataInfo.getUser_authenticated();
		// The verified mark depends only on the field being non-null, so an empty string still
		// shows it.
		if(user_authenticated!=null){
			holder.v_img.setVisibility(View.VISIBLE);
		}else{
			holder.v_img.setVisibility(View.GONE);
		}
		
		
		
		// Concatenating with "" turns a null vip into the text "null", which matches none of the
		// branches below, so the badge keeps its inflated state. "1" gives gold and "2" gives
		// silver.
		String vip = dataInfo.getUser().getVip()+"";
		
		if("1".equals(vip)){
			holder.vip.setBackgroundResource(R.drawable.gold);
			 holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.VIP));
		}else if("2".equals(vip)){
			holder.vip.setBackgroundResource(R.drawable.silver);
		}else if("".equals(vip)||vip==null){
			holder.vip.setVisibility(View.GONE);
		}
		
		  //车主名字的点击事件
		
				holder.mHead.setOnClickListener(new View.OnClickListener() {
		
					@Override
					public void onClick(View v) {
						Intent in = new Intent(mContext,NewSelfActivity.class);
						
						dataInfo.getUser().getNick_name();
						// dada_no is converted to a String before being put, so it travels as a
						// String extra.
						in.putExtra("dada_no", dataInfo.getUser().getDada_no()+"");
						in.putExtra("nick_name",dataInfo.getUser().getNick_name() );
						mContext.startActivity(in);
						
					}
				});
				 //详情的点击事件
			holder.mBody.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent in = new Intent(mContext,RouteInfoActivity.class);
					
					// Builds the route JSON by concatenation, quoting every value as a string,
					// including numeric ids. The result looks like
					// {"route_id":"12","from_addr":"A","to_addr":"B",...}.
					String route = "{\"route_id\":"+"\""+dataInfo.getId()+"\"" +
							",\"from_addr\":"+"\""+dataInfo.getFromAddr() +"\""+
							",\"to_addr\":"+"\""+dataInfo.getToAddr()+"\"" +
							",\"type\":"+"\""+dataInfo.getType()+"\"" +
							",\"publisher_id\":"+"\""+dataInfo.getPublisherId()+"\""+
							",\"dada_no\":"+"\""+dataInfo.getUser().getDada_no()+"\""+"}";
					// Some fields are sent twice under different keys, such as mess and message,
					// and dada_no both inside route and on its own, so the receiving screen can
					// read either.
					in.putExtra("route", route);
					in.putExtra("startadd", dataInfo.getFromAddr());
					in.putExtra("endadd",dataInfo.getToAddr());
					in.putExtra("start_lat", dataInfo.getFromLat());
					in.putExtra("start_lng", dataInfo.getFromLng());
					in.putExtra("end_lat", dataInfo.getToLat());
					in.putExtra("end_lng", dataInfo.getToLng());
					in.putExtra("time", dataInfo.getStart_time());
					in.putExtra("cartype", dataInfo.getCar().getName());
					in.putExtra("mess",  dataInfo.getMessage());
					in.putExtra("dada_no", dataInfo.getUser().getDada_no()+"");
					in.putExtra("route_id",dataInfo.getId()+"");
					in.putExtra("message", dataInfo.getMessage());
					in.putExtra("type",dataInfo.getType());
					in.putExtra("publisher_id", dataInfo.getPublisherId()+"");
					mContext.startActivity(in);
				}

				
			});
		
			try {
				
				// getLabels() is parsed as a JSON array string. If it is malformed, the
				// JSONException is caught below and this row's label cloud gets no adapter.
				JSONArray array = new JSONArray(dataInfo.getLabels());
				
				System.out.println(">>>>>>>>>>>>>>>>>>");
				if(array!=null){
					
					
					// This local list hides the adapter's list field for the rest of the block.
					List<CommonDataInfo> list = new ArrayList<CommonDataInfo>();
					
					for (int i = 0; i < array.length(); i++) {
						try {
						
							// Each element is cast to JSONObject, and each of the nine copied keys
							// defaults to "" when absent, so every label entry holds all nine
							// keys.
							JSONObject  obj = (JSONObject) array.get(i);
							CommonDataInfo info = new CommonDataInfo();
							info.put("mylabel_id",obj.optString("mylabel_id", "")); 
							info.put("mylabel_label_id",obj.optString("mylabel_label_id", ""));
							
							info.put("mylabel_user_id",obj.optString("mylabel_user_id", ""));
							info.put("mylabel_label_name",obj.optString("mylabel_label_name", ""));
							info.put("mylabel_label_type",obj.optString("mylabel_label_type", ""));
							
							
							info.put("mylabel_create_time",obj.optString("mylabel_create_time", ""));
							info.put("mylabel_sort",obj.optString("mylabel_sort", ""));
							
							info.put("mylabel_status",obj.optString("mylabel_status", ""));
							info.put("mylabel_last_time",obj.optString("mylabel_last_time", ""));
							
							
							list.add(info);
							System.out.println(">>>>>>>>>>>>>>>>>>"+list.size());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					// Each bind builds a new NearLebelAdapter for this row's labels and attaches
					// it to the TagCloudLayout.
					NearLebelAdapter adapter = new NearLebelAdapter(mContext, list);
					holder.ll_lable.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		    return convertView;
	}


	class ViewHolder{
		TextView level_img;
		TextView tv_name,tv_distance,tv_date,tv_time,tv_start,tv_end,
				 tv_carstyle,tv_msg,ll_carstyle,ll_msg,tv_exception;
		ImageView head_img,car_img,certified_owner_img,v_img,head_male;
		TagCloudLayout ll_lable;
		
		LinearLayout mBody;
		
		RelativeLayout mHead;
		ImageView vip;
		
		View lll;
		
	}


}
