/*
 * Shows one activity's page, described by a comma-separated "path" extra, and stores its activity
 * and honor ids in the login singleton. The share button opens a share dialog built from those
 * fields. When the "type" extra is "user_gride", it also tells the server that the guide share is
 * done. onCreate calls findView, regListener and loadData in that order, so urls is filled before
 * any share click.
 */
package com.syrezo.jiaoyouban;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.valsato.convenientlift.application.MApplication;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.convenientlift.wxapi.ShareManager;
import com.valsato.convenientlift.wxapi.SinaShareActivity;
import com.galnelix.dada.singleton.Login_singleton;

public class Huodong extends SinaShareActivity {

	private WebView mWebView;
	private ImageButton mBack;
	private TextView mShare;
	private String h_url;
	private String user_gride;
	private AbHttpUtil mAbHttpUtil;
	private Context mContext;
	private String avater_img;
	/**
	 * Each showProgressDialog call replaces this single reference, and removeProgressDialog
	 * dismisses only the latest dialog.
	 */
	ProgressDialog progress;
	/**
	 * Index 0 is the share title, 1 the page loaded and shared, 2 and 4 the ids passed to the
	 * singleton and the share dialog, and 3 the avatar.
	 */
	String[] urls;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.huodong);
		mContext = this;

		findView();
		regListener();
		loadData();
	}

	protected void findView() {
		mBack = (ImageButton) findViewById(R.id.back);
		mShare = (TextView) findViewById(R.id.share);
	}

	protected void regListener() {
		mBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				showProgressDialog();
				String user_id = getSharedPreferences("userinfo",
						Context.MODE_PRIVATE).getString("id", "");
				try {
					// 获取到需要转变的字符
					int uid = Integer.parseInt(user_id);
					String title = urls[0];
					
					ShareManager mShareManager = new ShareManager(Huodong.this);
					// The arguments are the title, a fixed subtitle, the avatar, the user id, the
					// page URL, null, the "huodong" tag, the activity id and the honor id.
					mShareManager.showSelectDialog(title, "点击查看更多信息",
							avater_img, uid, h_url, null, "huodong",
							urls[2], urls[4]);
					removeProgressDialog();
				} catch (Exception e) {
				}

				// This report depends only on the type extra, not on whether the share dialog
				// opened.
				if(user_gride!= null){
					if(user_gride.equals("user_gride")){
						reqRoot();
					}
				}
				
				
			}
		});
	}

	protected void loadData() {

		Intent intent = getIntent();
		// path 为逗号分隔：标题,链接,活动id,头像,荣誉id
		String type = intent.getStringExtra("path");
		System.out.println(type+"$$$$$$$");
		// Needs at least five parts: "t,u,7,a,h" gives 5, but "t,u,7,," gives 3 because split
		// drops trailing empty strings, and index 3 then throws; a null path throws before the
		// split.
		urls = type.split(",");
		user_gride = intent.getStringExtra("type");
		avater_img = urls[3];
		System.out.println("ava    "+avater_img);
		h_url = urls[1];
		Login_singleton info = Login_singleton.getInfo();
		info.setHonor_id(urls[4]);
		info.setHuodong_id(urls[2]);
		mWebView = (WebView) findViewById(R.id.my_web);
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
	 * Draws the view at its current size into a new ARGB bitmap; before layout the width and
	 * height are 0, and createBitmap rejects that.
	 */
	public Bitmap createViewBitmap(View v) {
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		v.draw(canvas);
		return bitmap;
	}
	class MyObject {
		public MyObject(Huodong huodongActivity) {}
		@JavascriptInterface
		public void checkUserInfo(String type) {
			// Page calls through the "obj" bridge only print their argument here.
			System.out.println(type+"********************************");
		}
		
	}

	public void showProgressDialog() {
		progress = new ProgressDialog(this);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setCanceledOnTouchOutside(false);
		progress.setMessage("请稍候···");
		progress.show();
	}

	public void removeProgressDialog() {
		// Must follow showProgressDialog; before the first show, progress is still null.
		progress.dismiss();
	}
	/**
	 * Posts an empty parameter set with the stored token; the listener only prints the reply.
	 */
	public void reqRoot() {

		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();

			String token = getSharedPreferences("userinfo",
					Context.MODE_PRIVATE).getString("token", "");
			mAbHttpUtil.post("http://203.0.113.10:8081/user/user_guide_share_finish", params,
					new AbFileHttpResponseListen(), MApplication.context,
					token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}
	
	class AbFileHttpResponseListen extends AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, String content) {

			System.out.println("content  success root " + content);

		}

		@Override
		public void onStart() {
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {

		}

		@Override
		public void onFinish() {

		}
	}
}
