/*
 * Receives WeChat's callbacks for sign-in and sharing. onCreate and onNewIntent hand the launching
 * intent to the WeChat API, which calls back onReq or onResp on this activity. A successful
 * sign-in posts its authorization code as a WeichatToken on the default EventBus for whichever
 * subscriber listens. Any other response becomes a toast chosen from its error code, and each
 * callback finishes the activity.
 */
package com.valsato.convenientlift.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syrezo.jiaoyouban.R;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valsato.convenientlift.bean.WeichatToken;
import com.valsato.convenientlift.util.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * WeChat starts this screen with its answer to a sign-in or a share. A sign-in's code goes to the
 * login screens as a WeichatToken on EventBus; a share's outcome is shown in a toast.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, WeichatShareManager.APP_ID, false);
		// handleIntent returns false when the intent holds nothing the API can handle; finishing
		// then keeps an empty screen from staying open.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest delivery, since this instance can be
		// reused for a second answer.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		int result;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// Only a sign-in answer carries a code; an OK share answer falls through to the
			// success toast.
			if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
				EventBus.getDefault().post(new WeichatToken(((SendAuth.Resp) resp).code));
				finish();
				return;
			}
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}
		ToastUtil.show(this, getString(result));
		finish();
	}
}
