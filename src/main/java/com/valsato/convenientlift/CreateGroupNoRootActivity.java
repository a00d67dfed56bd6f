/*
 * Shown in place of the group-creation form when the user's level is too low, and offers ways to
 * raise it. Its title comes from the "title" extra set by the caller. Each button opens one screen
 * through the inherited intentTo: profile editing, ID verification, car verification or the level
 * page; back just closes it.
 */
package com.valsato.convenientlift;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talbetor.activity.BaseActivity;
import com.syrezo.jiaoyouban.R;
import com.umeng.analytics.MobclickAgent;
import com.valsato.convenientlift.person.EditSelfInfo_Activity;
import com.valsato.convenientlift.person.MyCarAuthenticationActivity;
import com.valsato.convenientlift.person.MyIDAuthenticationActivity;
import com.valsato.convenientlift.person.MyLevelActivity;

public class CreateGroupNoRootActivity extends BaseActivity implements View.OnClickListener {
	private Button uploadImg;
	private Button AuthId;
	private Button AuthCar;
	private Button MyJingyanzhi;
	private TextView mTitle;
	private ImageButton mBack;

	@Override
	protected int loadLayout() {
		return R.layout.activity_creategroup_noroot;
	}

	@Override
	protected void findView() {
		mTitle = (TextView) findViewById(R.id.title);
		uploadImg = (Button) findViewById(R.id.upload_img);
		AuthId = (Button) findViewById(R.id.IdAuth);
		AuthCar = (Button) findViewById(R.id.CarAuth);
		MyJingyanzhi = (Button) findViewById(R.id.MyJingyanzhi);
		mBack = (ImageButton) findViewById(R.id.back);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void regListener() {
		uploadImg.setOnClickListener(this);
		AuthId.setOnClickListener(this);
		AuthCar.setOnClickListener(this);
		MyJingyanzhi.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	@Override
	protected void loadData() {

		// TextView shows a null title as empty text, so a missing extra gives a blank title.
		Intent in = getIntent();
		String title = in.getStringExtra("title");
		mTitle.setText(title);
	}

	@Override
	protected void reqServer() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.upload_img:
			intentTo(EditSelfInfo_Activity.class);
			break;
		case R.id.IdAuth:
			intentTo(MyIDAuthenticationActivity.class);
			break;
		case R.id.CarAuth:
			intentTo(MyCarAuthenticationActivity.class);
			break;
		case R.id.MyJingyanzhi:
			intentTo(MyLevelActivity.class);
			break;
		default:
			break;
		}
	}

}
