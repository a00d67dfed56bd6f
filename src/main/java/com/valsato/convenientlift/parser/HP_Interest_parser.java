/*
 * Turns a JSON reply into an HP_InterestBean with code, msg, info.count as the page count, and
 * info.list as a list of groups. Each element of info.list is itself an array, and each object in
 * it becomes an Hp_ItBean, so the reply's grouping is kept. Any missing key returns null for the
 * whole reply.
 */
package com.valsato.convenientlift.parser;

import com.valsato.convenientlift.bean.HP_InterestBean;
import com.valsato.convenientlift.bean.Hp_ItBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HP_Interest_parser extends BaseParser {

	@Override
	public Object parse(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			HP_InterestBean bean = new HP_InterestBean();
			bean.setCode(obj.getString("code"));
			bean.setMsg(obj.getString("msg"));
			JSONObject jobj = obj.getJSONObject("info");
			bean.setPageCount(jobj.getString("count"));
			JSONArray jar = jobj.getJSONArray("list");
			List<List<Hp_ItBean>> list = new ArrayList<List<Hp_ItBean>>();
			for(int i = 0;i<jar.length();i++)
			{
				// Grouping is preserved: a list shaped [[a, b], [c]] yields two inner lists of
				// sizes 2 and 1.
				JSONArray jarr = (JSONArray) jar.get(i);
				List<Hp_ItBean> sc_list = new ArrayList<Hp_ItBean>();
				for(int h = 0;h<jarr.length();h++)
				{
					// Each item needs all fifteen keys read below, or the whole parse fails.
					JSONObject j = (JSONObject) jarr.get(h);
					Hp_ItBean hit = new Hp_ItBean();
					hit.setRec_id(j.getString("rec_id"));
					hit.setRec_user_id(j.getString("rec_user_id"));
					hit.setRec_create_time(j.getString("rec_create_time"));
					hit.setRec_admin_id(j.getString("rec_admin_id"));
					hit.setRec_name(j.getString("rec_name"));
					hit.setRec_mom(j.getString("rec_mom"));
					hit.setRec_status(j.getString("rec_status"));
					hit.setRec_avatar_path(j.getString("rec_avatar_path"));
					hit.setRec_sort(j.getString("rec_sort"));
					hit.setDada_no(j.getString("dada_no"));
					hit.setPhone_number(j.getString("phone_number"));
					hit.setUser_id(j.getString("user_id"));
					hit.setNick_name(j.getString("nick_name"));
					hit.setAvatar_img(j.getString("avatar_img"));
					hit.setAvatar_thumb_img(j.getString("avatar_thumb_img"));
					sc_list.add(hit);
				}
				list.add(sc_list);
			}
			bean.setList(list);
			return bean;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
