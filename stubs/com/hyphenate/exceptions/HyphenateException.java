/*
 * Stand-in for the Hyphenate chat SDK 3.x (not served by any registry): the SDK's checked
 * exception; its message names the error code of the failed call.
 */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

	public HyphenateException(int errorCode, String description) {
		super(errorCode + ": " + description);
	}
}
