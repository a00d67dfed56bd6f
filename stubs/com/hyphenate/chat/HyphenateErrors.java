/*
 * Stand-in for the Hyphenate chat SDK 3.x (not served by any registry): the error codes that the
 * stand-in's calls fail with (the SDK's EMError).
 */
package com.hyphenate.chat;

final class HyphenateErrors {

	static final int NOT_INITIALISED = 1;
	static final int INVALID_USER_NAME = 101;
	static final int USER_NOT_LOGIN = 201;
	static final int ATTRIBUTE_NOT_FOUND = 500;
	static final int GROUP_NOT_EXIST = 600;
	static final int GROUP_NOT_JOINED = 601;
	static final int GROUP_ALREADY_JOINED = 602;
	static final int GROUP_PERMISSION_DENIED = 603;

	private HyphenateErrors() {
	}
}
