/*
 * Fetches published routes from a caller-given URL and turns each JSON object into a DadaRoutePojo
 * with an attached User and DadaCarPojo. resultHandler passes every response to handlerRouteList,
 * which always ends by handing its list to NearOwner2Activity.
 */
package com.talbetor.model;

import android.content.Context;

import com.talbetor.pojo.DadaCarPojo;
import com.talbetor.pojo.DadaRoutePojo;
import com.talbetor.pojo.User;
import com.valsato.convenientlift.NearOwner2Activity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DadaRouteListModel extends DadaCoreModel {
	private List<DadaRoutePojo> list;
	private NearOwner2Activity activity;

	public DadaRouteListModel(Context dadaContext, NearOwner2Activity activity) {
		super(dadaContext);
		this.activity = activity;
	}

	public void handlerRouteList(Object result) {
		list = new ArrayList<DadaRoutePojo>();
		try {

			// A null result is parsed as "[]", so the activity still gets an empty list.
			JSONArray array = new JSONArray(result == null ? "[]" : (String) result);
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject temp = (JSONObject) array.get(i);
					DadaRoutePojo route = new DadaRoutePojo();

					// Every field uses an opt default, so a missing key gives 0, "" or the default
					// shown rather than an error.
					route.setId(temp.optInt("id", 0));
					route.setPublisherId(temp.optInt("publisher_id", 0));
					route.setType(temp.optString("type", ""));
					route.setFromAddr(temp.optString("from_addr", ""));
					route.setToAddr(temp.optString("to_addr", ""));
					route.setFromLat(temp.optDouble("from_lat", 0));
					route.setFromLng(temp.optDouble("from_lng", 0));
					route.setToLat(temp.optDouble("to_lat", 0));
					route.setToLng(temp.optDouble("to_lng", 0));
					route.setDis(temp.optString("dis", ""));
					route.setCarAuthenticated(temp
							.optString("car_authenticated", ""));
					route.setMessage(temp.optString("message", ""));

					route.setLabels(temp.optString("lables", ""));

					route.setStart_time(temp.optString("start_time", ""));
					route.setStartDate(temp.optString("s_date", ""));
					route.setStartTime(temp.optString("s_time", ""));
					route.setUser_authenticated(temp.optString(
							"user_authenticated", ""));

					User user = new User();
					// dada_no is read twice: as text for the avatar path, with "admin" when
					// missing, and as a number for the user, with 0 when missing or not numeric.
					user.setAvatar_url("http://29.app.example/img/avatar/"+ temp.optString("dada_no",
									"admin") + "/thumb");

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
					// Both the car id and the brand id come from car_brand_id.
					car.setId(temp.optInt("car_brand_id", 0));
					car.setName(temp.optString("car_name", ""));
					car.setBrandName("");
					car.setLogo(temp.optString("car_img", ""));
					route.setCar(car);
					list.add(route);

				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		activity.handlerRouteList(list);
	}

	@Override
	public void resultHandler(Object result) {
		this.handlerRouteList(result);
	}

	public void getRouteList(int page, String url) {
		// page only decides whether the dialog shows; the caller's URL is requested as it is.
		if (page == 1) {
			activity.showProgressDialog();
		}

		this.httpClient.get(url, null, this).start();
	}
}
