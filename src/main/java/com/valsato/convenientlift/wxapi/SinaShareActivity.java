/*
 * Lets a subclass screen post a text-and-picture message through the Weibo share SDK and reports
 * the outcome in a toast. The API object is created and registered on the first share and reused
 * afterwards. The SDK's result comes back through onResponse, which maps success, cancel and
 * everything else to three string resources.
 */
package com.valsato.convenientlift.wxapi;

import android.graphics.Bitmap;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.syrezo.jiaoyouban.R;
import com.talbetor.activity.BaseActivity;
import com.valsato.convenientlift.util.ToastUtil;

/**
 * Base of the screens that share through ShareManager: it sends the Weibo share and tells how it
 * went.
 */
public abstract class SinaShareActivity extends BaseActivity implements IWeiboHandler.Response {

	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";

	private IWeiboShareAPI mWeiboShareAPI;

	/** Posts the title, content and link with the picture to Weibo. */
	public void shareToWeibo(String title, String content, String webUrl, Bitmap image) {
		// Creating the API lazily means a screen that never shares never registers with the SDK.
		if (mWeiboShareAPI == null) {
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, APP_KEY);
			mWeiboShareAPI.registerApp();
		}
		TextObject text = new TextObject();
		// Title and content are joined with no separator; only the link is set off by a space.
		text.text = title + content + " " + webUrl;
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(image);
		WeiboMultiMessage message = new WeiboMultiMessage();
		message.textObject = text;
		message.imageObject = imageObject;
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds serves as the transaction tag identifying this request.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = message;
		mWeiboShareAPI.sendRequest(this, request);
	}

	@Override
	public void onResponse(BaseResponse response) {
		switch (response.errCode) {
		case WBConstants.ErrorCode.ERR_OK:
			ToastUtil.show(this, getString(R.string.errcode_success));
			break;
		case WBConstants.ErrorCode.ERR_CANCEL:
			ToastUtil.show(this, getString(R.string.errcode_cancel));
			break;
		// Every other code, failures included, shows the generic unknown message.
		default:
			ToastUtil.show(this, getString(R.string.errcode_unknown));
			break;
		}
	}
}
