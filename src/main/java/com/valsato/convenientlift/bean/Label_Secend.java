/*
 * Has the same shape as Label_Info without the category list: a code, a msg and one list of
 * Label_First_Info entries. It implements Serializable and holds the list by reference.
 */
package com.valsato.convenientlift.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 标签标签返回的 list集合中的 详细标签信息
 *
 */
public class Label_Secend implements Serializable {

	
	private static final long serialVersionUID = 1L;
	private String code;
	private String msg;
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
	public List<Label_First_Info> getFirstInfo() {
		return firstInfo;
	}
	public void setFirstInfo(List<Label_First_Info> firstInfo) {
		this.firstInfo = firstInfo;
	}
	/**
	 * Keeps the list reference as passed, so later changes to the caller's list show through
	 * getFirstInfo.
	 */
	public Label_Secend(String code, String msg, List<Label_First_Info> firstInfo) {
		super();
		this.code = code;
		this.msg = msg;
		this.firstInfo = firstInfo;
	}
	public Label_Secend() {
		super();
	}
	@Override
	public String toString() {
		return "Label_Secend [code=" + code + ", msg=" + msg + ", firstInfo=" + firstInfo + "]";
	}
	
	
}
