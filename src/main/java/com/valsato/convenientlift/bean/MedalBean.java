/*
 * A Serializable holder of three public String fields that are read and written directly, with no
 * accessors.
 */
package com.valsato.convenientlift.bean;

import java.io.Serializable;

public class MedalBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;
	public String intro;
	public String img;
}
