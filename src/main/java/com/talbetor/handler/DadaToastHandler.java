/*
 * On what 23, asks the login activity to show a fixed error toast; every other code is ignored.
 */
package com.talbetor.handler;

import android.content.Context;
import android.os.Message;

import com.valsato.convenientlift.LoginActivity;

public class DadaToastHandler extends DadaHandler {
	private Context context;
	private LoginActivity login;
	public DadaToastHandler(Context context,LoginActivity login) {
		this.context=context;
		this.login=login;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 23:
				login.setToast("输入错误");
			break;
		}
	}
}
