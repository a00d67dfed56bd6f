/*
 * Describes one friend entry as nine Strings (identity, avatar paths and sort text) plus a boolean
 * check flag, and implements Serializable. first_charter and sortLetters are both free text with
 * no link enforced between them. Code that groups or orders entries must decide which one to read,
 * and must fill it itself.
 */
package com.valsato.convenientlift.bean;

import java.io.Serializable;

public class MyFriendList implements Serializable{

	private static final long serialVersionUID = 1L;
	private String nick_name;
	private String user_id;
	private String avatar_img;
	private String type;
	private String owner_id;
	private String dada_no;
	private String first_charter;
	private String avatar_thumb_img;
	/**
	 * Only stored here. No method computes it from nick_name or first_charter, so a comparator
	 * reading it must handle entries where it is still null.
	 */
	private String sortLetters;
	/**
	 * A primitive boolean, false after the no-argument constructor and changed only through
	 * setCheck.
	 */
	private boolean check;
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getAvatar_img() {
		return avatar_img;
	}
	public void setAvatar_img(String avatar_img) {
		this.avatar_img = avatar_img;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getOwner_id() {
		return owner_id;
	}
	public void setOwner_id(String owner_id) {
		this.owner_id = owner_id;
	}
	public String getDada_no() {
		return dada_no;
	}
	public void setDada_no(String dada_no) {
		this.dada_no = dada_no;
	}
	public String getFirst_charter() {
		return first_charter;
	}
	public void setFirst_charter(String first_charter) {
		this.first_charter = first_charter;
	}
	public String getAvatar_thumb_img() {
		return avatar_thumb_img;
	}
	public void setAvatar_thumb_img(String avatar_thumb_img) {
		this.avatar_thumb_img = avatar_thumb_img;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	/**
	 * avatar_img comes third and avatar_thumb_img eighth, with five other Strings between them.
	 * Mixing up positions compiles silently and stores values in the wrong fields.
	 */
	public MyFriendList(String nick_name, String user_id, String avatar_img, String type, String owner_id,
			String dada_no, String first_charter, String avatar_thumb_img, String sortLetters, boolean check) {
		super();
		this.nick_name = nick_name;
		this.user_id = user_id;
		this.avatar_img = avatar_img;
		this.type = type;
		this.owner_id = owner_id;
		this.dada_no = dada_no;
		this.first_charter = first_charter;
		this.avatar_thumb_img = avatar_thumb_img;
		this.sortLetters = sortLetters;
		this.check = check;
	}
	public MyFriendList() {
		super();
	}
	@Override
	public String toString() {
		// Null Strings appear as null, and check prints as true or false.
		return "MyFriendList [nick_name=" + nick_name + ", user_id=" + user_id + ", avatar_img=" + avatar_img
				+ ", type=" + type + ", owner_id=" + owner_id + ", dada_no=" + dada_no + ", first_charter="
				+ first_charter + ", avatar_thumb_img=" + avatar_thumb_img + ", sortLetters=" + sortLetters + ", check="
				+ check + "]";
	}
	
	
	
	
}
