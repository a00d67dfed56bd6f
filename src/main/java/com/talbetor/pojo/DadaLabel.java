/*
 * Label record filled once by the constructor and never changed. Its getters return the id,
 * category id and sort order as strings.
 */
package com.talbetor.pojo;

public class DadaLabel {
	private String mLabel_name;
	private String mLabel_id;
	private int mLabel_cate_id;
	private int mLabel_sort;
	/**
	 * Arguments arrive as id, name, sort, category.
	 */
	public DadaLabel(String label_id, String label_name,
			int label_sort, int label_cate_id) {
		super();
		this.mLabel_id = label_id;
		this.mLabel_cate_id = label_cate_id;
		this.mLabel_name = label_name;
		this.mLabel_sort = label_sort;
	}
	
	public String getLabelname() {
		return mLabel_name;
	}
	public String getLabeid() {
		// mLabel_id is already a String, and the empty-string concatenation turns a null id into
		// the text "null".
		return mLabel_id+"";
	}
	
	public String getCateid() {
		return mLabel_cate_id+"";
	}
	public String getSort() {
		return mLabel_sort+"";
		
	}
	
}
