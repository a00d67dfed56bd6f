/*
 * Shows a fixed web page in a JavaScript-enabled WebView, with a back button that closes the
 * screen. findView looks up both views, and regListener wires the button to finish. loadData then
 * sets up the WebView, exposes a MyObject bridge as obj on API 17 and above, and loads url, so it
 * depends on web already being assigned by findView.
 */
package com.valsato.convenientlift.person;

import android.os.Build;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.talbetor.activity.BaseActivity;
import com.syrezo.jiaoyouban.R;

public class AssociatorRoleActivity extends BaseActivity {

	String url="http://app.carpool.example/html/wap/whatisvip.html";
	private WebView web;
	/**
	 * Bridge that page scripts reach as obj; its constructor ignores the activity passed in and
	 * dadaVip has an empty body.
	 */
	class MyObject{  
		public MyObject(AssociatorRoleActivity mainactivity){
			
		}
		
		@JavascriptInterface
		public void dadaVip(){
			
		}
	      
	}  
	
	private ImageButton back;
	@Override
	protected int loadLayout() {
		return R.layout.activity_associator_role;
	}

	@Override
	protected void findView() {
		web=(WebView)findViewById(R.id.web);
		back=(ImageButton)findViewById(R.id.back);
	}

	@Override
	protected void regListener() {
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void loadData() {
		WebSettings webSettings=web.getSettings();  
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false); 
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			web.addJavascriptInterface(new MyObject(AssociatorRoleActivity.this), "obj");//obj是JS网页端脚本的引用  
		}
		web.loadUrl(url);
	}

	@Override
	protected void reqServer() {

	}

	
}
