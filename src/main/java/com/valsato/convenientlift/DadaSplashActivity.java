/*
 * First screen of the app. If the version saved in the "first" preferences differs from the
 * application's version, such as on a first install where the saved value is the empty default, it
 * hides the sec layout and shows a four-page guide pager. It also stores the current version right
 * away, so the guide appears only once per version. Otherwise it waits 3000 ms and opens
 * MainActivity. skipToMain finishes this screen so Back does not return to it.
 */
package com.valsato.convenientlift;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbetor.adapter.DadaPagerAdapter;
import com.talbetor.application.DadaApplication;
import com.syrezo.jiaoyouban.R;

import java.util.ArrayList;

public class DadaSplashActivity extends Activity implements
		ViewPager.OnPageChangeListener {

	private View v1;
	private View v2;
	private View v3;
	private View v4;
	private ArrayList<View> list;
	private ViewPager viewPager;
	private String version;
	private RelativeLayout relativeLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		viewPager = (ViewPager) findViewById(R.id.vpager);
		relativeLayout = (RelativeLayout) findViewById(R.id.sec);
		initSplashPage();
	}

	/**
	 * 
	 * Function:进入引导页
	 *
	 */
	public void initSplashPage() {
		SharedPreferences share = getSharedPreferences("first",
				Context.MODE_PRIVATE);
		String flag = share.getString("version", "");
		DadaApplication dadaApplication = (DadaApplication)getApplication();
		version = dadaApplication.version;
		if (!flag.equals(version)) {
			list = new ArrayList<View>();
			relativeLayout.setVisibility(View.GONE);
			v1 = getLayoutInflater().inflate(R.layout.splash1, null);
			v2 = getLayoutInflater().inflate(R.layout.splash2, null);
			v3 = getLayoutInflater().inflate(R.layout.splash3, null);
			v4 = getLayoutInflater().inflate(R.layout.splash4, null);
			list.add(v1);
			list.add(v2);
			list.add(v3);
			list.add(v4);
			// Only the fourth guide page has a start button; the other pages do not lead on to the
			// main screen.
			TextView start = (TextView) v4.findViewById(R.id.start);
			start.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					skipToMain();
				}
			});
			DadaPagerAdapter dpAdapter = new DadaPagerAdapter();
			dpAdapter.list = list;
			viewPager.setAdapter(dpAdapter);
			viewPager.setOnPageChangeListener(this);
			viewPager.setCurrentItem(0);
			// The version is saved as soon as the guide is shown, not when the user finishes it,
			// so leaving in the middle still counts as having seen it.
			SharedPreferences.Editor edit = share.edit();
			edit.putString("version", version);
			edit.commit();
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					skipToMain();
				}
			}, 3000);
		}
	}

	/**
	 * 
	 * Function: 进入main
	 * 
	 *
	 */
	private void skipToMain() {
		// finish() after starting MainActivity removes the splash from the back stack.
		Intent in = new Intent(DadaSplashActivity.this, MainActivity.class);
		startActivity(in);
		finish();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * list is only created on the guide path, which is also the only path that registers this
	 * listener.
	 */
	@Override
	public void onPageSelected(int position) {
		if (position == list.size()) {
			skipToMain();
		}
	}

}
