package com.valsato.convenientlift.util;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.syrezo.jiaoyouban.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The chat's emoji: each is written in a text as its code, "[ee_1]" to "[ee_35]", and shown as
 * the picture of the same name.
 */
public class SmileUtils {

	public static final int[] ICONS = { R.drawable.ee_1, R.drawable.ee_2, R.drawable.ee_3, R.drawable.ee_4,
			R.drawable.ee_5, R.drawable.ee_6, R.drawable.ee_7, R.drawable.ee_8, R.drawable.ee_9, R.drawable.ee_10,
			R.drawable.ee_11, R.drawable.ee_12, R.drawable.ee_13, R.drawable.ee_14, R.drawable.ee_15,
			R.drawable.ee_16, R.drawable.ee_17, R.drawable.ee_18, R.drawable.ee_19, R.drawable.ee_20,
			R.drawable.ee_21, R.drawable.ee_22, R.drawable.ee_23, R.drawable.ee_24, R.drawable.ee_25,
			R.drawable.ee_26, R.drawable.ee_27, R.drawable.ee_28, R.drawable.ee_29, R.drawable.ee_30,
			R.drawable.ee_31, R.drawable.ee_32, R.drawable.ee_33, R.drawable.ee_34, R.drawable.ee_35 };

	private static final Pattern CODE = Pattern.compile("\\[ee_(\\d{1,2})\\]");

	/** The code of the emoji at that index of ICONS. */
	public static String getCode(int index) {
		return "[ee_" + (index + 1) + "]";
	}

	/** The text with each known emoji code shown as its picture. */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
		Matcher matcher = CODE.matcher(text);
		while (matcher.find()) {
			int number = Integer.parseInt(matcher.group(1));
			if (number >= 1 && number <= ICONS.length) {
				spannable.setSpan(new ImageSpan(context, ICONS[number - 1]), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
}
