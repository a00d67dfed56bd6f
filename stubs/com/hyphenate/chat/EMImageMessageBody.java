/*
 * Stand-in for the Hyphenate chat SDK 3.x (not served by any registry): a picture message's
 * content, the picture's file.
 */
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMMessageBody {

	private final String localUrl;

	public EMImageMessageBody(File imageFile) {
		this.localUrl = imageFile.getAbsolutePath();
	}

	public String getLocalUrl() {
		return localUrl;
	}

	@Override
	public String toString() {
		return "image:" + localUrl;
	}
}
