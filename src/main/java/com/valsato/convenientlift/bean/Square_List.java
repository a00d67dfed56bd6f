/*
 * Wraps a list of SquareListBean items with accessors and toString; unlike its items, it does not
 * implement Serializable.
 */
package com.valsato.convenientlift.bean;

import java.util.List;

public class Square_List {

	private List<SquareListBean> list;

	public List<SquareListBean> getList() {
		return list;
	}

	public void setList(List<SquareListBean> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "Square_List [list=" + list + "]";
	}

	public Square_List(List<SquareListBean> list) {
		super();
		this.list = list;
	}

	public Square_List() {
		super();
	}

}
