/*
 * Holds one label entry as eight Strings plus a boolean check flag, and implements Serializable.
 * label_cate_id is held only as text, and nothing here resolves it against any category object.
 * Numbers such as count, sort value and weight arrive and stay as strings. The check flag is the
 * only field that changes meaning through use: it starts false and is flipped with setCheck.
 */
package com.valsato.convenientlift.bean;

import java.io.Serializable;

/**
 * 选择兴趣标签返回的 list集合中的详细数据
 *
 */
public class Label_First_Info implements Serializable {

	private static final long serialVersionUID = 1L;
	private String label_id;
	private String label_name;
	private String label_cate_id;
	private String label_type;
	/**
	 * label_num, label_sort and label_weigth hold numeric-looking text. Compared as strings, "100"
	 * sorts before "20", so parse them before ordering or summing.
	 */
	private String label_num;
	private String label_status;
	private String label_sort;
	private String label_weigth;
	/**
	 * A primitive boolean, false after the no-argument constructor and never null.
	 */
	private boolean check;
	
	public String getLabel_id() {
		return label_id;
	}
	public void setLabel_id(String label_id) {
		this.label_id = label_id;
	}
	public String getLabel_name() {
		return label_name;
	}
	public void setLabel_name(String label_name) {
		this.label_name = label_name;
	}
	public String getLabel_cate_id() {
		return label_cate_id;
	}
	public void setLabel_cate_id(String label_cate_id) {
		this.label_cate_id = label_cate_id;
	}
	public String getLabel_type() {
		return label_type;
	}
	public void setLabel_type(String label_type) {
		this.label_type = label_type;
	}
	public String getLabel_num() {
		return label_num;
	}
	public void setLabel_num(String label_num) {
		this.label_num = label_num;
	}
	public String getLabel_status() {
		return label_status;
	}
	public void setLabel_status(String label_status) {
		this.label_status = label_status;
	}
	public String getLabel_sort() {
		return label_sort;
	}
	public void setLabel_sort(String label_sort) {
		this.label_sort = label_sort;
	}
	public String getLabel_weigth() {
		return label_weigth;
	}
	public void setLabel_weigth(String label_weigth) {
		this.label_weigth = label_weigth;
	}
	
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
	
	/**
	 * Arguments follow the field order. Eight adjacent String parameters mean a swapped pair still
	 * compiles and lands in the wrong fields.
	 */
	public Label_First_Info(String label_id, String label_name, String label_cate_id, String label_type,
			String label_num, String label_status, String label_sort, String label_weigth, boolean check) {
		super();
		this.label_id = label_id;
		this.label_name = label_name;
		this.label_cate_id = label_cate_id;
		this.label_type = label_type;
		this.label_num = label_num;
		this.label_status = label_status;
		this.label_sort = label_sort;
		this.label_weigth = label_weigth;
		this.check = check;
	}
	
	public Label_First_Info() {
		super();
	}
	@Override
	public String toString() {
		// Null Strings appear as null in the output.
		return "Label_First_Info [label_id=" + label_id + ", label_name=" + label_name + ", label_cate_id="
				+ label_cate_id + ", label_type=" + label_type + ", label_num=" + label_num + ", label_status="
				+ label_status + ", label_sort=" + label_sort + ", label_weigth=" + label_weigth + ", check=" + check
				+ "]";
	}
	
	
}
