/*
 * Stand-in for the Sina Weibo SDK (not served by any registry): what the sharing activity
 * implements to take Weibo's answer.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	interface Response {
		void onResponse(BaseResponse response);
	}
}
