/*
 * Reads the boolean isImportContact from the private preferences file isImportContact_sha,
 * returning false when the key was never stored.
 */
package com.talbetor.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DadaContactTool {
	public static boolean isSkipInviteNumber(Context context) {
		SharedPreferences sp = context.getSharedPreferences("isImportContact_sha",Context.MODE_PRIVATE);
		boolean isImportContact = sp.getBoolean("isImportContact", false);
		return isImportContact;
	}
}
