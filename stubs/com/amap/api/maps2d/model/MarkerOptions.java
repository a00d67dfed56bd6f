/*
 * Stand-in for the AMap 2D map SDK (not served by any registry): a marker's position and title.
 */
package com.amap.api.maps2d.model;

public final class MarkerOptions {

	private LatLng position;
	private String title;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}
}
