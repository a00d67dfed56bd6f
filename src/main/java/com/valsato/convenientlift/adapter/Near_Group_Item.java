/*
 * Lists nearby groups, showing an avatar, title, description and city, an owner mark, and a
 * join-status button whose text and colours follow group_join_status. A tap on that button stores
 * the group's ids in two static fields. It then sends message 1012 (apply) or 1011 (enter) to the
 * Handler supplied by the caller, so code handling the message can read the ids from the class.
 */
package com.valsato.convenientlift.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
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

public class Near_Group_Item extends BaseAdapter {

	private Context mContext;
	private List<CommonDataInfo> list;

	Handler handler;
	/**
	 * Static and overwritten on each button tap, so they hold the ids of the last group tapped,
	 * across all instances.
	 */
	public static String getGroupId;
	public static String gethxGroupId;
	public Near_Group_Item(Context context, List<CommonDataInfo> list,Handler handler) {
		mContext = context;
		this.list = list;

		this.handler= handler;
	}

	@Override
	public int getCount() {
		// A null list counts as empty here, but getItem and getView still index it directly.
		return list == null ? 0 : list.size();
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
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.near_group_item, null);
			vh.ava = (ImageView) convertView.findViewById(R.id.ava);
			vh.owner = (ImageView) convertView.findViewById(R.id.owner);
			vh.GroupStatus = (TextView) convertView.findViewById(R.id.status);
			vh.GroupCity = (TextView) convertView.findViewById(R.id.city);
			vh.GroupDes = (TextView) convertView.findViewById(R.id.des);
			vh.GroupName = (TextView) convertView.findViewById(R.id.name);
			vh.rz = (ImageView) convertView.findViewById(R.id.renzheng);
			convertView.setTag(vh);
		}else {
			vh=(ViewHolder) convertView.getTag();}
		System.out.println("*****"+position);
		final CommonDataInfo commonDataInfo = list.get(position);
		// Only the first row shows the renzheng mark. It is set both ways because rows are
		// recycled.
		if (position==0) {
			vh.rz.setVisibility(View.VISIBLE);
		}else {
			vh.rz.setVisibility(View.GONE);
		}
		// Appending the current time as a query string makes the avatar URL different on every
		// bind.
		String url = "http://29.rideshare.example/group/avatar/"+ commonDataInfo.getString("group_rong_id")+"?" +System.currentTimeMillis(); 
		ImageLoaderManager.getInstance().displayImage(url, vh.ava,
				R.drawable.quntouxiang, 120);

		// is_owner must be the exact string "true" for the owner mark to show.
		if ("true".equals(commonDataInfo.getString("is_owner"))) {
			vh.owner.setVisibility(View.VISIBLE);
		}else {
			vh.owner.setVisibility(View.GONE);}

		// Appending "" turns the value into text, so if getString returns null the row shows
		// "null".
		vh.GroupName.setText(commonDataInfo.getString("group_title") + "");
		vh.GroupDes.setText(commonDataInfo.getString("group_desc") + "");
		vh.GroupCity.setText(commonDataInfo.getString("group_city"));
		final String sta = commonDataInfo
				.getString("group_join_status");
		// sta may be null. "0" or "false" means apply, "1" waiting, "2" enter. Any other
		// value leaves the recycled row's previous text and colours.
		if ("0".equals(sta) || "false".equals(sta)) {
			vh.GroupStatus.setText("申请加入");
			vh.GroupStatus.setTextColor(Color.parseColor("#ffffff"));
			vh.GroupStatus.setBackgroundColor(Color.parseColor("#089454"));
		}
		if ("1".equals(sta)) {
			vh.GroupStatus.setText("等待审核");
			vh.GroupStatus.setTextColor(Color.parseColor("#9d9d9e"));
			vh.GroupStatus.setBackgroundColor(Color.parseColor("#f1f1f1"));
		} else if ("2".equals(sta)) {
			vh.GroupStatus.setText("进入此群");
			vh.GroupStatus.setTextColor(Color.parseColor("#ffffff"));
			vh.GroupStatus.setBackgroundColor(Color.parseColor("#e97551"));
		}

		// The listener needs a final reference to the button so it can change the text and colours
		// on tap.
		final TextView tv = vh.GroupStatus;
		vh.GroupStatus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The ids are stored before any message is sent, so a handler that reads them sees
				// this group.
				getGroupId = commonDataInfo.getString("group_id");
				gethxGroupId = commonDataInfo.getString("group_rong_id");
				// sta is captured at bind time. After a tap on "0" only the text changes, so
				// the text is checked to send 1012 once until the list is rebound.
				if (("0".equals(sta) || "false".equals(sta))
						&& !"等待审核".equals(tv.getText().toString())) {
					tv.setText("等待审核");
					tv.setTextColor(Color.parseColor("#9d9d9e"));
					tv.setBackgroundColor(Color.parseColor("#f1f1f1"));
					handler.sendEmptyMessage(1012);
				}
				// Only "2" sends 1011; a tap while the status is "1" sends nothing.
				if ("2".equals(sta)) {
					handler.sendEmptyMessage(1011);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		private ImageView ava;
		private ImageView owner;
		private ImageView rz;
		private TextView GroupCity;
		private TextView GroupDes;
		private TextView GroupName;
		private TextView GroupStatus;
	}
}
