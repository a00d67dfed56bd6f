/*
 * Builder collects a message, button texts and listeners in any order, each setter returning the
 * builder for chaining. create() inflates the layout, fills in the texts that were set and wires
 * both buttons through bind.
 */
package com.valsato.convenientlift.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syrezo.jiaoyouban.R;

/**
 * The confirm dialog: a question and two buttons. Either button closes the dialog after telling
 * its listener (a button without a listener only closes it). Without a message it asks
 * "确定删除吗？".
 */
public class Del_Dialog extends Dialog {

	public Del_Dialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Del_Dialog create() {
			// Each call builds a new dialog with the CustomDialog style, so one builder can
			// produce several dialogs.
			final Del_Dialog dialog = new Del_Dialog(context, R.style.CustomDialog);
			dialog.setContentView(R.layout.dialog_del_attendtion);
			if (message != null) {
				((TextView) dialog.findViewById(R.id.message)).setText(message);
			}
			// btn_confirm is tied to the positive settings and btn_cancel to the negative ones,
			// and the which value lets one shared listener tell them apart.
			bind(dialog, (Button) dialog.findViewById(R.id.btn_confirm), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			bind(dialog, (Button) dialog.findViewById(R.id.btn_cancel), negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private static void bind(final Del_Dialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A null text keeps the label the layout already has.
			if (text != null) {
				button.setText(text);
			}
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener runs before dismiss and receives this dialog as its
					// DialogInterface, so it sees the dialog still showing.
					if (listener != null) {
						listener.onClick(dialog, which);
					}
					dialog.dismiss();
				}
			});
		}
	}
}
