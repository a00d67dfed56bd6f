/*
 * Holds three serializable strings set and read through plain accessors, with info carrying any
 * payload as text rather than as a structured object.
 */
package com.valsato.convenientlift.bean;

import java.io.Serializable;

/**
 * A plain reply: code, message and info as text.
 */
public class VerificationCode implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code;
	private String msg;
	private String info;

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

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
