/*
 * Fetches a user's profile for NewSelfActivity: getNewSelfData shows the progress dialog and posts
 * to a URL holding token and dada as path segments, and the raw response string goes back through
 * handleNewSelfData.
 */
package com.talbetor.model;

import android.content.Context;

import com.valsato.convenientlift.NewSelfActivity;

public class DadaNewSelfModel extends DadaCoreModel {
	private NewSelfActivity activity;

	public DadaNewSelfModel(Context dadaContext, NewSelfActivity activity) {
		super(dadaContext);
		this.activity = activity;
	}

	public void handleNewselfDada(Object result) {
		this.activity.handleNewSelfData((String) result);
	}

	@Override
	public void resultHandler(Object result) {
		this.handleNewselfDada(result);
	}

	public void getNewSelfData(String token, String dada) {
		activity.showProgressDialog();
		String url = "userinfo/dadainfo/" + token + "/" + dada;
		this.httpClient.post(url, null, this).start();
	}
}
