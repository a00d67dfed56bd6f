/*
 * Stand-in for the WeChat open SDK and app (not served by any registry). WeChat is "installed".
 * sendReq answers as WeChat does, asynchronously on the main thread, by starting the app's entry
 * activity (the manifest's *.wxapi.WXEntryActivity, or *.wxapi.WXPayEntryActivity for a payment)
 * with the response, which handleIntent hands to the activity. Sign-in answers with a fresh
 * one-time code for this device's WeChat user (openIdForCode plays WeChat's server for the API
 * stand-in); a share is recorded (sent()) and succeeds; a payment answers unpaid (cancelled).
 */
package com.tencent.mm.sdk.openapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXApiStandIn implements IWXAPI {

	private static final String TAG = "WXApiStandIn";
	private static final String OPEN_ID = "wx" + UUID.randomUUID().toString().replace("-", "");
	private static final List<BaseReq> SENT = new ArrayList<BaseReq>();
	private static final Map<String, String> CODES = new HashMap<String, String>();

	private final Context context;

	WXApiStandIn(Context context) {
		this.context = context.getApplicationContext();
	}

	/** Every request sent so far (sign-ins, shares, payments), oldest first. */
	public static synchronized List<BaseReq> sent() {
		return new ArrayList<BaseReq>(SENT);
	}

	/** WeChat's server: the openid a sign-in code stands for, once; null for an unknown code. */
	public static synchronized String openIdForCode(String code) {
		return CODES.remove(code);
	}

	@Override
	public boolean registerApp(String appId) {
		return true;
	}

	@Override
	public boolean isWXAppInstalled() {
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		BaseResp resp;
		String entry = "WXEntryActivity";
		synchronized (WXApiStandIn.class) {
			SENT.add(req);
			if (req instanceof SendAuth.Req) {
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.code = UUID.randomUUID().toString().replace("-", "");
				auth.state = ((SendAuth.Req) req).state;
				CODES.put(auth.code, OPEN_ID);
				resp = auth;
			} else if (req instanceof PayReq) {
				PayResp pay = new PayResp();
				pay.prepayId = ((PayReq) req).prepayId;
				pay.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
				resp = pay;
				entry = "WXPayEntryActivity";
			} else {
				resp = new SendMessageToWX.Resp();
			}
		}
		resp.transaction = req.transaction;
		final String activity = findEntry(entry);
		if (activity == null) {
			Log.w(TAG, "no *.wxapi." + entry + " in the manifest: the answer is lost");
			return true;
		}
		Bundle extras = new Bundle();
		resp.toBundle(extras);
		final Intent intent = new Intent().setClassName(context, activity).putExtras(extras)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				context.startActivity(intent);
			}
		});
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		Bundle extras = intent == null ? null : intent.getExtras();
		if (extras == null || !extras.containsKey(BaseResp.KEY_TYPE)) {
			return false;
		}
		BaseResp resp;
		switch (extras.getInt(BaseResp.KEY_TYPE)) {
		case ConstantsAPI.COMMAND_SENDAUTH:
			resp = new SendAuth.Resp();
			break;
		case ConstantsAPI.COMMAND_PAY_BY_WX:
			resp = new PayResp();
			break;
		default:
			resp = new SendMessageToWX.Resp();
			break;
		}
		resp.fromBundle(extras);
		handler.onResp(resp);
		return true;
	}

	private String findEntry(String simpleName) {
		try {
			ActivityInfo[] activities = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
			if (activities != null) {
				for (ActivityInfo info : activities) {
					if (info.name.endsWith(".wxapi." + simpleName)) {
						return info.name;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.w(TAG, e);
		}
		return null;
	}
}
