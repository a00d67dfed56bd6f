package com.valsato.conventlift.weight;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog that asks for an inviter's code; the upload model (DadaUploadInviteNumModel) holds
 * it. Nothing in the app opens it.
 */
public class InviteNumberdialog extends Dialog {

	public InviteNumberdialog(Context context) {
		super(context);
	}
}
