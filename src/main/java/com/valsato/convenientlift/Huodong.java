/*
 * Shows an activity web page in a WebView and lets the user share it. loadData splits the
 * comma-separated "path" intent extra into urls, which gives the page URL, the share title and the
 * ids copied into Login_singleton. The share button shows a progress dialog, reads the stored user
 * id and opens ShareManager's dialog with those parts. Afterwards, and only when the "type" extra
 * is "user_gride", it reports the finished share to the server through reqRoot.
 */
package com.valsato.convenientlift;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.application.DadaApplication;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.convenientlift.wxapi.ShareManager;
import com.valsato.convenientlift.wxapi.SinaShareActivity;
import com.galnelix.dada.singleton.Login_singleton;

public class Huodong extends SinaShareActivity {
	private WebView mWebView;
	ProgressDialog progress;
	/**
	 * Parts of the "path" extra split on commas: index 0 is the share title, 1 the page URL, 2 the
	 * activity id, 3 the avatar image and 4 the honor id.
	 */
	String[] urls;
	private ImageButton mBack;
	private TextView mShare;
	private AbHttpUtil mAbHttpUtil;
	private Context mContext;
	private String avater_img;
	private String user_gride;
	private String h_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// regListener dereferences mBack and mShare, so findView must already have assigned them
		// before this call.
		regListener();
		loadData();
	}

	@Override
	protected void findView() {
		mBack = (ImageButton) findViewById(R.id.back);
		mShare = (TextView) findViewById(R.id.share);
	}

	@Override
	protected void regListener() {
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showProgressDialog();
				SharedPreferences sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
				String user_id = sp.getString("id", "");
				// An empty or non-numeric stored id makes the parse throw, and the empty catch
				// then skips both the share dialog and the dismiss call.
				try {
					int uid = Integer.parseInt(user_id);
					String title = urls[0];
					ShareManager share = new ShareManager(Huodong.this);
					share.showSelectDialog(title, "点击查看更多信息", avater_img, uid,
							h_url, null, "huodong", urls[2], urls[4]);
					removeProgressDialog();
				} catch (Exception e) {
				}
				// This check runs whether or not the share dialog opened.
				if (user_gride != null && user_gride.equals("user_gride")) {
					reqRoot();
				}
			}
		});
	}

	@Override
	protected void loadData() {
		Intent intent = getIntent();
		String type = intent.getStringExtra("path");
		System.out.println(type + "$$$$$$$");
		urls = type.split(",");
		user_gride = intent.getStringExtra("type");
		avater_img = urls[3];
		System.out.println("ava    " + avater_img);
		h_url = urls[1];
		// The two ids are kept in the shared login singleton so that code outside this activity
		// can read them.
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
		// Page scripts can reach MyObject as the global "obj".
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

	class MyObject {
		public MyObject(Huodong huodong) {
		}

		@JavascriptInterface
		public void checkUserInfo(String data) {
			System.out
					.println(data + "********************************");
		};
	}

	@Override
	protected void reqServer() {

	}

	/**
	 * The view must already be laid out, because Bitmap.createBitmap rejects a zero width or
	 * height.
	 */
	public Bitmap createViewBitmap(View v) {
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		v.draw(canvas);
		return bitmap;
	}

	@Override
	protected int loadLayout() {
		return R.layout.huodong;
	}

	@Override
	public void showProgressDialog() {
		// Each call replaces the stored dialog, so removeProgressDialog dismisses only the most
		// recent one and fails if none has been shown.
		progress = new ProgressDialog(this);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setCanceledOnTouchOutside(false);
		progress.setMessage("请稍候···");
		progress.show();
	}

	@Override
	public void removeProgressDialog() {
		progress.dismiss();
	}

	/**
	 * Sends an empty parameter set together with the current user's token; the listener only logs
	 * a successful reply.
	 */
	public void reqRoot() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams mAbRequestParams = new AbRequestParams();
			String user_token = DadaApplication.getInstance().user.getToken();
			mAbHttpUtil.post("http://29.app-server.example/user/user_guide_share_finish", mAbRequestParams,
					new AbFileHttpResponseListen(), DadaApplication.context,
					user_token);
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
