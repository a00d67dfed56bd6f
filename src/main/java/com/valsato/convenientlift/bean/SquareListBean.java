/*
 * Describes one item of a content list: its identifiers, text, pictures, counters, address and
 * city. It also carries fields such as nick_name, avatar_img, dada_no and vip, and the flags
 * is_followed and has_praise_done. Every scalar is a String and the picture sets are List<String>,
 * filled either through the twenty-one-argument constructor or through the no-argument constructor
 * and setters. Implementing Serializable lets a whole item, lists included, go through Java
 * serialization, provided the list implementations are serializable too.
 */
package com.valsato.convenientlift.bean;

import java.io.Serializable;
import java.util.List;

public class SquareListBean implements Serializable {

	/**
	 * Fixed version id; getSerialversionuid below returns this same constant.
	 */
	private static final long serialVersionUID = 1L;
	private String con_create_time;
	private String con_id; // 内容id
	/**
	 * Held as text, so changing the count locally needs parsing to an integer and back.
	 */
	private String con_zan_num; // 点赞数
	/**
	 * con_pic_thumb and con_pic_list are lists kept apart from the single con_pic string, and
	 * nothing here keeps them in step, so code that edits one must update the others itself.
	 */
	private List<String> con_pic_thumb;
	private String con_status;
	private String con_comment_num;
	/**
	 * has_praise_done and is_followed are flag values stored as strings; null means unset, and any
	 * comparison is done on the text.
	 */
	private String has_praise_done;
	private String con_pic;
	private String con_create_date;
	private String con_user_id;
	private String city;
	private String nick_name;
	private String avatar_img;
	private String con_text;
	private List<String> con_pic_list;
	private String con_route_id;
	private String con_address;
	private String is_followed;
	private String dada_no;
	private String con_city;
	private String vip;

	public String getCon_city() {
		return con_city;
	}

	public void setCon_city(String con_city) {
		this.con_city = con_city;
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

	public String getCon_zan_num() {
		return con_zan_num;
	}

	public void setCon_zan_num(String con_zan_num) {
		this.con_zan_num = con_zan_num;
	}

	/**
	 * Returns the stored list itself, so adding or removing entries changes this bean.
	 */
	public List<String> getCon_pic_thumb() {
		return con_pic_thumb;
	}

	/**
	 * Keeps the caller's list reference without copying, so later edits by the caller show up
	 * here.
	 */
	public void setCon_pic_thumb(List<String> con_pic_thumb) {
		this.con_pic_thumb = con_pic_thumb;
	}

	public String getCon_status() {
		return con_status;
	}

	public void setCon_status(String con_status) {
		this.con_status = con_status;
	}

	public String getCon_comment_num() {
		return con_comment_num;
	}

	public void setCon_comment_num(String con_comment_num) {
		this.con_comment_num = con_comment_num;
	}

	public String getHas_praise_done() {
		return has_praise_done;
	}

	public void setHas_praise_done(String has_praise_done) {
		this.has_praise_done = has_praise_done;
	}

	public String getCon_pic() {
		return con_pic;
	}

	public void setCon_pic(String con_pic) {
		this.con_pic = con_pic;
	}

	public String getCon_create_date() {
		return con_create_date;
	}

	public void setCon_create_date(String con_create_date) {
		this.con_create_date = con_create_date;
	}

	public String getCon_user_id() {
		return con_user_id;
	}

	public void setCon_user_id(String con_user_id) {
		this.con_user_id = con_user_id;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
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

	public String getCon_text() {
		return con_text;
	}

	public void setCon_text(String con_text) {
		this.con_text = con_text;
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

	public String getIs_followed() {
		return is_followed;
	}

	public void setIs_followed(String is_followed) {
		this.is_followed = is_followed;
	}

	public String getDada_no() {
		return dada_no;
	}

	public void setDada_no(String dada_no) {
		this.dada_no = dada_no;
	}

	/**
	 * Static accessor for the serialization constant; it always returns 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Parameters follow the field order except the last two, which are vip then con_city, while
	 * the fields declare con_city before vip; positional callers must pass vip first.
	 */
	public SquareListBean(String con_create_time, String con_id, String con_zan_num, List<String> con_pic_thumb, String con_status, String con_comment_num, String has_praise_done, String con_pic, String con_create_date, String con_user_id, String city, String nick_name, String avatar_img, String con_text, List<String> con_pic_list,
			String con_route_id, String con_address, String is_followed, String dada_no, String vip, String con_city) {
		super();
		this.con_create_time = con_create_time;
		this.con_id = con_id;
		this.con_zan_num = con_zan_num;
		this.con_pic_thumb = con_pic_thumb;
		this.con_status = con_status;
		this.con_comment_num = con_comment_num;
		this.has_praise_done = has_praise_done;
		this.con_pic = con_pic;
		this.con_create_date = con_create_date;
		this.con_user_id = con_user_id;
		this.city = city;
		this.nick_name = nick_name;
		this.avatar_img = avatar_img;
		this.con_text = con_text;
		this.con_pic_list = con_pic_list;
		this.con_route_id = con_route_id;
		this.con_address = con_address;
		this.is_followed = is_followed;
		this.dada_no = dada_no;
		this.con_city = con_city;
		this.vip = vip;
	}

	/**
	 * Leaves every field null, so each getter returns null until its setter runs.
	 */
	public SquareListBean() {
		super();
	}

	@Override
	public String toString() {
		// Builds the text by concatenation, so null fields and lists print as null, and non-null
		// lists print through their own toString.
		return "SquareListBean [con_create_time=" + con_create_time + ", con_id=" + con_id + ", con_zan_num=" + con_zan_num + ", con_pic_thumb=" + con_pic_thumb + ", con_status=" + con_status + ", con_comment_num=" + con_comment_num + ", has_praise_done=" + has_praise_done + ", con_pic=" + con_pic + ", con_create_date=" + con_create_date
				+ ", con_user_id=" + con_user_id + ", city=" + city + ", nick_name=" + nick_name + ", avatar_img=" + avatar_img + ", con_text=" + con_text + ", con_pic_list=" + con_pic_list + ", con_route_id=" + con_route_id + ", con_address=" + con_address + ", is_followed=" + is_followed + ", dada_no=" + dada_no + "]";
	}

}
