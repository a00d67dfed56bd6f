/*
 * Reads code, msg and info from a verification-code JSON response into a VerificationCode, with
 * code turned into text, so 200 becomes "200"; a JSONException returns null.
 */
package com.valsato.convenientlift.parser;

import com.valsato.convenientlift.bean.VerificationCode;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationCode_Parser extends BaseParser {

	@Override
	public VerificationCode parse(String json) {
		VerificationCode v_code = new VerificationCode();
		try {
			JSONObject jobj = new JSONObject(json);
			v_code.setCode(jobj.getInt("code")+"");
			v_code.setMsg(jobj.getString("msg"));
			v_code.setInfo(jobj.getString("info"));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return v_code;
	}

}
