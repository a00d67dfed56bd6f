/*
 * Zoomable full-screen viewer for a list of image paths taken from the launching Intent, one
 * PhotoView per page. loadData reads the "index" and "filepaths" extras, builds the PhotoView
 * list, attaches the adapter and jumps to the starting page. The adapter hands out those cached
 * views by position and has Glide load each path into its view. The page listener rewrites the
 * "n/total" counter. A tap on a photo, reported through PhotoView's view-tap listener or through a
 * plain click, closes the activity.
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

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.List;

public class Show_person_PhotoActivity extends BaseActivity {


	private ViewPager viewpager;
	private LocalPicturePagerAdapter pagerAdapter;

	/**
	 * Paths from the "filepaths" extra, which drive page count and Glide sources; if the extra is
	 * absent this is null and loadData throws at its first use.
	 */
	private ArrayList<String> filepaths;
	/**
	 * Cached PhotoViews indexed like filepaths, reused each time a page is instantiated.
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
		System.out.println("大图"+filepaths);
		 System.out.println(filepaths.toString());

		// The counter is 1-based, so index 0 with four paths shows "1/4".
		tv_num.setText((index + 1) + "/" + filepaths.size());
		views = new ArrayList<View>();
		initViews();
		pagerAdapter = new LocalPicturePagerAdapter();
		// The adapter must be in place before setCurrentItem so the pager can resolve the start
		// index against the page count.
		viewpager.setAdapter(pagerAdapter);
		// 设置当前的条目
		viewpager.setCurrentItem(index);
		// 当条目变化时
		viewpager.setOnPageChangeListener(new MyPagerChangedListener());

	}

	private void initViews() {
		if (intExtra == 1) {
			PhotoView image = new PhotoView(this);
			ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			image.setLayoutParams(param);
			image.setBackgroundResource(R.drawable.big_zw);
			views.add(image);
		} else {
			int size = filepaths.size();
			// One PhotoView per path keeps views.get(position) aligned with
			// filepaths.get(position).
			for (int i = 0; i < size; i++) {
				PhotoView image = new PhotoView(this);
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

		/**
		 * 销毁
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the cached view, so zoom state lives on the instance and can remain
			// when the page comes back.
			container.removeView(views.get(position));
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The cast holds because initViews only ever adds PhotoView instances.
			PhotoView image = (PhotoView) views.get(position);

			final String path = filepaths.get(position);
			Glide.with(mContext).load(path).into(image);
				// PhotoView consumes touches for zoom and pan, so single taps arrive through this
				// attacher callback, which ends the activity like the click listener below.
				image.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
					
					@Override
					public void onViewTap(View view, float x, float y) {
						finish();
					}
				});

			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			container.addView(image);

			// The view itself is the page key, matched by identity in isViewFromObject.
			return views.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged.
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
			// arg0 is the zero-based selected page, shifted by one for display.
			tv_num.setText((1 + arg0) + "/" + filepaths.size());
			
		}

	}
	@Override
	protected void reqServer() {

	}
}
