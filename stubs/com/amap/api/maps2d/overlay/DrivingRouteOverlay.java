/*
 * Stand-in for the AMap 2D map SDK overlay (not served by any registry): a driving path on an
 * AMap; the map renders nothing, so adding, removing and zooming draw nothing.
 */
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

public class DrivingRouteOverlay {

	public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start,
			LatLonPoint target) {
	}

	public void addToMap() {
	}

	public void removeFromMap() {
	}

	public void zoomToSpan() {
	}
}
