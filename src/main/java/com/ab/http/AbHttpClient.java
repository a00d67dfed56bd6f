/*
 * Sends GET and POST requests with HttpURLConnection on a shared pool of worker threads and hands
 * each result to a listener on the main thread. Every public request method goes through execute:
 * GET folds the params into the address through withQuery, while POST sends them as a form body.
 * execute first posts onStart to the main handler. The worker then opens the connection, reads the
 * status and body, and passes them to deliver. deliver saves the body for file listeners and posts
 * the matching callback followed by onFinish.
 */
package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Runs requests on a worker pool and calls the listeners back on the main thread. The token
 * argument of post is sent as the TOKEN header.
 */
public class AbHttpClient {

	private static final String TAG = "AbHttpClient";
	/**
	 * Static, so every client instance shares the same four threads; requests beyond four wait in
	 * the pool's queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(4);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Milliseconds, used for both the connect and the read timeout; the worker reads it when the
	 * request runs, not when it is queued.
	 */
	private int timeout = 10000;
	private boolean debug;

	public AbHttpClient(Context context) {
	}

	public void get(String url, AbHttpResponseListener listener, Context context) {
		execute("GET", url, null, listener, null);
	}

	public void get(String url, AbRequestParams params, AbHttpResponseListener listener, Context context) {
		execute("GET", withQuery(url, params), null, listener, null);
	}

	public void get(String url, AbBinaryHttpResponseListener listener, Context context) {
		execute("GET", url, null, listener, null);
	}

	public void get(String url, AbRequestParams params, AbFileHttpResponseListener listener, Context context) {
		execute("GET", withQuery(url, params), null, listener, null);
	}

	public void post(String url, AbHttpResponseListener listener, Context context, String token) {
		execute("POST", url, null, listener, token);
	}

	public void post(String url, AbRequestParams params, AbHttpResponseListener listener, Context context,
			String token) {
		execute("POST", url, params, listener, token);
	}

	public void post(String url, AbRequestParams params, AbFileHttpResponseListener listener, Context context,
			String token) {
		execute("POST", url, params, listener, token);
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	private static String withQuery(String url, AbRequestParams params) {
		String query = params == null ? "" : params.toString();
		if (query.length() == 0) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + query;
	}

	private void execute(final String method, final String url, final AbRequestParams params,
			final AbHttpResponseListener listener, final String token) {
		// Posted before the work is queued, and on the same main handler that deliver later posts
		// to, so onStart runs before any result callback.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
			}
		});
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// These defaults reach the listener when the request fails before any reply: code
				// 0 and an empty body, which onFailure gets as an empty string.
				int code = 0;
				byte[] body = new byte[0];
				Throwable error = null;
				HttpURLConnection con = null;
				try {
					// as Android's HttpURLConnection does, non-ASCII characters of the address go
					// out percent-encoded (UTF-8)
					String sent = Pattern.compile("[^\\x00-\\x7F]+").matcher(url)
							.replaceAll(m -> URLEncoder.encode(m.group(), StandardCharsets.UTF_8));
					con = (HttpURLConnection) new URL(sent).openConnection();
					con.setConnectTimeout(timeout);
					con.setReadTimeout(timeout);
					con.setRequestMethod(method);
					if (token != null) {
						con.setRequestProperty("TOKEN", token);
					}
					// A POST always writes a form body with the UTF-8 form content type, an empty
					// body when params is null.
					if ("POST".equals(method)) {
						byte[] form = (params == null ? "" : params.toString()).getBytes("UTF-8");
						con.setDoOutput(true);
						con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						try (OutputStream out = con.getOutputStream()) {
							out.write(form);
						}
					}
					code = con.getResponseCode();
					// Codes of 400 and above read the error stream, so the server's error body
					// still reaches onFailure; getErrorStream can return null, which leaves the
					// body empty.
					try (InputStream in = code < 400 ? con.getInputStream() : con.getErrorStream()) {
						if (in != null) {
							body = readAll(in);
						}
					}
				} catch (IOException e) {
					error = e;
				} finally {
					// Runs on success and on failure alike, and only after the body has been read
					// fully.
					if (con != null) {
						con.disconnect();
					}
				}
				if (debug) {
					Log.d(TAG, method + " " + url + " " + params + " -> " + code);
				}
				// deliver runs here on the worker thread, so writing a file stays off the main
				// thread.
				deliver(listener, code, body, error);
			}
		});
	}

	/**
	 * Picks success or failure and writes file bodies before switching to the main thread. Only a
	 * code below 300 with no IOException counts as success, so 3xx codes also go to onFailure.
	 * Example: a 200 reply whose file cannot be written reaches onFailure with code 200 and the
	 * write exception.
	 */
	private void deliver(final AbHttpResponseListener listener, final int code, final byte[] body,
			final Throwable error) {
		File saved = null;
		Throwable failure = error;
		if (failure == null && code < 300 && listener instanceof AbFileHttpResponseListener) {
			saved = ((AbFileHttpResponseListener) listener).getFile();
			try {
				try (FileOutputStream out = new FileOutputStream(saved)) {
					out.write(body);
				}
			} catch (IOException e) {
				failure = e;
			}
		}
		final File file = saved;
		final Throwable cause = failure;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// The body is decoded as UTF-8 for every listener, since onFailure always takes
				// text.
				String content = new String(body, StandardCharsets.UTF_8);
				if (cause != null || code >= 300) {
					listener.onFailure(code, content, cause);
				} else if (listener instanceof AbStringHttpResponseListener) {
					((AbStringHttpResponseListener) listener).onSuccess(code, content);
				} else if (listener instanceof AbBinaryHttpResponseListener) {
					((AbBinaryHttpResponseListener) listener).onSuccess(code, body);
				} else if (listener instanceof AbFileHttpResponseListener) {
					((AbFileHttpResponseListener) listener).onSuccess(code, file);
				}
				// Follows every outcome. A listener of the base type gets no success callback,
				// only onStart and onFinish.
				listener.onFinish();
			}
		});
	}

	/**
	 * Copies the stream in 4096-byte chunks until read returns -1 at the end of the stream.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
