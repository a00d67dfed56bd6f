/*
 * Loads the square feed from the network or from the local cache and turns the JSON array into
 * SquareListBean objects that it passes to SquareActivity.handleSquareData. handlerSquareData asks
 * cache.checkIs() which source to use. A network response comes back through the public
 * resultHandler, which calls the private two-argument form with "", so the raw string is saved to
 * the cache before parsing. Cached data, read in handlerSquareData or showSavaData, takes the same
 * private path tagged "cache", so it is parsed without being written again.
 */
package com.talbetor.model;

import android.content.Context;
import android.util.Log;

import com.talbetor.cache.DadaSquareCache;
import com.valsato.convenientlift.SquareActivity;
import com.valsato.convenientlift.bean.SquareListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载广场的数据，可从网络或本地缓存读取
 */
public class DadaSquareModel extends DadaCoreModel {

	private SquareActivity activity;
	/**
	 * A new list is created on every parse, so the activity gets a fresh list each time rather
	 * than one that keeps growing.
	 */
	private List<SquareListBean> square_List;
	private DadaSquareCache cache;
	/**
	 * Reset for each item; each bean gets its own picture list, and that same list fills two of
	 * the bean's constructor slots.
	 */
	private List<String> list_Pic;;

	public DadaSquareModel(Context dadaContext, SquareActivity activity) {
		super(dadaContext);
		this.activity = activity;
		cache = new DadaSquareCache(dadaContext);
	}

	public void handleSquareData(Object o) {


		square_List = new ArrayList<SquareListBean>();
		try {
			// The value must be a String holding a JSON array; a string that is not valid JSON
			// throws JSONException, caught below.
			JSONArray array = new JSONArray((String) o);
			for (int i = 0; i < array.length(); i++) {
				list_Pic = new ArrayList<String>();
				JSONObject json = array.getJSONObject(i);
				String con_create_time = json.optString("con_create_time", "");
				String con_id = json.optString("con_id", "");
				String con_zan_num = json.optString("con_zan_num", "");
				String con_user_id = json.optString("con_user_id", "");

				// getJSONArray throws if "con_pic_thumb" is missing or is not an array; that ends
				// the whole loop, not just this item.
				JSONArray array_pic = json.getJSONArray("con_pic_thumb");

				for (int j = 0; j < array_pic.length(); j++) {

					// Each entry is turned into its string form, whatever its JSON type.
					String pic = array_pic.get(j).toString();

					list_Pic.add(pic);

				}

				String con_status = json.optString("con_status", "");
				String con_comment_num = json.optString("con_comment_num", "");
				String has_praise_done = json.optString("has_praise_done", "");
				String con_pic = json.optString("con_pic", "");
				String con_create_date = json.optString("con_create_date", "");
				String nick_name = json.optString("nick_name", "");

				String dada_no = json.optString("dada_no", "");// 大大号
				String vip = json.optString("vip", "");
				String avatar_img = json.optString("avatar_img", "");
				String con_text = json.optString("con_text", "");
				String con_city = json.optString("con_city", "");
				String con_route_id = json.optString("con_route_id", "");
				String is_followed = json.optString("is_followed", "");
				// The result is not kept.
				json.optString("avatar_thumb_img", "");
				String con_address = json.optString("con_address", "");

				// 初始化SquareListBean
				SquareListBean listBean = new SquareListBean(con_create_time, con_id, con_zan_num, list_Pic, con_status, con_comment_num, has_praise_done, con_pic,
						con_create_date, con_user_id, con_city, nick_name, avatar_img, con_text, list_Pic, con_route_id, con_address, is_followed, dada_no, vip,
						con_city);
				// The constructor above gets list_Pic twice and con_city twice, so those paired
				// slots hold the same values.
				square_List.add(listBean);

			}

		} catch (JSONException e) {
			// Items parsed before the failure stay in square_List. For example, if the third of
			// five items lacks con_pic_thumb, two beans are delivered.
			e.printStackTrace();
		}

		// Runs even after a parse error, so the activity may get a partial or empty list.
		activity.handleSquareData(square_List);
	}

	@Override
	public void resultHandler(Object o) {

		// The superclass handler runs before the response is cached and parsed.
		super.resultHandler(o);

		// "" marks the data as fresh from the network.
		resultHandler(o, "");

		Log.i("TAG", "333333333");

	}

	private void resultHandler(Object o, String type) {
		// Only network data is saved, and it is saved before parsing, so a response that cannot be
		// parsed still replaces the cache.
		if (type.equals("")) {
			cache.saveSquareData((String) o);
			handleSquareData(o);
		} else {
			handleSquareData(o);
		}

	}

	/**
	 * 方法说明：向网络或缓存请求广场的数据
	 * @param params
	 */
	public void handlerSquareData(HashMap<String, String> params) {
		// When checkIs() is true the network is used; otherwise the cached string is shown.
		if (cache.checkIs()) {
			// This model is the callback, so the response arrives in resultHandler(Object).
			httpClient.post("content/getList", params, DadaSquareModel.this).start();
		} else {
			String squareData = cache.getSquareData();
			// Tagging the data "cache" skips the save, so reading the cache never rewrites it.
			resultHandler(squareData, "cache");
		}

	}

	/**
	 * Shows cached data whatever checkIs() would say.
	 */
	public void showSavaData() {
		String squareData = cache.getSquareData();
		resultHandler(squareData, "cache");

	}
	
}
