/*
 * Reads a photo-list JSON response into a Photo_List_Bean, mapping each object of the info array
 * to a PhotoBean, in order, when code is "200".
 */
package com.valsato.convenientlift.parser;

import com.valsato.convenientlift.bean.PhotoBean;
import com.valsato.convenientlift.bean.Photo_List_Bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人相册
 */
public class Photo_Parser extends BaseParser{

	@Override
	public Object parse(String json) {
		Photo_List_Bean plb = new Photo_List_Bean();
		try {
			JSONObject obj = new JSONObject(json);
			plb.setCode(obj.getString("code"));
			plb.setMsg(obj.getString("msg"));
			if("200".equals(obj.getString("code"))){
				JSONArray jar = obj.getJSONArray("info");
				List<PhotoBean> list = new ArrayList<PhotoBean>();
				for(int i=0;i<jar.length();i++){
					JSONObject j = (JSONObject) jar.get(i);
					PhotoBean pb = new PhotoBean();
					//id,user_id,img,is_avatar,rank,thumb
					pb.setId(j.getString("id"));
					pb.setUser_id(j.getString("user_id"));
					pb.setImg(j.getString("img"));
					pb.setRank(j.getString("rank"));
					pb.setIs_avatar(j.getString("is_avatar"));
					pb.setThumb(j.getString("thumb"));
					list.add(pb);
				}
				plb.setList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return plb;
	}

}
