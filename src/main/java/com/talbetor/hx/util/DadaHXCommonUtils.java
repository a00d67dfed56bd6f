/*
 * Static helpers around the Hyphenate chat SDK: network and storage checks, building and sending
 * text messages, turning a message into a one-line preview string, reading the top running
 * activity, mapping numeric chat types to conversation types, and computing a contact's index
 * letter. Preview text comes from string resources through getString. Initial letters come from
 * HanziToPinyin through the nested GetInitialLetter class. The methods share no mutable state and
 * can be called in any order.
 */
package com.talbetor.hx.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.talbetor.application.DadaApplication;
import com.talbetor.hx.bean.DadaHXUser;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.HanziToPinyin;
import com.syrezo.jiaoyouban.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DadaHXCommonUtils {

	private static final String TAG = "CommonUtils";

	/**
	 * check if network avalible
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetWorkConnected(Context context) {
		// A null context counts as offline and returns false instead of throwing.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				// Both checks must hold, so a network that is available but still connecting
				// counts as not connected.
				return mNetworkInfo.isAvailable() && mNetworkInfo.isConnected();
			}
		}
		return false;
	}

	/**
	 * check if sdcard exist
	 * 
	 * @return
	 */
	public static boolean isSdcardExist() {
		// Only the MEDIA_MOUNTED state counts, so a read-only mount returns false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Create a text message carrying the expression name in brackets
	 * @param toChatUsername
	 * @param expressioName
	 * @param identityCode
	 * @return
	 */
	public static EMMessage createExpressionMessage(String toChatUsername,
													String expressioName, String identityCode) {
		// The whole message text is the name in brackets; for example, "smile" becomes "[smile]".
		EMMessage message = EMMessage.createTxtSendMessage(
				"[" + expressioName + "]", toChatUsername);
		return message;
	}

	/**
	 * get message digest(获取消息摘要)
	 * 
	 * @param message
	 * @param context
	 * @return
	 */
	public static String getMessageDigest(EMMessage message, Context context) {
		String digest = "";
		switch (message.getType()) {
		case LOCATION: // 位置消息
			// A received location returns at once with the sender's id formatted into the resource
			// string, while a sent one uses the plain prefix and reaches the common return.
			if (message.direct() == EMMessage.Direct.RECEIVE) {
				digest = getString(context, R.string.location_recv);
				digest = String.format(digest, message.getFrom());
				return digest;
			} else {
				digest = getString(context, R.string.location_prefix);
			}
			break;
		case IMAGE: // 图片消息
			digest = getString(context, R.string.picture);
			break;
		case VOICE:// 语音消息
			digest = getString(context, R.string.voice_prefix);
			break;
		case VIDEO: // 视频消息
			digest = getString(context, R.string.video);
			break;
		case TXT: // 文本消息
			// Flags are checked in order: voice call, then video call, then big expression. The
			// first true flag picks the digest, and an absent attribute counts as false.
			EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
			if (message.getBooleanAttribute("is_voice_call",
					false)) {
				digest = getString(context, R.string.voice_call)
						+ txtBody.getMessage();
			} else if (message.getBooleanAttribute(
					"is_video_call", false)) {
				digest = getString(context, R.string.video_call)
						+ txtBody.getMessage();
			} else {
				if (message.getBooleanAttribute("em_is_big_expression", false)) {
					// A big expression with empty text falls back to the generic
					// dynamic-expression label, so its preview is not blank.
					if (!TextUtils.isEmpty(txtBody.getMessage())) {
						digest = txtBody.getMessage();
					} else {
						digest = getString(context, R.string.dynamic_expression);
					}
				} else {
					digest = txtBody.getMessage();
				}
			}
			break;
		case FILE: //普通文件消息
			digest = getString(context, R.string.file);
			break;
		// Any type not listed above logs an error and yields an empty digest.
		default:
			EMLog.e(TAG, "error, unknow type");
			return "";
		}

		return digest;
	}

	static String getString(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	public static String getTopActivity(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager
				.getRunningTasks(1);
		if (runningTaskInfos != null) {
			ComponentName f = runningTaskInfos.get(0).topActivity;
			return f.getClassName();
		} else {
			return "";
		}

	}

	/**
	 * Maps a name to an uppercase letter from A to Z for grouping contacts, or to "#" when no
	 * letter fits.
	 */
	private static final class GetInitialLetter {
		String getLetter(String name) {
			if (TextUtils.isEmpty(name)) {
				return "#";
			}
			// A name starting with a digit goes straight to "#" with no pinyin lookup.
			if (Character.isDigit(name.toLowerCase().charAt(0))) {
				return "#";
			}
			// Only the first character is converted. If its first token's target is "wang", the
			// result is "W"; a target starting with anything outside A to Z gives "#".
			ArrayList<HanziToPinyin.Token> l = HanziToPinyin.getInstance().get(
					name.substring(0, 1));
			if (l != null && l.size() > 0 && l.get(0).target.length() > 0) {
				HanziToPinyin.Token token = l.get(0);
				String letter = token.target.substring(0, 1).toUpperCase();
				char c = letter.charAt(0);
				if (c < 'A' || c > 'Z') {
					return "#";
				}
				return letter;
			}
			return "#";
		}
	}

	/**
	 * set initial letter,whether use username or nick
	 * 
	 * @param user
	 */
	public static void setUserInitialLetter(DadaHXUser user) {

		// A non-empty nick decides the letter even when it maps to "#". The username is used only
		// when the nick is empty, and with both empty the letter stays "#".
		String letter = "#";

		if (!TextUtils.isEmpty(user.getNick())) {
			letter = new GetInitialLetter().getLetter(user.getNick());
			user.setInitialLetter(letter);
		} else {
			if (letter == "#" && !TextUtils.isEmpty(user.getUsername())) {
				letter = new GetInitialLetter().getLetter(user.getUsername());
			}
			user.setInitialLetter(letter);
		}

	}

	public static EMConversation.EMConversationType getConversationType(int chatType) {
		EMConversation.EMConversationType type;
		// 1 maps to Chat and 2 to GroupChat; every other value, including 0 and negatives, maps to
		// ChatRoom.
		if (chatType == 1) {
			type =  EMConversation.EMConversationType.Chat;
		} else if (chatType == 2) {
			type =  EMConversation.EMConversationType.GroupChat;
		} else {
			type =  EMConversation.EMConversationType.ChatRoom;
		}
		return type;
	}

	public static void sendDadaDache(String toChatUsername,
			String route) {
		String content = "搭乘消息";
		// The text body is a fixed label, and the nickname and route travel as message attributes.
		EMMessage message= EMMessage.createTxtSendMessage(content, toChatUsername);
		message.setAttribute("nick_name", DadaApplication.getInstance().user.getNick_name());
		try {
			// When route is not valid JSON, the route attribute is left off and the message is
			// still sent with only the nickname.
			message.setAttribute("route", new JSONObject(route));
		} catch (JSONException e) {
			e.printStackTrace();
		}

        EMClient.getInstance().chatManager().sendMessage(message);
	}
	
}
