/*
 * A plain record of six public String fields, read and written directly without accessors.
 */
package com.valsato.convenientlift.bean;

public class Car_detail {
	public String id;
	public String name;
	public String parent_name;
	public String car_brand_id;
	public String user_id;
	public String img;
}
