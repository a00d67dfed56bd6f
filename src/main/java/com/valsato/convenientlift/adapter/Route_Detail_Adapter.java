/*
 * Binds route records to rows that show the poster's role, date, time, start and end addresses,
 * car name, message and the weekdays the route repeats. Each getView call inflates a new row and
 * does not reuse convertView. The background follows the genner value passed in. The delete button
 * is hidden unless the id saved in the "userinfo" preferences equals the userid passed in. Tapping
 * it stores the route's id in the public routeid field and sends message 1012 to the Handler.
 */
package com.valsato.convenientlift.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrezo.jiaoyouban.R;
import com.galnelix.data.CommonDataInfo;

import java.util.List;

/*
 * 路线适配器
 */
public class Route_Detail_Adapter extends BaseAdapter {

	List<CommonDataInfo> list;

	private Handler handler;
	Context mContext;
	private SharedPreferences share;
	private int level;

	private String userid;
	/**
	 * Set by the delete listener before message 1012 is sent; the owner of the handler reads it to
	 * know which route was chosen.
	 */
	public String routeid;
	private String car_img;
	private String c_id;
	private String genner;
	public Route_Detail_Adapter(Context context, List<CommonDataInfo> mList,
			Handler handler,String userid,String genner) {
		this.list = mList;
		this.handler = handler;
		this.userid=userid;
		mContext=context;
		this.genner=genner;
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
	
		// Because every row is newly inflated, views start in their layout state, so branches
		// below only ever need to hide views and never show them again.
		ViewHolde holder = new ViewHolde();

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_route_person, null);
		holder.route_list =(RelativeLayout)view.findViewById(R.id.route_list);
		holder.tv_role = (TextView) view.findViewById(R.id.tv_role);
		holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
		holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
		holder.tv_start = (TextView) view.findViewById(R.id.tv_start);
		holder.tv_end = (TextView) view.findViewById(R.id.tv_end);
		holder.tv_carstyle = (TextView) view.findViewById(R.id.tv_carstyle);
		holder.tv_message = (TextView) view.findViewById(R.id.tv_message);
		holder.delete = (ImageView) view.findViewById(R.id.delete);
		holder.sevenday = (TextView) view.findViewById(R.id.sevenday);
		view.setTag(holder);

		final CommonDataInfo dataInfo = list.get(position);
		
		// "male" selects ll_boy; any other value, including null, selects ll_bgg.
		if("male".equals(genner)){
			holder.route_list.setBackgroundResource(R.drawable.ll_boy);
		}else{
			holder.route_list.setBackgroundResource(R.drawable.ll_bgg);
		}
		
		
		// "passenger" routes show the passenger label and hide the car name. Other types show the
		// driver label and the car name when it is not empty.
		if ("passenger".equals(dataInfo.getString("type"))) {
			holder.tv_role.setText("我是乘客 求车主");
			holder.tv_carstyle.setVisibility(View.GONE);
		} else {
			holder.tv_role.setText("我是车主 求乘客");
			if(!"".equals(dataInfo.getString("car_name"))){
				holder.tv_carstyle.setText(dataInfo.getString("car_name"));
			}else{
				holder.tv_carstyle.setVisibility(View.GONE);
			}
		}

		// start_time must contain a space: the part before it becomes the date and the part after
		// it the time.
		String[] split = dataInfo.getString("start_time").split(" ");
		String date = split[0];
		String time = split[1];

		String[] split2 = date.split("-");
		// The date is split on "-" into year, month and day. A month of 05 and a day of 03 display
		// as "05月03日", and the year is dropped.
		date = split2[1] + "月" + split2[2] + "日";

		
		holder.tv_date.setText(date);
		holder.tv_time.setText(time);
		holder.tv_start.setText(dataInfo.getString("from_addr"));
		holder.tv_end.setText(dataInfo.getString("to_addr"));
		if(!"".equals(dataInfo.getString("message")))
			holder.tv_message.setText(dataInfo.getString("message"));
		else
			holder.tv_message.setVisibility(View.GONE);
		// Runs after the role branch and also treats null as empty, so it decides the car name's
		// final state.
		if(dataInfo.getString("car_name")==null||"".equals(dataInfo.getString("car_name"))){
			holder.tv_carstyle.setVisibility(View.GONE);
		}else{
			
			holder.tv_carstyle.setText(dataInfo.getString("car_name"));
		}
		String sev = dataInfo.getString("route_date");
		System.out.println("route_date^^^^^^^^^^^" + sev);
		// route_date is a comma-separated list of day numbers 1 to 7. "1,3,5" becomes "周一 周三 周五 ",
		// each day with a trailing space.
		String[] sevarr = sev.split(",");
	
		System.out.println(sevarr.length+"&&&&"+sevarr[0]);
		String str="";
		String s="";
	
		for (int i = 0; i < sevarr.length; i++) {
			
			if ("1".equals(sevarr[i])) {
				str = "周一 ";
				
			} else if ("2".equals(sevarr[i])) {
				str = "周二 ";
			} else if ("3".equals(sevarr[i])) {
				str = "周三 ";
			} else if ("4".equals(sevarr[i])) {
				str = "周四 ";
			} else if ("5".equals(sevarr[i])) {
				str = "周五 ";
			} else if ("6".equals(sevarr[i])) {
				str = "周六 ";
			} else if ("7".equals(sevarr[i])) {
				str = "周日 ";
			}
			System.out.println(str);
			s+=str;
			
		}
		System.out.println("KKKKK"+s);
		holder.sevenday.setText(s);
		share = mContext.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		// When no id is stored, "" is compared instead.
		String user_id = share.getString("id", "");

		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Captures the id of this row's route before notifying the handler.
				routeid = dataInfo.getString("id");
				handler.sendEmptyMessage(1012);
			}
		});
		// Delete stays visible only when the stored user id matches the userid passed to the
		// constructor.
		if (!user_id.equals(userid)) {
			holder.delete.setVisibility(View.GONE);
		}
		return view;
	}

}
