/*
 * Stand-in for the AMap 2D map SDK (not served by any registry): a camera move, to a position.
 */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public final class CameraUpdate {

	final LatLng position;

	CameraUpdate(LatLng position) {
		this.position = position;
	}
}
