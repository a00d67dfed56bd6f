/*
 * Hosts the current user's activity web page in a WebView and lets its script open a native
 * screen. initBaseData builds the address from the user id, enables JavaScript, registers MyObject
 * as obj and loads the page. It runs from both loadData and onResume, so the page loads again
 * whenever the screen resumes.
 */
package com.valsato.convenientlift;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.talbetor.activity.BaseActivity;
import com.syrezo.jiaoyouban.R;
import com.umeng.analytics.MobclickAgent;

public class HuoDongActivity extends BaseActivity {
	private String url;
	private WebView mWebView;
	private ImageButton mBack;
	private String user_gride;

	@Override
	protected int loadLayout() {
		return R.layout.fragment_huodong;
	}

	@Override
	protected void findView() {
		mWebView = (WebView) findViewById(R.id.my_web);
		mBack = (ImageButton) findViewById(R.id.back);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen"); // 手动统计页面结束
	}

	@Override
	public void onResume() {
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
		initBaseData();
		super.onResume();
	}

	@Override
	protected void regListener() {
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void loadData() {
		// Kept so that checkUserInfo can pass it on. It is null when the starting intent has no
		// type extra.
		user_gride = getIntent().getStringExtra("type");
		initBaseData();
	}

	@Override
	protected void reqServer() {

	}

	@SuppressLint({ "JavascriptInterface" })
	@SuppressWarnings("deprecation")
	public void initBaseData() {
		String userid = String.valueOf(dadaApplication.user.getId());
		url = "http://api.rideshare.example/activity/index/" + userid;

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);

		System.out.println(url);
		mWebView.addJavascriptInterface(new MyObject(this), "obj");
		mWebView.loadUrl(url);
		// Links with the same scheme, host and port as url stay in this WebView. Other links go to
		// any app that handles ACTION_VIEW, and if none exists the click is dropped. Returning
		// true always stops the WebView's own loading.
		mWebView.setWebViewClient(new WebViewClient() {
			// 本站链接在当前WebView内打开，其他链接交给系统处理
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isActivityPage(url)) {
					mWebView.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				return true;
			}
		});
	}

	/**
	 * Example: with url on http and no port (-1), a target on https, on another host or with an
	 * explicit port returns false. A null target or url also returns false.
	 */
	private boolean isActivityPage(String target) {
		if (target == null || url == null) {
			return false;
		}
		Uri base = Uri.parse(url);
		Uri uri = Uri.parse(target);
		return base.getScheme() != null && base.getScheme().equalsIgnoreCase(uri.getScheme())
				&& base.getHost() != null && base.getHost().equalsIgnoreCase(uri.getHost())
				&& base.getPort() == uri.getPort();
	}

	class MyObject {

		public MyObject(HuoDongActivity huoDongActivity) {
		}

		/**
		 * Page script calls this as obj.checkUserInfo. It opens Huodong with the page's value as
		 * path, and adds type only when one was received.
		 */
		@JavascriptInterface
		public void checkUserInfo(String type) {
			Intent in = new Intent(mContext, Huodong.class);
			in.putExtra("path", type);
			if (user_gride!=null) {
				in.putExtra("type", user_gride);
			}
			startActivity(in);
		}
	}
}
