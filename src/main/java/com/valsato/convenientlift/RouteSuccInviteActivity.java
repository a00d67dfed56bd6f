/*
 * Invitation screen whose back button closes it and whose invite button has an empty listener, so
 * tapping that button does nothing.
 */
package com.valsato.convenientlift;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.talbetor.activity.BaseActivity;
import com.syrezo.jiaoyouban.R;

public class RouteSuccInviteActivity extends BaseActivity {
	private ImageView back;
	private Button invate;
	@Override
	protected int loadLayout() {
		return R.layout.route_succ_input1_activity;
	}

	@Override
	protected void findView() {
		invate = (Button) findViewById(R.id.invate);
		back = (ImageView) findViewById(R.id.back);
	}

	@Override
	protected void regListener() {
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only this screen closes; NewPubRouteActivity.newpub is not touched here.
				finish();
				
			}
		});
		invate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void reqServer() {

	}
}
