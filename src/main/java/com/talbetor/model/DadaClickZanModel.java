/*
 * Posts to content/zan with caller-supplied parameters. When the reply equals the exact success
 * string, it calls the square activity's handleSquareClickZan; any other reply is ignored.
 */
package com.talbetor.model;

import android.content.Context;

import com.valsato.convenientlift.SquareActivity;

import java.util.HashMap;

public class DadaClickZanModel extends DadaCoreModel {

	private SquareActivity activity;

	public DadaClickZanModel(Context dadaContext, SquareActivity activity) {
		super(dadaContext);
		this.activity = activity;
	}

	public void goHandleClickZan() {
		activity.handleSquareClickZan();
	}

	@Override
	public void resultHandler(Object info) {
		// The match must be exact, including the trailing punctuation.
		if (((String) info).equals("点赞成功!")) {
			goHandleClickZan();
		}
	}

	public void handlerClickZan(HashMap<String, String> zanParams) {
		httpClient.post("content/zan", zanParams, this).start();
	}
}
