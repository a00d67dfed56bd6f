package com.valsato.convenientlift.bean;

/**
 * The code of a WeChat sign-in, posted on EventBus by WXEntryActivity to the login screens.
 */
public class WeichatToken {

	private String token;

	public WeichatToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
