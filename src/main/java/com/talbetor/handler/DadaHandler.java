/*
 * Common Handler base that gives subclasses an Activity field and a Context field to fill in.
 */
package com.talbetor.handler;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

public class DadaHandler extends Handler {
	
	protected Activity activity;
	protected Context mContext;
}
