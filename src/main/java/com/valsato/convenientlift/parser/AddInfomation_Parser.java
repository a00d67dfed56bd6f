/*
 * Turns a JSON reply into an AddInfomationBean whose filled fields depend on the reply. It reads
 * code and msg from any reply it can parse. It reads the info profile fields only when code is
 * 200. It reads a further eight fields only when info.step is not "1". On any JSONException it
 * returns null, even if some fields were already set.
 */
package com.valsato.convenientlift.parser;

import com.valsato.convenientlift.bean.AddInfomationBean;

import org.json.JSONException;
import org.json.JSONObject;

public class AddInfomation_Parser extends BaseParser {

	@Override
	public Object parse(String json) {
		AddInfomationBean add_info = new AddInfomationBean();
		try {
			JSONObject  obj = new JSONObject(json);
			// code is read as an int and stored as text, so a reply with code 200 stores "200".
			add_info.setCode(String.valueOf(obj.getInt("code")));
			add_info.setMsg(obj.getString("msg"));
			if(200 == obj.getInt("code"))
			{
			JSONObject jobj = obj.getJSONObject("info");
			add_info.setStep(jobj.getString("step"));
			add_info.setDada_no(jobj.getString("dada_no"));
			add_info.setPhone_number(jobj.getString("phone_number"));
			add_info.setToken(jobj.getString("token"));
			add_info.setUser_id(jobj.getString("user_id"));
			add_info.setNick_name(jobj.getString("nick_name"));
			add_info.setSource(jobj.getString("source"));
			add_info.setIs_valid(jobj.getString("is_valid"));
			add_info.setLast_login(jobj.getString("last_login"));
			add_info.setDate_recorded(jobj.getString("date_recorded"));
			add_info.setGender(jobj.getString("gender"));
			add_info.setAvater_img(jobj.getString("avatar_img"));
			// With step "1", birthday through vip may be absent and are left unset. For any other
			// step all eight keys are required.
			if(!jobj.getString("step").equals("1"))
			{
			add_info.setBirthday(jobj.getString("birthday"));
			add_info.setAge(jobj.getString("age"));
			add_info.setSignature(jobj.getString("signature"));
			add_info.setConstellation(jobj.getString("constellation"));
			add_info.setRole(jobj.getString("role"));
			add_info.setCity(jobj.getString("city"));
			add_info.setLevel(jobj.getString("level"));
			add_info.setVip(jobj.getString("vip"));
			}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// The partly filled bean is dropped, so every failure is reported to the caller as
			// null.
			add_info = null;
		}
		return add_info;
	}

}
