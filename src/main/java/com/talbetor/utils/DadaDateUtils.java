package com.talbetor.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times shown above chat messages.
 */
public class DadaDateUtils {

	/** Messages closer than this to the previous one show no time of their own. */
	private static final long INTERVAL_IN_MILLISECONDS = 30 * 1000;

	/**
	 * Today: "HH:mm"; yesterday: "昨天 HH:mm"; this year: "M月d日 HH:mm"; earlier: "yyyy年M月d日 HH:mm".
	 */
	public static String getTimestampString(Date messageDate) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(messageDate);
		String pattern;
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
			if (days == 0) {
				pattern = "HH:mm";
			} else if (days == 1) {
				pattern = "昨天 HH:mm";
			} else {
				pattern = "M月d日 HH:mm";
			}
		} else if (now.get(Calendar.DAY_OF_YEAR) == 1
				&& then.get(Calendar.YEAR) == now.get(Calendar.YEAR) - 1
				&& then.get(Calendar.DAY_OF_YEAR) == then.getActualMaximum(Calendar.DAY_OF_YEAR)) {
			pattern = "昨天 HH:mm";
		} else {
			pattern = "yyyy年M月d日 HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(messageDate);
	}

	public static boolean isCloseEnough(long time1, long time2) {
		long delta = time1 - time2;
		if (delta < 0) {
			delta = -delta;
		}
		return delta < INTERVAL_IN_MILLISECONDS;
	}
}
