/*
 * Receives WeChat's payment result: the intent goes through the WeChat API, which calls back
 * onResp. An OK result shows a success toast and finishes whichever membership screens are held in
 * their static instance fields. Any other code shows a toast that the payment did not complete,
 * and each callback finishes this activity.
 */
package com.valsato.convenientlift.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valsato.convenientlift.PayAssociatorActivity;
import com.valsato.convenientlift.person.AssociatorActivity;
import com.valsato.convenientlift.util.ToastUtil;

/**
 * WeChat starts this screen with the outcome of a membership payment. A paid one closes the
 * membership pages; any other outcome leaves them open.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			ToastUtil.show(this, "支付成功");
			// Either membership screen may not be held at this point; the null checks skip the one
			// that is not.
			if (AssociatorActivity.instance != null) {
				AssociatorActivity.instance.finish();
			}
			if (PayAssociatorActivity.instance2 != null) {
				PayAssociatorActivity.instance2.finish();
			}
		} else {
			ToastUtil.show(this, "支付未完成");
		}
		finish();
	}
}
