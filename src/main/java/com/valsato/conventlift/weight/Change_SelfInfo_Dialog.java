/*
 * Edits one user field, or adds a label, through a small input dialog. The input starts with the
 * target TextView's text, and confirm posts the trimmed text along with the user's token. On a
 * parsed response with code "200", saved applies the change locally and the dialog closes; any
 * other code shows the server's message. For a label, the context must be an UpdateLabelActivity,
 * which is told to refresh. For a nickname or signature, the TextView, the in-memory user and the
 * cached user JSON are all updated.
 */
package com.valsato.conventlift.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.syrezo.jiaoyouban.R;
import com.talbetor.application.DadaApplication;
import com.valsato.convenientlift.UpdateLabelActivity;
import com.valsato.convenientlift.bean.VerificationCode;
import com.valsato.convenientlift.parser.VerificationCode_Parser;
import com.valsato.convenientlift.url.HttpParameter;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A one-line input dialog that saves what is typed: type "nick_name" or "sign" changes the
 * nickname or the signature (user/update), shown in the given TextView and kept in the user;
 * "addlabel" adds a label of the user's own (label/addmylabel) and has the labels screen reload its
 * labels, the new one with them.
 */
public class Change_SelfInfo_Dialog extends Dialog {

	private Context mContext;
	private String type;
	private TextView target;
	private DadaApplication dadaApplication;
	private EditText mInput;

	public Change_SelfInfo_Dialog(Context context, String title, String type, TextView target,
			Handler handler, DadaApplication dadaApplication) {
		super(context, R.style.dialog);
		this.mContext = context;
		this.type = type;
		this.target = target;
		this.dadaApplication = dadaApplication;
		setContentView(R.layout.dialog);
		((TextView) findViewById(R.id.title)).setText(title);
		mInput = (EditText) findViewById(R.id.content);
		if (target != null) {
			mInput.setText(target.getText());
			// Puts the cursor after the existing text, so typing continues from its end.
			mInput.setSelection(mInput.getText().length());
		}
		((Button) findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		((Button) findViewById(R.id.btn_confirm)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed first, so input of only spaces counts as empty in save.
				save(mInput.getText().toString().trim());
			}
		});
	}

	private void save(final String text) {
		if (TextUtils.isEmpty(text)) {
			ToastUtil.show(mContext, "请输入内容");
			return;
		}
		if (!NetUtil.hasNetwork(mContext)) {
			ToastUtil.show(mContext, "请检查网络");
			return;
		}
		AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(mContext);
		mAbHttpUtil.setDebug(true);
		AbRequestParams params = new AbRequestParams();
		String url;
		// Every type other than "addlabel" goes to the profile update, keyed by userKey.
		if ("addlabel".equals(type)) {
			url = HttpParameter.ADD_LABEL;
			params.put("label_name", text);
		} else {
			url = HttpParameter.CHANGE_SELF_INFO;
			params.put(userKey(), text);
		}
		String token = dadaApplication.user.getToken();
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				VerificationCode v_code = (VerificationCode) new VerificationCode_Parser().parse(content);
				// A response the parser cannot read is ignored: no toast is shown and the dialog
				// stays open.
				if (v_code == null) {
					return;
				}
				if ("200".equals(v_code.getCode())) {
					saved(text);
					dismiss();
				} else {
					ToastUtil.show(mContext, v_code.getMsg());
				}
			}
		}, DadaApplication.context, token);
	}

	/** The user field that the type changes. */
	private String userKey() {
		// Any type but "sign" maps to nick_name, including types other than "nick_name".
		return "sign".equals(type) ? "signature" : "nick_name";
	}

	private void saved(String text) {
		if ("addlabel".equals(type)) {
			((UpdateLabelActivity) mContext).refresh();
			return;
		}
		if (target != null) {
			target.setText(text);
		}
		if ("sign".equals(type)) {
			dadaApplication.user.setSignature(text);
		} else {
			dadaApplication.user.setNick_name(text);
		}
		// the cached user, which the next start reads
		String userinfo = DadaApplication.dadaUserInfoCache.getContent("userInfo");
		// If the cached content is not valid JSON, the catch leaves the cache unchanged, while the
		// in-memory user already holds the new value.
		try {
			JSONObject info = new JSONObject(userinfo);
			info.put(userKey(), text);
			DadaApplication.dadaUserInfoCache.setUserInfo(info.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
