/*
 * One member entry for GroupMember's list, with dada_no, a nick name, and full and thumbnail
 * avatar strings. It has the fields of Friend_Bean_Item minus phone_number and user_id, and uses
 * the same accessor pattern.
 */
package com.valsato.convenientlift.bean;

public class GroupMemberList {
	private String dada_no;
	private String nick_name;
	private String avatar_img;
	private String avatar_thumb_img;
	public String getDada_no() {
		return dada_no;
	}
	public void setDada_no(String dada_no) {
		this.dada_no = dada_no;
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
	 * Leaves all four fields null until the setters run.
	 */
	public GroupMemberList() {
		super();
		 
	}
	/**
	 * All four arguments are String and are assigned by position, so the order dada_no, nick_name,
	 * avatar_img, avatar_thumb_img must be kept.
	 */
	public GroupMemberList(String dada_no, String nick_name, String avatar_img,
			String avatar_thumb_img) {
		super();
		this.dada_no = dada_no;
		this.nick_name = nick_name;
		this.avatar_img = avatar_img;
		this.avatar_thumb_img = avatar_thumb_img;
	}
	@Override
	public String toString() {
		return "GroupMemberList [dada_no=" + dada_no + ", nick_name="
				+ nick_name + ", avatar_img=" + avatar_img
				+ ", avatar_thumb_img=" + avatar_thumb_img + "]";
	}
	
	
}
