/*
 * Stand-in for the AMap search SDK (not served by any registry): one place a POI search found.
 */
package com.amap.api.services.core;

public class PoiItem {

	private final String title;
	private final String snippet;
	private final LatLonPoint point;
	private final String cityName;

	public PoiItem(String title, String snippet, LatLonPoint point, String cityName) {
		this.title = title;
		this.snippet = snippet;
		this.point = point;
		this.cityName = cityName;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	public String getCityName() {
		return cityName;
	}
}
