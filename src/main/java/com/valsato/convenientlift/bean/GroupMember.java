/*
 * Holds a code and message, a group id and city, and a list of GroupMemberList members. The fields
 * pass through the constructor and setters unchanged. toString prints each field, and the member
 * list prints through each element's toString.
 */
package com.valsato.convenientlift.bean;

import java.util.List;

/**
 * 
 * 创建群聊room的bean
 *
 */
public class GroupMember {
	private String code;
	private String msg;
	private  List<GroupMemberList> list;
	private String groupid;
	private String groupCity;
	
	/**
	 * The arguments follow the field order code, msg, list, groupid, groupCity. groupid and
	 * groupCity are both String, so swapping them still compiles and fills the wrong fields.
	 */
	public GroupMember(String code, String msg, List<GroupMemberList> list,
			String groupid, String groupCity) {
		super();
		this.code = code;
		this.msg = msg;
		this.list = list;
		this.groupid = groupid;
		this.groupCity = groupCity;
	}
	public GroupMember() {
		super();
		 
	}
	@Override
	public String toString() {
		return "GroupMember [code=" + code + ", msg=" + msg + ", list=" + list
				+ ", groupid=" + groupid + ", groupCity=" + groupCity + "]";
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
	public List<GroupMemberList> getList() {
		return list;
	}
	public void setList(List<GroupMemberList> list) {
		this.list = list;
	}
	public String getGroupid() {
		return groupid;
	}
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
	public String getGroupCity() {
		return groupCity;
	}
	public void setGroupCity(String groupCity) {
		this.groupCity = groupCity;
	}
	
}
