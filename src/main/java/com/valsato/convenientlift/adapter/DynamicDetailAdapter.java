/*
 * Builds detail rows of users from CommonDataInfo records: name, city, rec_mom text, gender icon,
 * avatar, the first car image, level, a v_img badge, a VIP badge and a tag cloud of labels.
 * getView inflates a fresh item_dyn_detail row on every call instead of reusing convertView, fills
 * a ViewHolder2 and reads each field by key from the record. The car image and the labels come
 * from JSON arrays in the record, and each JSON read that fails is printed and skipped.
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
import com.valsato.convenientlift.label.TagCloudLayout;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.decode.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicDetailAdapter extends BaseAdapter {

	List<CommonDataInfo> list;
	Context mContext;
	private String car_img;
	private int level;

	public DynamicDetailAdapter(Context mContext,List<CommonDataInfo> list) {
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
		// convertView is never read, so the tag set below attaches the holder to a new view each
		// time.
		ViewHolder2 holder = new ViewHolder2();
		View view = LayoutInflater.from(mContext).inflate(
						R.layout.item_dyn_detail, null);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.tv_distance = (TextView) view.findViewById(R.id.tv_distance);
				holder.tv_exception=(TextView) view.findViewById(R.id.tv_exception);
				holder.ll_lable = (TagCloudLayout) view.findViewById(R.id.ll_lable);
				holder.head_img=(ImageView) view.findViewById(R.id.head_img);
				holder.car_img = (ImageView)view.findViewById(R.id.car_img);
				holder.level_img=(TextView) view.findViewById(R.id.level_img);
				holder.vip=(ImageView) view.findViewById(R.id.vip);
				holder.v_img=(ImageView) view.findViewById(R.id.v_img);
				holder.head_male=(ImageView) view.findViewById(R.id.head_male);
				view.setTag(holder);
		CommonDataInfo info = list.get(position);
		holder.tv_name.setText(info.getString("nick_name"));
		holder.tv_distance.setText(info.getString("city"));
		holder.tv_exception.setText(info.getString("rec_mom"));
		//根据性别设置性别图标
		String male = info.getString("gender");
		if ("male".equals(male)) {
			holder.head_male.setImageResource(R.drawable.unauthen_man);
		} else {
			holder.head_male.setImageResource(R.drawable.unauthen_woman);
		}

		ImageLoaderManager.getInstance().displayImage(info.getString("avatar_img"), holder.head_img, R.drawable.ic_launcher,120);
		JSONArray car_detail = info.getJSONArray("car_detail");
		try {
			// Only the first car is used. Its img and name are copied into a CommonDataInfo, and
			// the img value is loaded only when it is non-null.
			if(car_detail != null && car_detail.length()>0){
				JSONObject temp = (JSONObject) car_detail.get(0);
				String img = (String) temp.get("img");
				System.out.println("carimg@@@@"+car_img);
				String name = (String) temp.get("name");
				CommonDataInfo carInfo = new CommonDataInfo();
				carInfo.put("img", img);
				carInfo.put("name", name);
				car_img = carInfo.getString("img");
				System.out.println("carimg"+car_img);
				if(car_img!=null){
					System.out.println("carimg"+car_img);
					ImageLoaderManager.getInstance().displayImage(car_img, holder.car_img);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		//设置等级
		int level = info.getInt("level");
		if (level>40) {
			holder.level_img.setText("Lv.40");
		} else {
			holder.level_img.setText("Lv."+level);
		}

		//认证
		int user_authenticated = info.getInt("user_authenticated");
		// Only the value 1 shows the v_img badge; any other value hides it.
		if (1==user_authenticated) {
			holder.v_img.setVisibility(view.VISIBLE);
		} else {
			holder.v_img.setVisibility(view.GONE);
		}

		//Vip
		String vip = info.getString("vip");
		// A vip value of "1" shows the gold badge and colours the name with R.color.VIP, and "2"
		// shows silver. An empty or null value hides the badge, and any other value leaves the
		// badge view as inflated.
		if ("1".equals(vip)) {
			holder.vip.setBackgroundResource(R.drawable.gold);
			holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.VIP));
		} else if("2".equals(vip)) {
			holder.vip.setBackgroundResource(R.drawable.silver);
		} else if("".equals(vip) || vip ==null){
			holder.vip.setVisibility(view.GONE);
		}
		
		JSONArray array = info.getJSONArray("mylabel_label_name");
		// This local list shadows the adapter's list field for the rest of the method. A label
		// that cannot be read as a string is skipped, and a null array leaves the tag cloud
		// without an adapter.
		List<String> list = new ArrayList<>();
		if(array != null){
			for (int i = 0; i < array.length(); i++) {
				try {
					String tab = array.getString(i);
					list.add(tab);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			NearLebelAdapter2  adapter = new NearLebelAdapter2(mContext, list);
			holder.ll_lable.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		
		return view;
	}
	
	

}
