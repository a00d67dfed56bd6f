/*
 * Holds one brand entry as plain serializable string fields plus its nested model list. They are
 * filled through the no-argument constructor and setters, or all at once through the full
 * constructor; only name and the model list can be read back.
 */
package com.valsato.convenientlift.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A car brand of car/get with its models.
 */
public class CarList implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String parent_name;
	private String name;
	private String parent_id;
	private String type;
	private String price;
	private String img;
	private String first_charter;
	/**
	 * Stored by reference, so the caller and this object share one list; a null list stays null.
	 */
	private List<CarListSecend> list;

	public CarList() {
	}

	/**
	 * Takes name before parent_name, which differs from CarListSecend's constructor, so positional
	 * callers must follow this order.
	 */
	public CarList(String id, String name, String parent_name, String parent_id, String type, String price,
			String img, String first_charter, List<CarListSecend> list) {
		this.id = id;
		this.name = name;
		this.parent_name = parent_name;
		this.parent_id = parent_id;
		this.type = type;
		this.price = price;
		this.img = img;
		this.first_charter = first_charter;
		this.list = list;
	}

	public void setId(String id) {
		this.id = id;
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

	public List<CarListSecend> getList() {
		return list;
	}

	public void setList(List<CarListSecend> list) {
		this.list = list;
	}
}
