/*
 * Stand-in for the AMap 2D map SDK (not served by any registry): a marker's options; the map draws
 * no marker, so they are not kept.
 */
package com.amap.api.maps2d.model;

public final class MarkerOptions {

	public MarkerOptions position(LatLng position) {
		return this;
	}

	public MarkerOptions title(String title) {
		return this;
	}
}
