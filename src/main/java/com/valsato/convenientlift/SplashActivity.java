/*
 * Splash screen that can query the advert endpoint and then open either the main screen or an
 * advert page, depending on the reply. reqSer and reqS both post the current user's token when a
 * network is available. They differ only in the response listener: one routes on the advert list
 * alone, and the other first checks the step of the held AddInfomationBean. onTouch and
 * MyPagerChangedListener share currentIndex, so a long leftward drag on the last page of list
 * opens MainActivity. Resume and pause are reported to Umeng analytics.
 */
package com.valsato.convenientlift;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.syrezo.jiaoyouban.R;
import com.umeng.analytics.MobclickAgent;
import com.valsato.convenientlift.bean.AddInfomationBean;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;

import java.util.List;

public class SplashActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {
	private List<View> list;
	/**
	 * Selected page, written by MyPagerChangedListener and read by onTouch for the last-page
	 * check.
	 */
	private int currentIndex;
	private View view1;
	private View view2;
	private View view3;
	private View view4;
	private RelativeLayout rlLoad;
	private ViewPager vPager;
	/**
	 * X position of the last ACTION_DOWN, the starting point for measuring a drag in ACTION_MOVE.
	 */
	private int lastX = 0;
	private AbHttpUtil mAbHttpUtil;
	private SharedPreferences.Editor edit;
	private SharedPreferences share;
	private AddInfomationBean rg;
	private String user_id;
	private String flag;
	private String version;
	/**
	 * Holds this activity once loadData runs, so it can be reached through SplashActivity.indence.
	 */
	public static Activity indence;

	@Override
	protected int loadLayout() {
		return R.layout.activity_splash;
	}

	@Override
	protected void findView() {
		vPager = (ViewPager) findViewById(R.id.vpager);
		rlLoad = (RelativeLayout) findViewById(R.id.sec);
	}

	@Override
	protected void regListener() {
	}

	@Override
	protected void loadData() {
		indence = this;
		getPackageManager();

	}

	@Override
	protected void reqServer() {
	}

	// 服务器
	protected void reqSer() {
		// With no network, no request is sent and only a toast is shown, so the splash stays open.
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			String url = "https://app.example/advert/getAdvert/";
			// The user's token is sent as the request key, so dadaApplication.user must already be
			// set when this runs.
			String key = dadaApplication.user.getToken();
			mAbHttpUtil.post(url, params,
					new AbFileHttpResponseListenerImpl2(), DadaApplication.context, key);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	protected void reqS() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			String url = "https://app.example/advert/getAdvert/";
			String key = dadaApplication.user.getToken();
			mAbHttpUtil.post(url, params, new AbFileHttpResponseListenerIm(),
					DadaApplication.context, key);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}

	}

	/**
	 * Routing on the advert list: an empty list, or a single entry of type "2", opens MainActivity
	 * and finishes. Any other single entry, or two or more, opens ADpageActivity without
	 * finishing, so the splash stays in the back stack. If isLoadOk is false, nothing happens.
	 */
	class AbFileHttpResponseListenerIm extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int i, String content) {
			System.out.println("content  succTTTTTTTTTTTT " + content);
			NetDataDecode rg = new NetDataDecode(content);// 对返回的数据解析
			if (rg.isLoadOk()) {
				List<CommonDataInfo> list = rg.getList();
				if (list.size() == 0) {
					intentTo(MainActivity.class);
					finish();
				} else if (list.size() == 1) {
					String type = list.get(0).getString("type");

					if ("2".equals(type)) {
						System.out.println("iaiaiaiaiaiiaiaia");
						intentTo(MainActivity.class);
						finish();
					} else {
						intentTo(ADpageActivity.class);
					}
				} else {
					intentTo(ADpageActivity.class);
				}
			}
		}
	}

	/**
	 * Applies the same list routing as AbFileHttpResponseListenerIm, but only when the step is "3"
	 * or "4". Any other step, including a null bean, leaves the splash on screen.
	 */
	class AbFileHttpResponseListenerImpl2 extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int i, String content) {
			System.out.println("content  successYINGY9ING  " + content);
			NetDataDecode rg = new NetDataDecode(content);// 对返回的数据解析
			if (rg.isLoadOk()) {
				List<CommonDataInfo> list = rg.getList();
				// Reads the outer activity's bean, not the local rg parsed from the reply. A null
				// bean gives a null step, which matches neither branch below.
				String step = SplashActivity.this.rg == null ? null : SplashActivity.this.rg.getStep();
				System.out.println("KKKKKKKKK" + step);
				if ("3".equals(step)) {
					if (list.size() == 0) {
						intentTo(MainActivity.class);
						finish();
					} else if (list.size() == 1) {
						String type = list.get(0).getString("type");

						if ("2".equals(type)) {
							System.out.println("iaiaiaiaiaiiaiaia");
							intentTo(MainActivity.class);
							finish();
						} else {
							intentTo(ADpageActivity.class);
						}
					} else {
						intentTo(ADpageActivity.class);
					}
				} else if ("4".equals(step)) {
					if (list.size() == 0) {
						intentTo(MainActivity.class);
						finish();
					} else if (list.size() == 1) {
						System.out.println("hahahahahahah");
						String type = list.get(0).getString("type");
						System.out.println("typeeee" + type);
						if ("2".equals(type)) {
							System.out.println("iaiaiaiaiaiiaiaia");
							intentTo(MainActivity.class);
							finish();
						} else {
							intentTo(ADpageActivity.class);
						}
					} else {
						intentTo(ADpageActivity.class);
					}
				}
			}
		}

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = (int) event.getX();
			break;

		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_MOVE:
			// 在最后一页向左滑动时进入主界面
			if (lastX - event.getX() > 100 && currentIndex == list.size() - 1) {
				intentTo(MainActivity.class);
				finish();

			}
			break;
		default:
			break;
		}

		// Returning false leaves the event unconsumed, so the ViewPager still scrolls normally.
		return false;
	}

	class MyPagerChangedListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			currentIndex = position;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(list.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = list.get(position);
			// The view is inserted at child index 0 and returned as its own page key, matched by
			// identity in isViewFromObject.
			container.addView(view, 0);
			return view;
		}

	}

}
