/*
 * Shows pushed chat messages as rows, each with a title, an optional more link, a timestamp and a
 * nested list of entries. For each row, getView reads the message's sum_title, data and activity
 * string attributes. It parses the content array of the data JSON into CommonDataInfo records and
 * hands them to a new Dadapush_item2 set on the row's MyListVIew. A click on a nested entry opens
 * either a user page or a web page, and the more link opens DadaLiveActivity. A timestamp shows on
 * the first row and on any row whose time is not close to the previous message's time.
 */
package com.valsato.convenientlift.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbetor.utils.DadaDateUtils;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.DadaLiveActivity;
import com.valsato.convenientlift.InnerWebActivity;
import com.valsato.convenientlift.NewSelfActivity;
import com.valsato.conventlift.weight.MyListVIew;
import com.galnelix.data.CommonDataInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class DadaRushAdapter extends BaseAdapter {
	List<EMMessage> messages;
	Context mContext;
	
	public DadaRushAdapter(Context mContext,List<EMMessage> messages) {
		this.mContext=mContext;
		this.messages=messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.dada_item1, null);
			holder.listview=(MyListVIew) convertView.findViewById(R.id.list);
			holder.timeshite = (TextView) convertView.findViewById(R.id.timestamp);
			holder.mTitle=(TextView) convertView.findViewById(R.id.title);
			holder.mMore=(RelativeLayout) convertView.findViewById(R.id.more);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}

		EMMessage message=messages.get(position);
		//标题
		try {
			// A missing attribute throws HyphenateException. The exception is printed and the
			// title is cleared on this pass.
			holder.mTitle.setText(message.getStringAttribute("sum_title"));
		} catch (HyphenateException e2) {
			e2.printStackTrace();
			holder.mTitle.setText("");
		}
		//item布局
		final List<CommonDataInfo> list=new ArrayList<CommonDataInfo>();
		String json;
		try {
			json = message.getStringAttribute("data");
			System.out.println("json is "+json);
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonarr=jsonObject.getJSONArray("content");
			for(int i = 0;i<jsonarr.length();i++){
				// Each entry must carry all nine keys. JSONObject.getString throws on a missing
				// one, and only that entry is skipped while the rest are still added.
				try {
				 JSONObject ogj=(JSONObject) jsonarr.get(i);
				 CommonDataInfo info = new CommonDataInfo();
				 info.put("img_url", ogj.getString("img_url"));
				 info.put("dada_no", ogj.getString("dada_no"));
				 info.put("rich_content", ogj.getString("rich_content"));
				 info.put("user_id", ogj.getString("user_id"));
				 info.put("gender", ogj.getString("gender"));
				 info.put("to_nick_name", ogj.getString("to_nick_name"));
				 info.put("rich_title", ogj.getString("rich_title"));
				 info.put("post_url", ogj.getString("post_url"));
				 info.put("signature", ogj.getString("signature"));
				 list.add(info);
				} catch (Exception e3) {
					e3.printStackTrace();
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		final Dadapush_item2 pushAdapter = new Dadapush_item2(mContext, list);


		holder.listview.setAdapter(pushAdapter);
		String activity = null;
		try {
			activity = message.getStringAttribute("activity");
		} catch (HyphenateException e2) {
			e2.printStackTrace();
		}
		// A missing activity attribute leaves activity null, which hides the more link, as any
		// value other than "1" does.
		if (activity != null && activity.equals("1")) {
			holder.mMore.setVisibility(View.VISIBLE);
		}else {
			holder.mMore.setVisibility(View.GONE);
		}
		
		// A new listener is set on every bind and captures this row's pushAdapter, so clicks on a
		// recycled row resolve against the current message's entries.
		holder.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position,
	                    long id) {
				 // Dadapush_item2.getItemId returns the position, so the id is the index into the
				 // same list the nested adapter holds.
				 int i=(int) id;
				 Dadapush_item2 adapter2=(Dadapush_item2) pushAdapter;
				 CommonDataInfo info = (CommonDataInfo) adapter2.getItem(i);
				 String url=info.getString("post_url");
				 // An empty post_url opens the user's page with dada_no and to_nick_name. Any
				 // other URL opens in InnerWebActivity.
				 if (url.equals("")) {
					 Intent in=new Intent(mContext, NewSelfActivity.class);
					 in.putExtra("dada_no", info.getString("dada_no"));
					 System.out.println("&&&&&&&"+info.getString("dada_no"));
					 in.putExtra("nick_name", info.getString("to_nick_name"));
					 mContext.startActivity(in);					
				}else {
					Intent in2=new Intent(mContext, InnerWebActivity.class);
					in2.putExtra("url", url);
					mContext.startActivity(in2);					
				}
			 }
		});
		
		holder.mMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in=new Intent(mContext, DadaLiveActivity.class);
				mContext.startActivity(in);
			}
		});
		//显示时间
		TextView timestamp = holder.timeshite;
		// The first row always shows its time. For later rows the previous message is looked up in
		// messages, and the time is hidden only when DadaDateUtils.isCloseEnough reports the two
		// message times as close.
		if (position == 0) {
			timestamp.setText(DadaDateUtils.getTimestampString(new Date(message.getMsgTime())));
			timestamp.setVisibility(View.VISIBLE);
		} else {
			// 两条消息时间离得如果稍长，显示时间
			EMMessage prevMessage = (EMMessage) getItem(position - 1);
			if (prevMessage != null && DadaDateUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {
				timestamp.setVisibility(View.GONE);
			} else {
				timestamp.setText(DadaDateUtils.getTimestampString(new Date(message.getMsgTime())));
				timestamp.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
	
	
	/**
	 * Caches the views of a dada_item1 row so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		
		MyListVIew listview;
		TextView mTitle;
		TextView timeshite;
		RelativeLayout   mMore;
	}

}
