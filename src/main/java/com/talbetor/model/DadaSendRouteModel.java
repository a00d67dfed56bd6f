/*
 * Publishes a new route for NewPubRouteActivity: sendRoute shows the progress dialog and posts the
 * caller's parameters, and any non-null response calls handlerSendRouteDada without its content
 * being read.
 */
package com.talbetor.model;

import android.content.Context;

import com.valsato.convenientlift.NewPubRouteActivity;

import java.util.HashMap;

public class DadaSendRouteModel extends DadaCoreModel {
	private NewPubRouteActivity activity;

	public DadaSendRouteModel(Context dadaContext,
			NewPubRouteActivity activity) {
		super(dadaContext);
		this.activity = activity;
	}

	public void handleSendRoute(Object result) {
		if (result != null) {
			activity.handlerSendRouteDada();
		}
	}

	@Override
	public void resultHandler(Object result) {
		this.handleSendRoute(result);

	}

	public void sendRoute(HashMap<String, String> param) {
		activity.showProgressDialog();
		String url = "route_type/publish";
		this.httpClient.post(url, param, this).start();
	}
}
