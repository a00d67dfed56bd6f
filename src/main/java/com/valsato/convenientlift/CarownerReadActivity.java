/*
 * Shows a fixed remote page in a WebView with JavaScript on, zoom off and no saved passwords or
 * form data. The back button closes the screen.
 */
package com.valsato.convenientlift;

import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.talbetor.activity.BaseActivity;
import com.syrezo.jiaoyouban.R;

public class CarownerReadActivity extends BaseActivity {
	String url="http://203.0.113.10:900/popularization/getList";
	private ImageButton back;
	private WebView web; 
	@Override
	protected int loadLayout() {
		return R.layout.activity_associator_role;
	}
	@Override
	protected void findView() {
		web=(WebView) findViewById(R.id.web);
		back=(ImageButton) findViewById(R.id.back);
	}

	@Override
	protected void regListener() {
		 back.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void loadData() {
		WebSettings webSettings = web.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);		
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		// The obj script interface is added only on API 17 and later. Older devices load the page
		// without it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			web.addJavascriptInterface(new MyObject(this), "obj");
		}
		web.loadUrl(url);
	}

	@Override
	protected void reqServer() {
		
	}

	 /**
	  * Declares no members beyond a constructor that ignores its argument.
	  */
	 class MyObject{  

	       
	    public MyObject(CarownerReadActivity carownerReadActivity) {
		}   
	}

	
	
}
