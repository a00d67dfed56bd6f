/*
 * Shows the signed-in user's profile page (avatar, membership badge, nickname, capped level,
 * account number and gender color) and sends taps on its rows to the matching screens. Each
 * onResume refills the views from the cached user info JSON and the user object, then registers
 * the click handlers, so the fields later passed to the profile screen are set before any tap.
 * requestServer posts a browse-count request only when a network is available, through an inner
 * listener that shows and removes a progress dialog. Logging out needs a confirmation dialog; exit
 * then clears the cache and login flag on the UI thread and opens the login screen.
 */
package com.valsato.convenientlift.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.application.DadaApplication;
import com.talbetor.hx.helper.DadaHXHelper;
import com.talbetor.utils.DadaCommonMethods;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.syrezo.jiaoyouban.R;
import com.umeng.analytics.MobclickAgent;
import com.valsato.convenientlift.NewSelfActivity;
import com.valsato.convenientlift.UpdateLabelActivity;
import com.valsato.convenientlift.WhoSeeMeActivity;
import com.valsato.convenientlift.dialog.Del_Dialog;
import com.valsato.convenientlift.person.AssociatorActivity;
import com.valsato.convenientlift.person.EditSelfInfo_Activity;
import com.valsato.convenientlift.person.MyCarAuthenticationActivity;
import com.valsato.convenientlift.person.MyIDAuthenticationActivity;
import com.valsato.convenientlift.person.MyLevelActivity;
import com.valsato.convenientlift.person.MyjingyanActivity;
import com.valsato.convenientlift.person.SystemSettingActivity;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.ImageLoaderManager;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPersonFragment extends BaseFragment implements View.OnClickListener{

	private TextView tvNick, mLabel,tvLevel ,mJingyznzhi, mLevel;
	private ImageView avatar, vip, whocount;
	private RelativeLayout rl_sex;
	private RelativeLayout mrl_whoseeme, mhyqx;
	private TextView mUpdateInfo;
	private TextView mCar;
	private TextView mIdent;
	private TextView mSettimg;
	private TextView mBack;
	
	/**
	 * Filled by setDataForDisplay and read by the rl_sex click, which passes them as intent extras
	 * to NewSelfActivity.
	 */
	private String nick_name,dada_no,user_id; 

	private AbHttpUtil mAbHttpUtil;
	
	private TextView tvDada;
	
	@Override
	protected int loadLayout() {
		return R.layout.newfragment_person;
	}
	
	@Override
	protected void findView(View view) {
		whocount = (ImageView) view.findViewById(R.id.whocount);
		rl_sex = (RelativeLayout) view.findViewById(R.id.rl_sex);
		mrl_whoseeme = (RelativeLayout) view.findViewById(R.id.rl_whoseeme);
		
		mUpdateInfo = (TextView) view.findViewById(R.id.update_info);

		mLabel = (TextView) view.findViewById(R.id.mylabel);
		mJingyznzhi = (TextView) view.findViewById(R.id.my_jignyanzhi);
		mhyqx = (RelativeLayout) view.findViewById(R.id.my_hyqx);
		mCar = (TextView) view.findViewById(R.id.car);
		mIdent = (TextView) view.findViewById(R.id.ident);
		mSettimg = (TextView) view.findViewById(R.id.xitongsetting);
		mBack = (TextView) view.findViewById(R.id.zhuxiao);
		vip = (ImageView)view.findViewById(R.id.vip);

		tvNick = (TextView) view.findViewById(R.id.nick_name);
		tvLevel = (TextView) view.findViewById(R.id.lv);
		mLevel = (TextView) view.findViewById(R.id.mylevel);
		
        tvDada = (TextView) view.findViewById(R.id.dada_code);
        avatar = (ImageView) view.findViewById(R.id.avatar_img);
       
	}

	@Override
	protected void regListener() {
		mUpdateInfo.setOnClickListener(this);
		mLabel.setOnClickListener(this);
		mJingyznzhi.setOnClickListener(this);
		mCar.setOnClickListener(this);
		mIdent.setOnClickListener(this);
		mSettimg.setOnClickListener(this);
		mrl_whoseeme.setOnClickListener(this);
		mhyqx.setOnClickListener(this);
		rl_sex.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mLevel.setOnClickListener(this);
		// The vip badge has its own listener instead of going through onClick; it opens the same
		// membership screen as the my_hyqx row.
		vip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(mContext, AssociatorActivity.class);
				startActivity(in);
			}
		});
	}

	@Override
	protected void loadData(LayoutInflater inflater) {
	}
	
	/**
	 * Reads two sources: the cached userInfo JSON string for the badge and avatar, and the user
	 * object for nickname, level, number, id and gender.
	 */
	private void setDataForDisplay() {
		{
            String userInfo = DadaApplication.dadaUserInfoCache.getContent("userInfo");
            // An empty cache string skips the JSON part, leaving the badge and avatar as they
            // were.
            if(!userInfo.equals("")){
            	JSONObject all;
				try {
					all = new JSONObject(userInfo);
					// getString throws JSONException if status is missing; the catch then also
					// skips the avatar load, since that comes later in the same try.
					String status=all.getString("status");
					vip.setVisibility(View.VISIBLE);
					// Status "1" shows the gold badge and "2" the silver one; any other value
					// hides the badge.
					if ("1".equals(status)) {
						vip.setBackgroundResource(R.drawable.gold);
					} else if ("2".equals(status)) {
						vip.setBackgroundResource(R.drawable.silver);
					} else {
						vip.setVisibility(View.GONE);
					}
					String avatat_img_url=all.getString("avatar_thumb_img");
					if(avatat_img_url!=null){
						ImageLoaderManager.getInstance().displayImage(avatat_img_url, avatar, R.drawable.ic_launcher, 120);
					}

				}	catch (JSONException e) {
					e.printStackTrace();
				}
				
            }
		}
        
		nick_name = user.getNick_name();
        tvNick.setText(nick_name);
        
        int level=0;
        try {
			 user.getLevel();
			  // Every 1000 points is one level, starting at 1: for example 2500 gives 2500/1000+1
			  // = 3. If a NumberFormatException is thrown, level stays 0 and "Lv.0" is shown.
			  level=user.getLevel()/1000+1;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
        
        
        // The display is capped at Lv.40, which is reached at 39000 points; 40000 and above
        // compute 41 or more and still show Lv.40.
        if(level>40){
        	tvLevel.setText("Lv.40");
        }else {
        	tvLevel.setText("Lv."+level);
		}
        // Appending "" turns the number into a string for both the text view and the later intent
        // extra.
        dada_no = user.getDada_no()+"";
        tvDada.setText("搭搭号："+dada_no);
        
        user_id = user.getId()+"";

		String gender = user.getGender();
        
		// Among non-empty genders, only the exact value "male" gets the boy color; a null or empty
		// gender also falls back to the boy color.
		if(gender != null && !gender.equals("")){
			if(user.getGender().equals("male")){
				rl_sex.setBackgroundColor(getResources().getColor(R.color.sex_boy));
			}else{
				rl_sex.setBackgroundColor(getResources().getColor(R.color.sex_girl));
			}
		}else{
			rl_sex.setBackgroundColor(getResources().getColor(R.color.sex_boy));
		}
	}
	
	@Override
	public void requestServer() {
		// Without a network nothing is posted and only a toast is shown.
		if(NetUtil.hasNetwork(mContext)){
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);

			AbRequestParams params = new AbRequestParams();

			String token = user.getToken() ;
			
			// The request carries no parameters; the user's token is passed as the last argument.
			mAbHttpUtil.post("https://rideshare.example/post/getUserBrowserCount", params, new AbFileHttpResponseListenerImp(), DadaApplication.context, token);
			
		}else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}
	
	@Override
	public void onResume() {
		// Refreshing on every resume keeps the page current after coming back from the screens it
		// opens. The listeners are set again each time, and setOnClickListener replaces any
		// earlier one.
		setDataForDisplay();
		regListener();
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
	/**
	 * The progress dialog is shown in onStart and removed in both onFailure and onFinish.
	 * onSuccess decodes the reply and reads BrowserCount only when decoding reports success.
	 */
	class AbFileHttpResponseListenerImp extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, String content) {
			NetDataDecode decode = new NetDataDecode(content);
			if(decode.isLoadOk() == true)
			{
				decode.getDataInfo().getString("BrowserCount");
			}
		}

		@Override
		public void onStart() {
			showProgressDialog();
		}

		// 失败，调用
		@Override
		public void onFailure(int statusCode, String content,
				Throwable error) {
			removeProgressDialog();
		}

		@Override
		public void onFinish() {
			removeProgressDialog();
		}

	}
	
	/**
	 * Logs out through the chat helper. Only the success callback does any work: it posts the
	 * cache clear, the login-flag reset and the jump to the login screen onto the UI thread with
	 * runOnUiThread.
	 */
	public void exit(){
        DadaHXHelper.getInstance().logout(true,new EMCallBack() {
			
			@Override
			public void onSuccess() {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DadaApplication.dadaUserInfoCache.clear();
						DadaApplication.getInstance().isLogin = false;
	                    DadaCommonMethods.Login_First(mContext);
					}
				});
			}
			
			@Override
			public void onProgress(int progress, String status) {
			}
			
			@Override
			public void onError(int code, String message) {
			}
		});
    }
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.update_info:
			DadaCommonMethods.intentTo(mContext, EditSelfInfo_Activity.class);
			break;
		case R.id.mylabel:
			DadaCommonMethods.intentTo(mContext, UpdateLabelActivity.class);
			break;
		case R.id.rl_whoseeme:
			// Hides the who-count marker once the user opens the who-saw-me screen.
			whocount.setVisibility(View.INVISIBLE);
			DadaCommonMethods.intentTo(mContext, WhoSeeMeActivity.class);
			break;
		case R.id.mylevel:
			DadaCommonMethods.intentTo(mContext, MyLevelActivity.class);
			break;
		case R.id.my_jignyanzhi:
			DadaCommonMethods.intentTo(mContext, MyjingyanActivity.class);
			break;
		case R.id.my_hyqx:
			DadaCommonMethods.intentTo(mContext, AssociatorActivity.class);
			break;
		case R.id.car:
			DadaCommonMethods.intentTo(mContext, MyCarAuthenticationActivity.class);
			break;
		case R.id.ident:
			DadaCommonMethods.intentTo(mContext, MyIDAuthenticationActivity.class);
			break;
		case R.id.xitongsetting:
			DadaCommonMethods.intentTo(mContext, SystemSettingActivity.class);
			break;

		case R.id.zhuxiao:
			
			// Logout needs confirmation; only the positive button runs exit() followed by a direct
			// client logout.
			Del_Dialog.Builder builder = new Del_Dialog.Builder(mContext);
			builder.setMessage ("确定要注销当前账号吗？");
			builder .setPositiveButton("是",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							exit();
							EMClient.getInstance().logout(true);
							
						}
					});
			builder.setNegativeButton("否",null );
			Dialog dialog = builder.create();
			dialog.show();
			break;
			
		case R.id.rl_sex:
			// Uses the values stored by setDataForDisplay, so they reflect the last onResume; the
			// type "info" is also passed as an extra.
			Intent in = new Intent(getActivity(),NewSelfActivity.class);
			in.putExtra("userid", user_id);
			in.putExtra("nick_name", nick_name);
			in.putExtra("dada_no", dada_no);
			in.putExtra("type","info");
			startActivity(in);
			break;
		}
	}
	
}
