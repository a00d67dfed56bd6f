package com.valsato.convenientlift.parser;

import com.valsato.convenientlift.bean.AuthCar_Bean;
import com.valsato.convenientlift.bean.Car_listitem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthCar_Parser extends BaseParser {

	/**
	 * parse requires the info array whatever the code is. Any missing key other than result_code
	 * in the top level or in an entry returns null.
	 */
	@Override
	public Object parse(String json) {
		AuthCar_Bean acp = new AuthCar_Bean();
		try {
			JSONObject obj = new JSONObject(json);
			acp.setCode(obj.getString("code"));
			acp.setMsg(obj.getString("msg"));
			acp.setResult_code(obj.optString("result_code"));
			List<Car_listitem> list = new ArrayList<Car_listitem>();
			JSONArray jar = obj.getJSONArray("info");
			for(int i = 0;i<jar.length();i++)
			{
				// Each info entry has to be a JSON object, because it is cast directly.
				JSONObject j = (JSONObject) jar.get(i);
				Car_listitem ci = new Car_listitem();
				ci.setId(j.getString("id"));
				ci.setCar_brand_id(j.getString("car_brand_id"));
				ci.setUser_id(j.getString("user_id"));
				ci.setImg(j.getString("img"));
				ci.setPlate_number(j.getString("plate_number"));
				ci.setStatus(j.getString("status"));
				ci.setReason(j.getString("reason"));
				ci.setOperator(j.getString("operator"));
				ci.setUpdated_time(j.getString("updated_time"));
				ci.setDate_recorded(j.getString("date_recorded"));
				ci.setParent_name(j.getString("parent_name"));
				ci.setName(j.getString("name"));
				list.add(ci);
			}
			acp.setList(list);
			return acp;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * parses reads code, msg and result_code, for replies that carry no info list. It returns null
	 * if code or msg is missing.
	 */
	public Object parses(String json)
	{
		AuthCar_Bean acp = new AuthCar_Bean();
		try {
			JSONObject obj = new JSONObject(json);
			acp.setCode(obj.getString("code"));
			acp.setMsg(obj.getString("msg"));
			acp.setResult_code(obj.optString("result_code"));
		} catch (JSONException e) {
			e.printStackTrace();
			acp = null;
		}
		return acp;
	}

}
