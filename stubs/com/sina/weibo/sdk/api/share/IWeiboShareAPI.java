/*
 * Stand-in for the Sina Weibo SDK (not served by any registry): the app's handle for sharing to
 * Weibo (see WeiboShareSDK).
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public interface IWeiboShareAPI {

	boolean registerApp();

	boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);
}
