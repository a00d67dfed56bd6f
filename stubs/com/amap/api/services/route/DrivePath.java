/*
 * Stand-in for the AMap search SDK (not served by any registry): one driving path, with its
 * length in metres.
 */
package com.amap.api.services.route;

public class DrivePath {

	private final float distance;

	DrivePath(float distance) {
		this.distance = distance;
	}

	public float getDistance() {
		return distance;
	}
}
