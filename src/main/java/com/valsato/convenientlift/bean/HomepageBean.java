/*
 * Holds a code and message plus two separate lists, bnList of Homepage_BN and interList of
 * Homepage_interest. Each list is stored and returned as the same reference, and toString prints
 * both.
 */
package com.valsato.convenientlift.bean;

import java.io.Serializable;
import java.util.List;

public class HomepageBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private String code;
	private String msg;
	private List<Homepage_BN> bnList;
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
	public List<Homepage_BN> getBnList() {
		return bnList;
	}
	public void setBnList(List<Homepage_BN> bnList) {
		this.bnList = bnList;
	}
	public List<Homepage_interest> getInterList() {
		return interList;
	}
	public void setInterList(List<Homepage_interest> interList) {
		this.interList = interList;
	}
	/**
	 * Static accessor that returns the fixed serialVersionUID of 1L.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	/**
	 * bnList comes before interList. Their element types differ, so passing the two lists in the
	 * wrong order fails to compile instead of mixing them up silently.
	 */
	public HomepageBean(String code, String msg, List<Homepage_BN> bnList,
			List<Homepage_interest> interList) {
		super();
		this.code = code;
		this.msg = msg;
		this.bnList = bnList;
		this.interList = interList;
	}
	public HomepageBean() {
		super();
	}
	@Override
	public String toString() {
		return "HomepageBean [code=" + code + ", msg=" + msg + ", bnList="
				+ bnList + ", interList=" + interList + "]";
	}
	
}
