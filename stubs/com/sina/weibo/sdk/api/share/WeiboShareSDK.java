/*
 * Stand-in for the Sina Weibo SDK and app (not served by any registry): sharing to Weibo. A share is
 * answered with success, asynchronously on the main thread, to the sending activity when it
 * implements IWeiboHandler.Response.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.constant.WBConstants;

public final class WeiboShareSDK {

	private WeiboShareSDK() {
	}

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				return true;
			}

			@Override
			public boolean sendRequest(final Activity activity, SendMultiMessageToWeiboRequest request) {
				final BaseResponse response = new BaseResponse();
				response.transaction = request.transaction;
				response.errCode = WBConstants.ErrorCode.ERR_OK;
				if (activity instanceof IWeiboHandler.Response) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							((IWeiboHandler.Response) activity).onResponse(response);
						}
					});
				}
				return true;
			}
		};
	}
}
