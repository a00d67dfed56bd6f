/*
 * Converts comment data held in CommonDataInfo objects into beans. parsecom and parsecomnext build
 * a Comment_List of Comment_FirstPage entries. parseinfo fills one Comment_FirstPage with a post's
 * fields, its thumbnail and picture lists, and its praise list. parsecom reads a comment_list
 * array from one info object, while parsecomnext takes comments already split into one
 * CommonDataInfo each. Both set the same twelve fields on each entry.
 */
package com.valsato.convenientlift.parser;

import com.valsato.convenientlift.bean.Comment_FirstPage;
import com.valsato.convenientlift.bean.Comment_List;
import com.valsato.convenientlift.bean.Comment_Zan;
import com.galnelix.data.CommonDataInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comment_Page1 extends BaseParser {

	@Override
	public Object parse(String json) {
		// Always returns null, because this parser works from CommonDataInfo rather than a raw
		// string.
		return null;
	}
	
	public Object parsecom(CommonDataInfo dataInfo)
	{
		Comment_List cl = new Comment_List();
		List<Comment_FirstPage> list = new ArrayList<Comment_FirstPage>();
		JSONArray jar = dataInfo.getJSONArray("comment_list");
		for(int f = 0;f<jar.length();f++)
		{
			// The try sits inside the loop, so a comment missing a key is skipped and the rest are
			// still added. The resulting list can therefore be shorter than comment_list.
			try {
				Comment_FirstPage cm = new Comment_FirstPage();
				JSONObject obj = jar.getJSONObject(f);
				cm.setNick_name_com(obj.getString("nick_name"));
				cm.setComment_id_com(obj.getString("comment_id"));
				cm.setAvatar_img_com(obj.getString("avatar_img"));
				cm.setComment_parent_id_com(obj.getString("comment_parent_id"));
				cm.setComment_con_id_com(obj.getString("comment_con_id"));
				cm.setComment_create_time_com(obj.getString("comment_create_time"));
				cm.setComment_text_com(obj.getString("comment_text"));
				cm.setComment_status_com(obj.getString("comment_status"));
				cm.setComment_user_id_com(obj.getString("comment_user_id"));
				cm.setComment_type_com(obj.getString("comment_type"));
				cm.setDada_no(obj.getString("dada_no"));
				cm.setVip(obj.getString("vip"));
				list.add(cm);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		cl.setList(list);
		return cl;
	}
	
	public Object parsecomnext(List<CommonDataInfo> lisCom)
	{
		Comment_List cl = new Comment_List();
		List<Comment_FirstPage> list = new ArrayList<Comment_FirstPage>();
		// No try is needed here because CommonDataInfo.getString declares no JSONException. An
		// empty input list gives a Comment_List holding an empty list.
		for(int f = 0;f<lisCom.size();f++)
		{
				CommonDataInfo obj = lisCom.get(f);
				Comment_FirstPage cm = new Comment_FirstPage();
				cm.setNick_name_com(obj.getString("nick_name"));
				cm.setComment_id_com(obj.getString("comment_id"));
				cm.setAvatar_img_com(obj.getString("avatar_img"));
				cm.setComment_parent_id_com(obj.getString("comment_parent_id"));
				cm.setComment_con_id_com(obj.getString("comment_con_id"));
				cm.setComment_create_time_com(obj.getString("comment_create_time"));
				cm.setComment_text_com(obj.getString("comment_text"));
				cm.setComment_status_com(obj.getString("comment_status"));
				cm.setDada_no(obj.getString("dada_no"));
				cm.setComment_user_id_com(obj.getString("comment_user_id"));
				cm.setComment_type_com(obj.getString("comment_type"));
				cm.setVip(obj.getString("vip"));
				list.add(cm);
		}
		cl.setList(list);
		return cl;
	}
	
	/**
	 * Fills one Comment_FirstPage with post fields read straight from dataInfo. It then reads
	 * three arrays: con_thumb_list and con_pic_list as lists of strings, and zan_list as
	 * Comment_Zan entries.
	 */
	public Object parseinfo(CommonDataInfo dataInfo) {

		    Comment_FirstPage cf = new Comment_FirstPage();
			cf.setCon_id(dataInfo.getString("con_id"));
			cf.setCon_create_time(dataInfo.getString("con_create_time"));
			cf.setCon_user_id(dataInfo.getString("con_user_id"));
			cf.setCon_status(dataInfo.getString("con_status"));
			JSONArray thumb_jar = dataInfo.getJSONArray("con_thumb_list");
			List<String> con_thumb_list = new ArrayList<String>();
			// Elements are stored via toString, so a non-string element such as the number 5 is
			// kept as "5".
			for(int j=0;j<thumb_jar.length();j++)
			{
				try {
					con_thumb_list.add(thumb_jar.get(j).toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			cf.setCon_thumb_list(con_thumb_list);
			cf.setCon_create_date(dataInfo.getString("con_create_date"));
			cf.setNick_name(dataInfo.getString("nick_name"));
			cf.setAvatar_img(dataInfo.getString("avatar_img"));
			cf.setHas_praise_done(dataInfo.getString("has_praise_done"));
			cf.setDada_no(dataInfo.getString("dada_no"));
			cf.setCon_text(dataInfo.getString("con_text"));
			cf.setComment_num(dataInfo.getString("comment_num"));
			cf.setZan_num(dataInfo.getString("zan_num"));
			cf.setCon_city(dataInfo.getString("con_city"));
			cf.setCon_route_id(dataInfo.getString("con_route_id"));
			cf.setCon_address(dataInfo.getString("con_address"));
			cf.setVip(dataInfo.getString("vip"));
			JSONArray pic_jar = dataInfo.getJSONArray("con_pic_list");
			List<String> con_pic_list = new ArrayList<String>();
			for(int ji=0;ji<pic_jar.length();ji++)
			{
				try {
					con_pic_list.add(pic_jar.get(ji).toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			cf.setCon_pic_list(con_pic_list);

			List<Comment_Zan> zan = new ArrayList<Comment_Zan>();
			JSONArray jar = dataInfo.getJSONArray("zan_list");
			// Each praise entry is parsed in its own try, so an entry missing a key is dropped
			// while the other entries and the rest of the post are kept.
			for (int i = 0; i < jar.length(); i++) {
				try {
					JSONObject jar_obj = jar.getJSONObject(i);
					Comment_Zan cz = new Comment_Zan();
					cz.setNick_name_zan(jar_obj.getString("nick_name"));
					cz.setPraise_id_zan(jar_obj.getString("praise_id"));
					cz.setPraise_user_id_zan(jar_obj
							.getString("praise_user_id"));
					cz.setAvatar_img_zan(jar_obj.getString("avatar_img"));
					cz.setDada_no(jar_obj.getString("dada_no"));
					cz.setPraise_create_time_zan(jar_obj
							.getString("praise_create_time"));
					cz.setPraise_con_id_zan(jar_obj.getString("praise_con_id"));
					zan.add(cz);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			cf.setZan_list(zan);
			return cf;
	}

}
