/*
 * Stand-in for the Hyphenate chat SDK 3.x (not served by any registry): a point on the map.
 */
package com.hyphenate.util;

public class LatLng {

	public double latitude;
	public double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
