/*
 * Holds the constant ids and keys for the two push services named by its fields.
 */
package com.talbetor.hx.util;

public class HuanXinPush {

	public static final String MipushAppid = "YOUR_MIPUSH_APP_ID";
	public static final String MipushAppkey = "YOUR_MIPUSH_APP_KEY";

	public static final String HuaweipushAppid = "YOUR_HUAWEI_PUSH_APP_ID";
}
