/*
 * An empty screen that only supplies its layout; every other BaseActivity step does nothing.
 */
package com.syrezo.jiaoyouban;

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
