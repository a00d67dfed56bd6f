/*
 * Opens the web address passed in the "url" intent extra inside a WebView with JavaScript enabled,
 * and the back button finishes the activity.
 */
package com.valsato.convenientlift;

import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.talbetor.activity.BaseActivity;
import com.syrezo.jiaoyouban.R;

public class InnerWebActivity extends BaseActivity {

	private WebView mWebView;
	private ImageButton mBack;
	private String h_url;

	@Override
	protected int loadLayout() {
		return R.layout.activity_inner;
	}

	@Override
	protected void findView() {
		mBack = (ImageButton) findViewById(R.id.back);
		mWebView = (WebView) findViewById(R.id.my_web);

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
		Intent intent = getIntent();
		h_url = intent.getStringExtra("url");
		if (h_url.startsWith("www")) {
			h_url = "http://" + h_url;
		}
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		System.out.println(h_url);
		mWebView.addJavascriptInterface(new MyObject(this), "obj");
		mWebView.loadUrl(h_url);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				mWebView.loadUrl(url);
				return true;
			}
		});

	}

	/**
	 * Exposed to pages as "obj"; checkUserInfo accepts calls from script and ignores their data.
	 */
	class MyObject {
		public MyObject(InnerWebActivity innner) {
		}

		@JavascriptInterface
		public void checkUserInfo(String data) {
		};
	}

	@Override
	protected void reqServer() {

	}

}
