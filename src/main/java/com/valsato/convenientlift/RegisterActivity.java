/*
 * Registers a new account from a phone number, an SMS verification code and a password, and also
 * starts third-party sign-in through Weibo, QQ or WeChat. Tapping the code button posts the phone
 * number; a "200" reply starts a 60-second countdown that keeps the button disabled. An SMS
 * content observer feeds a received code back through the shared handler, which fills the code
 * field. Each third-party path gets credentials from its SDK and posts them via reqServerT, and
 * both that call and the register request report to the same response listener. On success that
 * listener stores the user, marks the app logged in and moves to AddInformationActivity, while
 * clickCount blocks repeat submissions until a request fails.
 */
package com.valsato.convenientlift;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.talbetor.hx.util.DadaHXAsyncTask;
import com.talbetor.pojo.User;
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
import com.valsato.convenientlift.bean.VerificationCode;
import com.valsato.convenientlift.bean.WeichatToken;
import com.valsato.convenientlift.parser.VerificationCode_Parser;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.SmsObserver;
import com.valsato.convenientlift.util.ToastUtil;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.sina.AccessTokenKeeper;
import com.galnelix.sina.UsersAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener: regListener routes the back, submit, delete, code and
 * agreement buttons to onClick.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTxtPassword;
    private AbHttpUtil mAbHttpUtil;
    private TextView mTxtVerificationCode;
    private TextView mTxtPhone;
    private View mBtnSubmit;

    private TextView mBtnVerificationCode;
    /**
     * Created in loadData, so a successful code-request reply must not arrive before loadData has
     * run.
     */
    private TimeCount mTimeCount;
    /**
     * Countdown length in seconds; loadData multiplies it by 1000 for the timer.
     */
    int max = 60; // 秒
    private TextView mBtnUserAgreement;
    private CheckBox mCheckIsRead;

    @Override
    protected int loadLayout() {
        return R.layout.activity_register;
    }

    @Override
    protected void findView() {
        backBtn = (ImageButton) findViewById(R.id.back);

        mTxtPassword = (TextView) findViewById(R.id.txt_password);
        mBtnSubmit = findViewById(R.id.btn_submit);
        mTxtVerificationCode = (TextView) findViewById(R.id.txt_verification_code);
        mTxtPhone = (TextView) findViewById(R.id.txt_phone);

        mBtnVerificationCode = (TextView) findViewById(R.id.btn_verification_code);
        mBtnUserAgreement = (TextView) findViewById(R.id.btn_user_agreement);
        mCheckIsRead = (CheckBox) findViewById(R.id.checkbox_is_read);
        // The box starts checked, so submit is enabled until the user unchecks it.
        mCheckIsRead.setChecked(true);
        mCheckIsRead.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking leaves submit drawn pressed and not clickable, so reqServer cannot be
                // reached from the button until the box is checked again.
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
    protected void regListener() {
        mBtnSubmit.setOnClickListener(this);
        mBtnVerificationCode.setOnClickListener(this);
        mBtnUserAgreement.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
    }

    @Override
    protected void loadData() {

        // 60 * 1000 = 60000 ms in total, with a tick every 1000 ms, giving about 60 tick calls.
        mTimeCount = new TimeCount(max * 1000, 1000);// 构造CountDownTimer对象

        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mSsoHandler = new SsoHandler(RegisterActivity.this, mAuthInfo);

        // The QQ and WeChat handles are created here and used by loginByQQ and loginByWeichat, so
        // those need loadData to have run first.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        mObserver = new SmsObserver(this, handler);
        Uri uri = Uri.parse("content://sms");
        getContentResolver().registerContentObserver(uri, true, mObserver);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in loadData; the observer must not outlive the activity that
        // owns the handler.
        getContentResolver().unregisterContentObserver(mObserver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void reqServer() {
        // Returns early while a request is in flight (clickCount true), and the network toast
        // appears in that case too.
        if (!NetUtil.hasNetwork(mContext) || clickCount) {
            ToastUtil.show(mContext, "请检查网络");
            return;
        }

        String verificationCode = mTxtVerificationCode.getText().toString();
        String phone = mTxtPhone.getText().toString();
        String password = mTxtPassword.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(mContext, "请填写您的手机号！");
            return;
        }

        // Checks only the length: exactly 11 characters, with no check on the characters
        // themselves.
        if (phone.length() != 11) {
            ToastUtil.show(mContext, "请输入11位手机号！");
            return;
        }

        if (TextUtils.isEmpty(verificationCode)) {
            ToastUtil.show(mContext, "请填写验证码！");
            return;
        }

        // Accepts 6 to 12 characters; for example "abc12" (5) and a 13-character password are
        // rejected.
        if (password.length() < 6 || password.length() > 12) {
            ToastUtil.show(mContext, "请输入6到12位新密码！");
            return;
        }

        // Set only after every check passes. The shared listener clears it on failure, on a
        // non-200 code or on bad JSON, and leaves it set on success because the activity then
        // finishes.
        clickCount = true;

        mAbHttpUtil = AbHttpUtil.getInstance(mContext);
        mAbHttpUtil.setDebug(true);
        AbRequestParams params = new AbRequestParams();
        params.put("passcode", verificationCode);
        params.put("phone_number", phone);
        params.put("password", password);
        params.put("source", "android");
        params.put("device", Build.MODEL);
        // Uses the same listener as the third-party logins, so a successful register follows the
        // same store-and-navigate path.
        mAbHttpUtil.post("https://api.carpool.example/user/register", params, new AbFileHttpResponseListener(),
                DadaApplication.context, "");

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
            intentTo(UserAgreementActivity.class);
            break;
        }

    }

    /**
     * Sends whatever is in the phone field without the 11-digit check that reqServer does; the
     * reply goes to AbFileHttpResponseListenerImpl, which starts the countdown only on code "200".
     */
    void sendVerificationCode() {
        if (!NetUtil.hasNetwork(mContext)) {
            ToastUtil.show(mContext, "请检查网络");
            return;
        }
        String phone = mTxtPhone.getText().toString();
        mAbHttpUtil = AbHttpUtil.getInstance(mContext);
        mAbHttpUtil.setDebug(true);
        AbRequestParams params = new AbRequestParams();
        params.put("phone_number", phone);
        mAbHttpUtil.post("http://api.carpool.example/passcode/send", params,
                new AbFileHttpResponseListenerImpl(), DadaApplication.context, "");
    }

    /**
     * Called from mUserListener with the Weibo profile fields, which are posted to the weibo login
     * URL.
     */
    void uploadSinaData(String nick_name, String uid, String avatar_img, String gender) {
        AbRequestParams params = new AbRequestParams();
        params.put("nick_name", nick_name);
        params.put("uid", uid);
        params.put("avatar_img_url", avatar_img);
        params.put("gender", gender);
        reqServerT("weibo", params);
        System.out.println(" 参数***********");
    }

    /**
     * The QQ token and openid are sent as they are, and the server endpoint does the lookup.
     */
    void uploadQqData(String access_token, String openid) {
        AbRequestParams params = new AbRequestParams();
        params.put("access_token", access_token);
        params.put("openid", openid);
        reqServerT("qq", params);
    }

    /**
     * The WeChat value arriving here is used as "code" for the wxlogin request.
     */
    void uploadWeichatData(String code) {
        AbRequestParams params = new AbRequestParams();
        params.put("code", code);
        System.out.println("参数ok***************************");
        reqServerT("weichat", params);
    }

    /**
     * EventBus calls this on the main thread when a WeichatToken is posted. A null event is
     * ignored, and a non-null one's token becomes the code for uploadWeichatData.
     */
    public void onEventMainThread(WeichatToken token) {
        if (token != null) {
            uploadWeichatData(token.getToken());
        }
    }

    /**
     * The scope asks for user info. The SDK's reply is not handled here; the result reaches this
     * activity only as a WeichatToken event.
     */
    void loginByWeichat() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        System.out.println("111111111111111111111111111111");
        wxApi.sendReq(req);
    }

    void loginBySina() {

        // loginType is set before authorizing so that onActivityResult forwards the SSO result to
        // mSsoHandler.
        if (mSsoHandler != null) {
            loginType = LOGIN_SINA_TYPE;
            mSsoHandler.authorize(mLoginListener);
        } else {
            ToastUtil.show(mContext, "微博初始化失败");
        }

    }

    void loginByQQ() {
        // An expired or absent session opens the QQ login UI. A valid one reuses the cached token
        // and openid and uploads them right away.
        if (!mTencent.isSessionValid()) {
            mTencent.login(RegisterActivity.this, "all", loginListener);
        } else {
            removeProgressDialog();
            uploadQqData(mTencent.getAccessToken(), mTencent.getOpenId());
        }
    }

    /**
     * After a QQ login completes, shows the progress dialog and then pulls the token and openid
     * from the returned JSON.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            showProgressDialog();
            initOpenidAndToken(values);
        }
    };

    /**
     * Adapter for the QQ SDK listener: error and cancel do nothing, and subclasses override
     * doComplete alone.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            // Casts the SDK response to JSONObject before passing it on.
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {
        }

        @Override
        public void onError(UiError e) {
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * If "access_token" or "openid" is missing, getString throws, the catch ends the method and
     * nothing is uploaded.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String openId = jsonObject.getString("openid");
            uploadQqData(token, openId);

        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a Weibo login sets loginType, so other activity results just go to the superclass.
        if (loginType == LOGIN_SINA_TYPE) {
            // SSO 授权回调
            // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
            if (mSsoHandler != null) {
                mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }

    }

    /**
     * 请求服务器第三方登录接口：weibo、qq、weichat
     */
    protected void reqServerT(String type, AbRequestParams param) {

        // The network check comes before building a URL, so offline calls post nothing.
        if (!NetUtil.hasNetwork(mContext)) {
            ToastUtil.show(mContext, "请检查网络");
            return;
        }
        mAbHttpUtil = AbHttpUtil.getInstance(mContext);
        mAbHttpUtil.setDebug(true);
        String url = null;
        // "weibo" maps to wblogin, "qq" to qqlogin and "weichat" to wxlogin; any other type leaves
        // url null when it is passed to post.
        if (type.equals("weibo")) {
            url = "http://api.carpool.example/user/wblogin";

        } else if (type.equals("qq")) {
            url = "http://api.carpool.example/user/qqlogin";
        }
        if (type.equals("weichat")) {
            url = "http://api.carpool.example/user/wxlogin";

        }
        System.out.println(url + "#################");
        mAbHttpUtil.post(url, param, new AbFileHttpResponseListener(), DadaApplication.context,
                "");
    }

    /**
     * Shares the handler with GET_SINA_TOKEN (1000), so the what values must stay distinct.
     */
    public static final int MSG_RECEIVED_CODE = 1;

    /**
     * Runs on the main thread, where the activity was created, so it can touch views directly.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Posted by AuthListener after the Weibo token is saved; the token is read back from
            // AccessTokenKeeper and not passed in the message.
            if (msg.what == GET_SINA_TOKEN) {
                showProgressDialog();
                Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(RegisterActivity.this);
                UsersAPI mUsersAPI = new UsersAPI(RegisterActivity.this, "YOUR_WEIBO_APP_KEY",
                        accessToken);
                // Long.parseLong throws NumberFormatException if the stored uid is not numeric.
                long uid = Long.parseLong(accessToken.getUid());
                mUsersAPI.show(uid, mUserListener);
            } else if (msg.what == MSG_RECEIVED_CODE) {
                String code = (String) msg.obj;
                mTxtVerificationCode.setText(code);
            }
        }
    };

    private SmsObserver mObserver;

    /**
     * 该类继承于CountDownTimer 类，并重写 onFinish()、onTick()两个方法
     */
    class TimeCount extends CountDownTimer {

        /**
         * @param millisInFuture
         *            总时间长度
         * @param countDownInterval
         *            定时间隔长度
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            // With 60000 and 1000 from loadData, the countdown runs for one minute.
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕按钮设置可用
            String message = getString(R.string.forget_password_verification_code);
            mBtnVerificationCode.setText(message);
            mBtnVerificationCode.setClickable(true);
            mBtnVerificationCode.setPressed(false);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程按钮设置不可用，显示倒计时秒数
            mBtnVerificationCode.setClickable(false);// 在计时过程中不可点击
            mBtnVerificationCode.setPressed(true);
            // Integer division drops the fraction, for example 59400 / 1000 gives "59秒".
            mBtnVerificationCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * Handles the reply to both the register request and every third-party login request.
     */
    @SuppressLint("WorldWriteableFiles")
    class AbFileHttpResponseListener extends AbStringHttpResponseListener {
        @Override
        public void onSuccess(int statusCode, String content) {
            System.out.println("content  success  ");
            removeProgressDialog();
            try {
                JSONObject json = new JSONObject(content);
                // optInt defaults to 0, so a missing result_code falls to the else branch and
                // shows msg, which is "" when absent.
                int code = json.optInt("result_code", 0);
                if (code == 200) {
                    // getJSONObject throws JSONException when "info" is missing or not an object,
                    // and the catch below then clears clickCount.
                    JSONObject info = json.getJSONObject("info");
                    if (info != null && json.optInt("result_code", 0) == 200) {
                        User user = new User();
                        user.setToken(info.optString("token", ""));
                        user.setDada_no(info.optInt("dada_no", 0));
                        user.setId(info.optInt("user_id", 0));
                        // Caches the raw info JSON string, while the User object holds only the
                        // token, dada_no and user_id.
                        DadaApplication.dadaUserInfoCache.setUserInfo(json.optString("info", ""));
                        dadaApplication.setUser(user);
                        dadaApplication.isLogin = true;
                        LoginActivity.saveUserinfo(mContext, info);
                        // Passes the info object to DadaHXAsyncTask after the login state is
                        // stored, and before this activity finishes.
                        new DadaHXAsyncTask(dadaApplication).execute(info);
                        String result = json.optString("msg", "");
                        intentTo(AddInformationActivity.class);
                        finish();
                    }
                } else {
                    // A non-200 code shows the server message and re-enables submission.
                    String result = json.optString("msg", "");
                    ToastUtil.show(mContext, result);
                    clickCount = false;
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON also unlocks submission, though no message is shown.
                clickCount = false;
            }
        }

        @Override
        public void onStart() {
            showProgressDialog();
        }

        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
            removeProgressDialog();
            // A transport failure hides the dialog and unlocks submission without telling the
            // user.
            clickCount = false;
        }

        @Override
        public void onFinish() {
            removeProgressDialog();
        }
    }

    /**
     * Submission lock read by reqServer. Only the register path sets it, while the shared listener
     * clears it for both register and third-party requests.
     */
    private boolean clickCount = false;

    private SsoHandler mSsoHandler;
    private AuthInfo mAuthInfo;

    /**
     * Handles only the code-send reply; it does not touch clickCount.
     */
    class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {
        @Override
        public void onSuccess(int statusCode, String content) {
            System.out.println("content  success  " + content);
            removeProgressDialog();

            // The parser's result is cast to VerificationCode. A null result shows nothing, and
            // the button stays usable.
            VerificationCode v_code = (VerificationCode) new VerificationCode_Parser().parse(content);
            if (v_code != null) {
                // Compares the code as the string "200"; only then does the 60-second countdown
                // start.
                if ("200".equals(v_code.getCode())) {
                    ToastUtil.show(mContext, v_code.getMsg());
                    mTimeCount.start();
                } else {
                    ToastUtil.show(mContext, v_code.getMsg());
                }

            }

        }

        @Override
        public void onStart() {
            showProgressDialog();
        }

        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
            removeProgressDialog();
        }

        @Override
        public void onFinish() {
            removeProgressDialog();
        }
    };

    private ImageButton backBtn;

    /**
     * Only compared with loginType in onActivityResult to tell whether a Weibo SSO result is
     * expected.
     */
    private static int LOGIN_SINA_TYPE = 0x06f;
    int loginType;
    /**
     * Passed to mSsoHandler.authorize in loginBySina.
     */
    private AuthListener mLoginListener = new AuthListener();

    /**
     * Weibo auth callback: success persists the token and hands the profile fetch to the handler.
     */
    private class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            // A token that is null or not session-valid is dropped, and the user gets no message.
            if (accessToken != null && accessToken.isSessionValid()) {
                AccessTokenKeeper.writeAccessToken(getApplicationContext(), accessToken);
                // Goes through the handler so the profile request starts from handleMessage, which
                // reads the token just written.
                RegisterActivity.this.handler.sendEmptyMessage(GET_SINA_TOKEN);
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
     * Message what for a saved Weibo token, handled in handler.
     */
    public static final int GET_SINA_TOKEN = 1000;

    /**
     * 微博 API 接口访问回调接口
     */
    private RequestListener mUserListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            // An empty response skips upload, shows a failure toast and hides the dialog opened in
            // handleMessage.
            if (!TextUtils.isEmpty(response)) {
                CommonDataInfo dataInfo = new CommonDataInfo(response);
                if (dataInfo != null) {
                    String name = dataInfo.getString("name");
                    String id = dataInfo.getString("id");
                    String profile_image_url = dataInfo.getString("profile_image_url");
                    String sex = dataInfo.getString("gender");
                    // Returns before the failure toast; the dialog stays until the login response
                    // listener removes it.
                    uploadSinaData(name, id + "", profile_image_url, sex);
                    return;
                }
            }
            ToastUtil.show(mContext, "微博获取用户信息失败，请重试");
            removeProgressDialog();

        }

        @Override
        public void onWeiboException(WeiboException e) {
            // Weibo errors while fetching the profile also hide the progress dialog.
            ToastUtil.show(mContext, "微博认证失败，请重试");
            removeProgressDialog();
        }
    };

    /**
     * Created in loadData and used by loginByQQ to check the session and reuse the token and
     * openid.
     */
    Tencent mTencent;
    public IWXAPI wxApi;
}
