/*
 * Saves and reads route entries (title, detail, city, lat, lng) in the route table of the database
 * opened by MyOpenHelper. Each method gets its own database handle from the helper and closes it
 * before returning, so calls share no open connection.
 */
package com.valsato.convenientlift.hcdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnelix.data.CommonDataInfo;

import java.util.ArrayList;
import java.util.List;

public class Dao {

	MyOpenHelper helper = null;
	private long result;

	public Dao(Context cxt){
		helper = new MyOpenHelper(cxt);
	}

	/**
	 * Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails;
	 * coordinates are stored as strings.
	 */
	public long add(String title, String detail, String city, String lat,String lng){
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("detail", detail);
		values.put("city", city);
		values.put("lat", lat);
		values.put("lng", lng);
		long result = db.insert("route", null, values);
		db.close();

		return result;
	}

	/**
	 * Walks the cursor from its last row back to the first, so rows come out in reverse of query
	 * order. An empty table makes moveToLast false and returns an empty list.
	 */
	public List<CommonDataInfo> findAll(){

		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("route", new String[]{"title","detail","city", "lat", "lng"}, null, null, null, null, null);
		List<CommonDataInfo> routes=new ArrayList<CommonDataInfo>();
		if(cursor.moveToLast()){
			String title = cursor.getString(cursor.getColumnIndex("title"));
			String city = cursor.getString(cursor.getColumnIndex("city"));
			String detail = cursor.getString(cursor.getColumnIndex("detail"));
			String lat = cursor.getString(cursor.getColumnIndex("lat"));
			String lng = cursor.getString(cursor.getColumnIndex("lng"));

			CommonDataInfo dataInfo=new CommonDataInfo();
			dataInfo.put("title", title);
			dataInfo.put("detail", detail);
			dataInfo.put("lat", lat);
			dataInfo.put("lng", lng);
			dataInfo.put("city", city);
			routes.add(dataInfo);
			// Repeats the first row's mapping for each earlier row until moveToPrevious moves past
			// the start.
			while(cursor.moveToPrevious()){
				String title1 = cursor.getString(cursor.getColumnIndex("title"));
				String city1 = cursor.getString(cursor.getColumnIndex("city"));
				String detail1 = cursor.getString(cursor.getColumnIndex("detail"));
				String lat1 = cursor.getString(cursor.getColumnIndex("lat"));
				String lng1 = cursor.getString(cursor.getColumnIndex("lng"));

				CommonDataInfo dataInfo1=new CommonDataInfo();
				dataInfo1.put("title", title1);
				dataInfo1.put("detail", detail1);
				dataInfo1.put("lat", lat1);
				dataInfo1.put("lng", lng1);
				dataInfo1.put("city", city1);
				routes.add(dataInfo1);
			}
			cursor.close();
			db.close();
			return routes;
		}
		cursor.close();
		db.close();
		return routes;
	}



	public long getCount(){
		SQLiteDatabase db = helper.getReadableDatabase();
		// count(*) always yields exactly one row, so reading column 0 after moveToFirst works on
		// an empty table too, giving 0.
		Cursor cursor = db.rawQuery("select count(*) from route", null);
		cursor.moveToFirst();
		long count = cursor.getLong(0);
		cursor.close();
		db.close();
		return count;
	}
}
