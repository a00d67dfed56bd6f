/*
 * Combines the nine rec_ fields also found in Homepage_interest with six user fields (dada_no,
 * phone_number, user_id, nick_name and two avatar paths), all as Strings, in one Serializable
 * object. Values are stored exactly as supplied. Nothing checks that rec_user_id and user_id
 * agree, or that either avatar field is set. Unlike Homepage_interest, it has no selection flag,
 * so any checked state must be tracked outside this class.
 */
package com.valsato.convenientlift.bean;

import java.io.Serializable;

public class Hp_ItBean implements Serializable{

	/**
	 * Fixed at 1L, so added fields stay compatible with earlier serialized instances. A changed
	 * field type does not.
	 */
	private static final long serialVersionUID = 1L;
	private String rec_id;
	private String rec_user_id;
	private String rec_create_time;
	private String rec_admin_id;
	private String rec_name;
	private String rec_mom;
	private String rec_status;
	private String rec_avatar_path;
	/**
	 * Stored as text, so ordering by it compares characters: "10" comes before "9" unless the
	 * value is parsed first.
	 */
	private String rec_sort;
	private String dada_no;
	/**
	 * Kept as a String, so leading zeros and a plus prefix survive unchanged. No format check is
	 * made.
	 */
	private String phone_number;
	private String user_id;
	private String nick_name;
	private String avatar_img;
	private String avatar_thumb_img;
	
	public String getRec_id() {
		return rec_id;
	}
	public void setRec_id(String rec_id) {
		this.rec_id = rec_id;
	}
	public String getRec_user_id() {
		return rec_user_id;
	}
	public void setRec_user_id(String rec_user_id) {
		this.rec_user_id = rec_user_id;
	}
	public String getRec_create_time() {
		return rec_create_time;
	}
	public void setRec_create_time(String rec_create_time) {
		this.rec_create_time = rec_create_time;
	}
	public String getRec_admin_id() {
		return rec_admin_id;
	}
	public void setRec_admin_id(String rec_admin_id) {
		this.rec_admin_id = rec_admin_id;
	}
	public String getRec_name() {
		return rec_name;
	}
	public void setRec_name(String rec_name) {
		this.rec_name = rec_name;
	}
	public String getRec_mom() {
		return rec_mom;
	}
	public void setRec_mom(String rec_mom) {
		this.rec_mom = rec_mom;
	}
	public String getRec_status() {
		return rec_status;
	}
	public void setRec_status(String rec_status) {
		this.rec_status = rec_status;
	}
	public String getRec_avatar_path() {
		return rec_avatar_path;
	}
	public void setRec_avatar_path(String rec_avatar_path) {
		this.rec_avatar_path = rec_avatar_path;
	}
	public String getRec_sort() {
		return rec_sort;
	}
	public void setRec_sort(String rec_sort) {
		this.rec_sort = rec_sort;
	}
	public String getDada_no() {
		return dada_no;
	}
	public void setDada_no(String dada_no) {
		this.dada_no = dada_no;
	}
	public String getPhone_number() {
		return phone_number;
	}
	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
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
	public String getAvatar_thumb_img() {
		return avatar_thumb_img;
	}
	public void setAvatar_thumb_img(String avatar_thumb_img) {
		this.avatar_thumb_img = avatar_thumb_img;
	}
	/**
	 * Here avatar_img comes before avatar_thumb_img, the reverse of the Homepage_interest
	 * constructor. Since both are Strings, copying arguments between the two classes in the wrong
	 * order compiles silently.
	 */
	public Hp_ItBean(String rec_id, String rec_user_id, String rec_create_time, String rec_admin_id, String rec_name,
			String rec_mom, String rec_status, String rec_avatar_path, String rec_sort, String dada_no,
			String phone_number, String user_id, String nick_name, String avatar_img, String avatar_thumb_img) {
		super();
		this.rec_id = rec_id;
		this.rec_user_id = rec_user_id;
		this.rec_create_time = rec_create_time;
		this.rec_admin_id = rec_admin_id;
		this.rec_name = rec_name;
		this.rec_mom = rec_mom;
		this.rec_status = rec_status;
		this.rec_avatar_path = rec_avatar_path;
		this.rec_sort = rec_sort;
		this.dada_no = dada_no;
		this.phone_number = phone_number;
		this.user_id = user_id;
		this.nick_name = nick_name;
		this.avatar_img = avatar_img;
		this.avatar_thumb_img = avatar_thumb_img;
	}
	public Hp_ItBean() {
		super();
	}
	@Override
	public String toString() {
		// Any field still null after the no-argument constructor prints as the text null.
		return "Hp_ItBean [rec_id=" + rec_id + ", rec_user_id=" + rec_user_id + ", rec_create_time=" + rec_create_time
				+ ", rec_admin_id=" + rec_admin_id + ", rec_name=" + rec_name + ", rec_mom=" + rec_mom + ", rec_status="
				+ rec_status + ", rec_avatar_path=" + rec_avatar_path + ", rec_sort=" + rec_sort + ", dada_no="
				+ dada_no + ", phone_number=" + phone_number + ", user_id=" + user_id + ", nick_name=" + nick_name
				+ ", avatar_img=" + avatar_img + ", avatar_thumb_img=" + avatar_thumb_img + "]";
	}
	
	
}
