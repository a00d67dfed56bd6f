/*
 * Lets the user give a star rating and a written comment, then posts them along with ids taken
 * from the launching Intent. loadData reads five id extras and keeps a remaining-character counter
 * updated as the text changes. Tapping commend calls reqServer, which validates the input, checks
 * the network and posts the form with the user's token. AbFileHttpResponseListener shows a
 * progress dialog while the request runs, parses the reply, and closes the screen when the
 * returned code is "200".
 */
package com.valsato.convenientlift.person;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.bean.VerificationCode;
import com.valsato.convenientlift.parser.VerificationCode_Parser;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;

public class CommendActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton mBack;
	private TextView mNum;
	private RatingBar mRatingBar;
	private EditText mContent;
	private Button mCommend;
	private AbHttpUtil mAbHttpUtil;

	@Override
	protected int loadLayout() {

		return R.layout.activity_commend;
	}

	@Override
	protected void findView() {
		mBack = (ImageButton) findViewById(R.id.back);
		mNum = (TextView) findViewById(R.id.font_num);
		mRatingBar = (RatingBar) findViewById(R.id.progressbar);
		mContent = (EditText) findViewById(R.id.content);
		mCommend = (Button) findViewById(R.id.commend);
	}

	@Override
	protected void regListener() {

		mBack.setOnClickListener(this);
		mCommend.setOnClickListener(this);
	}

	/**
	 * These ids are read in loadData and sent unchanged as form fields; a missing extra leaves its
	 * field null.
	 */
	private String route_id;
	private String user_id;
	private String answer_id;
	private String ask_id;
	private String publisher_id;

	@Override
	protected void loadData() {
		Intent in = getIntent();
		route_id = in.getStringExtra("route_id");
		user_id = in.getStringExtra("user_id");
		answer_id = in.getStringExtra("answer_id");
		ask_id = in.getStringExtra("ask_id");
		publisher_id = in.getStringExtra("publisher_id");
		mNum.setText("可输入" + 100 + "字");
		mContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Remaining count is 100 minus the current length, e.g. 30 typed characters shows
				// 70; nothing caps the input here, so past 100 characters the shown number goes
				// negative.
				int len = 100 - mContent.getText().length();
				mNum.setText("可输入" + len + "字");
			}
		});

	}

	@Override
	protected void reqServer() {

		float rating = mRatingBar.getRating();
		String content = mContent.getText().toString();
		// Empty text is checked before the rating, so with both missing only the text prompt
		// appears; nothing is sent unless both checks pass.
		if (TextUtils.isEmpty(content)) {
			ToastUtil.show(mContext, "请输入您要说的话");
		} else if (rating <= 0) {
			ToastUtil.show(mContext, "请输入您的评分");

		} else {
			if (NetUtil.hasNetwork(mContext)) {
				mAbHttpUtil = AbHttpUtil.getInstance(mContext);
				mAbHttpUtil.setDebug(true);
				AbRequestParams params = new AbRequestParams();
				// Requires a logged-in user on the application object; the token goes to post as a
				// separate argument, not as a form field.
				String token = dadaApplication.user.getToken();
				params.put("user_id", user_id);
				params.put("route_id", route_id);
				params.put("answer_id", answer_id);
				// Float rating is sent as text, e.g. 3.5 becomes "3.5" and 4 becomes "4.0".
				params.put("star", rating + "");
				params.put("content", content);
				params.put("ask_id", ask_id);
				params.put("publisher_id", publisher_id);
				mAbHttpUtil.post("https://app.carpool.example/comment/create", params,
						new AbFileHttpResponseListener(), DadaApplication.context, token);
			} else {
				ToastUtil.show(mContext, "请检查网络");
			}

		}
	}

	@Override
	public void onClick(View v) {

		// Only the back and commend ids do anything; any other clicked view falls through to
		// default.
		switch (v.getId()) {

		case R.id.back:
			finish();
			break;
		case R.id.commend:
			reqServer();
			break;
		default:
			break;
		}

	}

	/**
	 * Inner class so its callbacks can use the activity's context, dialogs and finish directly.
	 */
	class AbFileHttpResponseListener extends AbStringHttpResponseListener {

		// 获取数据成功会调用这里
		@Override
		public void onSuccess(int statusCode, String content) {

			System.out.println("content  success  " + content);

			VerificationCode_Parser verificationCode_Parser = new VerificationCode_Parser();
			VerificationCode v_code = (VerificationCode) verificationCode_Parser
					.parse(content);
			// A null parse result is ignored with no message; otherwise both branches toast the
			// server message, but only code "200" closes the screen.
			if (v_code != null) {
				if ("200".equals(v_code.getCode())) {
					ToastUtil.show(mContext, v_code.getMsg());
					finish();
				} else {
					ToastUtil.show(mContext, v_code.getMsg());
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
		public void onFailure(int statusCode, String content,
				Throwable error) {

			System.out.println("content  Failure  " + content);
			removeProgressDialog();
			// Any failure, whatever its status code, shows the same network prompt; the raw
			// response body goes only to standard output.
			ToastUtil.show(mContext, "请检查网络");

		}

		// 完成后调用，失败，成功
		@Override
		public void onFinish() {
			removeProgressDialog();
		}

	}

}
