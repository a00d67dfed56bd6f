package com.ab.http;

/**
 * Base of the request listeners; AbHttpClient calls them on the main thread in the order
 * onStart, then onSuccess or onFailure, then onFinish.
 */
public abstract class AbHttpResponseListener {

	public void onStart() {
	}

	public void onFinish() {
	}

	public void onFailure(int statusCode, String content, Throwable error) {
	}
}
