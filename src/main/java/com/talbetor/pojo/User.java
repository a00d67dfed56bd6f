/*
 * A plain bean for the logged-in user: ids, login token, profile text, level and vip. Its String
 * fields start as "", and DadaApplication treats a token of "" as not logged in.
 */
package com.talbetor.pojo;

/**
 * The logged-in user as the app keeps it in DadaApplication.
 */
public class User {
	private int id;
	private int dada_no;
	/**
	 * Starts as "" rather than null, so a new User reads as logged out; a setter can still store
	 * null here.
	 */
	private String token = "";
	private String nick_name = "";
	private String avatar_url = "";
	private String gender = "";
	private String role = "";
	private int level;
	private int vip;
	private String signature = "";

	public User() {
	}

	/**
	 * Sets every field except vip and signature, which keep 0 and "". user_id goes to id, and null
	 * arguments replace the "" defaults.
	 */
	public User(int user_id, int dada_no, String token, String nick_name, String avatar_url,
			String gender, String role, int level) {
		this.id = user_id;
		this.dada_no = dada_no;
		this.token = token;
		this.nick_name = nick_name;
		this.avatar_url = avatar_url;
		this.gender = gender;
		this.role = role;
		this.level = level;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getDada_no() {
		return dada_no;
	}

	public void setDada_no(int dada_no) {
		this.dada_no = dada_no;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getVip() {
		return vip;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
