package com.valsato.convenientlift.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.syrezo.jiaoyouban.R;

/**
 * The share picker of a page: a WeChat chat, Moments or Weibo. The screens that share extend
 * SinaShareActivity, which sends the Weibo share and takes its answer.
 */
public class ShareManager {

	private Activity mActivity;
	private WeichatShareManager mWeichat;

	public ShareManager(Activity activity) {
		mActivity = activity;
		mWeichat = new WeichatShareManager(activity);
	}

	/**
	 * Shares the page at webUrl with its title, content and thumbnail (the share logo when there is
	 * none). imageUrl, userId, type, huodongId and honorId tell what the page is; the share itself
	 * needs only the page.
	 */
	public void showSelectDialog(final String title, final String content, String imageUrl,
			int userId, final String webUrl, Bitmap thumb, String type, String huodongId,
			String honorId) {
		final Bitmap image = thumb != null ? thumb
				: BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.share_logo_icon);
		final Dialog dialog = new Dialog(mActivity, R.style.selectorDialog);
		dialog.setContentView(R.layout.share_dialog_view);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				switch (v.getId()) {
				case R.id.share_weichat:
					mWeichat.shareWebPage(title, content, webUrl, image, false);
					break;
				case R.id.share_circle:
					mWeichat.shareWebPage(title, content, webUrl, image, true);
					break;
				case R.id.share_sina:
					((SinaShareActivity) mActivity).shareToWeibo(title, content, webUrl, image);
					break;
				default:
					break;
				}
			}
		};
		dialog.findViewById(R.id.share_weichat).setOnClickListener(listener);
		dialog.findViewById(R.id.share_circle).setOnClickListener(listener);
		dialog.findViewById(R.id.share_sina).setOnClickListener(listener);
		dialog.findViewById(R.id.dismiss).setOnClickListener(listener);
		dialog.show();
	}
}
