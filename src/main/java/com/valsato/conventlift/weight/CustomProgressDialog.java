/*
 * Provides the loading dialog in its own style and layout; createDialog sets the content view,
 * which the constructor alone does not.
 */
package com.valsato.conventlift.weight;

import android.app.Dialog;
import android.content.Context;

import com.syrezo.jiaoyouban.R;

/**
 * The "loading" dialog shown while a request runs.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customer_dialog);
		return dialog;
	}
}
