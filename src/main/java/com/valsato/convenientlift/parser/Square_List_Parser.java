/*
 * Builds a Square_List from a list of already-parsed CommonDataInfo records, one SquareListBean
 * per record in input order. The JSON-string entry point parse returns null for any input, so
 * callers go through parses instead. Scalar fields are copied by key, and the two picture arrays
 * are copied element by element into string lists.
 */
package com.valsato.convenientlift.parser;

import com.valsato.convenientlift.bean.SquareListBean;
import com.valsato.convenientlift.bean.Square_List;
import com.galnelix.data.CommonDataInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 广场的解析
 */
public class Square_List_Parser extends BaseParser{

	@Override
	public Object parse(String json) {
		return null;
	}
	
	/**
	 * An empty input list yields a Square_List with an empty list; a null input fails at size().
	 */
	public Object parses(List<CommonDataInfo> listS){
		Square_List sq_list = new Square_List();
		List<SquareListBean> list = new ArrayList<SquareListBean>();
		for (int i = 0; i < listS.size(); i++) {
			CommonDataInfo commonDataInfo = listS.get(i);
			SquareListBean sl = new SquareListBean();
			sl.setCon_create_time(commonDataInfo.getString("con_create_time"));
			// The city field is read from the con_city key.
			sl.setCity(commonDataInfo.getString("con_city"));
			sl.setCon_id(commonDataInfo.getString("con_id"));
			sl.setCon_zan_num(commonDataInfo.getString("con_zan_num"));
			sl.setCon_user_id(commonDataInfo.getString("con_user_id"));
			
			//商生缩略图
			List<String> li_thumb = new ArrayList<String>();
			// The array is fetched again on every pass, both for the loop bound and for each
			// element.
			for (int j = 0; j < commonDataInfo.getJSONArray("con_pic_thumb").length(); j++) {
				try {
					// A JSONException here is printed and only that element is skipped, so the
					// remaining thumbnails are still collected.
					li_thumb.add(commonDataInfo.getJSONArray("con_pic_thumb").getString(j));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			sl.setCon_pic_thumb(li_thumb);
			sl.setCon_status(commonDataInfo.getString("con_status"));
			sl.setCon_comment_num(commonDataInfo.getString("con_comment_num"));
			sl.setHas_praise_done(commonDataInfo.getString("has_praise_done"));
			sl.setCon_pic(commonDataInfo.getString("con_pic"));
			sl.setCon_create_date(commonDataInfo.getString("con_create_date"));
			sl.setDada_no(commonDataInfo.getString("dada_no"));
			sl.setIs_followed(commonDataInfo.getString("is_followed"));
			sl.setNick_name(commonDataInfo.getString("nick_name"));
			sl.setAvatar_img(commonDataInfo.getString("avatar_img"));
			sl.setCon_text(commonDataInfo.getString("con_text"));
			
			//商生图片
			List<String> li = new ArrayList<String>();
			for (int j = 0; j < commonDataInfo.getJSONArray("con_pic_list").length(); j++) {
				try {
					// Same per-element handling as the thumbnails: a failing picture entry is left
					// out and the loop goes on.
					li.add(commonDataInfo.getJSONArray("con_pic_list").getString(j));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			sl.setCon_pic_list(li);
			sl.setCon_route_id(commonDataInfo.getString("con_route_id"));
			sl.setCon_address(commonDataInfo.getString("con_address"));
			sl.setVip(commonDataInfo.getString("vip"));
			list.add(sl);
		}
		sq_list.setList(list);
		return sq_list;
	}

}
