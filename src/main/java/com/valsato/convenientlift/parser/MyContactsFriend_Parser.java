/*
 * Maps a friend-list JSON response into a MyFriendBean. Code and msg are set from the top level;
 * when code is 200, each object in the info array becomes a MyFriendList, kept in array order. A
 * JSONException returns null.
 */
package com.valsato.convenientlift.parser;

import com.valsato.convenientlift.bean.MyFriendBean;
import com.valsato.convenientlift.bean.MyFriendList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyContactsFriend_Parser extends BaseParser {

	@Override
	public Object parse(String json) {
		MyFriendBean mf = new MyFriendBean();
		try {
			JSONObject jobj = new JSONObject(json);
			mf.setCode(jobj.getInt("code")+"");
			mf.setMsg(jobj.getString("msg"));
			// The code is read a second time as an int for the comparison; a non-200 response
			// returns the bean without a list.
			int code = jobj.getInt("code");
			if(code==200){
				JSONArray jar = jobj.getJSONArray("info");
				List<MyFriendList> list = new ArrayList<MyFriendList>();
				for (int i = 0; i < jar.length(); i++) {
					JSONObject obj = (JSONObject) jar.get(i);
					MyFriendList ml = new MyFriendList();
					ml.setNick_name(obj.getString("nick_name"));
					ml.setUser_id(obj.getString("user_id"));
					ml.setAvatar_img(obj.getString("avatar_img"));
					ml.setType(obj.getString("type"));
					ml.setOwner_id(obj.getString("owner_id"));
					ml.setDada_no(obj.getString("dada_no"));
					String fc = obj.getString("first_charter");
					// An empty first_charter is replaced by "#", so each entry carries a non-empty
					// value.
					if(fc.length()<=0){
						fc="#";
					}
					ml.setFirst_charter(fc);
					ml.setAvatar_thumb_img(obj.getString("avatar_thumb_img"));
					list.add(ml);
				}
				mf.setList(list);
			}
			return mf;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

}
