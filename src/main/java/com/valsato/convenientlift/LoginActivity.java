/*
 * Runs the login screen, both for phone-number and password login and for QQ, WeChat and Weibo
 * logins. Password login goes through DadaUserInfoModel, while reqServer posts the credentials
 * directly; loginSuccess and resultHandlerError report results. Social logins get credentials from
 * each provider's SDK and pass them to reqServerT, which posts them to the matching server
 * endpoint. Weibo tokens come through AuthListener, then a GET_SINA_TOKEN message and
 * mUserListener; WeChat codes arrive as WeichatToken events. Successful logins store the user in
 * dadaApplication and the "userinfo" preferences, then route by the server's step value.
 */
package com.valsato.convenientlift;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.annotation.NOTOKEN;
import com.talbetor.application.DadaApplication;
import com.talbetor.hx.util.DadaHXAsyncTask;
import com.talbetor.model.DadaUserInfoModel;
import com.talbetor.pojo.User;
import com.talbetor.utils.DadaContactTool;
import com.syrezo.jiaoyouban.R;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import de.greenrobot.event.EventBus;
import com.valsato.convenientlift.bean.AddInfomationBean;
import com.valsato.convenientlift.bean.WeichatToken;
import com.valsato.convenientlift.parser.AddInfomation_Parser;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.sina.AccessTokenKeeper;
import com.galnelix.sina.UsersAPI;

import org.json.JSONException;
import org.json.JSONObject;

@NOTOKEN("YES")
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	protected static final String TAG = null;
	/**
	 * Receives the Weibo SSO authorization result started by loginBySina.
	 */
	private AuthListener mLoginListener = new AuthListener();
	private EditText mTxtUser, mTxtPassword;
	private LinearLayout loginBtn, registerBtn;
	/**
	 * resclickCount and forgetClickCount let the register and forgot-password taps navigate only
	 * on the first tap; later taps only increment the counter.
	 */
	private int clickCount = 0, resclickCount = 0, forgetClickCount = 0;
	private SsoHandler mSsoHandler;
	private Button mLoginByQQ, mLoginBySina, mLoginByWeichat;
	private AuthInfo mAuthInfo;
	/**
	 * Message code posted by AuthListener once a valid Weibo token is saved; the handler then
	 * fetches the Weibo profile.
	 */
	public static final int GET_SINA_TOKEN = 1000;
	/**
	 * Copied into loginType by loginBySina so that onActivityResult forwards results to the SSO
	 * handler only after a Weibo login has started.
	 */
	private static int LOGIN_SINA_TYPE = 111;
	private TextView mForgetpwd;
	int loginType;
	Tencent mTencent;
	private AbHttpUtil mAbHttpUtil;
	private DadaUserInfoModel user;
	public IWXAPI wxApi;

	/**
	 * Builds the handler that the login paths post to: GET_SINA_TOKEN starts the Weibo profile
	 * request, 1 closes the progress dialog, 5 shows the wrong-credentials toast and 6 the success
	 * toast. Each code is tested separately, so only its own block runs.
	 */
	@SuppressLint("HandlerLeak")
	public void initHandler() {
		dadaHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == GET_SINA_TOKEN) {

					Oauth2AccessToken accessToken = AccessTokenKeeper
							.readAccessToken(LoginActivity.this);
					UsersAPI mUsersAPI = new UsersAPI(LoginActivity.this,
							"YOUR_WEIBO_APP_KEY", accessToken);
					// The saved uid must be a numeric string, because the profile request takes it
					// as a long.
					long uid = Long.parseLong(accessToken.getUid());
					Log.i("WEIBO", "222222222222" + uid);
					mUsersAPI.show(uid, mUserListener);

				}
				if (msg.what == 1) {
					removeProgressDialog();
				}
				if (msg.what == 5) {
					ToastUtil.show(mContext, "用户名或密码错误");
					Log.i("TAG", "6666666");
				}
				if (msg.what == 6) {
					ToastUtil.show(mContext, "登陆成功");
				}
			}

		};
	}

	@Override
	protected int loadLayout() {
		return R.layout.activity_login_new;
	}

	@Override
	protected void findView() {
		loginBtn = (LinearLayout) findViewById(R.id.login);
		registerBtn = (LinearLayout) findViewById(R.id.register);
		mTxtUser = (EditText) findViewById(R.id.phonenum);
		mTxtPassword = (EditText) findViewById(R.id.pwd);
		mForgetpwd = (TextView) findViewById(R.id.forgetpassword);
	}

	/**
	 * Checks the username before the password, so only the username toast shows when both are
	 * empty. Only with both fields filled does it create a DadaUserInfoModel bound to this
	 * activity and call doLogin.
	 */
	public void login() {
		String username = mTxtUser.getText().toString();
		String password = mTxtPassword.getText().toString();
		if (TextUtils.isEmpty(username)) {
			ToastUtil.show(mContext, "请输入您的账号！");
		} else if (TextUtils.isEmpty(password)) {
			ToastUtil.show(mContext, "请输入您的密码！");
		} else {
			user = new DadaUserInfoModel(this);
			user.doLogin(username, password);
		}
	}

	/**
	 * Builds the User with optInt and optString defaults, so missing keys give 0 or "" instead of
	 * throwing. The step value picks the next screen. Any exception is printed and the screen
	 * stays put.
	 */
	public void loginSuccess(JSONObject json) {
		try {
			int step = json.optInt("step");
			User user = new User(json.optInt("user_id", 0),
					json.optInt("dada_no", 0), json.optString("token", ""),
					json.optString("nick_name", ""),
					json.optString("avatar_thumb_img", ""),
					json.optString("gender", ""), json.optString("role", ""),
					json.optInt("level", 0));
			user.setVip(json.optInt("vip", 0));

			dadaApplication.setUser(user);
			dadaApplication.isLogin = true;
			// The preferences are written with commit before any navigation, so the next screen
			// can read them.
			saveUserinfo(this, json);

			if (user != null)
				loginHuanXin(json);
			// Step 1 opens information entry and step 2 opens labels. Step 3 and any other value,
			// including 0 from a missing key, post the success toast. They then open MainActivity
			// if DadaContactTool allows skipping the invitation, otherwise Invitation_activity.
			if (step == 1) {
				skipToInfo();
			} else if (step == 2) {
				skipToLabel();
			} else if (step == 3) {
				Message msg = dadaHandler.obtainMessage();
				msg.what = 6;
				dadaHandler.sendMessage(msg);
				boolean isSkip = DadaContactTool.isSkipInviteNumber(mContext);
				if (isSkip) {
					skipToMain();
				} else {
					startActivity(new Intent(LoginActivity.this,
							Invitation_activity.class));
				}
			} else {
				Message msg = dadaHandler.obtainMessage();
				msg.what = 6;
				dadaHandler.sendMessage(msg);
				boolean isSkipInvit = DadaContactTool
						.isSkipInviteNumber(mContext);
				if (isSkipInvit) {
					skipToMain();
				} else {
					startActivity(new Intent(LoginActivity.this,
							Invitation_activity.class));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Keeps the logged-in user under the same "userinfo" keys that a QQ, WeChat or Weibo login writes. */
	static void saveUserinfo(Context context, JSONObject info) {
		// avatar_img is built from dada_no, so dada_no "123" gives .../img/avatar/123/thumb, while
		// the server's own avatar_img is stored as secord_avatar_img.
		String dada_no = info.optString("dada_no");
		context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
				.putString("dada_no", dada_no)
				.putString("id", info.optString("user_id"))
				.putString("nick_name", info.optString("nick_name"))
				.putString("avatar_img", "http://server.example/img/avatar/" + dada_no + "/" + "thumb")
				.putString("secord_avatar_img", info.optString("avatar_img"))
				.putString("token", info.optString("token"))
				.putString("birth", info.optString("birthday"))
				.putString("level", info.optString("level"))
				.putString("gender", info.optString("gender"))
				.putString("sign", info.optString("signature"))
				.putString("age", info.optString("age"))
				.putString("xz", info.optString("constellation"))
				.putString("role", info.optString("role"))
				.putString("source", info.optString("source"))
				.putString("vip", info.optString("vip"))
				.commit();
	}

	/**
	 * Posts message 5 through dadaHandler instead of toasting directly, so the toast is shown on
	 * the handler's thread whichever thread calls this.
	 */
	public void resultHandlerError() {
		Message msg = dadaHandler.obtainMessage();
		msg.what = 5;
		dadaHandler.sendMessage(msg);
	}

	private void skipToInfo() {
		intentTo(AddInformationActivity.class).finish();
	}

	private void skipToLabel() {
		intentTo(AddLabelActivity.class, "new").finish();
	}

	private void skipToMain() {
		intentTo(MainActivity.class).finish();
	}

	/**
	 * Passes the whole login JSON to DadaHXAsyncTask, which runs as an AsyncTask.
	 */
	private void loginHuanXin(JSONObject jsonObject) {
		DadaHXAsyncTask dadaHXAsyncTask = new DadaHXAsyncTask(dadaApplication);
		dadaHXAsyncTask.execute(jsonObject);
	}

	@Override
	protected void regListener() {
		loginBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		mForgetpwd.setOnClickListener(this);

	}

	 /**
	  * EventBus calls this on the main thread for WeichatToken events; a null event is ignored and
	  * the token string is sent to the server as the "code" parameter.
	  */
	 public void onEventMainThread(WeichatToken token){
		 if(token!=null){
			 uploadWeichatData(token.getToken());
		 }
	 }
	

	/**
	 * Creates the WeChat API, the handler and the EventBus registration. WeChat clicks, handler
	 * messages and WeichatToken delivery all depend on this step.
	 */
	@Override
	protected void loadData() {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		
		
		initHandler();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops EventBus from delivering WeChat tokens to a destroyed activity.
		EventBus.getDefault().unregister(this);
	}
	/**
	 * Maps the Weibo profile fields onto the parameter names the "weibo" endpoint expects.
	 */
	void uploadSinaData(String nick_name,String uid,String avatar_img,String gender){
		AbRequestParams param = new AbRequestParams();
		param.put("nick_name", nick_name);
		param.put("uid", uid);
		param.put("avatar_img_url", avatar_img);
		param.put("gender",gender);
		reqServerT("weibo", param);
	}

	/**
	 * Sends the QQ access token and openid for the server to use in the "qq" login.
	 */
	void uploadQqData(String access_token,String openid){
		AbRequestParams param = new AbRequestParams();
		param.put("access_token", access_token);
		param.put("openid", openid);
		reqServerT("qq", param);
	}
	void uploadWeichatData(String code){
		AbRequestParams param = new AbRequestParams();
		param.put("code", code);

		reqServerT("weichat", param);
	}
	/**
	 * Applies the same empty-field checks as login, after the network check. It then posts
	 * phone_number and password to the login endpoint, with the same response listener the social
	 * logins use.
	 */
	@Override
	protected void reqServer() {
		// 先进行网络检查
		if (NetUtil.hasNetwork(mContext)) {
			String user = mTxtUser.getText().toString();
			String password = mTxtPassword.getText().toString();
			if (TextUtils.isEmpty(user)) {
				ToastUtil.show(mContext, "请输入您的账号！");
			} else if (TextUtils.isEmpty(password)) {
				ToastUtil.show(mContext, "请输入您的密码！");
			} else {
				mAbHttpUtil = AbHttpUtil.getInstance(mContext);
				mAbHttpUtil.setDebug(false);
				AbRequestParams params = new AbRequestParams();
				params.put("phone_number", user);
				params.put("password", password);
				mAbHttpUtil.post("http://server.example/user/login", params,
						new AbFileHttpResponseListener(),
						DadaApplication.context, "");
			}
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	/**
	 * The register and forgot-password cases finish this activity after opening their screen. The
	 * WeChat case needs wxApi from loadData.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgetpassword:
			forgetClickCount++;
			if (forgetClickCount == 1) {
				intentTo(FrogetPasswordActivity.class);
				finish();
			}
			break;
		case R.id.login:
			login();
			break;

		case R.id.register:
			resclickCount++;
			if (resclickCount == 1) {
				intentTo(RegisterActivity.class);
				finish();
			}
			break;

		case R.id.login_by_weichat:
			boolean WXinstalled = wxApi.isWXAppInstalled();
			if(WXinstalled){
				// Authorization completes later through an EventBus event, not here, so message 1
				// is scheduled 3000 ms ahead to close the dialog in any case.
				showProgressDialog();
				Message msg = dadaHandler.obtainMessage();
				msg.what = 1;
				dadaHandler.sendMessageDelayed(msg, 3000);
				loginByWeichat();
			}else{
				ToastUtil.show(this, "请先下载微信客户端");
			}
			break;
		case R.id.login_by_qq:
			loginByQQ();
			break;
		case R.id.login_by_sina:
			loginBySina();
			break;
		default:
			break;
		}

	}

	/**
	 * Requests the snsapi_userinfo scope; WeChat returns the state value together with the
	 * authorization result.
	 */
	void loginByWeichat() {
		
		
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		wxApi.sendReq(req);

	}

	void loginBySina() {

		mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

		mSsoHandler = new SsoHandler(LoginActivity.this, mAuthInfo);

		if (mSsoHandler != null) {
			// loginType is set before authorize so that onActivityResult can route the SSO result
			// back to mSsoHandler.
			loginType = LOGIN_SINA_TYPE;
			mSsoHandler.authorize(mLoginListener);
			
		} else {
			ToastUtil.show(mContext, "微博初始化失败");
		}

	}

	/**
	 * If the Tencent instance already holds a valid session, its token and openid are uploaded at
	 * once. Otherwise the QQ login UI opens with scope "all" and reports to loginListener.
	 */
	void loginByQQ() {
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", dadaApplication);
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, "all", loginListener);
		}else{
			uploadQqData(mTencent.getAccessToken(), mTencent.getOpenId());
		}
	}

	/**
	 * Any missing key makes getString throw; the exception is swallowed, so nothing is uploaded.
	 */
	public void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			// throws when expires_in is missing, aborting the upload
			jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			uploadQqData(token,openId);
			
		} catch (Exception e) {
		}
	}

	/**
	 * Only a parsed, session-valid token is saved and starts the profile step; an invalid token
	 * ends the flow silently.
	 */
	private class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			Oauth2AccessToken accessToken = Oauth2AccessToken
					.parseAccessToken(values);
			if (accessToken != null && accessToken.isSessionValid()) {

				// 保存 Token 到 SharedPreferences
				AccessTokenKeeper.writeAccessToken(
						getApplicationContext(), accessToken);

				dadaHandler.sendEmptyMessage(GET_SINA_TOKEN);
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			ToastUtil.show(mContext, "授权失败，请重试");
		}

		@Override
		public void onCancel() {
			ToastUtil.show(mContext, getResources().getString(R.string.auth_cancel));
		}
	}

	/**
	 * Receives the Weibo profile JSON. Name, id, profile image URL and gender are read through
	 * CommonDataInfo and uploaded. An empty response shows a toast and closes the progress dialog.
	 */
	private RequestListener mUserListener = new RequestListener() {
		@Override
		public void onComplete(String response) {
			if (!TextUtils.isEmpty(response)) {
				Log.i("WEIBO", "333333333" + response);
				CommonDataInfo dataInfo = new CommonDataInfo(response);

				if (dataInfo != null) {

					String name =dataInfo.getString("name");
					Log.i("WEIBO", "333333333" + name);

					String id = dataInfo.getString("id");

					Log.i("WEIBO", "333333333" + id);
					String profile_image_url = dataInfo
							.getString("profile_image_url");
					Log.i("WEIBO", "333333333" + profile_image_url);
					String sex = dataInfo.getString("gender");
					Log.i("WEIBO", "333333333" + sex);
					
					// id+"" forces the id into a string before upload.
					uploadSinaData(name, id+"", profile_image_url, sex);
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
	/**
	 * Only a successful QQ login does anything; errors and cancellations are ignored. The response
	 * is cast to JSONObject, so a non-JSON response would throw ClassCastException.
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
			// The progress dialog is shown before the token is read; the upload's listener removes
			// it when the request finishes.
			showProgressDialog();
			initOpenidAndToken(values);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// SSO 授权回调
		if (loginType == LOGIN_SINA_TYPE && mSsoHandler != null) {

			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);

		}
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

	/**
	 * Picks the endpoint from type: "weibo" gives wblogin, "qq" gives qqlogin and "weichat" gives
	 * wxlogin. It adds source "android" and the device model to every request, then posts with the
	 * shared response listener.
	 */
	protected void reqServerT(String type, AbRequestParams param) {

		// 先进行网络检查
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(false);
			String url = null;
			if (type.equals("weibo")) {
				url = "http://server.example/user/wblogin";
			} else if (type.equals("qq")) {
				url = "http://server.example/user/qqlogin";
			}
			if (type.equals("weichat")) {
				url = "http://server.example/user/wxlogin";
			}
			param.put("source", "android");
			param.put("device", Build.MODEL);

			mAbHttpUtil.post(url, param, new AbFileHttpResponseListener(),
					DadaApplication.context, "");

		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	/**
	 * Handles responses for both reqServer and reqServerT. onStart shows the progress dialog, and
	 * onFailure and onFinish remove it. A null parse result does nothing.
	 */
	class AbFileHttpResponseListener extends AbStringHttpResponseListener {
		// 获取数据成功会调用这里
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success");
			AddInfomationBean rg = (AddInfomationBean) new AddInfomation_Parser()
					.parse(content);
			Log.i("WANG", "888888888");
			if (rg != null) {
				// Only code "200" counts as success; any other code asks the user to tap again.
				if (rg.getCode().equals("200")) {
					SharedPreferences share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = share.edit();

					User user = new User();
					user.setAvatar_url("http://server.example/img/avatar/"
							+ rg.getDada_no() + "/" + "thumb");
					user.setToken(rg.getToken());
					String dada_no = rg.getDada_no();
					String id = rg.getUser_id();
					String vip = rg.getVip();
					String level = rg.getLevel();
					// The numeric fields arrive as strings and are parsed only when present; a
					// non-numeric value would throw NumberFormatException from parseInt.
					if (dada_no != null) {
						user.setDada_no(Integer.parseInt(dada_no));
					}
					if (id != null) {
						user.setId(Integer.parseInt(id));
					}
					if (vip != null) {
						user.setVip(Integer.parseInt(vip));
					}
					if (level != null) {
						user.setLevel(Integer.parseInt(level));
					}
					user.setGender(rg.getGender());
					user.setNick_name(rg.getNick_name());
					user.setRole(rg.getRole());
					user.setSignature(rg.getSignature());
					dadaApplication.setUser(user);
					// isLogin stays false unless the step below is "3" or "4".
					dadaApplication.isLogin = false;

					try {
						// Caches the raw "info" object as a string; optString gives "" when the
						// key is absent.
						String userinfo = new JSONObject(content).optString("info", "");
						DadaApplication.dadaUserInfoCache.setUserInfo(userinfo);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// save info
					edit.putString("dada_no", rg.getDada_no());
					edit.putString("id", rg.getUser_id());
					edit.putString("nick_name", rg.getNick_name());
					edit.putString("avatar_img", "http://server.example/img/avatar/"
							+ rg.getDada_no() + "/" + "thumb");
					edit.putString("secord_avatar_img", rg.getAvater_img());
					edit.putString("token", rg.getToken());
					edit.putString("birth", rg.getBirthday());
					edit.putString("level", rg.getLevel());
					edit.putString("gender", rg.getGender());
					edit.putString("sign", rg.getSignature());
					edit.putString("age", rg.getAge());
					edit.putString("xz", rg.getConstellation());
					edit.putString("role", rg.getRole());
					edit.putString("source", rg.getSource());
					edit.putString("vip", rg.getVip());
					edit.commit();

					// Step "1" opens information entry, "2" opens labels with "new", and "3" or
					// "4" open MainActivity and set isLogin. Any other step leaves this screen
					// open.
					if (rg.getStep().equals("1")) {
						intentTo(AddInformationActivity.class);// 信息验证界面
						finish();
					} else {
						rg.getNick_name();

						if (rg.getStep().equals("1")) {
							intentTo(AddInformationActivity.class);// 信息验证界面
							finish();
						} else if (rg.getStep().equals("2")) {
							intentTo(AddLabelActivity.class, "new");// 添加标签界面
							finish();
						} else if (rg.getStep().equals("3")) {
							intentTo(MainActivity.class);// 首页
							dadaApplication.isLogin = true;
							finish();
						} else if (rg.getStep().equals("4")) {// 登陆状态
							intentTo(MainActivity.class);// 首页
							dadaApplication.isLogin = true;
							finish();
						}
					}
				} else {
					ToastUtil.show(mContext, "保存信息失败，请尝试再点击一次");
				}
			}
		}

		// 开始执行前
		@Override
		public void onStart() {
			showProgressDialog();
		}

		// 失败，调用
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("failure______" + content);
			removeProgressDialog();
		}

		// 完成后调用，失败，成功
		@Override
		public void onFinish() {
			// 加载完成则移除progressbar
			removeProgressDialog();
		}
	}

	/**
	 * Shows a short toast through the application context, so it does not depend on this
	 * activity's window.
	 */
	public void setToast(String content) {

		Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Returns true only when the isImportContact flag in isImportContact_sha was stored as true;
	 * it is false if the flag was never written.
	 */
	public boolean isSkipInviteNumber() {
		SharedPreferences sp = getSharedPreferences(
				"isImportContact_sha", Context.MODE_PRIVATE);
		boolean isImportContact = sp.getBoolean("isImportContact", false);

		return isImportContact;
	}
}
