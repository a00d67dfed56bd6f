/*
 * Holds a response code and message together with an account record such as id, dada_no,
 * phone_number, password and token, all kept as strings. Instances are built either by the
 * thirteen-argument constructor or by the no-argument constructor followed by setters. Because the
 * class implements Serializable, a whole instance can go through Java serialization.
 */
package com.valsato.convenientlift.bean;

import java.io.Serializable;

public class RegisterBean implements Serializable {

	/**
	 * An explicit version id keeps Java serialization compatible across rebuilds; without it the
	 * runtime would compute one from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	// 响应码
	private String code;
	// 响应信息
	private String msg;
	private String id;
	private String dada_no;
	private String phone_number;
	private String password;
	private String token;
	private String source;
	/**
	 * is_valid, is_group and step are text, not booleans or numbers, so any check must compare
	 * strings and allow for null, which is their value until set.
	 */
	private String is_valid;
	private String last_login;
	private String date_recorded;
	private String is_group;
	private String step;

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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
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

	public String getIs_group() {
		return is_group;
	}

	public void setIs_group(String is_group) {
		this.is_group = is_group;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

	/**
	 * Arguments are assigned by position in the same order as the field declarations, so a caller
	 * who swaps two of the thirteen strings gets no compile error.
	 */
	public RegisterBean(String code, String msg, String id, String dada_no, String phone_number, String password, String token, String source, String is_valid, String last_login, String date_recorded, String is_group, String step) {
		super();
		this.code = code;
		this.msg = msg;
		this.id = id;
		this.dada_no = dada_no;
		this.phone_number = phone_number;
		this.password = password;
		this.token = token;
		this.source = source;
		this.is_valid = is_valid;
		this.last_login = last_login;
		this.date_recorded = date_recorded;
		this.is_group = is_group;
		this.step = step;
	}

	public RegisterBean() {
		super();
	}

	@Override
	public String toString() {
		// String concatenation prints null fields as the word null rather than throwing.
		return "RegisterBean [code=" + code + ", msg=" + msg + ", id=" + id + ", dada_no=" + dada_no + ", phone_number=" + phone_number + ", password=" + password + ", token=" + token + ", source=" + source + ", is_valid=" + is_valid + ", last_login=" + last_login + ", date_recorded=" + date_recorded + ", is_group=" + is_group + ", step=" + step + "]";
	}

}
