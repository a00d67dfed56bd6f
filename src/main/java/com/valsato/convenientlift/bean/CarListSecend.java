/*
 * Holds one model entry as serializable string fields, filled through the no-argument constructor
 * and setters or through the full constructor; only id, parent_name and name can be read back.
 */
package com.valsato.convenientlift.bean;

import java.io.Serializable;

/**
 * A car model within a brand (car/get, the brand's "child" list).
 */
public class CarListSecend implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable across compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String parent_name;
	private String name;
	private String parent_id;
	private String type;
	private String price;
	private String img;
	private String first_charter;

	public CarListSecend() {
	}

	/**
	 * Argument order is id, parent_name, name, whereas CarList's constructor takes name second;
	 * swapping them still compiles because every argument is a String.
	 */
	public CarListSecend(String id, String parent_name, String name, String parent_id, String type,
			String price, String img, String first_charter) {
		this.id = id;
		this.parent_name = parent_name;
		this.name = name;
		this.parent_id = parent_id;
		this.type = type;
		this.price = price;
		this.img = img;
		this.first_charter = first_charter;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setFirst_charter(String first_charter) {
		this.first_charter = first_charter;
	}
}
