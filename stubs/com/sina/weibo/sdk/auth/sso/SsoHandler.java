/*
 * Stand-in for the Sina Weibo SDK (not served by any registry): Weibo sign-in. authorize completes
 * asynchronously on the main thread with this device's Weibo uid and a fresh access token
 * (WeiboStandIn); no other screen is opened, so authorizeCallBack has nothing to finish.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.WeiboStandIn;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	private static final String EXPIRES_IN = "157679999";

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Bundle values = new Bundle();
				values.putString("uid", String.valueOf(WeiboStandIn.UID));
				values.putString("access_token", WeiboStandIn.issueToken());
				values.putString("expires_in", EXPIRES_IN);
				listener.onComplete(values);
			}
		});
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
