/*
 * Sends a sign-in request. resultHandlerQiandao records a fixed status string and the current time
 * in milliseconds in the "recordSignin" preferences.
 */
package com.talbetor.model;

import android.content.Context;
import android.content.SharedPreferences;

public class DadaQianDaoModel extends DadaCoreModel {

	public DadaQianDaoModel(Context dadaContext) {
		super(dadaContext);
	}

	/**
	 * Not the resultHandler override, so it runs only when a caller invokes it.
	 */
	public void resultHandlerQiandao(Object result) {
		SharedPreferences settings = dadaContext.getSharedPreferences(
				"recordSignin", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("qiandao", "签到成功");
		long createTime = System.currentTimeMillis();
		editor.putLong("createTime", createTime);
		editor.commit();
	}

	public void goSign() {
		String url = "signin/d";
		this.httpClient.get(url, null, this).start();
	}

}
