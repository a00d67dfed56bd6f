package com.valsato.convenientlift.zhifubao;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.valsato.convenientlift.PayAssociatorActivity;
import com.valsato.convenientlift.person.AssociatorActivity;
import com.valsato.convenientlift.util.ToastUtil;

/**
 * Pays an order with Alipay: builds the order string, runs Alipay's pay task off the main thread
 * and tells the payer the outcome. A paid order closes the membership pages.
 */
public class ZhiFuBaoPay {
	private final Context mContext;
	private final Activity mActivity;

	public ZhiFuBaoPay(Context context, Activity activity) {
		this.mContext = context;
		this.mActivity = activity;
	}

	/** Pays total_amount for order out_trade_no; the button v stays disabled meanwhile. */
	public void pay(final View v, String subject, String out_trade_no, String total_amount) {
		v.setEnabled(false);
		final String orderInfo = "out_trade_no=\"" + out_trade_no + "\"&subject=\"" + subject + "\"&body=\""
				+ subject + "\"&total_fee=\"" + total_amount + "\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = new PayTask(mActivity).pay(orderInfo, true);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						v.setEnabled(true);
						showResult(resultStatus(result));
					}
				});
			}
		}).start();
	}

	private void showResult(String status) {
		if ("9000".equals(status)) {
			ToastUtil.show(mContext, "支付成功");
			if (AssociatorActivity.instance != null) {
				AssociatorActivity.instance.finish();
			}
			if (PayAssociatorActivity.instance2 != null) {
				PayAssociatorActivity.instance2.finish();
			}
		} else if ("8000".equals(status)) {
			ToastUtil.show(mContext, "支付结果确认中");
		} else {
			ToastUtil.show(mContext, "支付未完成");
		}
	}

	/** The resultStatus part of a pay task's answer, "" when it has none. */
	private static String resultStatus(String result) {
		for (String part : result.split(";")) {
			if (part.startsWith("resultStatus={")) {
				return part.substring("resultStatus={".length(), part.lastIndexOf('}'));
			}
		}
		return "";
	}
}
