/*
 * Describes one entry of AddFriendBean's list: two ids, a phone number, a nick name, and full and
 * thumbnail avatar strings. The accessors read and write the fields unchanged, and the constructor
 * fills all six by position.
 */
package com.valsato.convenientlift.bean;

public class Friend_Bean_Item {
    private String dada_no;
    private String phone_number;
    private String user_id;
    private String nick_name;
    private String avatar_img;
    /**
     * Set independently of avatar_img, so one of the two can be null while the other is filled.
     */
    private String avatar_thumb_img;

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
	 * Takes six String arguments in field order. A swapped pair still compiles, so callers must
	 * pass dada_no, phone_number, user_id, nick_name, avatar_img and avatar_thumb_img in that
	 * order.
	 */
	public Friend_Bean_Item(String dada_no, String phone_number,
			String user_id, String nick_name, String avatar_img,
			String avatar_thumb_img) {
		super();
		this.dada_no = dada_no;
		this.phone_number = phone_number;
		this.user_id = user_id;
		this.nick_name = nick_name;
		this.avatar_img = avatar_img;
		this.avatar_thumb_img = avatar_thumb_img;
	}
	public Friend_Bean_Item() {
		super();
	}
	
	@Override
	public String toString() {
		return "Friend_Bean_Item [dada_no=" + dada_no + ", phone_number="
				+ phone_number + ", user_id=" + user_id + ", nick_name="
				+ nick_name + ", avatar_img=" + avatar_img
				+ ", avatar_thumb_img=" + avatar_thumb_img + "]";
	}
 
	
}
