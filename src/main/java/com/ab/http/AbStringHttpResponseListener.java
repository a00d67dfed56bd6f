package com.ab.http;

/** Receives the reply body as text. */
public abstract class AbStringHttpResponseListener extends AbHttpResponseListener {

	public void onSuccess(int statusCode, String content) {
	}
}
