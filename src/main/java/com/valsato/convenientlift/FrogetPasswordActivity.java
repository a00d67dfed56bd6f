/*
 * Runs a password-reset screen where the user asks for an SMS code for a phone number and then
 * submits that code with a new password. sendVerificationCode posts the phone number, and a reply
 * with code "200" starts the TimeCount countdown, which locks the code button and shows the
 * seconds left. reqServer checks the fields, then posts code, phone and password, and closes the
 * screen on a "200" reply. Each listener shows a progress dialog on start and removes it on
 * success, failure and finish. mTimeCount is created in loadData and is only started from the
 * code-reply listener.
 */
package com.valsato.convenientlift;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.syrezo.jiaoyouban.R;
import com.umeng.analytics.MobclickAgent;
import com.valsato.convenientlift.bean.VerificationCode;
import com.valsato.convenientlift.parser.VerificationCode_Parser;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;

public class FrogetPasswordActivity extends BaseActivity implements View.OnClickListener{
	private ImageButton backBtn;
	private Button mBtnSubmit;
	private TextView mBtnVerificationCode;
	private TextView mTxtPassword,mTxtPhone,mTxtVerificationCode;
	private TimeCount mTimeCount;
	private AbHttpUtil mAbHttpUtil;
	/**
	 * Countdown length in seconds; loadData turns 60 into 60000 ms with 1000 ms ticks.
	 */
	int  max = 60;
	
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
	protected int loadLayout() {
		return R.layout.activity_forgetpassword;
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.back);
		mTxtPassword = (TextView) findViewById(R.id.txt_password);
		mBtnSubmit = (Button) findViewById(R.id.btn_submit);
		mTxtVerificationCode = (TextView) findViewById(R.id.txt_verification_code);
		mTxtPhone = (TextView) findViewById(R.id.txt_phone);
		mBtnVerificationCode = (TextView) findViewById(R.id.btn_verification_code);
	}

	@Override
	protected void regListener() {
		mBtnSubmit.setOnClickListener(this);
		mBtnVerificationCode.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		findViewById(R.id.btn_delete).setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		// One timer instance is built here and reused for every code request.
		mTimeCount = new TimeCount(max*1000, 1000);
	}

	@Override
	protected void reqServer() {
		// The checks run in order and stop at the first failure, so only one toast is shown.
		if(!NetUtil.hasNetwork(mContext)){
			ToastUtil.show(mContext, "请检查网络");
			return;
		}
		String verificationCode = mTxtVerificationCode.getText().toString();
		String phone = mTxtPhone.getText().toString();
		String password = mTxtPassword.getText().toString();
		if(TextUtils.isEmpty(phone)){
			ToastUtil.show(mContext, "请填写您的手机号！");
			return;
		}
		// Only the character count is checked, so any 11 characters pass, digits or not.
		if(phone.length() != 11){
			ToastUtil.show(mContext, "请输入11位手机号！");
			return;
		}
		if(TextUtils.isEmpty(verificationCode)){
			ToastUtil.show(mContext, "请填写验证码！");
			return;
		}
		// Accepts 6 to 12 characters inclusive; an empty field has length 0 and fails here, and so
		// do 5 or 13 characters.
		if(password.length() < 6 || password.length() > 12){
			ToastUtil.show(mContext, "请输入6到12位新密码！");
			return;
		}
		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
		mAbHttpUtil.setDebug(true);
        AbRequestParams params = new AbRequestParams();
        params.put("passcode",verificationCode);
        params.put("phone_number", phone);
        params.put("password", password);
        // The last argument is an empty string, while GiftActivity passes the user token there;
        // the reply goes to AbFileHttpResponseListener.
        mAbHttpUtil.post("http://api.rideshare.example/user/forgetpassword",params,new FrogetPasswordActivity.AbFileHttpResponseListener(),
        			DadaApplication.context,"");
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
			// Clears only the phone field; the code and password fields keep their text.
			mTxtPhone.setText("");
			break;
		case R.id.btn_verification_code:
			sendVerificationCode();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends whatever is in the phone field after the network check, with none of the length checks
	 * reqServer applies.
	 */
	void sendVerificationCode(){
		if(!NetUtil.hasNetwork(mContext)){
			ToastUtil.show(mContext, "请检查网络");
			return;
		}
		String phone = mTxtPhone.getText().toString();
		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
		mAbHttpUtil.setDebug(true);
        AbRequestParams params = new AbRequestParams();
        params.put("phone_number", phone);
        mAbHttpUtil.post("http://api.rideshare.example/passcode/send", params, new FrogetPasswordActivity.AbFileHttpResponseListenerImpl(),
        			DadaApplication.context, "");
	}
	
	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener{

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  "+content);
			removeProgressDialog();
			// A null parse result ends the callback with no toast; the dialog has already been
			// removed.
			VerificationCode  v_code = (VerificationCode) new VerificationCode_Parser().parse(content); 
			if(v_code == null){
				return;
			}
			// The server message is shown in both branches, but only code "200" starts the
			// countdown that locks the button.
			if("200".equals(v_code.getCode())){
				ToastUtil.show(mContext, v_code.getMsg());
				mTimeCount.start();
			}else{
				ToastUtil.show(mContext, v_code.getMsg());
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
	}
	
	
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the button label from the string resource and makes it clickable again.
			String str_forget_password =  getString(R.string.forget_password_verification_code);
			mBtnVerificationCode.setText(str_forget_password);
			mBtnVerificationCode.setClickable(true);
			mBtnVerificationCode.setPressed(false);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Every tick keeps the button locked and shows whole seconds left, for example 45300
			// ms gives "45秒".
			mBtnVerificationCode.setClickable(false);
			mBtnVerificationCode.setPressed(true);
			mBtnVerificationCode.setText(new StringBuilder().append(millisUntilFinished / 1000).append("秒").toString());
		}
	}
	
	class AbFileHttpResponseListener extends AbStringHttpResponseListener{

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  "+content);
			removeProgressDialog();
			VerificationCode  v_code = (VerificationCode) new VerificationCode_Parser().parse(content); 
			if(v_code == null){
				return;
			}
			// On "200" the screen closes; any other code leaves it open so the user can retry.
			if("200".equals(v_code.getCode())){
				ToastUtil.show(mContext, v_code.getMsg());
				finish();
			}else{
				ToastUtil.show(mContext, v_code.getMsg());
			}
		}

		@Override
		public void onStart() {
			showProgressDialog();
		}
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			// A failed request only logs the body and removes the dialog; the user gets no toast.
			System.out.println("*********"+content);
			removeProgressDialog();
		}
		@Override
		public void onFinish() {
			removeProgressDialog();
		}
	}

}
