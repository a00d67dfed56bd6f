/*
 * Pairs a code and a msg string with a list of MyFriendList entries, and implements Serializable.
 * The list is stored by reference. Every field stays null after the no-argument constructor until
 * a setter runs.
 */
package com.valsato.convenientlift.bean;

import java.io.Serializable;
import java.util.List;

public class MyFriendBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private String code;
	private String msg;
	/**
	 * A null list is kept as null, and no empty list is substituted, so readers must check before
	 * iterating.
	 */
	private List<MyFriendList> list;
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
	public List<MyFriendList> getList() {
		return list;
	}
	public void setList(List<MyFriendList> list) {
		this.list = list;
	}
	
	@Override
	public String toString() {
		return "MyFriendBean [code=" + code + ", msg=" + msg + ", list=" + list + "]";
	}
	public MyFriendBean() {
		super();
	}
	public MyFriendBean(String code, String msg, List<MyFriendList> list) {
		super();
		this.code = code;
		this.msg = msg;
		this.list = list;
	}
	
	
}
