/*
 * Fetches routes into the public routeList and then posts message 1010 to the given Handler.
 * fetchRouteList records the operation before starting a GET, and resultHandler, after the base
 * handler, uses it to send the response to the private parser. Route, user and car fields are read
 * with opt defaults, so a missing key never fails an entry.
 */
package com.talbetor.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.talbetor.pojo.DadaCarPojo;
import com.talbetor.pojo.DadaRoutePojo;
import com.talbetor.pojo.User;
import com.valsato.convenientlift.adapter.NearOwnerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class DadaRouteModel extends DadaCoreModel {
	private Handler handler;
	private NearOwnerAdapter adapter;

	private String currentOperation;

	/**
	 * A final field set from a literal is a compile-time constant, which the switch in
	 * resultHandler needs as a case label.
	 */
	private final String GETROUTELIST = "getRouteList";

	/**
	 * Appended to on each response and never cleared here, so repeated fetches accumulate routes.
	 */
	public ArrayList<DadaRoutePojo> routeList = new ArrayList<DadaRoutePojo>();

	public DadaRouteModel(Context dadaContext, Handler handler,
			NearOwnerAdapter adapter) {
		super(dadaContext);
		this.handler = handler;
		this.adapter = adapter;
	}

	@Override
	public void resultHandler(Object result) {
		super.resultHandler(result);

		switch (this.currentOperation) {
		case GETROUTELIST:
			this.getRouteList(result);
			break;
		default:
			break;
		}
	}

	private void getRouteList(Object result) {
		ArrayList<DadaRoutePojo> list = new ArrayList<DadaRoutePojo>();

		try {

			JSONArray info = new JSONArray((String) result);

			if (info == null) {
				return;
			}
			for (int i = 0; i < info.length(); i++) {
				JSONObject temp = (JSONObject) info.get(i);
				DadaRoutePojo route = new DadaRoutePojo();

				route.setId(temp.optInt("id", 0));
				route.setPublisherId(temp.optInt("publisher_id", 0));
				route.setFromAddr(temp.optString("from_addr", ""));
				route.setToAddr(temp.optString("to_addr", ""));
				route.setFromLat(temp.optDouble("from_lat", 0));
				route.setFromLng(temp.optDouble("from_lng", 0));
				route.setToLat(temp.optDouble("to_lat", 0));
				route.setToLng(temp.optDouble("to_lng", 0));
				route.setDis(temp.optString("dis", ""));
				route.setCarAuthenticated(temp.optString("car_authenticated", ""));
				route.setMessage(temp.optString("message", ""));

				route.setLabels(temp.optString("lables", ""));

				route.setStart_time(temp.optString("start_time", ""));
				route.setStartDate(temp.optString("s_date", ""));
				route.setStartTime(temp.optString("s_time", ""));
				route.setUser_authenticated(temp.optString("user_authenticated", ""));

				User user = new User();
				user.setAvatar_url("http://29.app.example/img/avatar/"+ temp.optString("dada_no","admin") + "/thumb");

				user.setDada_no(temp.optInt("dada_no", 0));
				user.setGender(temp.optString("gender", "male"));
				user.setId(temp.optInt("publisher_id", 0));
				user.setLevel(temp.optInt("level", 1));
				user.setNick_name(temp.optString("nick_name", ""));
				user.setSignature(temp.optString("signature", ""));
				user.setToken("");
				user.setRole("");
				route.setUser(user);

				DadaCarPojo car = new DadaCarPojo();

				car.setBrandId(temp.optInt("car_brand_id", 0));
				car.setId(temp.optInt("car_brand_id", 0));
				car.setName(temp.optString("car_name", ""));
				car.setBrandName("");
				car.setLogo(temp.optString("car_img", ""));
				route.setCar(car);
				list.add(route);

			}
		} catch (JSONException e) {
			// A short toast is shown on a parse error. Routes parsed before the error are still
			// added, and the handler is still messaged.
			Toast.makeText(this.dadaContext, "内容加载失败", 0).show();
			e.printStackTrace();
		}
		this.routeList.addAll(list);
		// Sent after every parsed response, whether or not any routes were added.
		this.handler.sendEmptyMessage(1010);
	}

	public void fetchRouteList(String url, HashMap<String, String> params) {
		this.currentOperation = this.GETROUTELIST;
		this.httpClient.get(url, null, this).start();
	}
}
