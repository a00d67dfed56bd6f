/*
 * Wraps a response code string, a msg string and a list of Homepage_interest items, with
 * accessors, two constructors and a toString that prints all three.
 */
package com.valsato.convenientlift.bean;

import java.io.Serializable;
import java.util.List;

public class RG_Add_interest implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code;
	private String msg;
	/**
	 * Stored and returned as the same reference, not copied, so list changes made by a caller show
	 * through this bean; it stays null until set.
	 */
	private List<Homepage_interest> interList;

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

	public List<Homepage_interest> getInterList() {
		return interList;
	}

	public void setInterList(List<Homepage_interest> interList) {
		this.interList = interList;
	}

	public RG_Add_interest(String code, String msg, List<Homepage_interest> interList) {
		super();
		this.code = code;
		this.msg = msg;
		this.interList = interList;
	}

	public RG_Add_interest() {
		super();
	}

	@Override
	public String toString() {
		return "RG_Add_interest [code=" + code + ", msg=" + msg + ", interList=" + interList + "]";
	}

}
