/*
 * Lets a new user enter an invitation code or skip that step, and then moves on to the main
 * screen. The submit button checks that the code is six or seven digits before reqInvate posts it
 * with the user's token. A successful reply and the skip link both store the flag in
 * skipInviteNumber, start MainActivity and finish this screen. The huodong button opens
 * CityPeoplePageActivity and leaves this screen on the back stack.
 */
package com.valsato.convenientlift;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;

import java.util.regex.Pattern;

public class Invitation_activity extends BaseActivity {

	private Button huodong;
	private Button invate_num;
	private EditText et_input;
	/**
	 * Set by the submit listener just before validation and read by reqInvate when it builds the
	 * request path, so the value sent is the value that was checked; every click overwrites it.
	 */
	private String text;
	private TextView skip;
	@Override
	protected int loadLayout() {
		return R.layout.citypeople_activity;
	}

	@Override
	protected void findView() {
		huodong = (Button) findViewById(R.id.huodong);
		invate_num = (Button) findViewById(R.id.invate_num);
		et_input = (EditText) findViewById(R.id.et_input);
		skip = (TextView) findViewById(R.id.skip);
	}

	@Override
	protected void regListener() {
		huodong.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(mContext,	CityPeoplePageActivity.class);
				startActivity(in);
			}
		});
		skip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is written before leaving, so later logins go straight to the main
				// screen even though no code was sent.
				skipInviteNumber();
				Intent in = new Intent(mContext,	MainActivity.class);
				startActivity(in);
				// finish takes this screen off the back stack, so Back from MainActivity does not
				// return here.
				finish();
			}
		});
		invate_num.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				text = et_input.getText().toString();
				// 邀请码为6到7位数字
				if(text.length() > 0){
					// Pattern.matches needs the whole string to match, so "123456" and "1234567"
					// pass, while "12345", "12345678" or "12a456" get the invalid-code toast.
					boolean matches = Pattern.matches("[0-9]{6,7}", text);
					if(matches){
						reqInvate();
					}else{
						ToastUtil.show(mContext, "您输入的邀请码无效");
					}
				}else{
					ToastUtil.show(mContext, "请输入邀请码");
				}
			}
		});
	
	}

	@Override
	protected void loadData() {
		
	}

	@Override
	protected void reqServer() {
	
	}
	/** Once skipped or entered, login goes straight to the main screen (DadaContactTool reads it). */
	private void skipInviteNumber() {
		// commit writes synchronously, so the flag is on disk before the next screen starts.
		getSharedPreferences("isImportContact_sha", MODE_PRIVATE).edit().putBoolean("isImportContact", true).commit();
	}

	private void reqInvate(){
		// Without a network nothing is sent and no progress dialog appears; only the toast is
		// shown.
		if (NetUtil.hasNetwork(mContext)) {
			AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			String id = dadaApplication.user.getToken();
			System.out.println("kkkkkk" + text);
			// The code travels in the path, not as a parameter: params stays empty and the token
			// is passed as the last argument.
			mAbHttpUtil.post("https://29.rideshare.example/invite/add//" + text,
					params, new AbFileHttpResponseListenerImpL(), DadaApplication.context,id);
			
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	/**
	 * Handles the invitation reply: onStart shows the progress dialog, and both onFailure and
	 * onFinish remove it.
	 */
	class AbFileHttpResponseListenerImpL extends AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  " + content);
			// Any success callback counts; the body is printed but not parsed.
			skipInviteNumber();
			Intent in = new Intent(Invitation_activity.this,MainActivity.class);
			startActivity(in);
			finish();
		}

		@Override
		public void onStart() {
			showProgressDialog();

		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("error*****" + content);
			removeProgressDialog();
			ToastUtil.show(mContext, "邀请码提交失败，请重试");
		}

		@Override
		public void onFinish() {
			removeProgressDialog();
		}

	}

	
	
}
