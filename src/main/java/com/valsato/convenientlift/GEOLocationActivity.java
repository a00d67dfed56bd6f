/*
 * Shows a single point on a map, with a marker and an address line. onCreate fixes the point once,
 * from the intent or from the application's map location, and the activity forwards each of its
 * lifecycle calls to the MapView. The send button returns that point as an OK result; any other
 * click just closes the screen.
 */
package com.valsato.convenientlift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.syrezo.jiaoyouban.R;
import com.talbetor.application.DadaApplication;

/**
 * A location on the map: a message's location (extras latitude, longitude and address), or, with
 * no extras, the device's own position with a button that sends it back to the chat.
 */
public class GEOLocationActivity extends Activity implements View.OnClickListener {

	private MapView mapView;
	private double latitude;
	private double longitude;
	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_geo_location);
		mapView = (MapView) findViewById(R.id.map);
		// The MapView gets the saved state here, before getMap is used below.
		mapView.onCreate(savedInstanceState);
		View send = findViewById(R.id.send_location);
		Intent intent = getIntent();
		// The mode depends only on whether latitude is present; longitude and address then default
		// to 0 and null if they are absent.
		if (intent.hasExtra("latitude")) {
			latitude = intent.getDoubleExtra("latitude", 0);
			longitude = intent.getDoubleExtra("longitude", 0);
			address = intent.getStringExtra("address");
			send.setVisibility(View.GONE);
		} else {
			AMapLocation location = DadaApplication.getApp().getMapLocation();
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			address = location.getAddress();
			send.setOnClickListener(this);
		}
		LatLng position = new LatLng(latitude, longitude);
		AMap aMap = mapView.getMap();
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(position));
		aMap.addMarker(new MarkerOptions().position(position).title(address));
		((TextView) findViewById(R.id.t)).setText(address);
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.send_location) {
			// The extra names match what DadaBaseChatActivity reads for REQUEST_CODE_LOCATION.
			setResult(RESULT_OK, new Intent().putExtra("latitude", latitude).putExtra("longitude", longitude)
					.putExtra("address", address));
		}
		// Back and send both close the screen, but only send sets a result, so back returns as
		// cancelled.
		finish();
	}
}
