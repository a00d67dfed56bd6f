/*
 * Shows only the activity_rout_msg layout, and every BaseActivity hook is empty, so it loads no
 * data and registers no listeners.
 */
package com.valsato.convenientlift;

import com.talbetor.activity.BaseActivity;
import com.syrezo.jiaoyouban.R;

public class RouteMsgActivity extends BaseActivity {

	@Override
	protected int loadLayout() {
		return R.layout.activity_rout_msg;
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
