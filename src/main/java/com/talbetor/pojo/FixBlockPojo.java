package com.talbetor.pojo;

/**
 * One fixed block of the home page: a shortcut with a title, a description, a picture and the
 * type that decides which screen its arrow opens.
 */
public class FixBlockPojo {

	private String name;
	private String desc;
	private String imgUrl;
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
