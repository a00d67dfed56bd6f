/*
 * Stand-in for the AMap location SDK (not served by any registry): a position with its place
 * names, as AMapLocationClient reports it.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private final String province;
	private final String city;
	private final String address;

	public AMapLocation(double latitude, double longitude, String province, String city, String address) {
		super("amap");
		setLatitude(latitude);
		setLongitude(longitude);
		this.province = province;
		this.city = city;
		this.address = address;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}
}
