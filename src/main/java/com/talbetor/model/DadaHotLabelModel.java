/*
 * Requests users for a dynamic label and hands them to Car_style_Activity as a list of maps, one
 * per user, keyed by the JSON field names. resultHandler parses the response with handleLableInfo
 * and then always calls getHotLables, so the activity gets a list even when nothing could be
 * parsed.
 */
package com.talbetor.model;

import android.content.Context;

import com.valsato.convenientlift.Car_style_Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DadaHotLabelModel extends DadaCoreModel {

	private List<Map<String, Object>> labList;

	private Car_style_Activity car_style;

	public DadaHotLabelModel(Context dadaContext, Car_style_Activity car_style) {
		super(dadaContext);
		this.car_style = car_style;
	}

	private void handleLableInfo(Object result) {
		// A new list is made for each response, so a null result gives an empty list. Only
		// signature and city may be missing; any other missing key throws and ends the loop,
		// keeping the users read so far.
		labList = new ArrayList<Map<String, Object>>();
		if (result != null) {
			try {
				JSONArray array = new JSONArray((String) result);
				for (int i = 0; i < array.length(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();

					JSONObject jsonObject = array.getJSONObject(i);
					String nick_name = jsonObject.getString("nick_name");
					String signature = jsonObject.optString("signature", "");
					String gender = jsonObject.getString("gender");
					String avatar_img = jsonObject.getString("avatar_img");
					String dada_no = jsonObject.getString("dada_no");
					int user_authenticated = jsonObject
							.getInt("user_authenticated");
					int level = jsonObject.getInt("level");
					String vip = jsonObject.getString("vip");
					String city = jsonObject.optString("city", "");
					JSONArray car_detail = jsonObject.getJSONArray("car_detail");
					JSONArray mylabel_label_name = jsonObject
							.getJSONArray("mylabel_label_name");

					map.put("nick_name", nick_name);
					map.put("signature", signature);
					map.put("gender", gender);
					map.put("city", city);
					map.put("avatar_img", avatar_img);
					map.put("user_authenticated", user_authenticated);
					map.put("level", level);
					map.put("vip", vip);
					map.put("dada_no", dada_no);
					// car_detail and mylabel_label_name are stored as raw JSONArray objects.
					map.put("car_detail", car_detail);
					map.put("mylabel_label_name", mylabel_label_name);

					labList.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void resultHandler(Object result) {
		this.handleLableInfo(result);
		this.car_style.getHotLables(labList);
	}

	public void getHotLabels(String id, String sex, Integer page) {
		HashMap<String, String> params = new HashMap<String, String>();
		// A null page is sent as the text "null" through string concatenation.
		params.put("page", page + "");
		params.put("id", id);
		params.put("gender", sex);
		String url = "homepage/getDynamicSectionUser";

		this.httpClient.post(url, params, this).start();
	}
}
