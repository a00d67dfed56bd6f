/*
 * Shows the user's level page in a WebView, at a URL built from the user id. JavaScript is on, and
 * a bridge object exposed as "obj" lets the page open native screens through checkUserInfo. Links
 * on the same host load inside the WebView with the title cleared. Links to any other host are
 * handed to an external app through ACTION_VIEW.
 */
package com.valsato.convenientlift.person;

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
import android.widget.TextView;

import com.talbetor.activity.BaseActivity;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.SquareActivity;

public class MyLevelActivity extends BaseActivity {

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
		mTitle=(TextView) findViewById(R.id.title);
		mWebView = (WebView) findViewById(R.id.my_web);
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
		mTitle.setText("我的等级");
		url = "http://28.service.example/home/mylevel/" + dadaApplication.user.getId();
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		System.out.println(url);
		// The bridge is registered before loadUrl, so the first page can already call
		// obj.checkUserInfo.
		mWebView.addJavascriptInterface(new MyObject(this), "obj");
		mWebView.loadUrl(url);
		mWebView.setWebViewClient(new WebViewClient() {  
		    @Override  
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {  
		    	// The host must equal the string exactly, so subdomains count as other hosts. If
		    	// no app can open the link, the exception is swallowed and the WebView still does
		    	// not load it.
		    	if (!"28.service.example".equals(Uri.parse(url).getHost())) {
		    		try {
		    			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		    		} catch (ActivityNotFoundException e) {
		    		}
		    		return true;
		    	}
		    	// The title is cleared for any same-host page after the first.
		    	mTitle.setText("");
		        mWebView.loadUrl(url);  
		        return true;  
		    }  
		});  
	}

	@Override
	protected void reqServer() {

	}
	class MyObject {
		public MyObject(MyLevelActivity myLevelActivity) {
		}
		@JavascriptInterface
		public void checkUserInfo(String type){
			Intent in = new Intent();
			if(type.equals("userinfo")){
				in.setClass(MyLevelActivity.this, EditSelfInfo_Activity.class);
			}
			else if(type.equals("publish")){
				in.setClass(MyLevelActivity.this, SquareActivity.class);
			}
			else if(type.equals("setauth")){
				in.setClass(MyLevelActivity.this, MyIDAuthenticationActivity.class);
			}
			startActivity(in);
		}
	}
	
}
