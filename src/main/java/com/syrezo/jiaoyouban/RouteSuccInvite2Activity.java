/*
 * Shown after the contacts check succeeds. loadData reads the device location from
 * LocationManager, with a fixed-city fallback, and reads the route type from the Intent. One
 * second later it starts Myservice through the application object. The invite button sends the
 * device location and route type to NearOwner2Activity. Back also finishes
 * NewPubRouteActivity.newpub.
 */
package com.syrezo.jiaoyouban;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.valsato.convenientlift.application.MApplication;
import com.valsato.convenientlift.util.LocationManager;

public class RouteSuccInvite2Activity extends BaseActivity {

	private ImageView back;
	private String routetype;
	private Button invate;
	private double latistar;
	private double lngistar;
	private String city2;
	private LocationManager locationManager;
	private String city;
	private String from_lat;
	private String from_lng;

	private String type;

	@Override
	protected int loadLayout() {
		return R.layout.route_succ_input2_activity;
	}

	@Override
	protected void findView() {
		// In this layout, the invite button carries the id invatesame.
		invate = (Button) findViewById(R.id.invatesame);
		back = (ImageView) findViewById(R.id.back);
	}

	@Override
	public void onBackPressed() {

		finish();
		// Back closes the publishing screen as well, so both screens are left together.
		NewPubRouteActivity.newpub.finish();
	}

	@Override
	protected void regListener() {
		back.setOnClickListener(new View.OnClickListener() {
//返回
			@Override
			public void onClick(View v) {
				NewPubRouteActivity.newpub.finish();
				finish();
			}
		});
		invate.setOnClickListener(new View.OnClickListener() {
//邀请
			@Override
			public void onClick(View v) {
				// 附近司机
				Intent in = new Intent(mContext, NearOwner2Activity.class);
				in.putExtra("type_id", routetype);
				
				  
				  // With no location fix, latistar and lngistar stay 0.0 and are sent as "0.0";
				  // city2 then holds the fallback city.
				  in.putExtra("lat", latistar+"");
				  in.putExtra("lon", lngistar+"");
				  in.putExtra("city", city2+"");
				mContext.startActivity(in);
			}
		});

	}

	@Override
	protected void loadData() {

		locationManager = LocationManager.getInstance();
  		if (locationManager != null
  				&& locationManager.getAMapLocation() != null) {
  			city2 = locationManager.getAMapLocation().getCity();
  			
  			latistar = locationManager.getAMapLocation().getLatitude();
  			lngistar = locationManager.getAMapLocation().getLongitude();
  			
  			city2 = locationManager.getAMapLocation().getCity();
  			
  		} else {
  			city2 = "北京市";
  		}
  		Intent in = getIntent();
  		routetype = in.getStringExtra("routetype");
  		 type = in.getStringExtra("type");
  		
  		// The Handler posts to the main thread. After one second, Myservice is started through
  		// MApplication's instance rather than this activity.
  		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Intent in = new Intent(RouteSuccInvite2Activity.this,Myservice.class);
				MApplication.getInstance().startService(in);
			}
		}, 1000);

	}

	@Override
	protected void reqServer() {

	}

}
