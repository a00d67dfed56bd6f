/*
 * Wraps a list of Comment_FirstPage objects, keeping and returning the same list reference that
 * the constructor or setter received.
 */
package com.valsato.convenientlift.bean;

import java.util.List;

public class Comment_List {
	private List<Comment_FirstPage> list;

	public List<Comment_FirstPage> getList() {
		return list;
	}

	public void setList(List<Comment_FirstPage> list) {
		this.list = list;
	}

	public Comment_List() {
		super();
	}

	public Comment_List(List<Comment_FirstPage> list) {
		super();
		this.list = list;
	}

	@Override
	public String toString() {
		return "Comment_List [list=" + list + "]";
	}
	
}
