/*
 * Holds one record of eleven String fields prefixed rec_ or avatar_, plus a boolean check flag. It
 * implements Serializable, so instances can be passed through Java serialization. The String
 * fields are stored from the constructor or the setters without validation. check is the only
 * non-text field: it starts false with the no-argument constructor and is read and changed through
 * isCheck and setCheck.
 */
package com.valsato.convenientlift.bean;

import java.io.Serializable;

public class Homepage_interest implements Serializable{

	/**
	 * Fixed at 1L, so adding a field does not by itself break deserialization of older serialized
	 * instances. Changing an existing field's type would still make reading them fail.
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
	private String rec_sort;
	private String avatar_thumb_img;
	private String avatar_img;
	/**
	 * A primitive boolean, so it is false after the no-argument constructor and can never be null,
	 * unlike the String fields.
	 */
	private boolean check;
	
	/**
	 * Argument order matches the field order, with avatar_thumb_img before avatar_img. Since these
	 * are all Strings, a swapped pair compiles without complaint.
	 */
	public Homepage_interest(String rec_id, String rec_user_id, String rec_create_time, String rec_admin_id,
			String rec_name, String rec_mom, String rec_status, String rec_avatar_path, String rec_sort,
			String avatar_thumb_img, String avatar_img, boolean check) {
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
		this.avatar_thumb_img = avatar_thumb_img;
		this.avatar_img = avatar_img;
		this.check = check;
	}

	
	public Homepage_interest() {
		super();
	}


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


	public String getAvatar_thumb_img() {
		return avatar_thumb_img;
	}


	public void setAvatar_thumb_img(String avatar_thumb_img) {
		this.avatar_thumb_img = avatar_thumb_img;
	}


	public String getAvatar_img() {
		return avatar_img;
	}


	public void setAvatar_img(String avatar_img) {
		this.avatar_img = avatar_img;
	}


	public boolean isCheck() {
		return check;
	}


	public void setCheck(boolean check) {
		this.check = check;
	}


	/**
	 * A static accessor that returns the constant 1L. It is not instance state, and static fields
	 * are not written by serialization.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}


	@Override
	public String toString() {
		// Null Strings print as null, and check prints as true or false.
		return "Homepage_interest [rec_id=" + rec_id + ", rec_user_id=" + rec_user_id + ", rec_create_time="
				+ rec_create_time + ", rec_admin_id=" + rec_admin_id + ", rec_name=" + rec_name + ", rec_mom=" + rec_mom
				+ ", rec_status=" + rec_status + ", rec_avatar_path=" + rec_avatar_path + ", rec_sort=" + rec_sort
				+ ", avatar_thumb_img=" + avatar_thumb_img + ", avatar_img=" + avatar_img + ", check=" + check + "]";
	}
	
	
}
