/*
 * Shows a message prompt with up to two buttons, assembled by its Builder. The setters only record
 * text and listeners; create inflates the layout, fills in the message and wires each button
 * through bind.
 */
package com.valsato.conventlift.weight;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.syrezo.jiaoyouban.R;

/**
 * A prompt with a message and two buttons. Either button closes the dialog, then calls its
 * listener if one was given.
 */
public class Tip_dialog extends Dialog {

	public Tip_dialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public Tip_dialog create() {
			final Tip_dialog dialog = new Tip_dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.tip_dialog);
			((TextView) dialog.findViewById(R.id.message)).setText(message);
			// ok is the positive button and bt_cancel the negative; each listener gets the
			// matching DialogInterface BUTTON_POSITIVE or BUTTON_NEGATIVE code as which.
			bind(dialog, (Button) dialog.findViewById(R.id.ok), positiveText, positiveListener,
					DialogInterface.BUTTON_POSITIVE);
			bind(dialog, (Button) dialog.findViewById(R.id.bt_cancel), negativeText, negativeListener,
					DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void bind(final Tip_dialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A button whose text was never set is hidden, so a builder given only
			// setPositiveButton shows a single button.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissing first means the listener runs with this dialog already closed.
					dialog.dismiss();
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
