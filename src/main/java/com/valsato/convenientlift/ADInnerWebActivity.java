/*
 * Shows a web page whose address arrives in the "url" intent extra, inside a WebView with
 * JavaScript on. The base activity's hooks supply the layout, find the back button and web view,
 * and set the back listener. loadData then configures and loads the page. Every link followed in
 * the page loads in this same WebView, and the back button returns to MainActivity instead of to
 * the previous page.
 */
package com.valsato.convenientlift;

import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.talbetor.activity.BaseActivity;
import com.syrezo.jiaoyouban.R;

public class ADInnerWebActivity extends BaseActivity{

	private ImageButton mBack;
	private WebView mWebView;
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
				intentTo(MainActivity.class);
				finish();
			}
		});
	}

	@Override
	protected void loadData() {
		// The "url" extra must be present, because startsWith is called on it straight away.
		h_url = getIntent().getStringExtra("url");
		
		if(h_url.startsWith("www")){
			h_url = "http://"+h_url;
		}
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
        // Enable Javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        System.out.println(h_url);
        // Pages reach the bridge object under the name "obj"; only methods marked
        // @JavascriptInterface can be called from the page.
        mWebView.addJavascriptInterface(new MyObject(this), "obj");
        mWebView.loadUrl(h_url);
        mWebView.setWebViewClient(new WebViewClient() {
        	
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the link here keeps navigation inside this view
                // rather than handing it to another app.
                mWebView.loadUrl(url);
                return true;
            }
        });
	}

	@Override
	protected void reqServer() {
		
	}
	
	
	
	/**
	 * Bridge object exposed to page JavaScript; its constructor ignores the activity passed to it.
	 */
	class MyObject{

		public MyObject(ADInnerWebActivity innner){
			
		}
		/**
	     * javaScript交互
	     */
	    @JavascriptInterface
	    public void checkUserInfo(String type){
	    	
	    }
	    
	}

}
