/*
 * Stand-in for the AMap location SDK (not served by any registry). The device's position is a
 * setting: the system properties amap.latitude, amap.longitude, amap.province, amap.city and
 * amap.address. startLocation reports it to the listener.
 */
package com.amap.api.location;

import android.content.Context;

public class AMapLocationClient {

	private AMapLocationListener listener;

	public AMapLocationClient(Context context) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void startLocation() {
		listener.onLocationChanged(new AMapLocation(
				Double.parseDouble(System.getProperty("amap.latitude", "39.9087")),
				Double.parseDouble(System.getProperty("amap.longitude", "116.3975")),
				System.getProperty("amap.province", "北京市"),
				System.getProperty("amap.city", "北京市"),
				System.getProperty("amap.address", "北京市东城区")));
	}
}
