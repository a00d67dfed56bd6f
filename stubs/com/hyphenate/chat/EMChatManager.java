/*
 * Stand-in for the Hyphenate chat SDK 3.x (not served by any registry): conversations are kept in
 * memory, so there is nothing to load.
 */
package com.hyphenate.chat;

public class EMChatManager {

	public void loadAllConversations() {
	}
}
