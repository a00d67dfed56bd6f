/*
 * Stand-in for the Sina Weibo SDK (not served by any registry): calls to Weibo's open API, answered
 * asynchronously on the main thread. It knows users/show.json, answered from WeiboStandIn for the
 * token a sign-in issued; any other call fails.
 */
package com.sina.weibo.sdk.net;

import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.WeiboStandIn;
import com.sina.weibo.sdk.exception.WeiboException;

public class AsyncWeiboRunner {

	public AsyncWeiboRunner(Context context) {
	}

	public void requestAsync(final String url, final WeiboParameters params, String httpMethod,
			final RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!url.endsWith("/users/show.json")) {
					listener.onWeiboException(new WeiboException("not available: " + url));
					return;
				}
				JSONObject user = WeiboStandIn.userShow(params.get("uid"), params.get("access_token"));
				if (user == null) {
					listener.onWeiboException(new WeiboException("invalid access_token"));
				} else {
					listener.onComplete(user.toString());
				}
			}
		});
	}
}
