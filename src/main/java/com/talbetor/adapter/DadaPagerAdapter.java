/*
 * Feeds the views held in list to the pager as pages: each view is added when its page is created
 * and removed when the page is destroyed.
 */
package com.talbetor.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Shows the views of list as pages.
 */
public class DadaPagerAdapter extends PagerAdapter {

	/**
	 * Must be set before the adapter is used, since getCount reads its size; each page's object is
	 * the view itself, which isViewFromObject relies on.
	 */
	public ArrayList<View> list;

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(list.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = list.get(position);
		container.addView(view, 0);
		return view;
	}
}
