/*
 * Fetches the car catalogue, a list of top-level entries that each hold a "child" array. It parses
 * the catalogue into CarList objects with their CarListSecend children and hands the list to the
 * car list activity. handleCarTypeData starts the request, the base class routes a 200 reply to
 * resultHandler, and non-null info goes on to handleCarType. The fields keep the latest parse and
 * are overwritten on each reply.
 */
package com.talbetor.model;

import android.content.Context;

import com.valsato.convenientlift.bean.CarList;
import com.valsato.convenientlift.bean.CarListSecend;
import com.valsato.convenientlift.person.AllCarListActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DadaCarTypeListModel extends DadaCoreModel {

	private AllCarListActivity activity;
	private List<CarList> car_List;
	private List<CarListSecend> car_List_second;
	private CarList car_List_small;
	private CarListSecend carListSecend;
	public DadaCarTypeListModel(Context dadaContext,
			AllCarListActivity activity) {
		super(dadaContext);
		this.activity = activity;
	}

	public void handleCarType(Object info) {
		// A fresh list is made on every reply, so earlier results are not mixed in.
		car_List = new ArrayList<CarList>();
		
		// A parse error ends the loop, but the entries built so far still reach the activity, so a
		// malformed reply gives a partial or empty list.
		try {
			JSONArray json = new JSONArray((String) info);
			JSONObject jsonObj = null;
			for(int i = 0; i <json.length();i++){
				// Each top-level entry gets its own child list, so children are not shared between
				// entries.
				car_List_second = new ArrayList<CarListSecend>();//第二层车型
				
				jsonObj = json.getJSONObject(i);
				String id = jsonObj.optString("id", "");
				String name = jsonObj.optString("name","");
				// name is read twice, so CarList receives the same value for both of its name
				// arguments.
				String name2 = jsonObj.optString("name","");
				String parent_id = jsonObj.optString("parent_id","");
				String type = jsonObj.optString("type","");
				String price = jsonObj.optString("price","");
				String img = jsonObj.optString("img","");
				String first_charter = jsonObj.optString("first_charter","");
				// Unlike the optString reads, getJSONArray throws when "child" is missing, which
				// ends the parse at that entry.
				JSONArray json_child = jsonObj.getJSONArray("child");
				
				for(int j = 0; j < json_child.length(); j++){
					JSONObject jsonChildObj = json_child.getJSONObject(j);
					String id_child = jsonChildObj.optString("id", "");
					String price_child = jsonChildObj.optString("price","");
					String name_child = jsonChildObj.optString("name","");
					String img_child = jsonChildObj.optString("img","");
					String parent_name_child =jsonChildObj.optString("parent_name","");
					String type_child = jsonChildObj.optString("type","");
					String first_charter_child =jsonChildObj.optString("first_charter","");
					String parent_id_child =jsonChildObj.optString("parent_id","");
					
					carListSecend = new CarListSecend(id_child,parent_name_child,name_child,parent_id_child,type_child,price_child,img_child,first_charter_child);
					car_List_second.add(carListSecend);
				}
				car_List_small = new CarList(id, name, name2, parent_id, type, price, img,first_charter,car_List_second);
				car_List.add(car_List_small);
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// This runs even after a parse error, so the activity always receives a list.
		activity.handleCarList(car_List);
	}

	@Override
	public void resultHandler(Object info) {
		if (info != null) {
			handleCarType(info);
		}
	}

	public void handleCarTypeData() {
		activity.showProgressDialog();
		// The request sends no parameters, and its reply arrives later through this model's
		// callbacks.
		httpClient.post("car/get", null, this).start();
		
	}
}
