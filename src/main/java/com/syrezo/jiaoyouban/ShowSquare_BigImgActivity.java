/*
 * Full-screen image viewer the user can swipe through, showing the paths passed in the "filepaths"
 * extra and starting at the "index" extra. loadData prebuilds one ImageView per path in views.
 * LocalPicturePagerAdapter loads each path into its view with BitmapUtils when the pager creates
 * that page, and removes the view when the page is destroyed. The "n/total" counter is set at
 * start and updated by MyPagerChangedListener on each page change. Tapping an image closes the
 * screen.
 */
package com.syrezo.jiaoyouban;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;
import java.util.List;

/**
 * 主要作用：显示原生图片，可滑动 具体表现：viewpager viewlist
 */
public class ShowSquare_BigImgActivity extends BaseActivity {

	private ViewPager viewpager;
	/**
	 * Zero-based starting page; it defaults to 0 when the extra is absent.
	 */
	private int index;
	/**
	 * Prebuilt page views, indexed like filepaths. The adapter adds and removes these same
	 * instances instead of creating new views.
	 */
	private List<View> views;
	private LocalPicturePagerAdapter pagerAdapter;
	private TextView tv_num;
	private ArrayList<String> filepaths;
	/**
	 * initViews builds the single placeholder page when this value is 1.
	 */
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
		index = intent.getIntExtra("index", 0);
		filepaths = intent.getStringArrayListExtra("filepaths");
		// The counter is one-based: index 2 of 5 paths shows "3/5". The "filepaths" extra must be
		// present, because size() is called on it.
		tv_num.setText((index + 1) + "/" + filepaths.size());
		views = new ArrayList<>();
		initViews();
		pagerAdapter = new LocalPicturePagerAdapter();
		viewpager.setAdapter(pagerAdapter);
		viewpager.setCurrentItem(index);
		viewpager.setOnPageChangeListener(new MyPagerChangedListener());
	}

	private void initViews() {
		// A value of 1 gives one full-size view with the big_zw background. Any other value gives
		// one blank full-size ImageView per path.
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
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed, so pages are rebuilt
			// whenever notifyDataSetChanged runs.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final ImageView image = (ImageView) views.get(position);
			final String path = filepaths.get(position);
			BitmapUtils bitmapUtils = new BitmapUtils(mContext);
			bitmapUtils.configDefaultAutoRotation(true);
			bitmapUtils.display(image, path,
					new BitmapLoadCallBack<View>() {
						@Override
						public void onLoadCompleted(View container,
								String uri, Bitmap bitmap,
								BitmapDisplayConfig config,
								BitmapLoadFrom from) {
							image.setImageBitmap(bitmap);
						}

						@Override
						public void onLoadFailed(View container,
								String uri, Drawable drawable) {
						}
					});
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Tapping a page closes the viewer.
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(image);
			return views.get(position);
		}
	}

	class MyPagerChangedListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			tv_num.setText((arg0 + 1) + "/" + filepaths.size());
		}

	}

	@Override
	protected void reqServer() {

	}
}
