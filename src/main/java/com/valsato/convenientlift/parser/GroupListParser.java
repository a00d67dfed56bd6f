/*
 * Turns a JSON reply into a GroupMember. It sets code and msg first. Only when code is the string
 * "200" does it add the group's city and id from info.group_info and one GroupMemberList per entry
 * of info.list.
 */
package com.valsato.convenientlift.parser;

import com.valsato.convenientlift.bean.GroupMember;
import com.valsato.convenientlift.bean.GroupMemberList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupListParser extends BaseParser {

	@Override
	public Object parse(String json) {
		GroupMember gb = new GroupMember();
		try {
			JSONObject obj = new JSONObject(json);
			gb.setCode(obj.getString("code"));
			gb.setMsg(obj.getString("msg"));
			// code is compared as text, so only exactly "200" reads info. Any other code returns
			// the bean with just code and msg.
			if(obj.getString("code").equals("200")){
				JSONObject js = obj.getJSONObject("info");
				JSONObject ojo = js.getJSONObject("group_info");
				gb.setGroupCity(ojo.getString("group_city"));
				gb.setGroupid(ojo.getString("group_id"));
				JSONArray jar = js.getJSONArray("list");
				List<GroupMemberList> list = new ArrayList<GroupMemberList>();
				for(int i=0;i<jar.length();i++)
				{
					GroupMemberList gm = new GroupMemberList();
					JSONObject j = (JSONObject) jar.get(i);
					gm.setDada_no(j.getString("dada_no"));
					gm.setNick_name(j.getString("nick_name"));
					gm.setAvatar_img(j.getString("avatar_img"));
					gm.setAvatar_thumb_img(j.getString("avatar_thumb_img"));
					list.add(gm);
				}
				gb.setList(list);
				return gb;
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The result is never null. After a JSONException the bean is returned with whatever was
		// set before the failure, and the list is set only once every member has parsed.
		return gb;
	}

}
