/*
 * Turns a JSON reply into an RG_Add_interest holding code, msg and one Homepage_interest for each
 * object in the info array, in array order. The override narrows the return type, so callers
 * holding this class need no cast.
 */
package com.valsato.convenientlift.parser;

import com.valsato.convenientlift.bean.Homepage_interest;
import com.valsato.convenientlift.bean.RG_Add_interest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddInterest_parser extends BaseParser {

	@Override
	public RG_Add_interest parse(String json) {

		try {
			JSONObject obj = new JSONObject(json);
			RG_Add_interest add_interest = new RG_Add_interest();
			add_interest.setCode(obj.getString("code"));
			add_interest.setMsg(obj.getString("msg"));
			JSONArray jarr = obj.getJSONArray("info");
			List<Homepage_interest> inter = new ArrayList<Homepage_interest>();
			for(int h=0;h<jarr.length();h++)
			{
				JSONObject o = (JSONObject) jarr.get(h);
				Homepage_interest hi = new Homepage_interest();
				hi.setRec_id(o.getString("rec_id"));
				hi.setRec_user_id(o.getString("rec_user_id"));
				hi.setRec_create_time(o.getString("rec_create_time"));
				hi.setRec_admin_id(o.getString("rec_admin_id"));
				hi.setRec_name(o.getString("rec_name"));
				hi.setRec_mom(o.getString("rec_mom"));
				hi.setRec_status(o.getString("rec_status"));
				hi.setRec_avatar_path(o.getString("rec_avatar_path"));
				hi.setRec_sort(o.getString("rec_sort"));
				hi.setAvatar_thumb_img(o.getString("avatar_thumb_img"));
				hi.setAvatar_img(o.getString("avatar_img"));
				// Every item is marked checked as it is built, because the reply carries no such
				// flag.
				hi.setCheck(true);
				inter.add(hi);
			}
			add_interest.setInterList(inter);
			return add_interest;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a JSONException, such as one of the eleven per-item keys being
		// missing. A single bad item discards the whole reply.
		return null;
	}

}
