package com.talbetor.hx.helper;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * The app's one door to the chat SDK for the account: logging out of chat.
 */
public class DadaHXHelper {

	private static DadaHXHelper instance;

	public static synchronized DadaHXHelper getInstance() {
		if (instance == null) {
			instance = new DadaHXHelper();
		}
		return instance;
	}

	public boolean isLogined() { return EMClient.getInstance().getCurrentUser() != null; }

	/** Logs the user out of chat; the callback hears when it is done. */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMClient.getInstance().logout(unbindDeviceToken, callback);
	}
}
