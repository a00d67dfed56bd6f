/*
 * Parses a label-update JSON response into an UpdateLabelBean holding code, msg and one
 * UpdateLabel_itemBean per object in the info array, in order. A JSONException returns null.
 */
package com.valsato.convenientlift.parser;

import com.valsato.convenientlift.bean.UpdateLabelBean;
import com.valsato.convenientlift.bean.UpdateLabel_itemBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateLabel_Parser extends BaseParser {

	@Override
	public Object parse(String json) {
		UpdateLabelBean v_code = new UpdateLabelBean();
		try {
			JSONObject jobj = new JSONObject(json);
			v_code.setCode(jobj.getInt("code")+"");
			v_code.setMsg(jobj.getString("msg"));
			// The info array is read whatever the code is, so a response whose info is absent or
			// not an array ends in the catch and yields null, even when code and msg were
			// readable.
			JSONArray jar = jobj.getJSONArray("info");
			List<UpdateLabel_itemBean> list = new ArrayList<UpdateLabel_itemBean>();
			for (int i = 0; i < jar.length(); i++) {
				// Each element must be an object; the cast is not covered by the JSONException
				// handler.
				JSONObject obj = (JSONObject) jar.get(i);
				UpdateLabel_itemBean ub = new UpdateLabel_itemBean();
				ub.setMylabel_id(obj.getString("mylabel_id"));
				ub.setMylabel_label_id(obj.getString("mylabel_label_id"));
				ub.setMylabel_user_id(obj.getString("mylabel_user_id"));
				ub.setMylabel_label_name(obj.getString("mylabel_label_name"));
				ub.setMylabel_label_type(obj.getString("mylabel_label_type"));
				ub.setMylabel_create_time(obj.getString("mylabel_create_time"));
				ub.setMylabel_sort(obj.getString("mylabel_sort"));
				ub.setMylabel_status(obj.getString("mylabel_status"));
				ub.setMylabel_last_time(obj.getString("mylabel_last_time"));
				list.add(ub);
			}
			v_code.setList(list);
			return v_code;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

}
