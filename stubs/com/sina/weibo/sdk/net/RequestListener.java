/*
 * Stand-in for the Sina Weibo SDK (not served by any registry): the listener of a Weibo open API call.
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {

	void onComplete(String response);

	void onWeiboException(WeiboException e);
}
