/*
 * Stand-in for the Hyphenate chat SDK 3.x (not served by any registry): one chat message, its body,
 * its attributes and its state. EMChatManager.sendMessage carries it to its recipient.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {

	public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD }

	public enum Direct { SEND, RECEIVE }

	public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

	public enum ChatType { Chat, GroupChat, ChatRoom }

	private static final AtomicLong ids = new AtomicLong(System.currentTimeMillis());

	private final Type type;
	private final Direct direct;
	private String msgId;
	private long msgTime;
	private String from;
	private String to;
	private ChatType chatType = ChatType.Chat;
	private Status status = Status.CREATE;
	private EMMessageBody body;
	private final Map<String, Object> attributes = new LinkedHashMap<String, Object>();
	private boolean listened;
	boolean unread;
	EMCallBack statusCallback;

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
		this.msgId = String.valueOf(ids.incrementAndGet());
		this.msgTime = System.currentTimeMillis();
	}

	private static EMMessage createSendMessage(Type type, String to, EMMessageBody body) {
		EMMessage message = new EMMessage(type, Direct.SEND);
		message.from = EMClient.getInstance().getCurrentUser();
		message.to = to;
		message.body = body;
		return message;
	}

	public static EMMessage createTxtSendMessage(String content, String to) {
		return createSendMessage(Type.TXT, to, new EMTextMessageBody(content));
	}

	public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String to) {
		return createSendMessage(Type.VOICE, to, new EMVoiceMessageBody(new File(filePath), timeLength));
	}

	public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String to) {
		// This stub ignores sendOriginalImage and builds the body from the file alone. The
		// Hyphenate SDK records that flag on the image body, so that the full-size picture is sent
		// when it is true and a compressed copy is sent otherwise.
		return createSendMessage(Type.IMAGE, to, new EMImageMessageBody(new File(filePath)));
	}

	public static EMMessage createLocationSendMessage(double latitude, double longitude, String locationAddress, String to) {
		return createSendMessage(Type.LOCATION, to, new EMLocationMessageBody(locationAddress, latitude, longitude));
	}

	public static EMMessage createReceiveMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.RECEIVE);
		message.to = EMClient.getInstance().getCurrentUser();
		message.status = Status.SUCCESS;
		return message;
	}

	/** The recipient's copy of a sent message: same id, time, body and attributes, received and unread. */
	EMMessage receivedCopy() {
		EMMessage copy = new EMMessage(type, Direct.RECEIVE);
		copy.msgId = msgId;
		copy.msgTime = msgTime;
		copy.from = from;
		copy.to = to;
		copy.chatType = chatType;
		copy.body = body;
		copy.attributes.putAll(attributes);
		copy.status = Status.SUCCESS;
		copy.unread = true;
		return copy;
	}

	public void addBody(EMMessageBody body) {
		this.body = body;
	}

	public EMMessageBody getBody() {
		return body;
	}

	public Type getType() {
		return type;
	}

	public Direct direct() {
		return direct;
	}

	public Status status() {
		return status;
	}

	void setStatus(Status status) {
		this.status = status;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public synchronized void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public synchronized void setAttribute(String key, JSONObject value) {
		attributes.put(key, value);
	}

	/** A JSON attribute reads back as its JSON text; an absent one throws. */
	public synchronized String getStringAttribute(String key) throws HyphenateException {
		Object value = attributes.get(key);
		if (value == null) {
			throw new HyphenateException(HyphenateErrors.ATTRIBUTE_NOT_FOUND, "attribute " + key + " not found");
		}
		return value.toString();
	}

	public synchronized String getStringAttribute(String key, String defaultValue) {
		Object value = attributes.get(key);
		return value == null ? defaultValue : value.toString();
	}

	public synchronized boolean getBooleanAttribute(String key, boolean defaultValue) {
		Object value = attributes.get(key);
		if (value instanceof String && ("true".equals(value) || "false".equals(value))) {
			return Boolean.parseBoolean((String) value);
		}
		return defaultValue;
	}

	public synchronized JSONObject getJSONObjectAttribute(String key) throws HyphenateException {
		Object value = attributes.get(key);
		if (value instanceof JSONObject) {
			return (JSONObject) value;
		}
		if (value == null) {
			throw new HyphenateException(HyphenateErrors.ATTRIBUTE_NOT_FOUND, "attribute " + key + " not found");
		}
		try {
			return new JSONObject(value.toString());
		} catch (JSONException e) {
			throw new HyphenateException(HyphenateErrors.ATTRIBUTE_NOT_FOUND, "attribute " + key + " is not a JSON object");
		}
	}

	public boolean isListened() {
		return listened;
	}

	public void setListened(boolean listened) {
		this.listened = listened;
	}

	public void setMessageStatusCallback(EMCallBack callback) {
		this.statusCallback = callback;
	}

	@Override
	public String toString() {
		return "msg{from:" + from + ", to:" + to + ", body:" + body + "}";
	}
}
