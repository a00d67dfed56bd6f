/*
 * Serves as the screen reached once contacts access is confirmed: its button opens
 * NearOwner2Activity with the device location and a fixed city, and it starts Myservice one second
 * after loadData. Back closes both this screen and the publishing screen kept in
 * NewPubRouteActivity.newpub.
 */
package com.valsato.convenientlift;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.syrezo.jiaoyouban.R;

public class RouteSuccInvite2Activity extends BaseActivity {
	private ImageView back;
	private Button invate;
	private String city;
	/** 路线类型id ** */
	private String routetype;
	/** 出发地址经度 ** */
	private String from_lng;
	/** 出发地址纬度 ** */
	private String from_lat;
	private String type;
	@Override
	protected int loadLayout() {
		return R.layout.route_succ_input2_activity;
	}

	@Override
	protected void findView() {
		// The field named invate is bound to the invatesame view of this layout.
		invate = (Button) findViewById(R.id.invatesame);
		back = (ImageView) findViewById(R.id.back);
	}

	@Override
	protected void regListener() {
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (NewPubRouteActivity.newpub != null) {
					NewPubRouteActivity.newpub.finish();
				}
				finish();
				
			}
		});
		invate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(mContext, NearOwner2Activity.class);
				in.putExtra("type_id", routetype);
				in.putExtra("lat", latistar+"");
				in.putExtra("lon", lngistar+"");
				in.putExtra("city", city2+"");
				mContext.startActivity(in);
			}
		});
	}
	/**
	 * Filled in loadData before any click can happen; the coordinates stay 0.0 without a location
	 * fix.
	 */
	private double lngistar;
	private double latistar;
	private String city2;
	@Override
	protected void loadData() {
		// Fixed city sent with the device coordinates.
		city2 = "北京市";
		AMapLocation location = dadaApplication.getMapLocation();
		if (location != null) {
			latistar = location.getLatitude();
			lngistar = location.getLongitude();
		}
		Intent in = getIntent();
		routetype = in.getStringExtra("routetype");
		type = in.getStringExtra("type");
		// 延时一秒后启动服务
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// Runs on the main thread 1000 ms after loadData and starts Myservice through the
				// application instance, not this activity.
				Intent in = new Intent(RouteSuccInvite2Activity.this,Myservice.class);
				DadaApplication.getInstance().startService(in);
			}
		}, 1000);
	}


	@Override
	protected void reqServer() {

	}
}
