/*
 * Groups a code and a msg string with two lists: one of Label_First categories and one of
 * Label_First_Info entries. Both lists are stored by reference, not copied, so edits made through
 * getList or getFirstInfo change this object's contents.
 */
package com.valsato.convenientlift.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 选择兴趣标签返回的list集合中的 名字、图片
 *
 */
public class Label_Info implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code;
	private String msg;
	private List<Label_First> list;
	private List<Label_First_Info> firstInfo;
	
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
	public List<Label_First> getList() {
		return list;
	}
	public void setList(List<Label_First> list) {
		this.list = list;
	}
	public List<Label_First_Info> getFirstInfo() {
		return firstInfo;
	}
	public void setFirstInfo(List<Label_First_Info> firstInfo) {
		this.firstInfo = firstInfo;
	}
	/**
	 * Stores the given lists as passed. A null argument leaves the matching getter returning null,
	 * so callers need a null check before iterating.
	 */
	public Label_Info(String code, String msg, List<Label_First> list, List<Label_First_Info> firstInfo) {
		super();
		this.code = code;
		this.msg = msg;
		this.list = list;
		this.firstInfo = firstInfo;
	}
	public Label_Info() {
		super();
	}
	@Override
	public String toString() {
		return "Label_Info [code=" + code + ", msg=" + msg + ", list=" + list + ", firstInfo=" + firstInfo + "]";
	}
}
