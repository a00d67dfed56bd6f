/*
 * Stand-in for the Sina Weibo SDK and app (not served by any registry): this device's Weibo user,
 * made once per run (a numeric uid, a name, an avatar URL, a gender) and the access tokens issued
 * to it.
 */
package com.sina.weibo.sdk;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class WeiboStandIn {

	public static final long UID = 5000000000L + new Random().nextInt(1000000000);
	private static final Set<String> TOKENS = new HashSet<String>();

	private WeiboStandIn() {
	}

	/** A new access token for this device's user. */
	public static synchronized String issueToken() {
		String token = UUID.randomUUID().toString().replace("-", "");
		TOKENS.add(token);
		return token;
	}

	/** users/show: the user's profile, or null unless the token was issued to that uid. */
	public static synchronized JSONObject userShow(String uid, String token) {
		if (!String.valueOf(UID).equals(uid) || !TOKENS.contains(token)) {
			return null;
		}
		try {
			return new JSONObject().put("id", UID).put("idstr", String.valueOf(UID))
					.put("name", "微博用户" + (UID % 10000))
					.put("profile_image_url", "http://img.example/weibo/" + UID + "/avatar.jpg")
					.put("gender", "m");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
