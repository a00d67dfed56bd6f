package com.talbetor.hx.helper;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * The app's one way into the chat SDK's session: logs the chat user out. The login runs in
 * DadaHXAsyncTask.
 */
public class DadaHXHelper {
	private static DadaHXHelper instance;

	public static synchronized DadaHXHelper getInstance() {
		if (instance == null) {
			instance = new DadaHXHelper();
		}
		return instance;
	}

	/**
	 * Logs the chat user out; unbindDeviceToken also stops pushes to this device. The callback
	 * hears the outcome.
	 */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMClient.getInstance().logout(unbindDeviceToken, callback);
	}
}
