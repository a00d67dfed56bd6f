/*
 * Screen that only supplies the activity_baseinfo layout; every other hook is empty, so it wires
 * no views, listeners, data or requests.
 */
package com.valsato.convenientlift.person;

import com.talbetor.activity.BaseActivity;
import com.syrezo.jiaoyouban.R;

public class BasePersonInfo extends BaseActivity {

	
	
	@Override
	protected int loadLayout() {
		return R.layout.activity_baseinfo;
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
