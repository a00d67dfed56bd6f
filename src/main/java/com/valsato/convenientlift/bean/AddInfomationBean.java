/*
 * Holds a profile reply as plain string fields, with one getter and one setter for each field.
 * Nothing is parsed or checked, so number-like values such as age or level stay text, and any
 * field the reply lacks stays null. Because the class is Serializable with a fixed
 * serialVersionUID, it can travel in Intent extras.
 */
package com.valsato.convenientlift.bean;

import java.io.Serializable;

/**
 * A user's profile as the server replies it; every field is a String.
 */
public class AddInfomationBean implements Serializable {

	/**
	 * With the UID fixed, a stream written before a field was added still reads, and the new field
	 * is left null.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * code and msg sit beside the profile fields, so one object carries both the reply's status
	 * and the user's data.
	 */
	private String code;
	private String msg;
	private String step;
	private String dada_no;
	private String phone_number;
	private String token;
	private String user_id;
	private String nick_name;
	private String source;
	private String is_valid;
	private String last_login;
	private String date_recorded;
	private String gender;
	private String avater_img;
	private String birthday;
	/**
	 * Text like every other field here; a caller that needs a number must parse it and deal with
	 * null or non-numeric values.
	 */
	private String age;
	private String signature;
	private String constellation;
	private String role;
	private String city;
	private String level;
	private String vip;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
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

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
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

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getIs_valid() {
		return is_valid;
	}

	public void setIs_valid(String is_valid) {
		this.is_valid = is_valid;
	}

	public String getLast_login() {
		return last_login;
	}

	public void setLast_login(String last_login) {
		this.last_login = last_login;
	}

	public String getDate_recorded() {
		return date_recorded;
	}

	public void setDate_recorded(String date_recorded) {
		this.date_recorded = date_recorded;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAvater_img() {
		return avater_img;
	}

	public void setAvater_img(String avater_img) {
		this.avater_img = avater_img;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}
}
