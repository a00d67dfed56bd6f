/*
 * Holds one private comment_text string; no accessors or constructors are declared.
 */
package com.valsato.convenientlift.bean;

public class ReplayBean {

	private String comment_text;

}
