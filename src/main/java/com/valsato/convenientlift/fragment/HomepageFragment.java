/*
 * Home screen fragment. It shows a banner carousel loaded from "home/index" that a Timer advances
 * every 5 seconds, and a stack of swipeable cards loaded page by page from "home/you/{page}". It
 * also sends a sign-in request each time data loads. The NO_ROOT argument gates every navigation
 * tap; when it is false, taps open LoginActivity and finish the host activity. The banner callback
 * fills list, viewList and indicator_imgs together before PageAdapter reads them. Hplist is shared
 * with the CardAdapter, and the REQ flag keeps card requests from overlapping.
 */
package com.valsato.convenientlift.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.lidroid.xutils.BitmapUtils;
import com.syrezo.jiaoyouban.NearOwnerActivity;
import com.syrezo.jiaoyouban.PubRouteActivity;
import com.syrezo.jiaoyouban.R;
import com.talbetor.application.DadaApplication;
import com.umeng.analytics.MobclickAgent;
import com.valsato.convenientlift.BannerInfoActivity;
import com.valsato.convenientlift.LoginActivity;
import com.valsato.convenientlift.Near_Group_Activity;
import com.valsato.convenientlift.bean.HP_InterestBean;
import com.valsato.convenientlift.bean.HomepageBean;
import com.valsato.convenientlift.bean.Homepage_BN;
import com.valsato.convenientlift.bean.Hp_ItBean;
import com.valsato.convenientlift.bean.VerificationCode;
import com.valsato.convenientlift.flingswipe.CardAdapter;
import com.valsato.convenientlift.flingswipe.SwipeFlingAdapterView;
import com.valsato.convenientlift.parser.HP_Interest_parser;
import com.valsato.convenientlift.parser.Homepage_parser;
import com.valsato.convenientlift.parser.VerificationCode_Parser;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomepageFragment extends BaseFragment implements OnClickListener {
	private View parentView;
	/**
	 * Holds one indicator dot per banner; the banner callback sizes the array before initIndicator
	 * fills it.
	 */
	private ImageView[] indicator_imgs;
	private ViewPager mViewPager;
	private TextView mPubRoute, mNearOwner, mNearPessenger, mNearGroup;
	private List<View> viewList;
	private List<Homepage_BN> list;
	private AbHttpUtil mAbHttpUtil;
	private String token;
	private SwipeFlingAdapterView flingContainer;
	private CardAdapter adapter;
	/**
	 * This is the same list instance given to CardAdapter, so changing its contents in place and
	 * calling notifyDataSetChanged updates the cards.
	 */
	private List<List<Hp_ItBean>> Hplist;
	private int pageNum;
	/**
	 * REQ is true when no card request is pending. It is cleared before requestSer in
	 * onAdapterAboutToEmpty and set back in the card callbacks.
	 */
	private boolean REQ=true;
	// group
	private Double geoLat, geoLng;
	private String city;
	private Timer timer ;
	
	// timer  handler
		private Handler handler = new Handler() {

			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// Message 2 comes from the timer. It shows page p and then moves p forward,
				// wrapping at the banner count; with 3 banners, p runs 0, 1, 2, 0.
				case 2:
					mViewPager.setCurrentItem(p, true);
					p++;
					if (p == list.size()) {
						p = 0;
					}
					break;
				
				default:
					break;
				}
			};
		};
		boolean NO_ROOT;
		/**
		 * p is the page the next timer tick will select; onPageSelected sets it to the page the
		 * user swiped to.
		 */
		int p = 0;
		

	@Override
	protected int loadLayout() {
		return R.layout.fragment_homepage;
	}

	@Override
	protected void findView(View view) {
		parentView = view;
		mPubRoute = (TextView) view.findViewById(R.id.pub_round);
		mNearOwner = (TextView) view.findViewById(R.id.near_owner);
		mNearPessenger = (TextView) view.findViewById(R.id.near_passenger);
		mNearGroup = (TextView) view.findViewById(R.id.near_group);
		mViewPager = (ViewPager) view.findViewById(R.id.homepage_viewpager);
		flingContainer = (SwipeFlingAdapterView) view.findViewById(R.id.frame);
	}

	@Override
	protected void regListener() {
		mPubRoute.setOnClickListener(this);
		mNearOwner.setOnClickListener(this);
		mNearPessenger.setOnClickListener(this);
		mNearGroup.setOnClickListener(this);
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	protected void loadData(LayoutInflater inflater) {
		list = new ArrayList<Homepage_BN>();
		viewList = new ArrayList<View>();
		Hplist = new ArrayList<>();
		token = mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("token", "");
		// getArguments() must be set by whoever creates this fragment, since its "no_root" flag is
		// read without a null check.
		if (getArguments().getBoolean("no_root")) {
			NO_ROOT = true;
		} else {
			NO_ROOT = false;
		}
		// The banner, card and sign-in requests run independently, each with its own listener.
		requestServer();
		requestSer();
		sign();
		
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// After a manual swipe, the next tick re-selects the same page, so auto-advance
				// resumes from the user's page one tick later.
				p = position;
				for (int i = 0; i < indicator_imgs.length; i++) {
					if (position == i) {
						indicator_imgs[i]
								.setBackgroundResource(R.drawable.dian);
					} else {
						indicator_imgs[i]
								.setBackgroundResource(R.drawable.dian2);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		adapter = new CardAdapter(mContext, Hplist,NO_ROOT);
		flingContainer.setAdapter(adapter);
		flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
			@Override
			public void removeFirstObjectInAdapter() {
				// this is the simplest way to delete an object from the Adapter (/AdapterView)
				Hplist.remove(0);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onLeftCardExit(Object dataObject) {
			}

			@Override
			public void onRightCardExit(Object dataObject) {
			}

			@Override
			public void onAdapterAboutToEmpty(int itemsInAdapter) {
				// Ask for more data here
				if(REQ){
					REQ=false;
					requestSer();
				}
			}

			@Override
			public void onScroll(float scrollProgressPercent) {
				View view = flingContainer.getSelectedView();
			}
		});
		// Cancels any earlier timer so a repeated loadData does not leave two timers driving the
		// carousel.
		if (timer != null) {
			timer.cancel();
		}
		timer=new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// The timer thread only posts a message, and the handler changes the ViewPager on
				// its own thread.
				handler.obtainMessage(2).sendToTarget();
			}
		}, 0, 5000);
	}
	
	private void sign() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			String url = "http://203.0.113.2:8081/signin/d";
			mAbHttpUtil.post(url, params, new AbFileHttpResponseListener(),
					DadaApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	/** Can not login, action to login activity */
	public void Login_First() {
		Intent in = new Intent(mContext, LoginActivity.class);
		startActivity(in);
		// Finishing the host activity leaves the login screen as the new foreground.
		getActivity().finish();
	}

	private void initIndicator() {
		View v = parentView.findViewById(R.id.indicator);
		// Adds one 15x15 dot per banner with fixed margins; the first dot starts selected.
		for (int i = 0; i < list.size(); i++) {
			ImageView imgView = new ImageView(mContext);
			LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(
					15, 15);
			params_linear.setMargins(7, 10, 7, 10);
			imgView.setLayoutParams(params_linear);
			indicator_imgs[i] = imgView;
			if (i == 0) {
				indicator_imgs[i].setBackgroundResource(R.drawable.dian);
			} else {
				indicator_imgs[i].setBackgroundResource(R.drawable.dian2);
			}

			((ViewGroup) v).addView(indicator_imgs[i]);
		}
	}

	@Override
	public void requestServer() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			String url = "http://203.0.113.2:8081/home/index";
			mAbHttpUtil.post(url, params, new AbFileHttpResponseListenerImpl(),
					DadaApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	/**
	 * 加载ListView内容
	 */
	public void requestSer() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			SharedPreferences sp = mContext.getSharedPreferences("userinfo",
					Context.MODE_PRIVATE);
			String token = sp.getString("token", "");
			// The page number is part of the URL path; onResume resets it to 1, and the card
			// callback moves it forward or wraps it.
			String url = "https://203.0.113.2:8081/home/you/" + pageNum;
			mAbHttpUtil.post(url, params,
					new AbFileHttpResponseListenerI(), DadaApplication.context,
					token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}
	
	@Override
	public void onResume() {
		// Each return to this screen starts card paging again from page 1.
		pageNum=1;
		super.onResume();
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public void onDestroyView() {
		// Stops the timer and drops any queued tick so no page change reaches the pager after its
		// view is destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		handler.removeMessages(2);
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.near_owner:
			if (NO_ROOT) {
				intentTo(NearOwnerActivity.class, "owner", geoLat, geoLng, "");
			} else {
				Login_First();
			}
			break;
		case R.id.near_passenger:
			if (NO_ROOT) {
				intentTo(NearOwnerActivity.class, "passenger", geoLat, geoLng,
						"");
			} else {
				Login_First();
			}
			break;
		case R.id.near_group:
			if (NO_ROOT) {
				Intent in = new Intent(mContext, Near_Group_Activity.class);
				// The group screen gets lat, lng and city, while intentTo sends "lon" as its key
				// and an empty city.
				in.putExtra("lat", geoLat);
				in.putExtra("lng", geoLng);
				in.putExtra("city", city);
				startActivity(in);
			} else {
				Login_First();
			}
			break;
		case R.id.pub_round:
			if (NO_ROOT) {
				intentTo(PubRouteActivity.class);
			} else {
				Login_First();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Intent 页面跳转
	 * */
	private void intentTo(Class<?> clas) {
		Intent intent = new Intent(mContext, clas);
		mContext.startActivity(intent);
	}

	private void intentTo(Class<?> clas, String type, Double lat, Double lon,
			String city) {

		Intent intent = new Intent(mContext, clas);
		intent.putExtra("type", type);
		intent.putExtra("lat", lat);
		intent.putExtra("lon", lon);
		intent.putExtra("city", city);
		mContext.startActivity(intent);
	}
	
	/** 签到返回 VerificationCode*/
	class AbFileHttpResponseListener extends  AbStringHttpResponseListener{

		@Override
		public void onStart() {
			
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  "+content);
			VerificationCode v_code = (VerificationCode) new VerificationCode_Parser().parse(content);
			// Only a parsed reply whose code is "200" shows the sign-in toast; other replies and
			// failures are silent.
			if (null != v_code && ("200").equals(v_code.getCode())) {
				ToastUtil.show(mContext, "已签到，经验值+20");
			}
		}

		@Override
		public void onFinish() {
			
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			
		}
	}
	
	/** 加载ListView 卡片网络 netcallback*/
	class AbFileHttpResponseListenerI extends AbStringHttpResponseListener{

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			HP_InterestBean hib = (HP_InterestBean) new HP_Interest_parser().parse(content);
			if (null != hib) {
				if (hib.getCode().equals("200")) {
					// Each page of cards replaces the current stack instead of appending to it.
					Hplist.clear();
					Hplist.addAll(hib.getList());
					// Paging wraps around; with a page count of "3", loading page 3 sets pageNum
					// to 1, and any other page increments it. Integer.parseInt throws if the page
					// count is not numeric.
					if (pageNum==Integer.parseInt(hib.getPageCount())){
						pageNum=1;
					}else{
						pageNum++;
					}
					adapter.notifyDataSetChanged();
					REQ=true;
				} else {
					ToastUtil.show(mContext, hib.getMsg());
				}
			}
			// REQ is cleared again whatever the outcome, so a null parse or a non-200 code still
			// allows the next request.
			REQ=true;
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			REQ=true;
		}
		
	}
	
	/** 首页banner AbFileHttpResponseListenerImpl*/
	class AbFileHttpResponseListenerImpl extends
			AbStringHttpResponseListener {
		@Override
		public void onStart() {
			
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			
			HomepageBean hb = (HomepageBean) new Homepage_parser().parse(content);
			if (null != hb ) {
				List<Homepage_BN> bnList = hb.getBnList();
				// An empty banner list leaves the carousel untouched.
				if (bnList.size() > 0) {
					list = bnList;
					// The dot array and the page views are sized from the same banner list, one
					// entry per banner, before the indicator and adapter are built.
					indicator_imgs = new ImageView[bnList.size()];
					for (int i = 0; i < list.size(); i++) {
						View view = LinearLayout.inflate(mContext,
								R.layout.viewpager_item, null);
						viewList.add(view);
					}
					initIndicator();
					mViewPager.setAdapter(new PageAdapter());
				}
			}
		}

		@Override
		public void onFinish() {
			
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			
		}
	}
	
	/** 首页banner 和网络数据*/
	class PageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The page count follows viewList, which the banner callback fills with one view per
			// banner.
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = viewList.get(position);
			final ImageView im = (ImageView) view.findViewById(R.id.view);
			BitmapUtils bitmapUtils = new BitmapUtils(mContext);
			// Loads the banner's image URL into this page's ImageView.
			bitmapUtils.display(im, list.get(position).getImg());
			im.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A banner tap opens its detail screen only when NO_ROOT is set; otherwise it
					// sends the user to log in.
					if (NO_ROOT) {
						Homepage_BN homepage_BN = list.get(position);
						System.out.println("^^^^^^^^^^^^^^^^^^"+homepage_BN);
						Intent in = new Intent(mContext,BannerInfoActivity.class);
						in.putExtra("activity_id", homepage_BN.getActivity_id());
						in.putExtra("url", homepage_BN.getActivity_url());
						in.putExtra("title", homepage_BN.getActivity_title());
						in.putExtra("content", homepage_BN.getActivity_content());
						in.putExtra("img", homepage_BN.getActivity_share_img());
						startActivity(in);
					} else {
						Login_First();
					}
				}
			});
			// The page view itself is returned as the key, which matches the identity check in
			// isViewFromObject.
			container.addView(view, 0);
			return view;
		}

	}

}
