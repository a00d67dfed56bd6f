/*
 * Stores one label category as five Strings (id, name, parent id, sort value and icon) plus a
 * boolean selection flag, and implements Serializable. labelcate_parent_id refers to another
 * category only by its id text. Nothing here resolves that link or stops a category from naming
 * itself as its parent.
 */
package com.valsato.convenientlift.bean;

import java.io.Serializable;

public class Label_First implements Serializable {

	private static final long serialVersionUID = 1L;
	private String labelcate_id;
	private String labelcate_name;
	private String labelcate_parent_id;
	private String labelcate_sort;
	private String labelcate_icon;
	/**
	 * A primitive boolean, false after the no-argument constructor. The field is spelled with a
	 * capital C, while its accessors are isCheck and setCheck.
	 */
	private boolean Check;
	
	public String getLabelcate_id() {
		return labelcate_id;
	}
	public void setLabelcate_id(String labelcate_id) {
		this.labelcate_id = labelcate_id;
	}
	public String getLabelcate_name() {
		return labelcate_name;
	}
	public void setLabelcate_name(String labelcate_name) {
		this.labelcate_name = labelcate_name;
	}
	public String getLabelcate_parent_id() {
		return labelcate_parent_id;
	}
	public void setLabelcate_parent_id(String labelcate_parent_id) {
		this.labelcate_parent_id = labelcate_parent_id;
	}
	public String getLabelcate_sort() {
		return labelcate_sort;
	}
	public void setLabelcate_sort(String labelcate_sort) {
		this.labelcate_sort = labelcate_sort;
	}
	public String getLabelcate_icon() {
		return labelcate_icon;
	}
	public void setLabelcate_icon(String labelcate_icon) {
		this.labelcate_icon = labelcate_icon;
	}
	public boolean isCheck() {
		return Check;
	}
	/**
	 * Field and parameter differ only in case, so Check = check assigns the field. Renaming the
	 * parameter to Check would shadow the field and turn this into a self-assignment.
	 */
	public void setCheck(boolean check) {
		Check = check;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	/**
	 * Argument order matches the field order. The five Strings can be swapped without a compile
	 * error.
	 */
	public Label_First(String labelcate_id, String labelcate_name, String labelcate_parent_id, String labelcate_sort,
			String labelcate_icon, boolean check) {
		super();
		this.labelcate_id = labelcate_id;
		this.labelcate_name = labelcate_name;
		this.labelcate_parent_id = labelcate_parent_id;
		this.labelcate_sort = labelcate_sort;
		this.labelcate_icon = labelcate_icon;
		Check = check;
	}


	public Label_First() {
		super();
	}
	@Override
	public String toString() {
		// Null Strings print as null, and the flag is printed under the name Check.
		return "Label_First [labelcate_id=" + labelcate_id + ", labelcate_name=" + labelcate_name
				+ ", labelcate_parent_id=" + labelcate_parent_id + ", labelcate_sort=" + labelcate_sort
				+ ", labelcate_icon=" + labelcate_icon + ", Check=" + Check + "]";
	}
	
	
}
