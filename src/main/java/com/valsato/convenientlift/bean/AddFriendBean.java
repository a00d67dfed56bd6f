/*
 * Holds an add-friend response: a code string, a message string and a list of Friend_Bean_Item
 * entries. Getters and setters pass each value through unchanged, and toString prints all three.
 */
package com.valsato.convenientlift.bean;

import java.io.Serializable;
import java.util.List;

/***
 * 
 * 功能描述：
 * 添加好友接口接收到的外部数据bean
 *
 */
public class AddFriendBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code;
	private String msg;
	private List<Friend_Bean_Item> list;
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
	 * Returns the stored list itself, so changes made through the returned list also show up in
	 * this bean.
	 */
	public List<Friend_Bean_Item> getList() {
		return list;
	}
	public void setList(List<Friend_Bean_Item> list) {
		this.list = list;
	}
	public AddFriendBean(String code, String msg, List<Friend_Bean_Item> list) {
		super();
		this.code = code;
		this.msg = msg;
		this.list = list;
	}
	public AddFriendBean() {
		super();
	}
	@Override
	public String toString() {
		return "AddFriendBean [code=" + code + ", msg=" + msg + ", list="
				+ list + "]";
	}
}
