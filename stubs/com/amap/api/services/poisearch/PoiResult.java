/*
 * Stand-in for the AMap search SDK (not served by any registry): one page of a POI search.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiResult {

	private final PoiSearch.Query query;
	private final ArrayList<PoiItem> pois;

	PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois) {
		this.query = query;
		this.pois = pois;
	}

	public PoiSearch.Query getQuery() {
		return query;
	}

	public int getPageCount() {
		return pois.isEmpty() ? 0 : 1;
	}

	public ArrayList<PoiItem> getPois() {
		return pois;
	}

	public List<String> getSearchSuggestionCitys() {
		return new ArrayList<String>();
	}
}
