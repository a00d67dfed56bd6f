/*
 * Binds CommonDataInfo records to rows inflated from R.layout.same_label_item, reusing recycled
 * rows through a ViewHolder kept in each row's tag. Each row shows a nickname, a signature, an
 * optional distance, a level badge computed from the numeric "level" field, a gender-based avatar
 * frame and an avatar loaded by ImageLoaderManager.
 */
package com.valsato.convenientlift.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrezo.jiaoyouban.R;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.decode.ImageLoaderManager;

import java.util.List;

public class Same_Label_Adapter extends BaseAdapter {
	Context mContext;
	List<CommonDataInfo> mList;

	public Same_Label_Adapter(Context context,List<CommonDataInfo> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Only a fresh row is inflated and has its children looked up. A recycled row already
		// carries its ViewHolder, so every view below is set again on each call.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LinearLayout.inflate(mContext,
					R.layout.same_label_item, null);
			vh.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			vh.avatar_outer = (ImageView) convertView
					.findViewById(R.id.avatar_outer);
			vh.nick_name = (TextView) convertView.findViewById(R.id.nick_name);
			vh.sign_text = (TextView) convertView.findViewById(R.id.sign_text);
			vh.lv = (TextView) convertView.findViewById(R.id.level);
			vh.len = (TextView) convertView.findViewById(R.id.len);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		CommonDataInfo card = mList.get(position);
		vh.nick_name.setText(card.getString("nick_name") + "");
		String length = card.getString("dis");
		// The distance line is hidden when "dis" is null or empty, so a recycled row does not keep
		// the previous entry's distance.
		if (length != null && length.length() > 0) {
			vh.len.setVisibility(View.VISIBLE);
			vh.len.setText("距您" + length);
		} else {
			vh.len.setVisibility(View.GONE);
		}
		vh.sign_text.setText(card.getString("signature") + "");
		// "level" must parse as a decimal int, and each 1000 points is one level counted from 1.
		// For example, 25500 gives 25 + 1 = 26 and 999 gives Lv.1, while 40000 or more would give
		// 41 or higher and is capped at Lv.40.
		int temp = Integer.parseInt(card.getString("level")) / 1000 + 1;
		if (temp > 40) {
			vh.lv.setText("Lv.40");
		} else {
			vh.lv.setText("Lv." + temp + "");
		}
		if (card.getString("gender").equals("male")) {
			vh.avatar_outer.setBackgroundResource(R.drawable.same_male);
		} else {
			vh.avatar_outer.setBackgroundResource(R.drawable.same_female);
		}
		String image = card.getString("avatar_thumb_img");

		// TextUtils.isEmpty is true for both null and "", and either case shows the launcher icon
		// instead of starting a load.
		if (!TextUtils.isEmpty(image)) {
			ImageLoaderManager
					.getInstance()
					.displayImage(image, vh.avatar, R.drawable.ic_launcher, 120);
		} else {
			vh.avatar.setImageResource(R.drawable.ic_launcher);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView avatar;
		ImageView avatar_outer;
		TextView nick_name;
		TextView sign_text;
		TextView lv;
		TextView len;
	}
}
