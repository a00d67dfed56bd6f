/*
 * Stand-in for the Hyphenate chat SDK 3.x (not served by any registry): one user's conversation
 * with a peer (named by the peer's user name) or a group (named by the group id), kept in memory.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	public enum EMConversationType { Chat, GroupChat, ChatRoom }

	private final String conversationId;
	private final EMConversationType type;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String conversationId, EMConversationType type) {
		this.conversationId = conversationId;
		this.type = type;
	}

	public EMConversationType getType() {
		return type;
	}

	public String getUserName() {
		return conversationId;
	}

	synchronized void appendMessage(EMMessage message) {
		messages.add(message);
	}

	/** A copy: callers may change the list they get. */
	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public synchronized int getUnreadMsgCount() {
		int count = 0;
		for (EMMessage message : messages) {
			if (message.unread) {
				count++;
			}
		}
		return count;
	}

	public synchronized void markAllMessagesAsRead() {
		for (EMMessage message : messages) {
			message.unread = false;
		}
	}

	public synchronized EMMessage getMessage(String msgId, boolean markAsRead) {
		for (EMMessage message : messages) {
			if (message.getMsgId().equals(msgId)) {
				if (markAsRead) {
					message.unread = false;
				}
				return message;
			}
		}
		return null;
	}

	public synchronized void removeMessage(String msgId) {
		EMMessage message = getMessage(msgId, false);
		if (message != null) {
			messages.remove(message);
		}
	}

	public synchronized void clearAllMessages() {
		messages.clear();
	}
}
