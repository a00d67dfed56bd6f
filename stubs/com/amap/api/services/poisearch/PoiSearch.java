/*
 * Stand-in for the AMap search SDK (not served by any registry): a keyword search answers with
 * one place named as asked, at the device's position (the location stand-in's setting), called
 * back later on the main thread. An empty keyword finds nothing.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {

	public interface OnPoiSearchListener {
		void onPoiItemSearched(PoiItem item, int rCode);

		void onPoiSearched(PoiResult result, int rCode);
	}

	public static class Query {
		private final String keyword;
		private int pageSize = 20;
		private int pageNum;

		/**
		 * The category and city are not kept, so this stub ignores both, unlike the AMap SDK,
		 * which limits the search by them.
		 */
		public Query(String keyword, String category, String city) {
			this.keyword = keyword;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	private final Context context;
	private final Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.context = context;
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		final ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
		if (query.keyword != null && query.keyword.trim().length() > 0 && query.pageNum == 0
				&& query.pageSize > 0) {
			AMapLocationClient device = new AMapLocationClient(context);
			device.setLocationListener(new AMapLocationListener() {
				@Override
				public void onLocationChanged(AMapLocation here) {
					pois.add(new PoiItem(query.keyword, here.getAddress(),
							new LatLonPoint(here.getLatitude(), here.getLongitude()),
							here.getCity()));
				}
			});
			device.startLocation();
		}
		final OnPoiSearchListener target = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				target.onPoiSearched(new PoiResult(query, pois), 0);
			}
		});
	}
}
