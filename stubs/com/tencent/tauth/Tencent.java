/*
 * Stand-in for the QQ connect SDK (not served by any registry): QQ sign-in with a local identity.
 * login completes asynchronously on the main thread with this device's openid (made once per run)
 * and a fresh access token, and keeps the session in the instance of that app id.
 */
package com.tencent.tauth;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

	private static final String OPEN_ID = hex();
	private static final long EXPIRES_IN = 7776000L;
	private static final Map<String, Tencent> INSTANCES = new HashMap<String, Tencent>();

	private String accessToken;
	private String openId;
	private long expiresAt;

	private Tencent() {
	}

	public static synchronized Tencent createInstance(String appId, Context context) {
		Tencent tencent = INSTANCES.get(appId);
		if (tencent == null) {
			tencent = new Tencent();
			INSTANCES.put(appId, tencent);
		}
		return tencent;
	}

	public boolean isSessionValid() {
		return accessToken != null && System.currentTimeMillis() < expiresAt;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getOpenId() {
		return openId;
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				accessToken = hex();
				openId = OPEN_ID;
				expiresAt = System.currentTimeMillis() + EXPIRES_IN * 1000;
				JSONObject values = new JSONObject();
				try {
					values.put("openid", openId);
					values.put("access_token", accessToken);
					values.put("expires_in", String.valueOf(EXPIRES_IN));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				listener.onComplete(values);
			}
		});
		return 0;
	}

	private static String hex() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}
}
