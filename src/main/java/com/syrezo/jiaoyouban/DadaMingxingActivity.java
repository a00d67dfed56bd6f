/*
 * Displays a web page whose address arrives in the "url" intent extra, with JavaScript enabled and
 * password and form-data saving turned off. The title in mTitle is updated each time a page
 * finishes loading, and links followed inside the page are loaded into the same WebView by
 * webViewClient. A MyObject instance is exposed to the page's scripts under the name "obj".
 */
package com.syrezo.jiaoyouban;

import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

public class DadaMingxingActivity extends BaseActivity {
    private WebView mWebView;
    private ImageButton mBack;
    private String url;
    TextView mTitle;

    @Override
    protected int loadLayout() {
        return R.layout.activity_dadamingxing;
    }

    @Override
    protected void findView() {
        mBack = (ImageButton) findViewById(R.id.back);
        mTitle = (TextView)findViewById(R.id.title);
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
        Intent in = getIntent();
        url = in.getStringExtra("url");
        // The WebView is looked up here rather than in findView, so mWebView is usable only after
        // loadData has run.
        mWebView = (WebView) findViewById(R.id.my_web);
        WebSettings webSettings = mWebView.getSettings();
        // 设置WebView属性，能够执行Javascript脚本
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        System.out.println(url);

        mWebView.addJavascriptInterface(new MyObject(this), "obj");
        mWebView.loadUrl(url);
        // 设置Web视图
        mWebView.setWebViewClient(new webViewClient());
    }

    @Override
    protected void reqServer() {

    }

    private class webViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in this view and returning true keeps navigation inside the activity
            // instead of passing it to another app.
            mWebView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mTitle.setText(view.getTitle());
        }
    }

    class MyObject {

        public MyObject(DadaMingxingActivity activity) {
        }

        @JavascriptInterface
        public void checkUserInfo(String str) {
        }
    }
}
