/*
 * Carries one car record as serializable strings filled by setters. Id, brand id, image, status,
 * reason, recording date, parent_name and name can be read back, while user_id, plate_number,
 * operator and updated_time can only be set.
 */
package com.valsato.convenientlift.bean;

import java.io.Serializable;

/**
 * One car of the user's car authentication list (car/getList): its brand, photo and review state.
 */
public class Car_listitem implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * The brand's id as text; this class keeps it as given and does not look it up.
	 */
	private String car_brand_id;
	private String user_id;
	private String img;
	private String plate_number;
	/**
	 * Status, reason and both times are held as raw strings with no parsing or checking here, so
	 * any conversion or comparison falls to the caller.
	 */
	private String status;
	private String reason;
	private String operator;
	private String updated_time;
	private String date_recorded;
	private String parent_name;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCar_brand_id() {
		return car_brand_id;
	}

	public void setCar_brand_id(String car_brand_id) {
		this.car_brand_id = car_brand_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setPlate_number(String plate_number) {
		this.plate_number = plate_number;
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

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setUpdated_time(String updated_time) {
		this.updated_time = updated_time;
	}

	public String getDate_recorded() {
		return date_recorded;
	}

	public void setDate_recorded(String date_recorded) {
		this.date_recorded = date_recorded;
	}

	public String getParent_name() {
		return parent_name;
	}

	public void setParent_name(String parent_name) {
		this.parent_name = parent_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
