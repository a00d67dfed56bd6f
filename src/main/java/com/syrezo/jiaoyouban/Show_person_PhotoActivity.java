/*
 * Full-screen image pager. loadData reads a start index and a list of image paths from the Intent,
 * and initViews builds one PhotoView per path. When a page is instantiated, the adapter loads that
 * page's bitmap into its prebuilt view with xUtils BitmapUtils. MyPagerChangedListener keeps the
 * "n/total" label in step with the current page. Tapping or clicking an image closes the screen.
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
import com.valsato.conventlift.weight.PhotoView;
import com.valsato.conventlift.weight.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图显示
 * 
 */
public class Show_person_PhotoActivity extends BaseActivity {
	private ViewPager viewpager;
	/**
	 * The Intent must carry "filepaths", because loadData calls size() on this list directly.
	 */
	private ArrayList<String> filepaths;
	/**
	 * One view per page, indexed by page position; the adapter re-adds the same view object each
	 * time a page is instantiated.
	 */
	private List<View> views;
	private LocalPicturePagerAdapter pagerAdapter;
	private TextView tv_num;
	/**
	 * Zero-based start page; the label shows index + 1, so index 2 of 5 paths reads "3/5".
	 */
	private int index;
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
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void loadData() {
		
		 Intent intent = getIntent();
		  index = intent.getIntExtra("index", 0);
		  filepaths = intent.getStringArrayListExtra("filepaths");
		 System.out.println("大图"+ filepaths);
		 System.out.println(filepaths.toString());

		
		// The label is set before the pager exists, because setCurrentItem does not report the
		// first page through the listener attached afterwards.
		tv_num.setText((index + 1) + "/" + filepaths.size());
		views = new ArrayList<View>();

		initViews();

		pagerAdapter = new LocalPicturePagerAdapter();
		viewpager.setAdapter(pagerAdapter);
		viewpager.setCurrentItem(index);

		viewpager.setOnPageChangeListener(new MyPagerChangedListener());
	}

	/**
	 * 为每张图片创建一个PhotoView页面
	 *
	 */
	private void initViews() {
		// When intExtra is 1, a single placeholder view with the big_zw background is added
		// instead of one view per path.
		if(intExtra==1){
			PhotoView image = new PhotoView(this);
			 ViewGroup.LayoutParams param =  new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			         ViewGroup.LayoutParams.MATCH_PARENT);
			 image.setLayoutParams(param);
			 image.setBackgroundResource(R.drawable.big_zw);
			views.add(image);
		}else{ 
		int size = filepaths.size();
		for (int i = 0; i < size; i++) {
			 final PhotoView image = new PhotoView(this);
			 ViewGroup.LayoutParams param =  new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			         ViewGroup.LayoutParams.MATCH_PARENT);
			 image.setLayoutParams(param);
			
			views.add(image);
		}
	}
	
}

	@Override
	protected void reqServer() {

	}

	// 适配器
		class LocalPicturePagerAdapter extends PagerAdapter {

			@Override
			public int getCount() {
				// The page count comes from filepaths, and instantiateItem indexes views by the
				// same position.
				return filepaths.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The view is only removed from the container and stays in views, so a later
				// instantiateItem can add it back.
				container.removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				final PhotoView image = (PhotoView) views.get(position);
			String path = filepaths.get(position);
				// A new BitmapUtils is created for each page, with auto-rotation turned on, and
				// the image at path is loaded into that page's PhotoView.
				BitmapUtils bitmapUtils = new BitmapUtils(mContext);
				bitmapUtils.configDefaultAutoRotation(true);
				bitmapUtils.display(image, path,
					new BitmapLoadCallBack<View>() {
						@Override
						public void onLoadCompleted(View arg0, String arg1,
								Bitmap arg2, BitmapDisplayConfig arg3,
								BitmapLoadFrom arg4) {
							// The bitmap is set on the PhotoView itself; a failed load leaves the
							// page blank.
							image.setImageBitmap(arg2);
						}
						@Override
					public void onLoadFailed(View arg0, String arg1, Drawable arg2) {
					}
				});
				// Both a PhotoView tap and a plain click close the viewer.
				image.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener(){
			
			        @Override
			        public void onViewTap(View view, float x, float y) {
			        	
			        	finish();
			        }
			       });
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
					finish();
					}
				});

				container.addView(image);
				// The view itself is the page key, which matches the identity check in
				// isViewFromObject.
				return views.get(position);

			}
			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes the pager rebuild every page whenever the adapter is
				// notified of changes.
				return POSITION_NONE;
			}
		}
		class MyPagerChangedListener implements ViewPager.OnPageChangeListener {
	        @Override
	        public void onPageScrolled(int arg0, float arg1, int arg2) {
	        }
	        @Override
	        public void onPageSelected(int index) {
	            // The parameter shadows the index field, so only the label changes; the field
	            // keeps the starting page.
	            tv_num.setText((index + 1) + "/" + filepaths.size());
	        }

	        @Override
	        public void onPageScrollStateChanged(int arg0) {
	        }
	    }
}
