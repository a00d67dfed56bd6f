/*
 * Binds announcement post records to rows that show title, content, author nickname, comment
 * count, a reformatted time and an avatar, reusing rows through a ViewHolder stored in the view
 * tag. The nickname colour depends on one fixed nickname and on the vip flag. No click handling is
 * attached.
 */
package com.valsato.convenientlift.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrezo.jiaoyouban.R;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.decode.DateFormatManager;
import com.galnelix.decode.ImageLoaderManager;

import java.util.List;

/*
 *	"今日互助"列表详细适配器,即系统公告
 */
public class PlacardDetail_Item extends BaseAdapter{
	
	private Context mContext;
	private List<CommonDataInfo> list;
	
	public PlacardDetail_Item(Context mContext, List<CommonDataInfo> list){
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Unlike a null-checked count, this needs a non-null list.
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
		TextView title_text;
		ImageView image_view;
		TextView info_text;
		TextView name_text;
		TextView time_text;
		TextView comment_text;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only when a row is first inflated; recycled rows take them from the
		// tag.
		if (convertView == null){
			holder = new ViewHolder();
			convertView = LinearLayout.inflate(mContext, R.layout.post_item_view, null);
			holder.title_text = (TextView)convertView.findViewById(R.id.title_text);
			holder.info_text = (TextView)convertView.findViewById(R.id.info_text);
			holder.name_text = (TextView)convertView.findViewById(R.id.name_text);
			holder.time_text = (TextView)convertView.findViewById(R.id.time_text);
			holder.comment_text = (TextView)convertView.findViewById(R.id.comment_text);
			holder.image_view = (ImageView)convertView.findViewById(R.id.image_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		CommonDataInfo dataInfo = list.get(position);
		
		String date_recorded  = dataInfo.getString("date_recorded");
		String title  = dataInfo.getString("title");
		String comment_num = dataInfo.getString("comment_num");
		String content = dataInfo.getString("content");
		String nick_name = dataInfo.getString("nick_name");
		String img = dataInfo.getString("avatar_img");
		holder.name_text.setText(nick_name);
		// One fixed nickname gets its own colour, checked before vip. Otherwise vip "1" uses the
		// VIP colour resource, and any other value, including a missing flag, uses light blue.
		if(nick_name.equals("狗剩"))
			holder.name_text.setTextColor(Color.parseColor("#fc9d87"));
		else{
			if("1".equals(dataInfo.getString("vip"))){
				holder.name_text.setTextColor(mContext.getResources().getColor(R.color.VIP));
			}else{
				holder.name_text.setTextColor(Color.parseColor("#87c6fc"));
			}
		}
		holder.title_text.setText(title);
		holder.info_text.setText(content);
		holder.comment_text.setText(comment_num);
		// Converts date_recorded from the DateFormatManager.dateFormat2 pattern to dateFormat8 for
		// display.
		holder.time_text.setText(DateFormatManager.getFormatDate(date_recorded, DateFormatManager.dateFormat2, DateFormatManager.dateFormat8));
		// A null or empty avatar sets the launcher icon directly, so a recycled row never keeps
		// the previous author's picture.
		if (!TextUtils.isEmpty(img)){
	        ImageLoaderManager.getInstance().displayImage(img, holder.image_view , R.drawable.ic_launcher, 120);
	        
		} else {
			holder.image_view.setImageResource(R.drawable.ic_launcher);
		}
		return convertView;
	}

}
