/*
 * Turns a JSON reply into an AddFriendBean. code and msg are copied first, then each object in the
 * info array becomes a Friend_Bean_Item, kept in array order.
 */
package com.valsato.convenientlift.parser;

import com.valsato.convenientlift.bean.AddFriendBean;
import com.valsato.convenientlift.bean.Friend_Bean_Item;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFriend_Parser extends BaseParser {

	@Override
	public Object parse(String json) {
		AddFriendBean afb = new AddFriendBean();
		try {
			JSONObject obj = new JSONObject(json);
			afb.setCode(obj.getString("code"));
			afb.setMsg(obj.getString("msg"));
			JSONArray jar = obj.getJSONArray("info");
			List<Friend_Bean_Item> list = new ArrayList<Friend_Bean_Item>();
			// All six keys are required in every entry. A missing one raises JSONException, so
			// parse returns null rather than a partly filled list.
			for(int i = 0;i<jar.length();i++)
			{
				JSONObject j = (JSONObject) jar.get(i);
				Friend_Bean_Item fbi = new Friend_Bean_Item();
				fbi.setDada_no(j.getString("dada_no"));
				fbi.setUser_id(j.getString("user_id"));
				fbi.setNick_name(j.getString("nick_name"));
				fbi.setAvatar_img(j.getString("avatar_img"));
				fbi.setAvatar_thumb_img(j.getString("avatar_thumb_img"));
				fbi.setPhone_number(j.getString("phone_number"));
				list.add(fbi);
			}
			// An empty info array gives an empty list, not null.
			afb.setList(list);
			return afb;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
