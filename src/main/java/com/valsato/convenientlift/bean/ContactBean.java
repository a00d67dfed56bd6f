/*
 * A name and phone number pair, held as public fields and printed by toString.
 */
package com.valsato.convenientlift.bean;

/**
 * 
 * 功能描述： 获取通讯录数据的Bean实体类
 */
public class ContactBean {
	public String name;
	public String phonenum;

	@Override
	public String toString() {
		return "ContactBean [name=" + name + ", phonenum=" + phonenum + "]";
	}

}
