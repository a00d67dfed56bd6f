package com.valsato.conventlift.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.syrezo.jiaoyouban.R;
import com.talbetor.config.DadaUrlConfig;
import com.talbetor.model.DadaUploadInviteNumModel;

/**
 * Asks for the invite code of the user who invited this one and uploads it.
 */
public class InviteNumberdialog extends Dialog {

	private EditText mInput;

	public InviteNumberdialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitenumber_dialog);
		mInput = (EditText) findViewById(R.id.et_input);
		Button submit = (Button) findViewById(R.id.invate_num);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = mInput.getText().toString().trim();
				if (code.length() == 0) {
					Toast.makeText(getContext(), "请输入邀请码", Toast.LENGTH_SHORT).show();
					return;
				}
				new DadaUploadInviteNumModel(getContext(), InviteNumberdialog.this)
						.upLoadInviteNum(DadaUrlConfig.INVITE_NUMBER + code);
				dismiss();
			}
		});
	}
}
