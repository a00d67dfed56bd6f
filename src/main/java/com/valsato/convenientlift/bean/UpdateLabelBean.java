/*
 * Pairs a response code and msg with a list of UpdateLabel_itemBean entries, all printable through
 * toString.
 */
package com.valsato.convenientlift.bean;

import java.io.Serializable;
import java.util.List;

public class UpdateLabelBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the caller's list reference unchanged; it is null after the no-argument constructor
	 * until setList runs.
	 */
	private List<UpdateLabel_itemBean> list;
	private String code;
	private String msg;


	public List<UpdateLabel_itemBean> getList() {
		return list;
	}

	public void setList(List<UpdateLabel_itemBean> list) {
		this.list = list;
	}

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

	/**
	 * Takes the list first, then code and msg.
	 */
	public UpdateLabelBean(List<UpdateLabel_itemBean> list, String code, String msg) {
		super();
		this.list = list;
		this.code = code;
		this.msg = msg;
	}

	public UpdateLabelBean() {
		super();
	}

	@Override
	public String toString() {
		return "UpdateLabelBean [list=" + list + ", code=" + code + ", msg=" + msg + "]";
	}

}
