package com.valsato.convenientlift.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS store: when a message arrives, the digits of the newest one in the inbox (the
 * verification code) go to the handler as message 1 with the code as a String.
 */
public class SmsObserver extends ContentObserver {
	private static final Pattern CODE = Pattern.compile("\\d{4,8}");
	private Context mContext;
	private Handler mHandler;

	public SmsObserver(Context context, Handler handler) {
		super(handler);
		mContext = context;
		mHandler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(Uri.parse("content://sms/inbox"),
					new String[] { "body" }, null, null, "date desc");
			if (cursor != null && cursor.moveToFirst()) {
				Matcher matcher = CODE.matcher(cursor.getString(0));
				if (matcher.find()) {
					mHandler.obtainMessage(1, matcher.group()).sendToTarget();
				}
			}
		} catch (Exception e) {
			// no SMS store, or no right to read it: the code is typed by hand
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
