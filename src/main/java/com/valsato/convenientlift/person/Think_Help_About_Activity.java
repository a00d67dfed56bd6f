/*
 * Shows one of four web pages in an embedded WebView, picked by the "type" string extra of the
 * launching intent, with a matching Chinese heading. findView binds the title, web view and back
 * button that regListener and loadData use, so it has to run before them. The back button finishes
 * the activity, and loadData sets the address and heading, configures the view and loads the page.
 */
package com.valsato.convenientlift.person;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talbetor.activity.BaseActivity;
import com.syrezo.jiaoyouban.R;

public class Think_Help_About_Activity extends BaseActivity {
    private TextView mTitle;
    private WebView mWebView;
    private String url;
    private ImageButton mBack;
    private String type;

    @Override
    protected int loadLayout() {
        return R.layout.activity_think_help_about;
    }

    @Override
    protected void findView() {
        mWebView = (WebView) findViewById(R.id.my_web);
        mTitle = (TextView) findViewById(R.id.title);
        mBack = (ImageButton) findViewById(R.id.back);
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
    protected void reqServer() {

    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void loadData() {
        // The accepted values are "help", "about", "kaifa" and "thinks", and each one sets both
        // the address and the heading; e.g. "about" loads about.html from the wap pages with the
        // title 关于.
        String type = getIntent().getStringExtra("type");
        if (type.equals("help")) {
            url = "http://api.carpool.example/html/wap/help.html";
            mTitle.setText("帮助");
        } else if (type.equals("about")) {
            url = "http://api.carpool.example/html/wap/about.html";
            mTitle.setText("关于");
        } else if (type.equals("kaifa")) {
            url = "http://api.carpool.example/html/wap/group.html";
            mTitle.setText("开发团队");
        } else if (type.equals("thinks")) {
            url = "http://api.carpool.example/html/wap/zhuomuniao.html";
            mTitle.setText("致谢啄木鸟");
        }

        dadaApplication.user.getToken();

        WebSettings webSettings = mWebView.getSettings();
        // With password and form-data saving off, nothing typed into these pages is kept by the
        // view.
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        // JavaScript has to be on for page scripts to reach the bridge registered below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);

        // The bridge is added before loadUrl because a WebView exposes it only to pages loaded
        // after registration.
        mWebView.addJavascriptInterface(new MyObject(Think_Help_About_Activity.this), "obj");
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient() {

            // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This url parameter is the clicked link and shadows the field, which keeps the
                // first page's address.
                mWebView.loadUrl(url);
                return true;
            }
        });

    }

    class MyObject {
        public MyObject(Think_Help_About_Activity think_help_about_activity) {

        }
    }

}
