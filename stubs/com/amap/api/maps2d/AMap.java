/*
 * Stand-in for the AMap 2D map SDK (not served by any registry): the map of a MapView; nothing
 * is drawn, so moving the camera, marking and clearing draw nothing.
 */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.MarkerOptions;

public class AMap {

	public void moveCamera(CameraUpdate update) {
	}

	public void addMarker(MarkerOptions options) {
	}

	public void clear() {
	}
}
