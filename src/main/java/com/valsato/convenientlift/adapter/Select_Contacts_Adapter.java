/*
 * Backs a contact-picker list of MyFriendList entries, where each row shows a name, a checkbox
 * that mirrors the entry's isCheck flag, and a letter header. getView gets a row's section, the
 * character code of its upper-cased first_charter, and asks getPositionForSection for the first
 * row with that code. The header is shown only on that first row, so entries should be sorted by
 * first_charter for each letter to form one group.
 */
package com.valsato.convenientlift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.bean.MyFriendList;

import java.util.List;

public class Select_Contacts_Adapter extends BaseAdapter implements
		SectionIndexer {

	private Context mContext;
	private List<MyFriendList> list = null;

	public Select_Contacts_Adapter(Context mContext, List<MyFriendList> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param list
	 */
	public void updateListView(List<MyFriendList> list) {
		this.list = list;
		// Only the reference changes. notifyDataSetChanged makes the attached list re-query
		// getCount and getView against the new list.
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.select_contacts_item, null);
			viewHolder.avater_img = (ImageView) view
					.findViewById(R.id.avater_img);
			viewHolder.tvName = (TextView) view.findViewById(R.id.chat_name);
			viewHolder.ck = (CheckBox) view.findViewById(R.id.checkbox_is);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		MyFriendList mfl = list.get(position);
		// 根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);

		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			// For example, first_charter values "a", "A", "b" give sections 65, 65, 66. Row 1
			// finds row 0 as the first 65 and hides its header, while row 2 is the first 66 and
			// shows one. The header text is first_charter as stored, so row 0 shows "a", not "A".
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mfl.getFirst_charter());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvName.setText(mfl.getNick_name());
		// Both branches are needed because a recycled row may still show another entry's checked
		// state.
		if (mfl.isCheck()) {
			viewHolder.ck.setChecked(true);
		} else {
			viewHolder.ck.setChecked(false);
		}

		return view;

	}

	class ViewHolder {
		private ImageView avater_img;
		private TextView tvName;
		TextView tvLetter;
		private CheckBox ck;

	}

	/*
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// The section is the char code of first_charter's upper-cased first character, so "b"
		// gives 66. first_charter must be non-empty.
		return list.get(position).getFirst_charter().toUpperCase().charAt(0);

	}

	/*
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// This is a linear scan from the top, so every getView call makes one pass over the list.
		// It returns the first match, or -1 when no entry starts with that character.
		for (int i = 0; i < getCount(); i++) {

			String sortStr = list.get(i).getFirst_charter();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {

				return i;
			}

		}

		return -1;

	}

	/*
	 * 提取英文的首字母，非英文字母用#代替。
	 */
	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;

		} else {
			return "#";

		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}

}
