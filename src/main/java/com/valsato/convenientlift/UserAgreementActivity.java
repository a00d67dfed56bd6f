package com.valsato.convenientlift;

import com.syrezo.jiaoyouban.R;
import com.talbetor.activity.BaseActivity;

/**
 * The user agreement that sign-up asks the user to accept.
 */
public class UserAgreementActivity extends BaseActivity {

	@Override
	protected int loadLayout() {
		return R.layout.user_agreement;
	}

	@Override
	protected void findView() {
	}

	@Override
	protected void regListener() {
	}

	@Override
	protected void loadData() {
	}

	@Override
	protected void reqServer() {
	}
}
