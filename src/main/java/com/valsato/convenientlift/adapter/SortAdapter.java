package com.valsato.convenientlift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.galnelix.decode.ImageLoaderManager;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.bean.MyFriendList;

import java.util.List;

/**
 * The people of the Contacts tab, sorted by letter: a letter header above the first person of each
 * letter, then the avatar and the nick name.
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

	private Context mContext;
	private List<MyFriendList> list = null;

	public SortAdapter(Context mContext, List<MyFriendList> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public int getCount() {
		// A list the server did not send counts as empty.
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.contacts_list_item, null);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.avater_img = (ImageView) view.findViewById(R.id.avater_img);
			viewHolder.tvName = (TextView) view.findViewById(R.id.chat_name);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		MyFriendList mfl = list.get(position);
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mfl.getFirst_charter());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvName.setText(mfl.getNick_name());
		ImageLoaderManager.getInstance().displayImage(mfl.getAvatar_thumb_img(), viewHolder.avater_img,
				R.drawable.ic_launcher, 120);
		return view;
	}

	class ViewHolder {
		TextView tvLetter;
		ImageView avater_img;
		TextView tvName;
	}

	/** The char code of the letter of the person at the position. */
	public int getSectionForPosition(int position) {
		return list.get(position).getFirst_charter().toUpperCase().charAt(0);
	}

	/** The first position whose letter is the section's char, or -1. */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			char firstChar = list.get(i).getFirst_charter().toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
