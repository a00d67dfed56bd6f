/*
 * Binds nearby group records to rows that show an avatar, an owner badge, a verification badge,
 * the name, the description, a shortened city and a join-status button, reusing rows through a
 * ViewHolder kept in the view tag. Tapping the status button hides the keyboard and stores the
 * group's two ids in static fields. It then sends message 1011 or 1012 to the Handler given at
 * construction, so the code that handles the message reads those static fields afterwards. Tapping
 * "apply to join" also switches the row and its record to the waiting state at once.
 */
package com.valsato.convenientlift.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMGroup;
import com.syrezo.jiaoyouban.R;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.decode.ImageLoaderManager;

import java.util.List;

/*
 *	附近小区适配器
 */
public class Near_Group_Item2 extends BaseAdapter{

	private Context mContext;
	private List<CommonDataInfo> list;
	/**
	 * Holds the holder of the row being bound. It is reassigned on every getView call, so it is
	 * only meaningful during that call.
	 */
	private ViewHolder vh;
	Handler handler;
	/**
	 * Written by the status-button listener just before an empty message is sent, so the receiver
	 * has to read the ids from here because the message carries none.
	 */
	public static  String getGroupId;
	public static   String gethxGroupId;
	private  int pos;
	private List<EMGroup> groupList;
	public Near_Group_Item2(Context mContext, List<CommonDataInfo> list,Handler handler) {
		this.mContext = mContext;
		this.list = list;
		this.handler=handler;
	}
	@Override
	public int getCount() {
		// A null list gives zero rows instead of failing.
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
		vh = null;
		// A new row is inflated and its views looked up once; a recycled row gets its holder back
		// from the tag.
		if(convertView == null){
			vh = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.near_group_item, null);

			vh.ava = (ImageView) convertView.findViewById(R.id.ava);
			vh.owner=(ImageView)convertView.findViewById(R.id.owner);
			vh.GroupStatus=(TextView)convertView.findViewById(R.id.status);
			vh.GroupCity=(TextView)convertView.findViewById(R.id.city);
			vh.GroupDes=(TextView)convertView.findViewById(R.id.des);
			vh.GroupName=(TextView)convertView.findViewById(R.id.name);
			vh.rz=(ImageView)convertView.findViewById(R.id.renzheng);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		pos=position;
		System.out.println("*****"+position);
		final CommonDataInfo commonDataInfo = list.get(position);
		
		//加载头像
		String url="http://img.example/group/avatar/"+commonDataInfo.getString("group_rong_id")+"?"+System.currentTimeMillis();
		// The URL is built from group_rong_id plus the current time, so it is different on every
		// bind, with quntouxiang as the placeholder.
		ImageLoaderManager.getInstance().displayImage(url, vh.ava, R.drawable.quntouxiang, 120);
		// Putting the literal first means a missing is_owner value hides the badge instead of
		// throwing.
		if(("true").equals(commonDataInfo.getString("is_owner")))
			vh.owner.setVisibility(View.VISIBLE);
		else
			vh.owner.setVisibility(View.GONE);
		// Both branches set visibility, because a recycled row may still carry the previous
		// group's badge state.
		if(commonDataInfo.getString("group_type").equals("1")){
			
			vh.rz.setVisibility(View.VISIBLE);
		}else{
			vh.rz.setVisibility(View.GONE);
		}
		vh.GroupName.setText(commonDataInfo.getString("group_title"));
		vh.GroupDes.setText(commonDataInfo.getString("group_desc"));
		String city=commonDataInfo.getString("group_city");
		// Shortens the city. "广东省广州市" has 省 at index 2, so it becomes "广东省". "北京市朝阳区" has no 省 and
		// 市 at index 2 (above 0, below 4), so it becomes "北京市". Otherwise, a value longer than 6
		// characters keeps its first 2.
		if(city.indexOf("省")>0){
			
			city=city.substring(0, city.indexOf("省")+1);
		}else if(city.indexOf("市")>0&&city.indexOf("市")<4){
			city=city.substring(0, city.indexOf("市")+1);
		}else{
			if(city.length()>6)
				city=city.substring(0, 2);
			
		}
		
		vh.GroupCity.setText(city);
		// Status "1" shows a grey "awaiting review" label and "2" an orange "enter this group"
		// label. Any other value, or null, shows a green "apply to join" label.
		String sta=commonDataInfo.getString("group_join_status");
		if(sta!=null){
			if(sta.equals("1")){
				vh.GroupStatus.setText("等待审核");
				vh.GroupStatus.setTextColor(Color.parseColor("#9d9d9e"));
				vh.GroupStatus.setBackgroundColor(Color.parseColor("#f1f1f1"));
			}else if(sta.equals("2")){
				vh.GroupStatus.setText("进入此群");
				vh.GroupStatus.setTextColor(Color.parseColor("#ffffff"));
					vh.GroupStatus.setBackgroundColor(Color.parseColor("#e97551"));
			}else{
				vh.GroupStatus.setText("申请加入");
				vh.GroupStatus.setTextColor(Color.parseColor("#ffffff"));
					vh.GroupStatus.setBackgroundColor(Color.parseColor("#089454"));
			}
		}else{
			vh.GroupStatus.setText("申请加入");
			vh.GroupStatus.setTextColor(Color.parseColor("#ffffff"));
				vh.GroupStatus.setBackgroundColor(Color.parseColor("#089454"));
		}
		// Captured as final so the listener changes the button of this exact row.
		final TextView tv=vh.GroupStatus;
		vh.GroupStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 收起键盘
				InputMethodManager manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(v.getWindowToken(),
				0);
				
				Near_Group_Item2.getGroupId=commonDataInfo.getString("group_id");
				Near_Group_Item2.gethxGroupId=commonDataInfo.getString("group_rong_id");
				// The click is decided by the button's current text, not by the record, so these
				// literals must match the labels set while binding.
				String str = (String)tv.getText();
				if(str.equals("进入此群")){
					handler.sendEmptyMessage(1011);
					
				}else if (str.equals("申请加入")) {
					tv.setText("等待审核");
					tv.setTextColor(Color.parseColor("#9d9d9e"));
					tv.setBackgroundColor(Color.parseColor("#f1f1f1"));
					// Updating the record keeps the waiting label when the row is bound again,
					// instead of going back to "apply to join".
					commonDataInfo.put("group_join_status", 1);
					handler.sendEmptyMessage(1012);
			
				}
			}
		});
		return convertView;
	}
	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder{
		private ImageView ava;
		private ImageView owner;
		private TextView GroupStatus;
		private TextView GroupCity;
		private TextView GroupDes;
		private ImageView rz;
		private TextView GroupName;
	}
}
