/*
 * Logs the current user into the Hyphenate chat client off the main thread, reading the account id
 * and nickname from a JSON object passed to execute. On success the login callback loads all
 * groups and conversations and sets the user's nickname; progress and errors are only logged. The
 * task returns null, so it yields no result value.
 */
package com.talbetor.hx.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import org.json.JSONException;
import org.json.JSONObject;

public class DadaHXAsyncTask extends AsyncTask<JSONObject, Integer, String> {
	protected static final String TAG = null;
	private Context context;

	public DadaHXAsyncTask(Context context) {
		this.context = context;
	}

	protected String doInBackground(String... params) {
		return null;
	}

	@Override
	protected String doInBackground(JSONObject... params) {
		// Only the first JSON object is used and any further arguments are ignored; calling with
		// no arguments would throw ArrayIndexOutOfBoundsException.
		JSONObject jsonObject = params[0];
		loginHuanXin(jsonObject);
		return null;
	}

	private void loginHuanXin(JSONObject jsonObject) {
		try {
			// getString throws JSONException when "nick_name" or "dada_no" is missing, which skips
			// the login entirely and only prints the stack trace.
			final String nick = jsonObject.getString("nick_name");
			final String hxid = jsonObject.getString("dada_no");
			Log.d(TAG, "EMClient.getInstance().login");
			// Login completes asynchronously, so this method returns before the callback learns
			// the outcome.
			EMClient.getInstance().login(hxid, "YOUR_HX_PASSWORD", new EMCallBack() {

				@Override
				public void onSuccess() {
					// Groups and conversations are loaded right after a successful login, before
					// the nickname update.
					EMClient.getInstance().groupManager().loadAllGroups();
					EMClient.getInstance().chatManager().loadAllConversations();
					boolean updatenick = EMClient.getInstance().updateCurrentUserNick(nick);
					if (!updatenick) {
						Log.e("LoginActivity", "update current user nick fail");
					}
				}

				@Override
				public void onProgress(int progress, String status) {

					Log.d(TAG, "login: onProgress");
				}

				@Override
				public void onError(final int code, final String message) {

					Log.d(TAG, "login: onError: " + code);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
