package com.valsato.convenientlift.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A reply of the photo album calls (photo/get, photo/upload, photo/delete): code, message and the photos.
 */
public class Photo_List_Bean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code;
	private String msg;
	private List<PhotoBean> list;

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

	public List<PhotoBean> getList() {
		return list;
	}

	public void setList(List<PhotoBean> list) {
		this.list = list;
	}
}
