/*
 * Holds a paged response: a page count, a message, a code and a two-level list of Hp_ItBean. Every
 * value is stored and returned unchanged, including the outer list reference.
 */
package com.valsato.convenientlift.bean;

import java.io.Serializable;
import java.util.List;

public class HP_InterestBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * pageCount is a String, so page arithmetic needs Integer.parseInt first; nothing here checks
	 * it against list.size().
	 */
	private String pageCount;
	private String msg;
	private String code;
	private List<List<Hp_ItBean>> list;
	public HP_InterestBean(String pageCount, String msg, String code,
			List<List<Hp_ItBean>> list) {
		super();
		this.pageCount = pageCount;
		this.msg = msg;
		this.code = code;
		this.list = list;
	}
	public HP_InterestBean() {
		super();
	}
	public String getPageCount() {
		return pageCount;
	}
	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public List<List<Hp_ItBean>> getList() {
		return list;
	}
	public void setList(List<List<Hp_ItBean>> list) {
		this.list = list;
	}
	/**
	 * Nested lists print as nested brackets. For example, two inner lists of two items each give
	 * list=[[a, b], [c, d]], with each Hp_ItBean printed through its own toString.
	 */
	@Override
	public String toString() {
		return "HP_InterestBean [pageCount=" + pageCount + ", msg=" + msg
				+ ", code=" + code + ", list=" + list + "]";
	}
	
}
