/*
 * Stand-in for the Hyphenate chat SDK 3.x (not served by any registry): a chat service kept in
 * this process's memory, where every user's conversations and the groups live. A user logs in by
 * name; init (the app's start) begins with an empty service.
 */
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;

public class EMClient {

	private static final EMClient instance = new EMClient();
	private final EMChatManager chatManager = new EMChatManager(this);
	private final EMGroupManager groupManager = new EMGroupManager(this);
	private Context context;
	private volatile String currentUser;

	public static EMClient getInstance() {
		return instance;
	}

	public void init(Context context, EMOptions options) {
		this.context = context;
		currentUser = null;
		chatManager.reset();
		groupManager.reset();
	}

	/** Logs the user in; a call before init, or without a name, fails. Requests to join the user's groups follow. */
	public void login(String username, String password, EMCallBack callback) {
		if (context == null) {
			callback.onError(HyphenateErrors.NOT_INITIALISED, "not initialised");
		} else if (username == null || username.length() == 0) {
			callback.onError(HyphenateErrors.INVALID_USER_NAME, "invalid user name");
		} else {
			currentUser = username;
			callback.onSuccess();
			groupManager.deliverJoinRequests();
		}
	}

	public String getCurrentUser() {
		return currentUser;
	}

	/** The nick can only be set for a logged-in user. */
	public boolean updateCurrentUserNick(String nick) {
		return currentUser != null;
	}

	/** Logs out at once; 0 is success. */
	public int logout(boolean unbindToken) {
		currentUser = null;
		return 0;
	}

	public void logout(boolean unbindToken, EMCallBack callback) {
		logout(unbindToken);
		callback.onSuccess();
	}

	public EMChatManager chatManager() {
		return chatManager;
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}
}
