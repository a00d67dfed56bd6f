/*
 * Stand-in for the Hyphenate chat SDK 3.x (not served by any registry): see com.hyphenate.chat.EMClient.
 */
package com.hyphenate;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String error);

	void onProgress(int progress, String status);
}
