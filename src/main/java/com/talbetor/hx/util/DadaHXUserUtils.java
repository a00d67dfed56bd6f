package com.talbetor.hx.util;

import com.talbetor.hx.bean.DadaHXUser;

import java.util.HashMap;
import java.util.Map;

/**
 * The chat users met so far, by chat user name.
 */
public class DadaHXUserUtils {

	private static final Map<String, DadaHXUser> users = new HashMap<String, DadaHXUser>();

	/** The user of that name, made on first use with the name as its index. */
	public static synchronized DadaHXUser getUserInfo(String username) {
		DadaHXUser user = users.get(username);
		if (user == null) {
			user = new DadaHXUser(username);
			DadaHXCommonUtils.setUserInitialLetter(user);
			users.put(username, user);
		}
		return user;
	}
}
