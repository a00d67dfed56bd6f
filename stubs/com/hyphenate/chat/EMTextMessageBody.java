/*
 * Stand-in for the Hyphenate chat SDK 3.x (not served by any registry): a text message's content;
 * it prints as txt:"<text>".
 */
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {

	private final String message;

	public EMTextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "txt:\"" + message + "\"";
	}
}
