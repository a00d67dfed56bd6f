/*
 * Stand-in for the Hyphenate chat SDK 3.x (not served by any registry): a voice message's content,
 * the recorded file and its length in seconds.
 */
package com.hyphenate.chat;

import java.io.File;

public class EMVoiceMessageBody extends EMMessageBody {

	private final String localUrl;
	private final int length;

	public EMVoiceMessageBody(File voiceFile, int length) {
		this.localUrl = voiceFile.getAbsolutePath();
		this.length = length;
	}

	public int getLength() {
		return length;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	@Override
	public String toString() {
		return "voice:" + localUrl + "," + length;
	}
}
