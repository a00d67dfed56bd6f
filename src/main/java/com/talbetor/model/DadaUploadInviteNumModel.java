/*
 * Sends an entered invite code to the server with a GET request to a URL that the caller builds,
 * and passes the reply only to the shared superclass handler.
 */
package com.talbetor.model;

import android.content.Context;

import com.valsato.conventlift.weight.InviteNumberdialog;

/**
 * 方法说明：上传填写的邀请码
 */
public class DadaUploadInviteNumModel extends DadaCoreModel {
	private InviteNumberdialog dialog;

	public DadaUploadInviteNumModel(Context dadaContext,InviteNumberdialog dialog) {
		super(dadaContext);
		this.dialog = dialog;
	}

	@Override
	public void resultHandler(Object info) {
		// The reply gets no handling beyond the superclass.
		super.resultHandler(info);
	}

	public void upLoadInviteNum(String URL) {
		// The caller must put the invite code into URL itself, because no parameters are sent.
		httpClient.get(URL, null, this).start();
	}
}
