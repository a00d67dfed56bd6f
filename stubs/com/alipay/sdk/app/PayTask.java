/*
 * Stand-in for the Alipay SDK's pay task (not served by any registry): billing. No money moves
 * here, so every payment answers unpaid, as when the payer leaves the pay page.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** Runs the payment of one order and answers its outcome: not paid (6001). */
	public String pay(String orderInfo, boolean showLoading) {
		return "resultStatus={6001};memo={支付未完成};result={}";
	}
}
