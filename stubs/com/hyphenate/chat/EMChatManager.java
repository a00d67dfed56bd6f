/*
 * Stand-in for the Hyphenate chat SDK 3.x (not served by any registry): the chat service, kept in
 * memory. Each user has their conversations; a sent message is stored in the sender's conversation
 * and a copy is delivered, unread, to the recipient's (or every other group member's), and the
 * message listeners hear of what reaches the logged-in user.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

	private final EMClient client;
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();

	EMChatManager(EMClient client) {
		this.client = client;
	}

	synchronized void reset() {
		conversations.clear();
		listeners.clear();
	}

	/** Conversations live in memory, so there is nothing to load. */
	public void loadAllConversations() {
	}

	private Map<String, EMConversation> conversationsOf(String user) {
		Map<String, EMConversation> map = conversations.get(user);
		if (map == null) {
			map = new LinkedHashMap<String, EMConversation>();
			conversations.put(user, map);
		}
		return map;
	}

	private EMConversation conversationOf(String user, String id, EMConversation.EMConversationType type) {
		Map<String, EMConversation> map = conversationsOf(user);
		EMConversation conversation = map.get(id);
		if (conversation == null) {
			conversation = new EMConversation(id, type);
			map.put(id, conversation);
		}
		return conversation;
	}

	/** The logged-in user's conversation with that id, or null when there is none. */
	public synchronized EMConversation getConversation(String id) {
		String user = client.getCurrentUser();
		return user == null ? null : conversationsOf(user).get(id);
	}

	public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
		String user = client.getCurrentUser();
		if (user == null) {
			return null;
		}
		EMConversation conversation = conversationsOf(user).get(id);
		if (conversation == null && createIfNotExists) {
			conversation = conversationOf(user, id, type);
		}
		return conversation;
	}

	/** The logged-in user's conversations by id, in the order they began. */
	public synchronized Map<String, EMConversation> getAllConversations() {
		String user = client.getCurrentUser();
		if (user == null) {
			return Collections.emptyMap();
		}
		return new LinkedHashMap<String, EMConversation>(conversationsOf(user));
	}

	/** Drops the logged-in user's conversation with that id, and with it its messages. */
	public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
		String user = client.getCurrentUser();
		return user != null && conversationsOf(user).remove(id) != null;
	}

	/** A message of the logged-in user's conversations, by id. */
	public synchronized EMMessage getMessage(String msgId) {
		String user = client.getCurrentUser();
		if (user == null) {
			return null;
		}
		for (EMConversation conversation : conversationsOf(user).values()) {
			EMMessage message = conversation.getMessage(msgId, false);
			if (message != null) {
				return message;
			}
		}
		return null;
	}

	public void addMessageListener(EMMessageListener listener) {
		listeners.add(listener);
	}

	public void removeMessageListener(EMMessageListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Stores the message in its sender's conversation and delivers it to its recipient: the user
	 * named by getTo(), or, for a group message, every member of the group getTo() but the sender.
	 * The message's status callback then hears of success or failure.
	 */
	public void sendMessage(EMMessage message) {
		String from = message.getFrom();
		String to = message.getTo();
		List<EMMessage> toCurrentUser = new ArrayList<EMMessage>();
		int error = 0;
		String reason = null;
		synchronized (this) {
			message.setStatus(EMMessage.Status.INPROGRESS);
			boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
			List<String> recipients = new ArrayList<String>();
			if (from == null || to == null) {
				error = HyphenateErrors.USER_NOT_LOGIN;
				reason = "no sender or no recipient";
			} else if (group) {
				EMGroup emGroup = client.groupManager().findGroup(to);
				if (emGroup == null) {
					error = HyphenateErrors.GROUP_NOT_EXIST;
					reason = "group " + to + " does not exist";
				} else if (!emGroup.getMembers().contains(from)) {
					error = HyphenateErrors.GROUP_NOT_JOINED;
					reason = from + " is not a member of group " + to;
				} else {
					recipients.addAll(emGroup.getMembers());
				}
			} else {
				recipients.add(to);
			}
			if (from != null && to != null) {
				conversationOf(from, to, group ? EMConversation.EMConversationType.GroupChat
						: EMConversation.EMConversationType.Chat).appendMessage(message);
			}
			if (error == 0) {
				for (String recipient : recipients) {
					if (recipient.equals(from)) {
						continue;
					}
					EMMessage copy = message.receivedCopy();
					if (group) {
						conversationOf(recipient, to, EMConversation.EMConversationType.GroupChat).appendMessage(copy);
					} else {
						conversationOf(recipient, from, EMConversation.EMConversationType.Chat).appendMessage(copy);
					}
					if (recipient.equals(client.getCurrentUser())) {
						toCurrentUser.add(copy);
					}
				}
				message.setStatus(EMMessage.Status.SUCCESS);
			} else {
				message.setStatus(EMMessage.Status.FAIL);
			}
		}
		if (!toCurrentUser.isEmpty()) {
			for (EMMessageListener listener : listeners) {
				listener.onMessageReceived(toCurrentUser);
			}
		}
		EMCallBack callback = message.statusCallback;
		if (callback != null) {
			if (error == 0) {
				callback.onSuccess();
			} else {
				callback.onError(error, reason);
			}
		}
	}
}
