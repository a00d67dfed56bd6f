/*
 * Holds a response with two separate status strings, code and result_code, plus a message and a
 * list of Car_listitem entries. Every field is set through the constructor or the setters and read
 * back unchanged.
 */
package com.valsato.convenientlift.bean;

import java.io.Serializable;
import java.util.List;

public class AuthCar_Bean implements Serializable {
	/**
	 * With this fixed at 1L, serialized copies still load after fields are added; changing it
	 * makes Java reject data that was serialized earlier.
	 */
	private static final long serialVersionUID = 1L;
	private String code;
	private String msg;
	private String result_code;
	private List<Car_listitem> list;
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
	public String getResult_code() {
		return result_code;
	}
	public void setResult_code(String result_code) {
		this.result_code = result_code;
	}
	public List<Car_listitem> getList() {
		return list;
	}
	public void setList(List<Car_listitem> list) {
		this.list = list;
	}
	public AuthCar_Bean(String code, String msg, String result_code,
			List<Car_listitem> list) {
		super();
		this.code = code;
		this.msg = msg;
		this.result_code = result_code;
		this.list = list;
	}
	public AuthCar_Bean() {
		super();
		 
	}
	@Override
	public String toString() {
		return "AuthCar_Bean [code=" + code + ", msg=" + msg + ", result_code="
				+ result_code + ", list=" + list + "]";
	}
	
	
	 
}
