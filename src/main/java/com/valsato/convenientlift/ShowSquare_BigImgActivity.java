/*
 * Full-screen gallery that pages through image paths passed in the launching Intent and closes
 * when a page is tapped. loadData reads the "index" and "filepaths" extras, fills the shared views
 * list, attaches the adapter and selects the starting page. The adapter then adds and removes
 * those cached views by position and has Glide load each path into its view. The page listener
 * keeps the "n/total" counter in step with the selected page.
 */
package com.valsato.convenientlift;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talbetor.activity.BaseActivity;
import com.syrezo.jiaoyouban.R;

import java.util.ArrayList;
import java.util.List;

public class ShowSquare_BigImgActivity extends BaseActivity {

	private ViewPager viewpager;
	private LocalPicturePagerAdapter pagerAdapter;

	/**
	 * Paths from the "filepaths" extra, which drive both the page count and each page's Glide
	 * source; if the extra is absent this stays null and the first size() call in loadData throws.
	 */
	private ArrayList<String> filepaths;
	/**
	 * Page views built once in initViews and reused by the adapter, indexed the same way as
	 * filepaths.
	 */
	private List<View> views;
	private int index;
	private TextView tv_num;
	private int intExtra;

	@Override
	protected int loadLayout() {
		return R.layout.gallery_pic;
	}

	@Override
	protected void findView() {
		viewpager = (ViewPager) findViewById(R.id.viewpager_localPicture_detail);
		tv_num = (TextView) findViewById(R.id.gall_num);
	}

	@Override
	protected void regListener() {
		viewpager.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void loadData() {
		Intent intent = getIntent();
		// 获取后来的索引值
		index = intent.getIntExtra("index", 0);
		filepaths = intent.getStringArrayListExtra("filepaths");

		// The counter is 1-based, so index 0 with three paths shows "1/3".
		tv_num.setText((index + 1) + "/" + filepaths.size());
		views = new ArrayList<View>();
		initViews();
		pagerAdapter = new LocalPicturePagerAdapter();
		// The adapter is attached before setCurrentItem so the pager knows the page count when it
		// jumps to the start index.
		viewpager.setAdapter(pagerAdapter);
		// 设置当前的条目
		viewpager.setCurrentItem(index);
		// 当条目变化时
		viewpager.setOnPageChangeListener(new MyPagerChangedListener());

	}

	private void initViews() {
		if (intExtra == 1) {
			ImageView image = new ImageView(this);
			ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			image.setLayoutParams(param);
			image.setBackgroundResource(R.drawable.big_zw);
			views.add(image);
		} else {
			int size = filepaths.size();
			// One view per path keeps views.get(position) aligned with filepaths.get(position).
			for (int i = 0; i < size; i++) {
				ImageView image = new ImageView(this);
				ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				image.setLayoutParams(param);
				views.add(image);
			}
		}
	}

	class LocalPicturePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return filepaths.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		// 销毁
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the cached view for this position; instantiateItem adds the same instance
			// back when the page scrolls into range again.
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = (ImageView) views.get(position);

			final String path = filepaths.get(position);
			// Glide loads asynchronously into the reused view, and FIT_CENTER scales the whole
			// image to fit the page without cropping.
			Glide.with(mContext)
			.load(path)
			.into(image);

			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

			container.addView(image);

			// The view itself is the page key, which isViewFromObject matches by identity.
			return views.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged
			// and rebuild it.
			return POSITION_NONE;
		}
	};
	class MyPagerChangedListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// arg0 is the zero-based page, shifted by one for the counter.
			tv_num.setText((1 + arg0) + "/" + filepaths.size());

			
		}

	}
	@Override
	protected void reqServer() {

	}
}
