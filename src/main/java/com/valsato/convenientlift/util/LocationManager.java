package com.valsato.convenientlift.util;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.talbetor.application.DadaApplication;

/**
 * Keeps the device's last known position; the first getInstance() starts locating.
 */
public class LocationManager implements AMapLocationListener {

	private static LocationManager instance;
	private AMapLocation aMapLocation;

	private LocationManager() {
		AMapLocationClient client = new AMapLocationClient(DadaApplication.context);
		client.setLocationListener(this);
		client.startLocation();
	}

	public static synchronized LocationManager getInstance() {
		if (instance == null) {
			instance = new LocationManager();
		}
		return instance;
	}

	/** The last position found, or null before the first fix. */
	public AMapLocation getAMapLocation() {
		return aMapLocation;
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		aMapLocation = location;
	}
}
