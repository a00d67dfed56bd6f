package com.valsato.convenientlift.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The car brands and models of car/get: code, message and the brands, each with its models.
 */
public class CarTypeBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code;
	private String msg;
	private List<CarList> carList;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<CarList> getCarList() {
		return carList;
	}

	public void setCarList(List<CarList> carList) {
		this.carList = carList;
	}
}
