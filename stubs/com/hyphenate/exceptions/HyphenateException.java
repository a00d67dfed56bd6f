/*
 * Stand-in for the Hyphenate chat SDK 3.x (not served by any registry): the SDK's checked
 * exception, with the error code of the failed call.
 */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

	private final int errorCode;

	public HyphenateException(int errorCode, String description) {
		super(description);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
