/*
 * Represents one label entry with ids, a name, type, sort value, status and timestamps, all held
 * as strings. A boolean del marker is the only field that is not a string. Objects are made
 * through the ten-argument constructor or through the no-argument constructor and setters. They
 * implement Serializable, so a label list can be serialized along with its items.
 */
package com.valsato.convenientlift.bean;

import java.io.Serializable;

public class UpdateLabel_itemBean implements Serializable {

	/**
	 * Version id kept constant so serialized items stay readable while the field set remains
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	// 表id
	private String mylabel_id;
	// 标签id
	private String mylabel_label_id;
	// 用户id
	private String mylabel_user_id;
	// 标签名
	private String mylabel_label_name;
	// 标签类型
	private String mylabel_label_type;
	// 创建时间
	private String mylabel_create_time;
	// 排序
	private String mylabel_sort;
	// 标签状态
	private String mylabel_status;
	// 最后创建时间
	private String mylabel_last_time;
	// 判断是否是删除标记
	private boolean del;

	public String getMylabel_id() {
		return mylabel_id;
	}

	public void setMylabel_id(String mylabel_id) {
		this.mylabel_id = mylabel_id;
	}

	public String getMylabel_label_id() {
		return mylabel_label_id;
	}

	public void setMylabel_label_id(String mylabel_label_id) {
		this.mylabel_label_id = mylabel_label_id;
	}

	public String getMylabel_user_id() {
		return mylabel_user_id;
	}

	public void setMylabel_user_id(String mylabel_user_id) {
		this.mylabel_user_id = mylabel_user_id;
	}

	public String getMylabel_label_name() {
		return mylabel_label_name;
	}

	public void setMylabel_label_name(String mylabel_label_name) {
		this.mylabel_label_name = mylabel_label_name;
	}

	public String getMylabel_label_type() {
		return mylabel_label_type;
	}

	public void setMylabel_label_type(String mylabel_label_type) {
		this.mylabel_label_type = mylabel_label_type;
	}

	public String getMylabel_create_time() {
		return mylabel_create_time;
	}

	public void setMylabel_create_time(String mylabel_create_time) {
		this.mylabel_create_time = mylabel_create_time;
	}

	/**
	 * mylabel_sort is text, so sorting by it compares strings unless the caller parses it; for
	 * example "10" sorts before "9" as text.
	 */
	public String getMylabel_sort() {
		return mylabel_sort;
	}

	public void setMylabel_sort(String mylabel_sort) {
		this.mylabel_sort = mylabel_sort;
	}

	public String getMylabel_status() {
		return mylabel_status;
	}

	public void setMylabel_status(String mylabel_status) {
		this.mylabel_status = mylabel_status;
	}

	public String getMylabel_last_time() {
		return mylabel_last_time;
	}

	public void setMylabel_last_time(String mylabel_last_time) {
		this.mylabel_last_time = mylabel_last_time;
	}

	/**
	 * Boolean getter named with the is prefix used for boolean properties; it returns false when
	 * the object was built with the no-argument constructor and setDel was never called.
	 */
	public boolean isDel() {
		return del;
	}

	public void setDel(boolean del) {
		this.del = del;
	}

	/**
	 * The del flag comes last; the string arguments before it follow the field order, ending with
	 * mylabel_last_time.
	 */
	public UpdateLabel_itemBean(String mylabel_id, String mylabel_label_id, String mylabel_user_id, String mylabel_label_name, String mylabel_label_type, String mylabel_create_time, String mylabel_sort, String mylabel_status, String mylabel_last_time, boolean del) {
		super();
		this.mylabel_id = mylabel_id;
		this.mylabel_label_id = mylabel_label_id;
		this.mylabel_user_id = mylabel_user_id;
		this.mylabel_label_name = mylabel_label_name;
		this.mylabel_label_type = mylabel_label_type;
		this.mylabel_create_time = mylabel_create_time;
		this.mylabel_sort = mylabel_sort;
		this.mylabel_status = mylabel_status;
		this.mylabel_last_time = mylabel_last_time;
		this.del = del;
	}

	/**
	 * All strings start as null and del starts as false, the default for a boolean field.
	 */
	public UpdateLabel_itemBean() {
		super();
	}

	@Override
	public String toString() {
		// Prints del as true or false and each null string as null.
		return "UpdateLabel_itemBean [mylabel_id=" + mylabel_id + ", mylabel_label_id=" + mylabel_label_id + ", mylabel_user_id=" + mylabel_user_id + ", mylabel_label_name=" + mylabel_label_name + ", mylabel_label_type=" + mylabel_label_type + ", mylabel_create_time=" + mylabel_create_time + ", mylabel_sort=" + mylabel_sort + ", mylabel_status=" + mylabel_status + ", mylabel_last_time=" + mylabel_last_time + ", del=" + del + "]";
	}

}
