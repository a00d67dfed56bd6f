/*
 * Stand-in for the WeChat pay SDK (not served by any registry): the outcome of a payment (see
 * WXApiStandIn: unpaid unless a test sets paid).
 */
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

	public String prepayId;

	@Override
	public int getType() {
		return ConstantsAPI.COMMAND_PAY_BY_WX;
	}

	@Override
	public void toBundle(Bundle bundle) {
		super.toBundle(bundle);
		bundle.putString("wx.prepayId", prepayId);
	}

	@Override
	public void fromBundle(Bundle bundle) {
		super.fromBundle(bundle);
		prepayId = bundle.getString("wx.prepayId");
	}
}
