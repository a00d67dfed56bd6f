/*
 * Decides on launch between a one-time guide pager and an automatic sign-in. loadData compares the
 * stored version name with the installed one. On a match, it either posts a delayed jump to the
 * main screen or, when a user id is stored, calls reqServer. The response listener of reqServer
 * saves the returned profile, logs into the chat service and routes by the step code. On a
 * mismatch it builds four guide pages and records the version, and the last page's button or a
 * left swipe on it opens the main screen; most failure paths end on the login screen.
 */
package com.syrezo.jiaoyouban;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.umeng.analytics.MobclickAgent;
import com.valsato.convenientlift.application.MApplication;
import com.valsato.convenientlift.bean.AddInfomationBean;
import com.valsato.convenientlift.parser.AddInfomation_Parser;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity implements OnClickListener,
		OnTouchListener {
	/**
	 * X coordinate of the last ACTION_DOWN on the pager; onTouch compares later moves against it
	 * to detect a left swipe.
	 */
	private int lastX = 0;
	private ViewPager vPager;
	private RelativeLayout rlLoad;
	private TextView mSkip;
	/**
	 * Index of the selected guide page, set by MyPagerChangedListener and read by onTouch so the
	 * swipe-out works only on the last page.
	 */
	private int currentIndex;
	private List<View> list;
	private View view1, view2, view3, view4;
	private SharedPreferences share;
	private Editor edit;
	/**
	 * Version name recorded when the guide was last built; compared with the installed version to
	 * decide whether to show the guide.
	 */
	private String flag;
	private String version;
	private AbHttpUtil mAbHttpUtil;
	/**
	 * Stored user id; a non-empty value triggers the auto-login request and is appended to its URL
	 * path.
	 */
	private String user_id;

	@Override
	protected int loadLayout() {
		return R.layout.activity_splash;
	}

	@Override
	protected void findView() {
		vPager = (ViewPager) findViewById(R.id.vpager);
		rlLoad = (RelativeLayout) findViewById(R.id.sec);
		mSkip = (TextView) findViewById(R.id.skip);
	}

	@Override
	protected void regListener() {
		mSkip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intentTo(LoginActivity.class);// 跳转到登录页
				finish();
			}
		});
	}

	@Override
	protected void loadData() {
		PackageManager pm = this.getPackageManager();
		PackageInfo packInfo;
		try {
			// If this lookup throws, version stays null, flag.equals cannot match, and the guide
			// branch runs.
			packInfo = pm.getPackageInfo(this.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		share = getSharedPreferences("first", Context.MODE_PRIVATE);
		edit = share.edit();
		flag = share.getString("version", "");// 判断当前版本是否是第一次启动
		// Example: a stored "1.1" against an installed "1.2" fails this test, so the guide is
		// shown and "1.2" is saved for the next launch.
		if (flag.equals(version)) {
			user_id = getSharedPreferences("userinfo", Context.MODE_PRIVATE)
					.getString("id", "");
			// Only a non-empty stored id tries auto-login; otherwise the splash layout stays
			// visible and the main screen opens after 3000 ms.
			if (user_id != null && user_id.length() > 0) {
				reqServer();
			} else {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						intentTo(MainActivity.class);// 跳转到首页
						finish();
					}
				}, 3000);
			}

		} else {
			// 加载引导页
			rlLoad.setVisibility(View.GONE);
			// The adapter both counts and serves from this list, so the order of adds is the page
			// order.
			list = new ArrayList<View>();
			view1 = getLayoutInflater().inflate(R.layout.splash1, null);
			view2 = getLayoutInflater().inflate(R.layout.splash2, null);
			view3 = getLayoutInflater().inflate(R.layout.splash3, null);
			view4 = getLayoutInflater().inflate(R.layout.splash4, null);
			list.add(view1);
			list.add(view2);
			list.add(view3);
			list.add(view4);

			// Only the fourth page has the start button that leaves the guide.
			TextView start = (TextView) view4.findViewById(R.id.start);
			start.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					intentTo(MainActivity.class);// 跳转到首页
					finish();
				}
			});

			MyAdapter adapter = new MyAdapter();
			vPager.setAdapter(adapter);
			vPager.setOnPageChangeListener(new MyPagerChangedListener());
			vPager.setOnTouchListener(this);

			// Saved as soon as the guide is built rather than when it is left, so closing the app
			// mid-guide still skips it on the next launch of this version.
			edit.putString("version", version);// 记录版本，下次启动不再显示引导页
			edit.commit();
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Serves the prebuilt views from list: each page adds the same view object that destroyItem
	 * later removes, and that view is also the key object, so isViewFromObject is an identity
	 * check.
	 */
	class MyAdapter extends PagerAdapter {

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

	/**
	 * Only onPageSelected does work; it records the current page for onTouch.
	 */
	class MyPagerChangedListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {

			currentIndex = position;

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the call in onPause so the analytics agent sees each session begin and end.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void reqServer() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			String url = "http://203.0.113.10:8081/user/autologin/" + user_id;// 自动登录
			String token = getSharedPreferences("userinfo", Context.MODE_PRIVATE)
					.getString("token", "");
			// The reply is handled by AbFileHttpResponseListenerImpl; params is empty, so the user
			// id travels only in the URL path.
			mAbHttpUtil.post(url, params, new AbFileHttpResponseListenerImpl(),
					MApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
			intentTo(LoginActivity.class);// 跳转到登录页
			finish();
		}
	}

	/**
	 * Handles the auto-login reply. Code "200" stores the profile and starts the chat login; any
	 * other code, a null parse result or a failed request leads to the login screen.
	 */
	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, String content) {

			System.out.println("content  success  " + content);
			AddInfomation_Parser p = new AddInfomation_Parser();
			final AddInfomationBean bean = (AddInfomationBean) p.parse(content);
			
			if(bean!=null){
				if (bean.getCode().equals("200")) {
					// 把数据存入本地
					SharedPreferences share = getSharedPreferences("userinfo",
							Context.MODE_PRIVATE);
					// Overwrites the stored profile, including id and token, so the next launch's
					// auto-login uses the values just returned; commit writes them before the chat
					// login starts.
					Editor edit = share.edit();
					edit.putString("dada_no", bean.getDada_no());
					edit.putString("id", bean.getUser_id());
					edit.putString("nick_name", bean.getNick_name());
					// The avatar URL is built from the returned dada_no followed by "/thumb".
					edit.putString("avatar_img", "http://203.0.113.10:8081/img/avatar/"
							+ bean.getDada_no() + "/thumb");
					edit.putString("token", bean.getToken());
	
					edit.putString("birth", bean.getBirthday());
					edit.putString("level", bean.getLevel());
					edit.putString("gender", bean.getGender());
					edit.putString("sign", bean.getSignature());
					edit.putString("age", bean.getAge());
					edit.putString("xz", bean.getConstellation());
					edit.putString("role", bean.getRole());
					edit.commit();
	
					final String userName = bean.getDada_no();// 环信名字
					String nickName = bean.getNick_name();// 昵称
					// A null nickname skips the chat login and leads to the login screen.
					if (nickName != null) {
						// 登陆
						EMChatManager.getInstance().login(userName, "CHAT_PASSWORD",
								new EMCallBack() {
	
									@Override
									public void onSuccess() {
										// Loads groups and conversations, sets the chat nickname,
										// then picks the next screen, all inside one runOnUiThread
										// block.
										runOnUiThread(new Runnable() {
	
											public void run() {
									            {
									                EMGroupManager.getInstance().loadAllGroups();
									                EMChatManager.getInstance().loadAllConversations();
									                Log.d("main", "登陆聊天服务器成功！");
									            }
	
												// A failure to set the nickname is only printed, so
												// the step routing below still runs.
												try {
													EMChatManager.getInstance()
															.updateCurrentUserNick(
																	bean.getNick_name());
												} catch (Exception e) {
													e.printStackTrace();
												}
	
												// Step "1" opens profile completion, "2" opens label
												// selection with type "new", and "3" and "4" open
												// the main screen; other values start nothing here.
												if (bean.getStep().equals("1")) {
													intentTo(AddInformationActivity.class);// 完善信息
													finish();
												} else if (bean.getStep()
														.equals("2")) {
													intentTo(
															AddLabelActivity.class,
															"new");
													finish();
												} else if (bean.getStep()
														.equals("3")) {
													intentTo(MainActivity.class);
													finish();
												} else if (bean.getStep()
														.equals("4")) {
													intentTo(MainActivity.class);
													finish();
												}
	
											}
										});
	
									}
	
									@Override
									public void onProgress(int progress,
											String status) {
	
									}
	
									@Override
									public void onError(int code,
											final String message) {
										intentTo(LoginActivity.class);// 跳转到登录页
										finish();
	
									}
								});
					} else {
						intentTo(LoginActivity.class);// 跳转到登录页
						finish();
					}
				} else if (bean.getCode().equals("1100")) {
					intentTo(LoginActivity.class);// 跳转到登录页
					finish();
				} else {
					intentTo(LoginActivity.class);// 跳转到登录页
					finish();
				}
			}else{
				intentTo(LoginActivity.class);// 跳转到登录页
				finish();
			}
			
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			// Closes any progress dialog before leaving; onFinish closes it as well.
			removeProgressDialog();
			intentTo(LoginActivity.class);// 跳转到登录页
			finish();
		}

		@Override
		public void onFinish() {
			removeProgressDialog();

		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = (int) event.getX();// 获取坐标
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: a press at x=500 then a move to x=380 gives 120 > 100, so on the last page
			// (index 3 of 4) the main screen opens. The isFinishing check stops further MOVE
			// events from starting it again.
			if (lastX - event.getX() > 100 && currentIndex == list.size() - 1 && !isFinishing()) {
				intentTo(MainActivity.class);
				finish();
			}
			break;
		}

		// Returns false so the pager still receives the events and keeps scrolling.
		return false;
	}

	private void intentTo(Class<?> clas) {
		Intent intent = new Intent(mContext, clas);
		mContext.startActivity(intent);
	}
	/**
	 * Same as the one-argument form but adds the given string as the "type" extra.
	 */
	private void intentTo(Class<?> clas, String type) {
		Intent intent = new Intent(mContext, clas);
		intent.putExtra("type", type);
		mContext.startActivity(intent);
	}

}
