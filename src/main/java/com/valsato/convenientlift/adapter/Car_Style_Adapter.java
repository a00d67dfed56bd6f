/*
 * Turns each map in a list into a profile row showing name, city, signature, gender icon, avatar,
 * first car image, capped level, authentication badge, VIP mark and a cloud of label tags. getView
 * inflates a new row on every call and reads the map by fixed keys. It expects the types used in
 * its casts: JSONArray for car_detail and mylabel_label_name, and Integer for level and
 * user_authenticated. Both avatar and car images load through the shared ImageLoaderManager
 * instance.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Car_Style_Adapter extends BaseAdapter {
	List<Map<String, Object>> list;
	Context mContext;
	/**
	 * car_img is overwritten by every getView call with that row's first car image, so afterwards
	 * it holds the car image of the last row drawn.
	 */
	private String car_img;
	/**
	 * This field is shadowed by the local level inside getView.
	 */
	private int level;

	public Car_Style_Adapter(Context mContext, List<Map<String, Object>> list) {
		this.list = list;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return (list == null) ? 0 : list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		ViewHolder3 holder = new ViewHolder3();
		view = LayoutInflater.from(mContext).inflate(R.layout.item_dyn_detail, null);
		holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
		holder.tv_distance = (TextView) view.findViewById(R.id.tv_distance);
		holder.tv_exception = (TextView) view.findViewById(R.id.tv_exception);
		holder.ll_lable = (TagCloudLayout) view.findViewById(R.id.ll_lable);
		holder.head_img = (ImageView) view.findViewById(R.id.head_img);
		holder.car_img = (ImageView) view.findViewById(R.id.car_img);
		holder.level_img = (TextView) view.findViewById(R.id.level_img);
		holder.vip = (ImageView) view.findViewById(R.id.vip);
		holder.v_img = (ImageView) view.findViewById(R.id.v_img);
		holder.head_male = (ImageView) view.findViewById(R.id.head_male);
		view.setTag(holder);
		// Each row must be a HashMap because of this cast, and nick_name, city, signature, gender,
		// avatar_img and vip must be non-null because toString is called on them.
		HashMap<String, Object> mData = (HashMap<String, Object>) list.get(i);
		holder.tv_name.setText(mData.get("nick_name").toString());
		holder.tv_distance.setText(mData.get("city").toString());
		holder.tv_exception.setText(mData.get("signature").toString());
		String male = mData.get("gender").toString();
		if ("male".equals(male)) {
			holder.head_male.setImageResource(R.drawable.unauthen_man);
		} else {
			holder.head_male.setImageResource(R.drawable.unauthen_woman);
		}

		ImageLoaderManager.getInstance().displayImage(
				mData.get("avatar_img").toString(), holder.head_img,
				R.drawable.ic_launcher, 120);
		// A null car_detail would throw a NullPointerException at length(), which the
		// JSONException catch does not handle.
		JSONArray car_detail = (JSONArray) mData.get("car_detail");
		try {
			// only the first car is shown
			if (car_detail.length() > 0) {
				// JSONObject.get throws JSONException when img or name is missing; the catch below
				// logs it and the car image stays unset.
				JSONObject temp = (JSONObject) car_detail.get(0);
				String img = (String) temp.get("img");
				System.out.println("carimg@@@@" + car_img);
				String name = (String) temp.get("name");
				CommonDataInfo con = new CommonDataInfo();
				con.put("img", img);
				con.put("name", name);
				car_img = con.getString("img");
				System.out.println("carimg" + car_img);
				if (car_img != null) {
					System.out.println("carimg" + car_img);
					ImageLoaderManager.getInstance().displayImage(car_img,
							holder.car_img);
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Unboxing throws a NullPointerException if level is absent. For example, 55 displays
		// "Lv.40" and 12 displays "Lv.12".
		int level = (Integer) mData.get("level");
		// levels above 40 are shown as 40
		if (level > 40) {
			holder.level_img.setText("Lv." + 40);
		} else {
			holder.level_img.setText("Lv." + level);
		}
		// Only the value 1 shows the authentication badge; any other number hides it.
		int user_authenticated = (Integer) mData.get("user_authenticated");
		if (1 == user_authenticated) {
			holder.v_img.setVisibility(View.VISIBLE);
		} else {
			holder.v_img.setVisibility(View.GONE);
		}
		String vip = mData.get("vip").toString();
		// "1" gives the gold mark and the VIP name color, and "2" gives silver; other non-empty
		// values leave the vip view as inflated.
		if ("1".equals(vip)) {
			holder.vip.setBackgroundResource(R.drawable.gold);
			holder.tv_name.setTextColor(mContext.getResources().getColor(
					R.color.VIP));
		} else if ("2".equals(vip)) {
			holder.vip.setBackgroundResource(R.drawable.silver);
		} else if ("".equals(vip) || vip == null) {
			holder.vip.setVisibility(View.GONE);
		}
		JSONArray array = (JSONArray) mData.get("mylabel_label_name");
		// This local list shadows the adapter's list field for the rest of the method and holds
		// only the tag strings.
		List<String> list = new ArrayList<String>();
		// When the label array is missing, the tag layout gets no adapter.
		if (array != null) {
			for (int j = 0; j < array.length(); j++) {
				try {
					String tab = array.getString(j);
					list.add(tab);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Every row builds its own NearLebelAdapter3 over its tag strings and hands it to the
			// TagCloudLayout.
			NearLebelAdapter3 adapter = new NearLebelAdapter3(mContext, list);
			holder.ll_lable.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		return view;

	}

}
