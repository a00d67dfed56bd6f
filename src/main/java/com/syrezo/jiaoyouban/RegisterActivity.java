/*
 * Registers an account by phone number, SMS passcode and password, or signs in through Weibo, QQ
 * or WeChat authorization, then saves the returned session fields and moves on to
 * AddInformationActivity. For phone sign-up, sendVerificationCode asks the server to send a
 * passcode, and a "200" reply starts TimeCount, which locks the code button for 60 seconds. An
 * SmsObserver registered in loadData can post MSG_RECEIVED_CODE to handler to fill the code field,
 * and reqServer checks the fields before posting. Each third-party path gathers credentials and
 * funnels them into reqServerT, which picks the endpoint by type. Replies to both registration and
 * third-party login go to AbFileHttpResponseListener, so they share one success path.
 */
package com.syrezo.jiaoyouban;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.ypy.eventbus.EventBus;
import com.valsato.convenientlift.application.MApplication;
import com.valsato.convenientlift.bean.RegisterBean;
import com.valsato.convenientlift.bean.VerificationCode;
import com.valsato.convenientlift.bean.WeichatToken;
import com.valsato.convenientlift.parser.Register_parser;
import com.valsato.convenientlift.parser.VerificationCode_Parser;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.SmsObserver;
import com.valsato.convenientlift.util.ToastUtil;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.sina.AccessTokenKeeper;
import com.galnelix.sina.UsersAPI;

import org.json.JSONObject;

/**
 * 注意！！！返回数据必须是json    格式
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton backBtn;
	/**
	 * Countdown length in seconds; loadData multiplies it by 1000, giving a 60000 ms timer with
	 * 1000 ms ticks.
	 */
	int max = 60;
	private TextView mBtnUserAgreement;
	private TextView mTxtPassword;
	private View mBtnSubmit;
	private TimeCount mTimeCount;

	/**
	 * Copied into loginType by loginBySina so that onActivityResult hands results to SsoHandler
	 * only after a Weibo authorize has started.
	 */
	private static int LOGIN_SINA_TYPE = 111;
	private AbHttpUtil mAbHttpUtil;
	public IWXAPI wxApi;

	private SsoHandler mSsoHandler;
	// 初始化，第一步
	private AuthInfo mAuthInfo;

	@Override
	protected int loadLayout() {
		return R.layout.activity_register;
	}

	private LinearLayout mQQ, mWb, mWx;
	private CheckBox mCheckIsRead;
	private TextView mTxtPhone, mTxtVerificationCode, mBtnVerificationCode;
	private SmsObserver mObserver;
	/**
	 * Created on the main thread, so both branches touch views safely; AuthListener and the SMS
	 * observer only post messages here.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The token read here is the one AuthListener saved just before sending
			// GET_SINA_TOKEN. The progress dialog shown now is removed by mUserListener on
			// failure, or by the HTTP listener after upload.
			if (msg.what == GET_SINA_TOKEN) {
				showProgressDialog();
				Oauth2AccessToken mAccessToken = AccessTokenKeeper
						.readAccessToken(RegisterActivity.this);

				UsersAPI mUsersAPI = new UsersAPI(RegisterActivity.this,
						"YOUR_WEIBO_APP_KEY", mAccessToken);

				// The uid must be a decimal string, because Long.parseLong throws
				// NumberFormatException otherwise.
				long uid = Long.parseLong(mAccessToken.getUid());
				mUsersAPI.show(uid, mUserListener);
			} else if (msg.what == MSG_RECEIVED_CODE) {
				// msg.obj is cast to String, so whatever sends MSG_RECEIVED_CODE must attach the
				// code as a String.
				String code = (String) msg.obj;
				mTxtVerificationCode.setText(code);
			}
		};
		
	};

	@Override
	protected void findView() {
		backBtn=(ImageButton) findViewById(R.id.back);
		mTxtPassword=(TextView)findViewById(R.id.txt_password);
		mBtnSubmit=findViewById(R.id.btn_submit);
		mTxtVerificationCode=(TextView)findViewById(R.id.txt_verification_code);
		mTxtPhone=(TextView)findViewById(R.id.txt_phone);
		mBtnVerificationCode=(TextView)findViewById(R.id.btn_verification_code);
		mBtnUserAgreement=(TextView)findViewById(R.id.btn_user_agreement);
		mQQ=(LinearLayout)findViewById(R.id.qq_login_view);
		mWb=(LinearLayout)findViewById(R.id.sina_login_view);
		mWx=(LinearLayout)findViewById(R.id.weichat_login_view);
		mCheckIsRead = (CheckBox) findViewById(R.id.checkbox_is_read);
		// Starts checked so submit is usable at once; unchecking makes submit unclickable and
		// holds it in the pressed look as a disabled cue.
		mCheckIsRead.setChecked(true);
		mCheckIsRead.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					mBtnSubmit.setPressed(false);
					mBtnSubmit.setClickable(true);
				} else {
					mBtnSubmit.setPressed(true);
					mBtnSubmit.setClickable(false);
				}
			}
		});
	}
	public void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause below, so the analytics library can time each visit to
		// this screen.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void regListener() {

		mWb.setOnClickListener(this);
		mWx.setOnClickListener(this);
		mQQ.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);
		mBtnVerificationCode.setOnClickListener(this);
		mBtnUserAgreement.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		findViewById(R.id.btn_delete).setOnClickListener(this);
	}

	Tencent mTencent;

	@Override
	protected void loadData() {
		// The fields built here (timer, SDK handles, observer) are used by the click handlers and
		// onActivityResult, so this must have run before those are called.
		mTimeCount = new TimeCount(max * 1000, 1000);
		// Weibo app key, redirect address and the comma-separated permission scopes requested
		// during authorize.
		mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

		mSsoHandler = new SsoHandler(this, mAuthInfo);  
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",getApplicationContext());
		wxApi=WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false); 
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		// Needed so onEventMainThread receives WeichatToken events; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		mObserver = new SmsObserver(this, handler);
		Uri uri = Uri.parse("content://sms");
		getContentResolver().registerContentObserver(uri,
	                true, mObserver);     //注册短信变化监听
	}
	
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// The null check covers teardown when loadData never created the observer.
		if (mObserver != null) {
			getContentResolver().unregisterContentObserver(mObserver);
		}
	}
	/**
	 * EventBus finds this method by its name and runs it on the main thread; a null token is
	 * ignored.
	 */
	public void onEventMainThread(WeichatToken token) {
		if (token != null) {
			uploadWeichatData(token.getToken());
		}
	}

	@Override
	protected void reqServer() {

		// Checks run in order and the first failure shows its toast and stops. For example, phone
		// "1380000" has length 7 and fails the 11-digit check. A 5-character password such as
		// "abc12" fails the inclusive 6–12 range. The passcode is only checked for being
		// non-empty.
		if (NetUtil.hasNetwork(mContext)) {
			String passcode = mTxtVerificationCode.getText().toString();// 验证码
			String phone = mTxtPhone.getText().toString();// 手机号
			String password = mTxtPassword.getText().toString();// 新密码
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.show(mContext, "请填写您的手机号！");
			} else if (phone.length() != 11) {
				ToastUtil.show(mContext, "请输入11位手机号！");
			}
			else if (TextUtils.isEmpty(passcode)) {
				ToastUtil.show(mContext, "请填写验证码！");
			} else if (password.length() < 6 || password.length() > 12) {
				ToastUtil.show(mContext, "请输入6到12位新密码！");
			} else {
				// Posts the form plus a fixed source tag and Build.MODEL; the reply goes to
				// AbFileHttpResponseListener, the same handler used for third-party logins.
				mAbHttpUtil = AbHttpUtil.getInstance(mContext);
				mAbHttpUtil.setDebug(true);
				AbRequestParams params = new AbRequestParams();
				params.put("passcode", passcode);
				params.put("phone_number", phone);
				params.put("password", password);
				params.put("source", "android");
				params.put("device", Build.MODEL);
				mAbHttpUtil
						.post("https://203.0.113.10:8081/user/register",
								params,
								new AbFileHttpResponseListener(),
								MApplication.context,"");
			}
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_submit:
			reqServer();
			break;
		case R.id.btn_delete:
			mTxtPhone.setText("");
			break;
		case R.id.btn_verification_code:
			sendVerificationCode();
			break;
		case R.id.btn_user_agreement:
			// 用户协议
			intentTo(UserAgreementActivity.class);
			break;
		case R.id.weichat_login_view:
			// The request is sent only when the WeChat client is installed, since sendReq hands
			// control to that app.
			boolean WXinstalled=wxApi.isWXAppInstalled();
			if(WXinstalled)
			{loginByWeichat();}
			else{
				ToastUtil.show(mContext, "请先下载微信客户端");
				}
			break;
		case R.id.qq_login_view:
			loginByQQ();
			break;
		case R.id.sina_login_view:
			loginBySina();
			break;
		}
	}

	/**
	 * The phone field is sent as typed, with no length check; the server's reply decides success.
	 */
	void sendVerificationCode() {
		if (NetUtil.hasNetwork(mContext)) {
			String phone = mTxtPhone.getText().toString();
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			params.put("phone_number", phone);
			mAbHttpUtil.post("http://203.0.113.10:8081/passcode/send", params,
					new AbFileHttpResponseListenerImpl(), MApplication.context,"");
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	/**
	 * onStart shows the progress dialog, and onSuccess, onFailure and onFinish each remove it. A
	 * parse result of null shows nothing.
	 */
	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {

		// 获取数据成功会调用这里
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  " + content);
			removeProgressDialog();
			VerificationCode v_code = (VerificationCode) new VerificationCode_Parser()
					.parse(content);// 解析内容
			if (v_code != null) {
				// Only "200" starts the countdown, so a failed send leaves the button clickable;
				// both branches show the server's message.
				if ("200".equals(v_code.getCode())) {// 验证码发送成功
					ToastUtil.show(mContext, v_code.getMsg());
					mTimeCount.start();// 成功后进入计时
				} else {// 验证码发送失败
					ToastUtil.show(mContext, v_code.getMsg());
				}
			}
		}

		@Override
		public void onStart() {
			// 开始执行前
			showProgressDialog();
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			// 失败，调用
			removeProgressDialog();
		}

		@Override
		public void onFinish() {
			// 完成后调用，失败，成功，都会准时执行
			removeProgressDialog();
		}

	};

	/**
	 * 倒计时，每隔countDownInterval毫秒回调一次
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Restores the button label from resources and makes it clickable again after the 60
		 * seconds run out.
		 */
		@Override
		public void onFinish() {// 计时结束
			String btnGetVerificationCode = getString(R.string.forget_password_verification_code);
			mBtnVerificationCode.setText(btnGetVerificationCode);
			mBtnVerificationCode.setClickable(true);
			mBtnVerificationCode.setPressed(false);
		}

		@Override
		/**
		 * 时间计步 millisUntilFinished 单位毫秒
		 */
		public void onTick(long millisUntilFinished) {
			// Re-applied on every tick to keep the button locked. The label is whole seconds by
			// integer division, so 45300 ms shows 45.
			mBtnVerificationCode.setClickable(false);
			mBtnVerificationCode.setPressed(true);
			mBtnVerificationCode
					.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * Starts the target activity through mContext with no extras.
	 */
	private void intentTo(Class<?> clas) {
		Intent intent = new Intent(mContext, clas);
		mContext.startActivity(intent);
	}

	/**
	 * handler compares msg.what against these two codes.
	 */
	public static final int GET_SINA_TOKEN = 1000;
	public static final int MSG_RECEIVED_CODE = 1;
	
	/**
	 * A non-empty response is read for name, id, profile_image_url and gender, and these are
	 * uploaded, leaving the dialog for the HTTP listener. An empty response instead shows a toast
	 * and removes the dialog that handler showed.
	 */
	private RequestListener mUserListener = new RequestListener() {
		@Override
		public void onComplete(String response) {
			if (!TextUtils.isEmpty(response)) {
				CommonDataInfo datainfo = new CommonDataInfo(response);
				if (datainfo != null) {

					String name = datainfo.getString("name");
					String id = datainfo.getString("id");
					String profile_image_url = datainfo
							.getString("profile_image_url");
					String sex = datainfo.getString("gender");// 用户性别
								uploadSinaData(name, id + "",
									profile_image_url, sex);
					return;
				}
			}
			ToastUtil.show(mContext, "微博获取用户信息失败，请重试");
			removeProgressDialog();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			ToastUtil.show(mContext, "微博认证失败，请重试");
			removeProgressDialog();
		}
	};
	private AuthListener mLoginListener = new AuthListener();

	/**
	 * Renames Weibo profile fields to the server's parameter names before the request.
	 */
	void uploadSinaData(String nick_name, String uid, String avatar_img,
			String gender) {

		AbRequestParams params = new AbRequestParams();
		params.put("nick_name", nick_name);
		params.put("uid", uid);
		params.put("avatar_img_url", avatar_img);
		params.put("gender", gender);
		reqServerT(USERS_WEIBO, params);
		System.out.println(" 参数***********");
	}

	void uploadQqData(String access_token, String openid) {

		AbRequestParams params = new AbRequestParams();
		params.put("access_token", access_token);
		params.put("openid", openid);
		reqServerT(USERS_QQ, params);
	}

	/**
	 * Sends the WeChat authorization code to the server.
	 */
	void uploadWeichatData(String code) {

		AbRequestParams params = new AbRequestParams();
		params.put("code", code);
		System.out.println("参数ok***************************");
		reqServerT(USERS_WEICHAT, params);
	}

	/**
	 * The scope asks for user info; the code that comes back is used when a WeichatToken event
	 * reaches onEventMainThread.
	 */
	void loginByWeichat() {
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		System.out.println("111111111111111111111111111111");
		wxApi.sendReq(req);
	}

	/**
	 * loginType must be set before authorize so that onActivityResult forwards the SSO result to
	 * mSsoHandler.
	 */
	void loginBySina() {
		if (mSsoHandler != null) {
			loginType = LOGIN_SINA_TYPE;
			mSsoHandler.authorize(mLoginListener);
		} else {
			ToastUtil.show(mContext, "微博初始化失败");
		}
	}

	/**
	 * The response is cast to JSONObject; errors and cancels are ignored, so nothing is shown to
	 * the user.
	 */
	IUiListener loginListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject) response);
		}

		@Override
		public void onError(UiError uiError) {
		}

		@Override
		public void onCancel() {
		}

		protected void doComplete(JSONObject values) {
			showProgressDialog();
			initOpenidAndToken(values);
		}
	};

	void loginByQQ() {

		// Without a valid session, QQ login runs with scope "all" and calls loginListener. With
		// one, the stored token and openid are uploaded directly.
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, "all", loginListener);
		} else {
			removeProgressDialog();
			uploadQqData(mTencent.getAccessToken(), mTencent.getOpenId());
		}
	}

	/**
	 * If either key is missing, getString throws, the catch swallows it and nothing is uploaded.
	 */
	public void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String openId = jsonObject.getString("openid");
			uploadQqData(token, openId);

		} catch (Exception e) {
		}
	}

	private class AuthListener implements
			WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {

			Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
			// Only a valid token is saved and passed on; an invalid one ends the Weibo flow
			// silently.
			if (token != null && token.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(getApplicationContext(),
						token);
				handler.sendEmptyMessage(GET_SINA_TOKEN);
			}
		}

		@Override
		public void onCancel() {
			ToastUtil.show(mContext,
					getResources().getString(R.string.auth_cancel));
		}

		@Override
		public void onWeiboException(WeiboException e) {
			ToastUtil.show(mContext, "授权失败，请重试");
		}
	}

	/**
	 * Holds 0 until loginBySina sets LOGIN_SINA_TYPE.
	 */
	int loginType;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Weibo results are forwarded only after a Weibo login; QQ gets every result whenever
		// mTencent exists.
		if (loginType == LOGIN_SINA_TYPE && (mSsoHandler != null)) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Keys for reqServerT; each upload method passes exactly one of these three.
	 */
	private static final String USERS_WEIBO = "weibo", USERS_QQ = "qq";
	private static final String USERS_WEICHAT = "weichat";

	/**
	 * Picks the login endpoint from type, logs it and posts the parameters. The reply is handled
	 * like phone registration.
	 */
	protected void reqServerT(final String type,
			final AbRequestParams param) {

		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			String url = null;
			if (type.equals(USERS_WEIBO)) {
				url = "http://203.0.113.10:8081/user/wblogin";
			} else if (type.equals(USERS_QQ)) {
				url = "http://203.0.113.10:8081/user/qqlogin";
			}if (type.equals(USERS_WEICHAT)) {
				url = "http://203.0.113.10:8081/user/wxlogin";
	
			}
			System.out.println(url + "#################");
			mAbHttpUtil.post(url, param,
					new AbFileHttpResponseListener(), MApplication.context,"");
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}
	/**
	 * Handles replies to both phone registration and every third-party login, showing the dialog
	 * on start and removing it in each end callback.
	 */
	@SuppressLint("WorldWriteableFiles")
	class AbFileHttpResponseListener extends AbStringHttpResponseListener {

		// 获取数据成功会调用这里
		@Override
		public void onSuccess(int statusCode, String content) {
			// 返回内容含登录令牌，不输出
			System.out.println("content  success  " + statusCode);
			removeProgressDialog();
			// A null parse result does nothing; any code other than "200" shows the server's
			// message.
			RegisterBean rb = (RegisterBean) new Register_parser().parse(content);
			if (rb != null) {
				if (rb.getCode().equals("200")) {// 成功
					 // Stores dada_no, id and token under "userinfo"; commit writes synchronously
					 // before AddInformationActivity starts.
					 SharedPreferences share=getSharedPreferences("userinfo", MODE_PRIVATE);
					 SharedPreferences.Editor edit=share.edit();
					 edit.putString("dada_no", rb.getDada_no());
					 edit.putString("id",rb.getId());
					 edit.putString("token", rb.getToken());
					 edit.commit();
					intentTo(AddInformationActivity.class);
					// Finishing means pressing back from the next screen does not return to
					// registration.
					finish();
				} else {// 请求失败
					ToastUtil.show(mContext, rb.getMsg());
				}
			}

		}

		@Override
		public void onStart() {
			// 开始执行前
			showProgressDialog();
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			// 失败，调用
			removeProgressDialog();
		}

		@Override
		public void onFinish() {
			// 完成后调用，失败，成功，都会准时执行
			removeProgressDialog();
		}

	};
	
}
