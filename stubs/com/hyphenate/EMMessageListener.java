/*
 * Stand-in for the Hyphenate chat SDK 3.x (not served by any registry): told of the messages that
 * reach the logged-in user (see com.hyphenate.chat.EMChatManager).
 */
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {

	void onMessageReceived(List<EMMessage> messages);
}
