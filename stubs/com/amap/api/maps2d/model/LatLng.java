/*
 * Stand-in for the AMap 2D map SDK (not served by any registry): a position in degrees.
 */
package com.amap.api.maps2d.model;

public final class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}
}
