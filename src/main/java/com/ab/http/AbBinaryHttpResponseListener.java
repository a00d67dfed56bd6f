package com.ab.http;

/** Receives the reply body as bytes. */
public abstract class AbBinaryHttpResponseListener extends AbHttpResponseListener {

	public void onSuccess(int statusCode, byte[] content) {
	}
}
