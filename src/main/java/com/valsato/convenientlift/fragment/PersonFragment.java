/*
 * Shows the signed-in user's profile page. On each resume it fills the header from the "userinfo"
 * preferences: nickname, points as a level, number, gender icon, membership badge and avatar. It
 * then posts a token-bearing request, and the reply rewrites the stored nickname and points and
 * redraws the labels. Each clickable row opens another activity, many of them Self_Activity with a
 * different "type" extra. Signing out passes through a confirm dialog and the chat helper's
 * logout, and only its success callback clears the preferences and opens the login screen.
 */
package com.valsato.convenientlift.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.hyphenate.EMCallBack;
import com.syrezo.jiaoyouban.R;
import com.syrezo.jiaoyouban.Self_Activity;
import com.talbetor.application.DadaApplication;
import com.talbetor.hx.helper.DadaHXHelper;
import com.umeng.analytics.MobclickAgent;
import com.valsato.convenientlift.LoginActivity;
import com.valsato.convenientlift.UpdateLabelActivity;
import com.valsato.convenientlift.WhoSeeMeActivity;
import com.valsato.convenientlift.bean.AddInfomationBean;
import com.valsato.convenientlift.dialog.Del_Dialog;
import com.valsato.convenientlift.parser.AddInfomation_Parser;
import com.valsato.convenientlift.person.AssociatorActivity;
import com.valsato.convenientlift.person.EditSelfInfo_Activity;
import com.valsato.convenientlift.person.MyCarAuthenticationActivity;
import com.valsato.convenientlift.person.MyIDAuthenticationActivity;
import com.valsato.convenientlift.person.MyLevelActivity;
import com.valsato.convenientlift.person.MyjingyanActivity;
import com.valsato.convenientlift.person.SystemSettingActivity;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.ImageLoaderManager;

import java.util.List;

public class PersonFragment extends BaseFragment implements View.OnClickListener{
	private RelativeLayout mTitle;
	private RelativeLayout mUpdateInfo;
	private RelativeLayout mLabel;
	private RelativeLayout mLevel;
	private RelativeLayout mJingyznzhi;
	private RelativeLayout mDyn;
	private RelativeLayout mXy;
	private RelativeLayout mHonor;
	private RelativeLayout mCar;
	private RelativeLayout mIdent;
	private RelativeLayout mRound;
	private RelativeLayout mSettimg;
	private RelativeLayout mBack;
	private RelativeLayout mrl_whoseeme;
	private RelativeLayout mhyqx;
	/**
	 * Reassigned from AbHttpUtil.getInstance by each request method before posting.
	 */
	private AbHttpUtil mAbHttpUtil;
	
	private ImageView gender;
	private ImageView vip;
	private TextView tvNick;
	private TextView tvLevel;
	private TextView tvDada;
	private ImageView avatar;
	/**
	 * Assigned in onResume and then read by reqLevel and the level reply listener, so those must
	 * run after onResume has set it.
	 */
	private SharedPreferences share;
	private String nick_name;
	private String dada_no;
	private String user_id;
	private TextView whocount;
	/**
	 * Filled by the browse-history listener, whose size becomes the who-saw-me count.
	 */
	private List<CommonDataInfo> list;
	@Override
	protected int loadLayout() {
		return R.layout.fragment_person;
	}

	@Override
	protected void findView(View view) {
		// Each lookup must match an id in fragment_person, because regListener and onResume call
		// methods on these fields without null checks.
		mrl_whoseeme = (RelativeLayout) view.findViewById(R.id.rl_whoseeme);
		whocount = (TextView) view.findViewById(R.id.whocount);
		mTitle = (RelativeLayout) view.findViewById(R.id.info);
		mUpdateInfo = (RelativeLayout) view.findViewById(R.id.update_info);
		mLabel = (RelativeLayout) view.findViewById(R.id.mylabel);
		mLevel = (RelativeLayout) view.findViewById(R.id.mylevel);
		mJingyznzhi = (RelativeLayout) view.findViewById(R.id.my_jignyanzhi);
		mhyqx = (RelativeLayout) view.findViewById(R.id.my_hyqx);
		mDyn = (RelativeLayout) view.findViewById(R.id.my_dt);
		mXy = (RelativeLayout) view.findViewById(R.id.my_xy);
		mHonor = (RelativeLayout) view.findViewById(R.id.my_honor);
		mCar = (RelativeLayout) view.findViewById(R.id.car);
		mIdent = (RelativeLayout) view.findViewById(R.id.ident);
		mRound = (RelativeLayout) view.findViewById(R.id.myRound);
		mSettimg = (RelativeLayout) view.findViewById(R.id.xitongsetting);
		mBack = (RelativeLayout) view.findViewById(R.id.zhuxiao);
		gender = (ImageView) view.findViewById(R.id.gender_pic);
		vip = (ImageView) view.findViewById(R.id.vip);
		tvNick = (TextView) view.findViewById(R.id.nick_name);
		tvLevel = (TextView) view.findViewById(R.id.lv);
		tvDada = (TextView) view.findViewById(R.id.dada_code);
		avatar = (ImageView) view.findViewById(R.id.avatar_img);

	}

	@Override
	protected void regListener() {
		mTitle.setOnClickListener(this);
		mUpdateInfo.setOnClickListener(this);
		mLabel.setOnClickListener(this);
		mLevel.setOnClickListener(this);
		mJingyznzhi.setOnClickListener(this);
		mDyn.setOnClickListener(this);
		mXy.setOnClickListener(this);
		mHonor.setOnClickListener(this);
		mCar.setOnClickListener(this);
		mIdent.setOnClickListener(this);
		mRound.setOnClickListener(this);
		mSettimg.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mrl_whoseeme.setOnClickListener(this);
		mhyqx.setOnClickListener(this);
	}

	/**
	 * Nothing is loaded here; the profile data is read and requested in onResume.
	 */
	@Override
	protected void loadData(LayoutInflater inflater) {
	}

	@Override
	public void requestServer() {
	}
	
	@Override
	public void onResume() {
		
		// Read again on every resume, so values stored while another screen was open appear on
		// return.
		share = mContext.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);

		nick_name = share.getString("nick_name", "");
		
		int level = 0;
		try {
			// Stored points become a level as points / 1000 + 1, capped at 40. For example, "2500"
			// gives 2 + 1 = 3 and "50000" gives 51, capped to 40. An empty or non-numeric value
			// throws, and the level stays 0, shown as Lv.0.
			level = Math.min((Integer.parseInt(share.getString("level", "")) / 1000)+1, 40);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		tvNick.setText(nick_name);
		tvLevel.setText("Lv." + level);
		dada_no = share.getString("dada_no", "");
		tvDada.setText("搭搭号：" + dada_no);
		
		user_id = share.getString("id", "");
		
		// Any value other than "male" shows the female icon, and a missing key counts as male.
		if (share.getString("gender", "male").equals("male")) {
			gender.setBackgroundResource(R.drawable.nan);
		} else {
			gender.setBackgroundResource(R.drawable.nv);
		}

		//显示黄金会员标志
		vip.setVisibility(View.VISIBLE);
		// Codes "1" and "2" both show the gold badge, and any other value, including an empty one,
		// hides it.
		if ("1".equals(share.getString("vip", ""))) {
			vip.setBackgroundResource(R.drawable.gold);
		} else if ("2".equals(share.getString("vip", ""))) {
			vip.setBackgroundResource(R.drawable.gold);
		}else{
			vip.setVisibility(View.GONE);
		}
		
		String avatat_img_url = share.getString("avatar_img", "");
		if (avatat_img_url != null) {
			ImageLoaderManager.getInstance().displayImage(avatat_img_url, avatar, R.drawable.ic_launcher,120);
		}
		
		// The labels are filled from cached preferences first, then overwritten when the server
		// reply arrives.
		reqLevel();
		
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name, so each visible period is
		// tracked once.
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
	
	/**
	 * Logs out of the chat helper first; the stored login data is wiped only in onSuccess, posted
	 * through runOnUiThread so the clearing, navigation and finish run on the main thread.
	 */
	public void exit() {
        DadaHXHelper.getInstance().logout(true,new EMCallBack() {

			@Override
			public void onSuccess() {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						//清除登录信息
						SharedPreferences share = mContext.getSharedPreferences("userinfo",Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = share.edit();
						//清除所有数据
						edit.clear();
						//提交
						edit.commit();
						//跳出登录页面
						intentTo(LoginActivity.class);
						// Finishing the host activity keeps back navigation from returning to this
						// signed-out profile.
						getActivity().finish();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			// A failed logout does nothing, so the stored login data stays and no screen changes.
			@Override
			public void onError(int code, String message) {
			}
		});
        
    }

	@Override
	public void onClick(View v) {
		// The info, dynamic, credit, honor and route rows all open Self_Activity with the user's
		// id, nickname and number and differ only in the "type" extra. The honor row sends the
		// same "info" type as the title row. The other rows open their screen with no extras.
		switch (v.getId()) {
		case R.id.info:
			Intent in = new Intent(getActivity(),Self_Activity.class);
			in.putExtra("userid",user_id);
			in.putExtra("nick_name",nick_name);
			in.putExtra("dada_no",dada_no);
			in.putExtra("type","info");
			startActivity(in);
			break;
		case R.id.update_info:
			intentTo(EditSelfInfo_Activity.class);
			break;
		case R.id.mylabel:
			//标签修改
			intentTo(UpdateLabelActivity.class);
			break;
		case R.id.rl_whoseeme:
			intentTo(WhoSeeMeActivity.class);
			break;
		case R.id.mylevel:
			intentTo(MyLevelActivity.class);
			break;
		case R.id.my_jignyanzhi:
			intentTo(MyjingyanActivity.class);
			break;
		case R.id.my_hyqx:
			intentTo(AssociatorActivity.class);
			break;
		case R.id.my_dt:
			Intent intent = new Intent(getActivity(),Self_Activity.class);
			intent.putExtra("userid",user_id);
			intent.putExtra("nick_name",nick_name);
			intent.putExtra("dada_no",dada_no);
			intent.putExtra("type","dynamic");
			startActivity(intent);
			break;
		case R.id.my_xy:  //信用
			Intent ins = new Intent(getActivity(),Self_Activity.class);
			ins.putExtra("userid",user_id);
			ins.putExtra("nick_name",nick_name);
			ins.putExtra("dada_no",dada_no);
			ins.putExtra("type","comment");
			startActivity(ins);
			break;
		case R.id.my_honor:
			Intent insq = new Intent(getActivity(),Self_Activity.class);
			insq.putExtra("userid",user_id);
			insq.putExtra("nick_name",nick_name);
			insq.putExtra("dada_no",dada_no);
			insq.putExtra("type","info");
			startActivity(insq);
			break;
		case R.id.car:
			intentTo(MyCarAuthenticationActivity.class);
			break;
		case R.id.ident:
			intentTo(MyIDAuthenticationActivity.class);
			break;
		case R.id.myRound:
			Intent insw = new Intent(getActivity(),Self_Activity.class);
			insw.putExtra("userid",user_id);
			insw.putExtra("nick_name",nick_name);
			insw.putExtra("dada_no",dada_no);
			insw.putExtra("type","route");
			startActivity(insw);
			break;
		case R.id.xitongsetting:
			intentTo(SystemSettingActivity.class);
			break;
		case R.id.zhuxiao://注销
			Del_Dialog.Builder builder = new Del_Dialog.Builder(mContext);
			builder.setMessage("确定要注销当前账号吗？");
			builder.setPositiveButton("是",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							exit();
						}
			});
			// A null listener on "否" just closes the dialog without further action.
			builder.setNegativeButton("否",null);
			Dialog dialog = builder.create();
			dialog.show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 更新昵称和经验值
	 */
	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {

		@Override
		public void onStart() {
		}
		
		@Override
		public void onFinish() {
		}
		
		/**
		 * Handles the reply to reqLevel. A null parse result is ignored. Code "200" stores the new
		 * nickname and points and redraws the labels, and any other code shows the server message
		 * as a toast.
		 */
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  " + content);
			AddInfomationBean rg = (AddInfomationBean) new AddInfomation_Parser().parse(content);
			if (rg != null){
				if(rg.getCode().equals("200")){
					//保存数据
					SharedPreferences.Editor edit = share.edit();
					//保存昵称
					edit.putString("nick_name",rg.getNick_name());
					//保存积分
					edit.putString("level", rg.getLevel());
					//提交
					edit.commit();
					// Applies the same points-to-level rule as onResume with an explicit cap. For
					// example, 45000 gives 45 + 1 = 46, shown as Lv.40.
					int level = Integer.parseInt(rg.getLevel());
					int le=level/1000+1;
					if (le>40) {
						tvLevel.setText("Lv.40");
					}else {
						tvLevel.setText("Lv." + le);
					}
					tvNick.setText(rg.getNick_name());
					tvDada.setText("搭搭号：" + rg.getDada_no());
				}else{
					ToastUtil.show(mContext, rg.getMsg());
				}
			}
		}

		/**
		 * On failure the cached values stay on screen unchanged.
		 */
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {

		}
	}
	

	/**
	 * Posts empty parameters with the stored token to the profile endpoint, and the response goes
	 * to the level listener. Without a network it only shows a toast asking the user to check the
	 * connection.
	 */
	private void reqLevel() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			// 显示日志
			mAbHttpUtil.setDebug(true);

			AbRequestParams params = new AbRequestParams();

			String token = share.getString("token", "");

			mAbHttpUtil.post("https://203.0.113.1:8081/user/ginfo", params, new AbFileHttpResponseListenerImpl(), DadaApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}
	
	/**
	 * Starts the given activity from mContext with no extras.
	 */
	private void intentTo(Class<?> clas) {
		Intent intent = new Intent(mContext, clas);
		mContext.startActivity(intent);
	}

	/**
	 * 谁看过我的数据
	 */
	class AbFileHttpResponseListenerImpl2 extends AbStringHttpResponseListener {

		@Override
		public void onStart() {
		}
		
		@Override
		public void onFinish() {
		}
		
		/**
		 * Updates the count only when the decoded list has entries. An empty or missing list keeps
		 * the previous text, and a failed decode also skips the superclass call.
		 */
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content++++++  success  " + content);
			
			NetDataDecode decode = new NetDataDecode(content);

			if (decode.isLoadOk()) {				
				if (decode.isLoadOk()) {
					list = decode.getList();
					if (list != null && list.size() > 0) {
								whocount.setText(list.size()+"");
					}
				}
			
				super.onSuccess(statusCode, content);
			}
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			// A failed request only prints the content, and the count text is left unchanged.
			System.out.println("content fail is " + content);
		}
	}
	
	/**
	 * Posts like reqLevel, but to the browse-history endpoint with
	 * AbFileHttpResponseListenerImpl2. The token is read from preferences through the host
	 * activity rather than the share field, so this does not depend on onResume having run.
	 */
	protected void reqSer() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			// 显示日志
			mAbHttpUtil.setDebug(true);

			AbRequestParams params = new AbRequestParams();

			String token = getActivity().getSharedPreferences("userinfo",
					Context.MODE_PRIVATE).getString("token", "");

			mAbHttpUtil.post("http://203.0.113.1:8081/my/browser",
					params, new AbFileHttpResponseListenerImpl2(), DadaApplication.context,
					token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}
	
}
