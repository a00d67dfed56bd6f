/*
 * Stand-in for the logger of the Umeng share SDK (not served by any registry): it hands on to
 * android.util.Log.
 */
package com.umeng.socialize.utils;

public class Log {

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void i(String msg) {
		android.util.Log.i("umengsocial", msg);
	}
}
