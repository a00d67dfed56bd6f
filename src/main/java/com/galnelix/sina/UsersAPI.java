/*
 * Asks Weibo's users/show endpoint for a user's profile through the Weibo SDK's asynchronous
 * runner, signing the request with the app key and access token given at construction.
 */
package com.galnelix.sina;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * Weibo's users API: the profile of a user (users/show), for the signed-in token.
 */
public class UsersAPI {

	private static final String URL_SHOW = "https://api.weibo.com/2/users/show.json";

	private Context mContext;
	private String mAppKey;
	private Oauth2AccessToken mAccessToken;

	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		mContext = context;
		mAppKey = appKey;
		mAccessToken = accessToken;
	}

	/**
	 * The token is read at call time, so mAccessToken must be non-null here; the reply goes to
	 * listener through the SDK's runner.
	 */
	public void show(long uid, RequestListener listener) {
		WeiboParameters params = new WeiboParameters(mAppKey);
		params.put("uid", uid);
		params.put("access_token", mAccessToken.getToken());
		new AsyncWeiboRunner(mContext).requestAsync(URL_SHOW, params, "GET", listener);
	}
}
