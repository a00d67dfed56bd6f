/*
 * Stand-in for the Hyphenate chat SDK 3.x (not served by any registry): a chat service kept in
 * this process's memory. A user logs in by name; conversations and groups live in the managers.
 */
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;

public class EMClient {

	private static final EMClient instance = new EMClient();
	private final EMChatManager chatManager = new EMChatManager();
	private final EMGroupManager groupManager = new EMGroupManager();
	private Context context;
	private String currentUser;

	public static EMClient getInstance() {
		return instance;
	}

	public void init(Context context, EMOptions options) {
		this.context = context;
	}

	/** Logs the user in; a call before init, or without a name, fails. */
	public void login(String username, String password, EMCallBack callback) {
		if (context == null) {
			callback.onError(1, "not initialised");
		} else if (username == null || username.length() == 0) {
			callback.onError(101, "invalid user name");
		} else {
			currentUser = username;
			callback.onSuccess();
		}
	}

	public String getCurrentUser() {
		return currentUser;
	}

	/** The nick can only be set for a logged-in user. */
	public boolean updateCurrentUserNick(String nick) {
		return currentUser != null;
	}

	public EMChatManager chatManager() {
		return chatManager;
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}
}
