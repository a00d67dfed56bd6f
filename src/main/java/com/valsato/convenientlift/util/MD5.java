/*
 * Hashes bytes with the platform MD5 digest and renders each byte as two hex digits.
 */
package com.valsato.convenientlift.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex, as pay signatures use them.
 */
public class MD5 {

	public static String getMessageDigest(byte[] buffer) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(buffer);
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// High nibble, then low; masking drops the sign, so byte -1 gives "ff" and 0x0a
				// gives "0a" with its leading zero kept.
				hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
}
