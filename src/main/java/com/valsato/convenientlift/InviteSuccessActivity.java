package com.valsato.convenientlift;

import android.view.View;

import com.syrezo.jiaoyouban.R;
import com.talbetor.activity.BaseActivity;

/**
 * Tells a user who has already invited their contacts that the invitation went out; the system
 * message that asks for invitations opens it instead of the invitation page.
 */
public class InviteSuccessActivity extends BaseActivity {

	@Override
	protected int loadLayout() {
		return R.layout.activity_invitesuccess;
	}

	@Override
	protected void findView() {
	}

	@Override
	protected void regListener() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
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
