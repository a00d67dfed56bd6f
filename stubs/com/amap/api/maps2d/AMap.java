/*
 * Stand-in for the AMap 2D map SDK (not served by any registry): the map of a MapView; nothing
 * is drawn, so there is nothing to clear.
 */
package com.amap.api.maps2d;

public class AMap {

	public void clear() {
	}
}
