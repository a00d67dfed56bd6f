package com.ab.http;

import java.io.File;

/** Receives the reply body saved to a file. */
public abstract class AbFileHttpResponseListener extends AbHttpResponseListener {

	private final File file;

	public AbFileHttpResponseListener(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public void onSuccess(int statusCode, File file) {
	}
}
