package com.galnelix.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One JSON object as a map of its fields; also a plain row bean.
 */
public class CommonDataInfo implements Serializable {

	private HashMap<String, Object> map = new HashMap<String, Object>();

	public CommonDataInfo() {
	}

	public CommonDataInfo(String json) {
		try {
			map = toMap(new JSONObject(json));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public CommonDataInfo(HashMap<String, Object> map) {
		if (map != null) {
			this.map = map;
		}
	}

	public void put(String key, Object value) {
		map.put(key, value);
	}

	public Object getObject(String key) {
		return map.get(key);
	}

	/** The field as text (numbers as written), or "" when it is missing or null. */
	public String getString(String key) {
		Object value = map.get(key);
		return value == null || value == JSONObject.NULL ? "" : value.toString();
	}

	/** The field as a whole number, or 0 when it is missing or not a number. */
	public int getInt(String key) {
		Object value = map.get(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			return (int) Double.parseDouble(getString(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The field as an array, or null when it is not one. */
	public JSONArray getJSONArray(String key) {
		Object value = map.get(key);
		return value instanceof JSONArray ? (JSONArray) value : null;
	}

	/** The field as a nested object's map, or null when it is not an object. */
	@SuppressWarnings("unchecked")
	public HashMap<String, Object> getHashMapByKey(String key) {
		Object value = map.get(key);
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		}
		return value instanceof HashMap ? (HashMap<String, Object>) value : null;
	}

	/** One CommonDataInfo for each object in the array. */
	public static List<CommonDataInfo> doHttpStaff(JSONArray array) {
		List<CommonDataInfo> list = new ArrayList<CommonDataInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			list.add(new CommonDataInfo(item == null ? null : toMap(item)));
		}
		return list;
	}

	private static HashMap<String, Object> toMap(JSONObject object) {
		HashMap<String, Object> result = new HashMap<String, Object>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			result.put(key, object.opt(key));
		}
		return result;
	}
}
