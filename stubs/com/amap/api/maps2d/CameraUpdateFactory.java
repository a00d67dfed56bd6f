/*
 * Stand-in for the AMap 2D map SDK (not served by any registry): makes camera moves.
 */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public final class CameraUpdateFactory {

	public static CameraUpdate changeLatLng(LatLng position) {
		return new CameraUpdate();
	}
}
