/*
 * Plain holder for a request's message, info list and integer result code, read and written
 * through paired setters and getters.
 */
package com.talbetor.pojo;

import java.util.List;
import java.util.Map;

/**
 * Http请求的基本数据等状态返回体
 * 
 * 
 */
public class ResultBean {
	private String msg;
	private List<Map<String, ?>> info;
	private int result_code;

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}

	public void setInfo(List<Map<String, ?>> info) {
		this.info = info;
	}

	/**
	 * Returns the stored list typed as List<?>, so callers read its elements as Object and must
	 * cast back to Map.
	 */
	public List<?> getInfo() {
		return info;
	}

	public void setResult_code(int result_code) {
		this.result_code = result_code;
	}

	public int getResult_code() {
		return result_code;
	}

}
