/*
 * Listens for an incoming-call broadcast and, only while the chat helper reports a logged-in user,
 * reads the caller and call type and logs the event.
 */
package com.valsato.convenientlift.demo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hyphenate.util.EMLog;
import com.talbetor.hx.helper.DadaHXHelper;

public class CallReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DadaHXHelper.getInstance().isLogined()) {
            String from = intent.getStringExtra("from");
            String type = intent.getStringExtra("type");
            EMLog.d("CallReceiver", "app received a incoming call");
        }
    }

}
