/*
 * Holds the reply envelope (code, msg, result_code) and the single record's fields flat in one
 * serializable object, filled by setters; only code, id, status and reason can be read back.
 */
package com.valsato.convenientlift.bean;

import java.io.Serializable;

/**
 * The user's ID authentication (identity/getList): the reply code and the record's review state.
 */
public class MyIdAuthBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code;
	private String msg;
	/**
	 * Set alongside code but has no getter, so callers can check only code for the outcome of the
	 * reply.
	 */
	private String result_code;
	private String id;
	private String user_id;
	private String img;
	/**
	 * Review state as raw text, not interpreted here; reason travels beside it.
	 */
	private String status;
	private String reason;
	private String updated_time;
	private String date_recorded;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setResult_code(String result_code) {
		this.result_code = result_code;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setUpdated_time(String updated_time) {
		this.updated_time = updated_time;
	}

	public void setDate_recorded(String date_recorded) {
		this.date_recorded = date_recorded;
	}
}
