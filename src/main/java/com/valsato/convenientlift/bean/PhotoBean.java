/*
 * Carries one photo record as six plain string fields, with getters, setters, a full-argument
 * constructor and a no-argument one. Because it implements Serializable, instances can pass
 * through Java object serialization. toString prints every field.
 */
package com.valsato.convenientlift.bean;

import java.io.Serializable;

public class PhotoBean implements Serializable {

	/**
	 * Fixed at 1L so serialized instances keep the same class version id while the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String user_id;
	private String img;
	/**
	 * rank and is_avatar are held as text, not numbers or booleans, so callers must parse or
	 * compare them as strings.
	 */
	private String rank;
	private String is_avatar;
	private String thumb;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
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

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getIs_avatar() {
		return is_avatar;
	}

	public void setIs_avatar(String is_avatar) {
		this.is_avatar = is_avatar;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	@Override
	public String toString() {
		return "PhotoBean [id=" + id + ", user_id=" + user_id + ", img=" + img + ", rank=" + rank + ", is_avatar=" + is_avatar + ", thumb=" + thumb + "]";
	}

	public PhotoBean(String id, String user_id, String img, String rank, String is_avatar, String thumb) {
		super();
		this.id = id;
		this.user_id = user_id;
		this.img = img;
		this.rank = rank;
		this.is_avatar = is_avatar;
		this.thumb = thumb;
	}

	public PhotoBean() {
		super();
	}

}
