/*
 * Holds a car's id, brand, name and logo for a route. Only name and logo can be read back; the id,
 * brand id and brand name have setters but no getters here.
 */
package com.talbetor.pojo;

/**
 * The car shown with a route: its brand, name and logo.
 */
public class DadaCarPojo {
	private int id;
	private int brandId;
	private String name;
	private String brandName;
	private String logo;

	public void setId(int id) {
		this.id = id;
	}

	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
