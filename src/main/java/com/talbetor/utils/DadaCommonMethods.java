package com.talbetor.utils;

import android.content.Context;
import android.content.Intent;

import com.valsato.convenientlift.LoginActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Small helpers shared by the screens: opening screens, the login screen, unit conversion and the
 * hash that tells whether a cached reply changed.
 */
public class DadaCommonMethods {

	/**
	 * Opens the login screen.
	 */
	public static void Login_First(Context context) {
		context.startActivity(new Intent(context, LoginActivity.class));
	}

	public static void intentTo(Context context, Class<?> clas) {
		Intent intent = new Intent(context, clas);
		context.startActivity(intent);
	}

	/**
	 * Opens a screen with the type and the position; lat and lon are passed as Strings, which is
	 * how the opened screens read them.
	 */
	public static void intentTo(Context context, Class<?> clas, String type, double lat, double lon, String city) {
		Intent intent = new Intent(context, clas);
		intent.putExtra("type", type);
		intent.putExtra("lat", lat + "");
		intent.putExtra("lon", lon + "");
		intent.putExtra("city", city);
		context.startActivity(intent);
	}

	/**
	 * Pixels to density-independent pixels.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * The SHA-1 of the text as lower-case hex.
	 */
	public static String getSHA(String content) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			byte[] bytes = digest.digest(content.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
