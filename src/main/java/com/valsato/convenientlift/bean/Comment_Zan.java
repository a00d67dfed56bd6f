/*
 * Holds one praise record: user fields (nick name, user id, avatar, dada_no), the record's own id,
 * its creation time and a content id, all as strings. A seven-argument constructor fills the
 * fields by position, the no-arg constructor leaves them null, and toString prints each field.
 */
package com.valsato.convenientlift.bean;

public class Comment_Zan {
	private String nick_name_zan;
	private String praise_id_zan;
	private String praise_user_id_zan;
	private String avatar_img_zan;
	private String praise_create_time_zan;
	private String dada_no;
	/**
	 * Stored unchecked; nothing here ties praise_con_id_zan to the con_id of the Comment_FirstPage
	 * whose zan_list holds this object.
	 */
	private String praise_con_id_zan;
	public String getNick_name_zan() {
		return nick_name_zan;
	}
	public void setNick_name_zan(String nick_name_zan) {
		this.nick_name_zan = nick_name_zan;
	}
	public String getPraise_id_zan() {
		return praise_id_zan;
	}
	public void setPraise_id_zan(String praise_id_zan) {
		this.praise_id_zan = praise_id_zan;
	}
	public String getPraise_user_id_zan() {
		return praise_user_id_zan;
	}
	public void setPraise_user_id_zan(String praise_user_id_zan) {
		this.praise_user_id_zan = praise_user_id_zan;
	}
	public String getAvatar_img_zan() {
		return avatar_img_zan;
	}
	public void setAvatar_img_zan(String avatar_img_zan) {
		this.avatar_img_zan = avatar_img_zan;
	}
	public String getPraise_create_time_zan() {
		return praise_create_time_zan;
	}
	public void setPraise_create_time_zan(String praise_create_time_zan) {
		this.praise_create_time_zan = praise_create_time_zan;
	}
	public String getDada_no() {
		return dada_no;
	}
	public void setDada_no(String dada_no) {
		this.dada_no = dada_no;
	}
	public String getPraise_con_id_zan() {
		return praise_con_id_zan;
	}
	public void setPraise_con_id_zan(String praise_con_id_zan) {
		this.praise_con_id_zan = praise_con_id_zan;
	}
	/**
	 * The arguments follow the field order above, and all seven are String, so a swapped pair
	 * still compiles; recheck the order whenever a field is added.
	 */
	public Comment_Zan(String nick_name_zan, String praise_id_zan,
			String praise_user_id_zan, String avatar_img_zan,
			String praise_create_time_zan, String dada_no,
			String praise_con_id_zan) {
		super();
		this.nick_name_zan = nick_name_zan;
		this.praise_id_zan = praise_id_zan;
		this.praise_user_id_zan = praise_user_id_zan;
		this.avatar_img_zan = avatar_img_zan;
		this.praise_create_time_zan = praise_create_time_zan;
		this.dada_no = dada_no;
		this.praise_con_id_zan = praise_con_id_zan;
	}
	public Comment_Zan() {
		super();
		 
	}
	 
	/**
	 * Unset fields print as null; this text is what appears inside Comment_FirstPage.toString for
	 * each zan_list element.
	 */
	@Override
	public String toString() {
		return "Comment_Zan [nick_name_zan=" + nick_name_zan
				+ ", praise_id_zan=" + praise_id_zan + ", praise_user_id_zan="
				+ praise_user_id_zan + ", avatar_img_zan=" + avatar_img_zan
				+ ", praise_create_time_zan=" + praise_create_time_zan
				+ ", dada_no=" + dada_no + ", praise_con_id_zan="
				+ praise_con_id_zan + "]";
	}
	
}
