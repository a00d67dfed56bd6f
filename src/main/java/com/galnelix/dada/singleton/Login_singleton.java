/*
 * Keeps two string ids in one process-wide instance that getInfo creates lazily under a class
 * lock; setInfo replaces that instance, and after setInfo(null) the next getInfo call builds a
 * fresh one with both ids null.
 */
package com.galnelix.dada.singleton;

public class Login_singleton {
	private String honor_id;
	private String huodong_id;
	private Login_singleton() {
	}

	private static Login_singleton info;

	public static synchronized Login_singleton getInfo() {
		if (info == null) {
			info = new Login_singleton();
		}
		return info;
	}

	public String getHuodong_id() {
		return huodong_id;
	}

	public void setHuodong_id(String huodong_id) {
		this.huodong_id = huodong_id;
	}

	public String getHonor_id() {
		return honor_id;
	}

	public void setHonor_id(String honor_id) {
		this.honor_id = honor_id;
	}

	public static void setInfo(Login_singleton info) {
		com.galnelix.dada.singleton.Login_singleton.info = info;
	}

}
