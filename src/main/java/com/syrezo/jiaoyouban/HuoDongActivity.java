/*
 * Shows the server's activity page for the stored user id in a WebView that runs JavaScript. Links
 * open inside the same view. The page can call checkUserInfo through the "obj" bridge to open
 * Huodong, which receives the page's string plus any "type" extra this activity was given.
 * initBaseData runs from loadData and again on every resume, so the page reloads each time the
 * screen comes back.
 */
package com.syrezo.jiaoyouban;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.umeng.analytics.MobclickAgent;

public class HuoDongActivity extends BaseActivity {

	private WebView mWebView;
	private ImageButton mBack;
	/**
	 * Taken from the "type" extra and passed to Huodong only when present.
	 */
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
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public void onResume() {
		MobclickAgent.onPageStart("MainScreen");
		// Reloads the page and registers the bridge again before the base class resume runs.
		initBaseData();
		super.onResume();
	}

	@Override
	protected void regListener() {
		mBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		
	}

	@Override
	protected void loadData() {
		user_gride = getIntent().getStringExtra("type");
		initBaseData();
	}

	@Override
	protected void reqServer() {
	}

	private String url;

	public void initBaseData() {
		
		// If no id is stored, the empty default leaves the URL ending in a slash.
		String userid = mContext.getSharedPreferences("userinfo", MODE_PRIVATE).getString("id", "");
		url = "http://203.0.113.10:8081/activity/index/"+userid;
		
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);

		System.out.println(url);
		// The bridge is registered before loadUrl so the page's script can reach it.
		mWebView.addJavascriptInterface(new MyObject(this), "obj");
		mWebView.loadUrl(url);
		// Each link the page follows is loaded into this same WebView instead of an external
		// browser.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				mWebView.loadUrl(url);
				return true;
			}
		});
	}
	
	class MyObject {
		public MyObject(HuoDongActivity huodongActivity) {}
		@JavascriptInterface
		public void checkUserInfo(String type) {
			Intent in = new Intent(mContext,Huodong.class);
			in.putExtra("path", type);
			if(user_gride != null){
				in.putExtra("type", user_gride);
			}
			startActivity(in);
		}
		
	}

	
	
}
