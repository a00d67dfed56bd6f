/*
 * Shows the web page whose address arrives in the "url" extra, with JavaScript on and a MyObject
 * exposed to page script as "obj". The WebViewClient keeps followed links inside the same WebView
 * and copies each loaded page's title into the header text. The WebView is looked up in loadData
 * instead of findView, so nothing may use mWebView before loadData runs.
 */
package com.valsato.convenientlift;

import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talbetor.activity.BaseActivity;
import com.syrezo.jiaoyouban.R;

public class DadaMingxingActivity extends BaseActivity {

	private WebView mWebView;
	private String url;
	private ImageButton mBack;
	TextView mTitle;

	@Override
	protected int loadLayout() {
		return R.layout.activity_dadamingxing;
	}

	@Override
	protected void findView() {
		mBack = (ImageButton) findViewById(R.id.back);
		mTitle =(TextView)findViewById(R.id.title);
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
		url = getIntent().getStringExtra("url");
		mWebView = (WebView) findViewById(R.id.my_web);
		WebSettings webSettings = mWebView.getSettings();
		// Saved passwords, saved form data and zoom are turned off; JavaScript is on so the page
		// can reach "obj".
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		System.out.println(url);
		mWebView.addJavascriptInterface(new MyObject(this), "obj");
		mWebView.loadUrl(url);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				mWebView.loadUrl(url);
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				mTitle.setText(view.getTitle());
			}
		});
	}

	@Override
	protected void reqServer() {

	}

	class MyObject {
		public MyObject(DadaMingxingActivity dadaMainActivity) {

		}

		/**
		 * The annotation is what lets page script call obj.checkUserInfo(info) through the bridge.
		 */
		@JavascriptInterface
		public void checkUserInfo(String info) {

		}
	}
}
