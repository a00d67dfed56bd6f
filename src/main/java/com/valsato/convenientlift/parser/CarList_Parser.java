/*
 * Builds a two-level car type tree from a JSON reply. Each object in info becomes a CarList, and
 * each object in its child array becomes a CarListSecend in that CarList's list. Both levels read
 * the same eight keys. The result is a CarTypeBean carrying code, msg and the top-level list, or
 * null if any key at either level is missing.
 */
package com.valsato.convenientlift.parser;

import com.valsato.convenientlift.bean.CarList;
import com.valsato.convenientlift.bean.CarListSecend;
import com.valsato.convenientlift.bean.CarTypeBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarList_Parser extends BaseParser {

	@Override
	public Object parse(String json) {
		CarTypeBean cartype = new CarTypeBean();
		try {
			JSONObject jobj = new JSONObject(json);
			// code is read as an int and stored as text, so 200 becomes "200".
			cartype.setCode(String.valueOf(jobj.getInt("code")));
			cartype.setMsg(jobj.getString("msg"));
			JSONArray jar = jobj.getJSONArray("info");
			List<CarList> carList = new ArrayList<CarList>();
			for(int i = 0;i<jar.length();i++)
			{
				JSONObject obj = (JSONObject) jar.get(i);
				CarList car = new CarList();
				car.setId(obj.getString("id"));
				car.setParent_name(obj.getString("parent_name"));
				car.setName(obj.getString("name"));
				car.setParent_id(obj.getString("parent_id"));
				car.setType(obj.getString("type"));
				car.setPrice(obj.getString("price"));
				car.setImg(obj.getString("img"));
				car.setFirst_charter(obj.getString("first_charter"));
				// Every top-level entry must have a child array. The array may be empty, which
				// gives an empty sub-list.
				JSONArray jarr = obj.getJSONArray("child");
				List<CarListSecend> car_list = new ArrayList<CarListSecend>();
				for(int j = 0;j<jarr.length();j++)
				{
					JSONObject objs = (JSONObject) jarr.get(j);
					CarListSecend cars = new CarListSecend();
					cars.setId(objs.getString("id"));
					cars.setParent_name(objs.getString("parent_name"));
					cars.setName(objs.getString("name"));
					cars.setParent_id(objs.getString("parent_id"));
					cars.setType(objs.getString("type"));
					cars.setPrice(objs.getString("price"));
					cars.setImg(objs.getString("img"));
					cars.setFirst_charter(objs.getString("first_charter"));
					car_list.add(cars);
				}
				car.setList(car_list);
				carList.add(car);
			}
			cartype.setCarList(carList);
			return cartype;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
