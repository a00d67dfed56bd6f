/*
 * Holds one content item together with the fields of a single comment (the _com group), counts,
 * two picture lists and a list of Comment_Zan praise records. Every scalar is a String and both
 * picture lists hold strings, so nothing is parsed or checked here. Of the two constructors, one
 * fills all 29 fields by position and the other leaves them null for the setters to fill. toString
 * joins the fields into one line and calls toString on each list.
 */
package com.valsato.convenientlift.bean;

import java.io.Serializable;
import java.util.List;

/***
 * 
 * 功能描述：评论界面bean
 *
 */
public class Comment_FirstPage implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * con_create_time and con_create_date are separate strings, and nothing here derives one from
	 * the other, so setting one leaves the other unchanged.
	 */
	private String con_create_time;
	private String con_id;
	private String con_user_id;
	private String con_status;
	/**
	 * con_thumb_list and con_pic_list are independent; no code keeps their sizes or their order
	 * matched.
	 */
	private List<String> con_thumb_list;
	private String con_create_date;
	/**
	 * nick_name and avatar_img are separate from the same-named _com fields and from the fields of
	 * each Comment_Zan; nothing here copies values between them.
	 */
	private String nick_name;
	private String avatar_img;
	//评论
	private String nick_name_com;
	/**
	 * Only one comment's fields fit beside the content fields, so an object carries at most one
	 * comment, and several comments need several objects.
	 */
	private String comment_id_com;
	private String avatar_img_com;
	/**
	 * Stored as given; nothing checks that this id matches comment_id_com of another object.
	 */
	private String comment_parent_id_com;
	private String comment_create_time_com;
	private String comment_con_id_com;
	private String comment_text_com;
	private String comment_status_com;
	private String comment_user_id_com;
	private String comment_type_com;
	private String con_text;
	/**
	 * comment_num and zan_num are strings that are never derived from zan_list, so zan_num can
	 * differ from zan_list.size(). Parse them with Integer.parseInt before doing arithmetic; it
	 * throws NumberFormatException on null or non-digit text.
	 */
	private String comment_num;
	private String zan_num;
	private String con_city;
	//赞
	private List<Comment_Zan> zan_list;
	private List<String> con_pic_list;
	private String con_route_id;
	private String con_address;
	/**
	 * Held as a String rather than a boolean, so any test on it must compare text with equals, not
	 * ==.
	 */
	private String has_praise_done;
	private String dada_no;
	private String vip;

	/**
	 * Null fields print as the text null, and lists print through List.toString, so zan_list
	 * elements appear as Comment_Zan output, for example zan_list=[Comment_Zan [nick_name_zan=...,
	 * ...]].
	 */
	@Override
	public String toString() {
		return "Comment_FirstPage [con_create_time=" + con_create_time
				+ ", con_id=" + con_id + ", con_user_id=" + con_user_id
				+ ", con_status=" + con_status + ", con_thumb_list="
				+ con_thumb_list + ", con_create_date=" + con_create_date
				+ ", nick_name=" + nick_name + ", avatar_img=" + avatar_img
				+ ", nick_name_com=" + nick_name_com + ", comment_id_com="
				+ comment_id_com + ", avatar_img_com=" + avatar_img_com
				+ ", comment_parent_id_com=" + comment_parent_id_com
				+ ", comment_create_time_com=" + comment_create_time_com
				+ ", comment_con_id_com=" + comment_con_id_com
				+ ", comment_text_com=" + comment_text_com
				+ ", comment_status_com=" + comment_status_com
				+ ", comment_user_id_com=" + comment_user_id_com
				+ ", comment_type_com=" + comment_type_com + ", con_text="
				+ con_text + ", comment_num=" + comment_num + ", zan_num="
				+ zan_num + ", con_city=" + con_city + ", zan_list="
				+ zan_list + ", con_pic_list=" + con_pic_list
				+ ", con_route_id=" + con_route_id + ", con_address="
				+ con_address + ", has_praise_done=" + has_praise_done
				+ ", dada_no=" + dada_no + "]";
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getCon_create_time() {
		return con_create_time;
	}

	public void setCon_create_time(String con_create_time) {
		this.con_create_time = con_create_time;
	}

	public String getCon_id() {
		return con_id;
	}

	public void setCon_id(String con_id) {
		this.con_id = con_id;
	}

	public String getCon_user_id() {
		return con_user_id;
	}

	public void setCon_user_id(String con_user_id) {
		this.con_user_id = con_user_id;
	}

	public String getCon_status() {
		return con_status;
	}

	public void setCon_status(String con_status) {
		this.con_status = con_status;
	}

	/**
	 * Returns the stored list reference, so adding to the returned list changes this object's list
	 * as well.
	 */
	public List<String> getCon_thumb_list() {
		return con_thumb_list;
	}

	public void setCon_thumb_list(List<String> con_thumb_list) {
		this.con_thumb_list = con_thumb_list;
	}

	public String getCon_create_date() {
		return con_create_date;
	}

	public void setCon_create_date(String con_create_date) {
		this.con_create_date = con_create_date;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getAvatar_img() {
		return avatar_img;
	}

	public void setAvatar_img(String avatar_img) {
		this.avatar_img = avatar_img;
	}

	public String getNick_name_com() {
		return nick_name_com;
	}

	public void setNick_name_com(String nick_name_com) {
		this.nick_name_com = nick_name_com;
	}

	public String getComment_id_com() {
		return comment_id_com;
	}

	public void setComment_id_com(String comment_id_com) {
		this.comment_id_com = comment_id_com;
	}

	public String getAvatar_img_com() {
		return avatar_img_com;
	}

	public void setAvatar_img_com(String avatar_img_com) {
		this.avatar_img_com = avatar_img_com;
	}

	public String getComment_parent_id_com() {
		return comment_parent_id_com;
	}

	public void setComment_parent_id_com(String comment_parent_id_com) {
		this.comment_parent_id_com = comment_parent_id_com;
	}

	public String getComment_create_time_com() {
		return comment_create_time_com;
	}

	public void setComment_create_time_com(String comment_create_time_com) {
		this.comment_create_time_com = comment_create_time_com;
	}

	public String getComment_con_id_com() {
		return comment_con_id_com;
	}

	public void setComment_con_id_com(String comment_con_id_com) {
		this.comment_con_id_com = comment_con_id_com;
	}

	public String getComment_text_com() {
		return comment_text_com;
	}

	public void setComment_text_com(String comment_text_com) {
		this.comment_text_com = comment_text_com;
	}

	public String getComment_status_com() {
		return comment_status_com;
	}

	public void setComment_status_com(String comment_status_com) {
		this.comment_status_com = comment_status_com;
	}

	public String getComment_user_id_com() {
		return comment_user_id_com;
	}

	public void setComment_user_id_com(String comment_user_id_com) {
		this.comment_user_id_com = comment_user_id_com;
	}

	public String getComment_type_com() {
		return comment_type_com;
	}

	public void setComment_type_com(String comment_type_com) {
		this.comment_type_com = comment_type_com;
	}

	public String getCon_text() {
		return con_text;
	}

	public void setCon_text(String con_text) {
		this.con_text = con_text;
	}

	public String getComment_num() {
		return comment_num;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	public String getZan_num() {
		return zan_num;
	}

	public void setZan_num(String zan_num) {
		this.zan_num = zan_num;
	}

	public String getCon_city() {
		return con_city;
	}

	public void setCon_city(String con_city) {
		this.con_city = con_city;
	}

	public List<Comment_Zan> getZan_list() {
		return zan_list;
	}

	public void setZan_list(List<Comment_Zan> zan_list) {
		this.zan_list = zan_list;
	}

	public List<String> getCon_pic_list() {
		return con_pic_list;
	}

	public void setCon_pic_list(List<String> con_pic_list) {
		this.con_pic_list = con_pic_list;
	}

	public String getCon_route_id() {
		return con_route_id;
	}

	public void setCon_route_id(String con_route_id) {
		this.con_route_id = con_route_id;
	}

	public String getCon_address() {
		return con_address;
	}

	public void setCon_address(String con_address) {
		this.con_address = con_address;
	}

	public String getHas_praise_done() {
		return has_praise_done;
	}

	public void setHas_praise_done(String has_praise_done) {
		this.has_praise_done = has_praise_done;
	}

	public String getDada_no() {
		return dada_no;
	}

	public void setDada_no(String dada_no) {
		this.dada_no = dada_no;
	}

	/**
	 * Static; it returns the fixed 1L that Java serialization compares when a stored instance is
	 * read back.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * All 29 values are assigned by position. Because most parameters are String, swapping two
	 * arguments still compiles and silently fills the wrong fields, so match the call to the field
	 * order above.
	 */
	public Comment_FirstPage(String con_create_time, String con_id,
			String con_user_id, String con_status,
			List<String> con_thumb_list, String con_create_date,
			String nick_name, String avatar_img, String nick_name_com,
			String comment_id_com, String avatar_img_com,
			String comment_parent_id_com, String comment_create_time_com,
			String comment_con_id_com, String comment_text_com,
			String comment_status_com, String comment_user_id_com,
			String comment_type_com, String con_text, String comment_num,
			String zan_num, String con_city, List<Comment_Zan> zan_list,
			List<String> con_pic_list, String con_route_id, String con_address,
			String has_praise_done, String dada_no, String vip) {
		super();
		this.con_create_time = con_create_time;
		this.con_id = con_id;
		this.con_user_id = con_user_id;
		this.con_status = con_status;
		this.con_thumb_list = con_thumb_list;
		this.con_create_date = con_create_date;
		this.nick_name = nick_name;
		this.avatar_img = avatar_img;
		this.nick_name_com = nick_name_com;
		this.comment_id_com = comment_id_com;
		this.avatar_img_com = avatar_img_com;
		this.comment_parent_id_com = comment_parent_id_com;
		this.comment_create_time_com = comment_create_time_com;
		this.comment_con_id_com = comment_con_id_com;
		this.comment_text_com = comment_text_com;
		this.comment_status_com = comment_status_com;
		this.comment_user_id_com = comment_user_id_com;
		this.comment_type_com = comment_type_com;
		this.con_text = con_text;
		this.comment_num = comment_num;
		this.zan_num = zan_num;
		this.con_city = con_city;
		this.zan_list = zan_list;
		this.con_pic_list = con_pic_list;
		this.con_route_id = con_route_id;
		this.con_address = con_address;
		this.has_praise_done = has_praise_done;
		this.dada_no = dada_no;
		this.vip=vip;
	}

	/**
	 * Leaves every field null; callers then fill values one setter at a time.
	 */
	public Comment_FirstPage() {
		super();
	}
	
}
