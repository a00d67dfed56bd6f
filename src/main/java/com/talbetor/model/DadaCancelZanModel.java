/*
 * Posts to content/cancelZan with caller-supplied parameters. When the reply equals the exact
 * success string, it calls the square activity's handleSquareCancelZan; any other reply is
 * dropped.
 */
package com.talbetor.model;

import android.content.Context;

import com.valsato.convenientlift.SquareActivity;

import java.util.HashMap;

public class DadaCancelZanModel extends DadaCoreModel {

	private SquareActivity activity;

	public DadaCancelZanModel(Context dadaContext, SquareActivity activity) {
		super(dadaContext);
		this.activity = activity;
	}

	public void goHandleCancelZan() {
		activity.handleSquareCancelZan();
	}

	@Override
	public void resultHandler(Object info) {
		// The match must be exact, including the trailing punctuation.
		if (((String) info).equals("操作成功!")) {
			goHandleCancelZan();
		}
	}

	public void handlerCancelZan(HashMap<String, String> zanParams) {
		httpClient.post("content/cancelZan", zanParams, this).start();
	}
}
