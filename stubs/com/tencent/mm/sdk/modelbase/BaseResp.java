/*
 * Stand-in for the WeChat open SDK (not served by any registry): WeChat's answer to a request, as it
 * travels in the intent that starts the app's entry activity.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

	public static final class ErrCode {
		public static final int ERR_OK = 0;
		public static final int ERR_COMM = -1;
		public static final int ERR_USER_CANCEL = -2;
		public static final int ERR_AUTH_DENIED = -4;

		private ErrCode() {
		}
	}

	public static final String KEY_TYPE = "wx.type";

	public int errCode;
	public String errStr;
	public String transaction;

	public abstract int getType();

	public void toBundle(Bundle bundle) {
		bundle.putInt(KEY_TYPE, getType());
		bundle.putInt("wx.errCode", errCode);
		bundle.putString("wx.errStr", errStr);
		bundle.putString("wx.transaction", transaction);
	}

	public void fromBundle(Bundle bundle) {
		errCode = bundle.getInt("wx.errCode");
		errStr = bundle.getString("wx.errStr");
		transaction = bundle.getString("wx.transaction");
	}
}
