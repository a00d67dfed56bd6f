package com.valsato.convenientlift;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started once the user has let the app read the address book to invite friends. No server call
 * in the app takes an address book, so there is nothing to send: the service stops at once.
 */
public class Myservice extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
