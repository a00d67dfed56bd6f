/*
 * Shows the user's experience-points page in a WebView, at a URL built from the user id, with
 * JavaScript enabled. A bridge object exposed as "obj" has two methods that only print the value
 * they receive. Every link followed loads inside the same WebView and switches the title to a
 * fixed heading.
 */
package com.valsato.convenientlift.person;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talbetor.activity.BaseActivity;
import com.syrezo.jiaoyouban.R;

public class MyjingyanActivity extends BaseActivity {

	private WebView mWebView;
	private String url;
	private String type;
	private ImageButton mBack;
	private TextView mTitle;
	
	@Override
	protected int loadLayout() {
		return R.layout.my_jingyan;
	}

	@Override
	protected void findView() {
		mBack=(ImageButton) findViewById(R.id.back);
		mWebView = (WebView) findViewById(R.id.my_web);
		mTitle = (TextView) findViewById(R.id.title);
	}

	@Override
	protected void regListener() {
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@SuppressLint("JavascriptInterface") @Override
	protected void loadData() {
		dadaApplication.user.getToken();
		mTitle.setText("我的经验值");
		// The same layout as the level screen is reused; only the path and the title differ.
		url = "http://28.service.example/level/" + dadaApplication.user.getId();
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		System.out.println(url);
		// Registered before the first load so the page's scripts can find "obj" from the start.
		mWebView.addJavascriptInterface(new MyObject(this), "obj");
		mWebView.loadUrl(url);
		mWebView.setWebViewClient(new WebViewClient() {  
		    @Override  
		    public boolean shouldOverrideUrlLoading(WebView view, String url) { 
		    	// There is no host check here: every navigation stays in this WebView and sets the
		    	// same heading, whatever the target.
		    	mTitle.setText("如何获取经验值");
		        mWebView.loadUrl(url);  
		        return true;  
		    }
		    @Override
		    public void onReceivedError(WebView view, int errorCode,
		            String description, String failingUrl) {
		        // Only delegates to the default handling; no error page or message is shown.
		        super.onReceivedError(view, errorCode, description, failingUrl);
		    } 
		});  
	}

	@Override
	protected void reqServer() {

	}
	class MyObject {
		public MyObject(MyjingyanActivity myjingyanActivity) {}
		@JavascriptInterface
		public void dadachat(String type) {
			System.out.println(type + "********************************");
		}
		@JavascriptInterface
		public void checkUserInfo(String type) {
			System.out.println(type + "********************************checkuserinfo");
		}
	}
	
}
