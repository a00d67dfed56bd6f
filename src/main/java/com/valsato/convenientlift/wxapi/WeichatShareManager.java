/*
 * Builds WeChat share requests for an image file or a web page link and sends them to a chat or to
 * Moments through one registered API instance. Both public methods wrap their content in a
 * WXMediaMessage with a thumbnail from thumb, then go through send. send checks that WeChat is
 * installed before it stamps a transaction id and picks the scene.
 */
package com.valsato.convenientlift.wxapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.syrezo.jiaoyouban.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valsato.convenientlift.util.ToastUtil;

/**
 * Shares to WeChat, to a chat or to Moments (the timeline). WeChat answers through WXEntryActivity.
 */
public class WeichatShareManager {

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	/** WeChat takes thumbnails of at most this many pixels on the longer side. */
	private static final int THUMB_SIZE = 150;

	private Activity mActivity;
	private IWXAPI mWxApi;

	public WeichatShareManager(Activity activity) {
		mActivity = activity;
		mWxApi = WXAPIFactory.createWXAPI(activity, APP_ID, false);
		mWxApi.registerApp(APP_ID);
	}

	/** Shares the picture saved at path. */
	public void shareImagePath(String path, boolean toTimeline) {
		// A null path and a file that cannot be decoded both end in the missing-file toast, before
		// anything is sent.
		Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			ToastUtil.show(mActivity, mActivity.getString(R.string.send_img_file_not_exist));
			return;
		}
		WXImageObject image = new WXImageObject();
		image.imagePath = path;
		WXMediaMessage message = new WXMediaMessage(image);
		// The decoded bitmap serves only as the thumbnail; the full image travels by its path.
		message.setThumbImage(thumb(bitmap));
		send("img", message, toTimeline);
	}

	/** Shares a link to a web page, with its title, description and thumbnail. */
	public void shareWebPage(String title, String description, String url, Bitmap thumb,
			boolean toTimeline) {
		WXWebpageObject page = new WXWebpageObject();
		page.webpageUrl = url;
		WXMediaMessage message = new WXMediaMessage(page);
		message.title = title;
		message.description = description;
		message.setThumbImage(thumb(thumb));
		send("webpage", message, toTimeline);
	}

	private void send(String type, WXMediaMessage message, boolean toTimeline) {
		if (!mWxApi.isWXAppInstalled()) {
			ToastUtil.show(mActivity, "请先下载微信客户端");
			return;
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The type prefix followed by the current milliseconds makes the id, so two shares of the
		// same type get different ids.
		req.transaction = type + System.currentTimeMillis();
		req.message = message;
		req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		mWxApi.sendReq(req);
	}

	private static Bitmap thumb(Bitmap bitmap) {
		int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longer <= THUMB_SIZE) {
			return bitmap;
		}
		// Scales so the longer side becomes THUMB_SIZE and the aspect ratio is kept: 600x300
		// becomes 150x75. Math.max keeps a very thin side from rounding to 0 pixels, e.g. 600x2
		// gives a height of 1.
		return Bitmap.createScaledBitmap(bitmap,
				Math.max(1, bitmap.getWidth() * THUMB_SIZE / longer),
				Math.max(1, bitmap.getHeight() * THUMB_SIZE / longer), true);
	}
}
