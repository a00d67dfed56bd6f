/*
 * Carries one record of activity data as fifteen String fields, filled either by the all-argument
 * constructor or by the no-argument constructor followed by setters. Nothing is parsed or checked:
 * start and end times, status, sort order and background colour are all kept as raw text. Any
 * comparison or arithmetic on them must convert the strings first and deal with null or malformed
 * values itself. Unlike most of the sibling beans, it does not implement Serializable, so it
 * cannot go through Java serialization as it stands.
 */
package com.valsato.convenientlift.bean;

/**
 * 首页banner数据的实体类
 * 
 *
 */
public class Homepage_BN {
	/**
	 * After the no-argument constructor, every field is null and stays null until its setter runs.
	 * Getters then return null, not an empty string.
	 */
	private String activity_id;
	private String activity_start_time;
	private String activity_end_time;
	/**
	 * activity_time is stored separately from the start and end times. Nothing here derives it
	 * from them or keeps the three consistent.
	 */
	private String activity_time;
	private String activity_title;
	private String activity_content;
	private String activity_url;
	private String activity_status;
	private String activity_mn_id;
	private String activity_medal_id;
	private String activity_background_image;
	private String activity_background_color;
	/**
	 * The sort value is a String, so sorting by it compares text: "10" sorts before "9" unless a
	 * caller parses it to a number first.
	 */
	private String activity_sort;
	private String img;
	private String activity_share_img;
	
	public String getActivity_id() {
		return activity_id;
	}
	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}
	public String getActivity_start_time() {
		return activity_start_time;
	}
	public void setActivity_start_time(String activity_start_time) {
		this.activity_start_time = activity_start_time;
	}
	public String getActivity_end_time() {
		return activity_end_time;
	}
	public void setActivity_end_time(String activity_end_time) {
		this.activity_end_time = activity_end_time;
	}
	public String getActivity_time() {
		return activity_time;
	}
	public void setActivity_time(String activity_time) {
		this.activity_time = activity_time;
	}
	public String getActivity_title() {
		return activity_title;
	}
	public void setActivity_title(String activity_title) {
		this.activity_title = activity_title;
	}
	public String getActivity_content() {
		return activity_content;
	}
	public void setActivity_content(String activity_content) {
		this.activity_content = activity_content;
	}
	public String getActivity_url() {
		return activity_url;
	}
	public void setActivity_url(String activity_url) {
		this.activity_url = activity_url;
	}
	public String getActivity_status() {
		return activity_status;
	}
	public void setActivity_status(String activity_status) {
		this.activity_status = activity_status;
	}
	public String getActivity_mn_id() {
		return activity_mn_id;
	}
	public void setActivity_mn_id(String activity_mn_id) {
		this.activity_mn_id = activity_mn_id;
	}
	public String getActivity_medal_id() {
		return activity_medal_id;
	}
	public void setActivity_medal_id(String activity_medal_id) {
		this.activity_medal_id = activity_medal_id;
	}
	public String getActivity_background_image() {
		return activity_background_image;
	}
	public void setActivity_background_image(String activity_background_image) {
		this.activity_background_image = activity_background_image;
	}
	public String getActivity_background_color() {
		return activity_background_color;
	}
	public void setActivity_background_color(String activity_background_color) {
		this.activity_background_color = activity_background_color;
	}
	public String getActivity_sort() {
		return activity_sort;
	}
	public void setActivity_sort(String activity_sort) {
		this.activity_sort = activity_sort;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getActivity_share_img() {
		return activity_share_img;
	}
	public void setActivity_share_img(String activity_share_img) {
		this.activity_share_img = activity_share_img;
	}
	/**
	 * Parameters follow the field declaration order. Because all fifteen are Strings, swapping two
	 * arguments still compiles and silently stores values in the wrong fields.
	 */
	public Homepage_BN(String activity_id, String activity_start_time, String activity_end_time, String activity_time,
			String activity_title, String activity_content, String activity_url, String activity_status,
			String activity_mn_id, String activity_medal_id, String activity_background_image,
			String activity_background_color, String activity_sort, String img, String activity_share_img) {
		super();
		this.activity_id = activity_id;
		this.activity_start_time = activity_start_time;
		this.activity_end_time = activity_end_time;
		this.activity_time = activity_time;
		this.activity_title = activity_title;
		this.activity_content = activity_content;
		this.activity_url = activity_url;
		this.activity_status = activity_status;
		this.activity_mn_id = activity_mn_id;
		this.activity_medal_id = activity_medal_id;
		this.activity_background_image = activity_background_image;
		this.activity_background_color = activity_background_color;
		this.activity_sort = activity_sort;
		this.img = img;
		this.activity_share_img = activity_share_img;
	}
	/**
	 * Leaves every field null. This is the entry point for code that creates an empty instance and
	 * fills it later through the setters.
	 */
	public Homepage_BN() {
		super();
	}
	@Override
	public String toString() {
		// Builds a debug string by concatenation, so a null field appears as the text null (for
		// example activity_title=null) rather than throwing.
		return "Homepage_BN [activity_id=" + activity_id + ", activity_start_time=" + activity_start_time
				+ ", activity_end_time=" + activity_end_time + ", activity_time=" + activity_time + ", activity_title="
				+ activity_title + ", activity_content=" + activity_content + ", activity_url=" + activity_url
				+ ", activity_status=" + activity_status + ", activity_mn_id=" + activity_mn_id + ", activity_medal_id="
				+ activity_medal_id + ", activity_background_image=" + activity_background_image
				+ ", activity_background_color=" + activity_background_color + ", activity_sort=" + activity_sort
				+ ", img=" + img + ", activity_share_img=" + activity_share_img + "]";
	}
	
	
}
