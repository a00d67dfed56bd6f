/*
 * Shows one user's profile as a remote web page inside a WebView and connects that page back to
 * native screens. loadData builds the page URL from the stored token, the intent's dada_no and a
 * section fragment, then enables JavaScript and exposes MyObject to the page as "obj". Calls from
 * the page's scripts arrive in MyObject, which opens chat, route, label, membership, editing or
 * content screens. The "content" action goes through reqLevel first: its response listener stores
 * the user's level and then opens either the publishing screen or a dialog that points to profile
 * editing. The share button fetches the avatar thumbnail and passes it to ShareManager. dada_no,
 * nick_name and web_url are filled in loadData and are read later by the share handler and the
 * bridge methods.
 */
package com.syrezo.jiaoyouban;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.application.DadaApplication;
import com.umeng.analytics.MobclickAgent;
import com.valsato.convenientlift.DadaSingleChatActivity;
import com.valsato.convenientlift.RouteInfoActivity;
import com.valsato.convenientlift.SameLabelActivity;
import com.valsato.convenientlift.Square_ItemInfo_Activity;
import com.valsato.convenientlift.Square_Pub_Dynamic;
import com.valsato.convenientlift.UpdateLabelActivity;
import com.valsato.convenientlift.bean.AddInfomationBean;
import com.valsato.convenientlift.dialog.Del_Dialog;
import com.valsato.convenientlift.parser.AddInfomation_Parser;
import com.valsato.convenientlift.person.AssociatorActivity;
import com.valsato.convenientlift.person.EditSelfInfo_Activity;
import com.valsato.convenientlift.person.MyCarAuthenticationActivity;
import com.valsato.convenientlift.util.AsyncImageLoader;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.convenientlift.wxapi.ShareManager;
import com.valsato.convenientlift.wxapi.SinaShareActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class Self_Activity extends SinaShareActivity {

	/**
	 * Renders the remote profile page; MyObject is registered on it under the JavaScript name
	 * "obj".
	 */
	private WebView mWebView;

	private ImageView mBack;

	/**
	 * Number of the profile being shown, taken from the "dada_no" extra; it goes into the page URL
	 * and the avatar URL, and dache uses it as the chat target.
	 */
	private String dada_no;

	/**
	 * Full page URL built in loadData. It is the page that gets shared, and its host and port
	 * decide which links stay inside the WebView.
	 */
	private String web_url;

	private int userid;

	private AbHttpUtil mAbHttpUtil;

	/**
	 * Section fragment placed after "#" in web_url; it is "info" unless the intent supplies a
	 * "type" extra.
	 */
	String type;

	private String user_id;

	/**
	 * Spinner created by showProgressDialog; removeProgressDialog dismisses this same instance.
	 */
	ProgressDialog progress;

	private ImageView mShare;

	/**
	 * Nickname from the "nick_name" extra, forwarded to the chat screen by dache.
	 */
	private String nick_name;

	@Override
	protected int loadLayout() {
		return R.layout.activity_self;
	}

	@Override
	protected void reqServer() {
	}

	protected void findView() {
		mWebView = (WebView) findViewById(R.id.self_webview);
		mBack = (ImageView) findViewById(R.id.back);
		mShare = (ImageView) findViewById(R.id.share);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * The back button closes the screen. The share button opens the share dialog only from the
	 * image-load callback, so the dialog appears after the avatar request returns and uses that
	 * bitmap as its preview.
	 */
	protected void regListener() {
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		mShare.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Any exception while preparing the share is swallowed, and no dialog is shown in
				// that case.
				try {

					final StringBuffer des = new StringBuffer();

					final ShareManager manager = new ShareManager(Self_Activity.this);

					// Avatar thumbnail address: the server's avatar path, then the profile number,
					// then "/thumb".
					final String avater_img = "http://203.0.113.10:8081/img/avatar/"
							+ dada_no + "/thumb";

					if (avater_img != null) {
						AsyncImageLoader ay = new AsyncImageLoader(
								Self_Activity.this);
						ay.loadImage(avater_img, new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageCallback(Bitmap bitmap, String url) {
								manager.showSelectDialog("这个人看起来很有趣。",
										des.toString(), avater_img, userid, web_url,
										bitmap, "route", "", "");
							}
						});
					} else {
						manager.showSelectDialog("这个人看起来很有趣。",
								des.toString(), avater_img, userid, web_url, null, "route",
								"", "");
					}
				} catch (Exception e) {

				}
			}

		});
	}

	/**
	 * With token "abc", dada_no "123" and no "type" extra, web_url becomes
	 * ".../user/dadainfo/abc/123#info". The token is read from the "userinfo" preferences, or an
	 * empty string if it is absent.
	 */
	@SuppressLint("JavascriptInterface")
	protected void loadData() {
		type = "info";
		SharedPreferences share = this.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		String token = share.getString("token", "");

		Intent in = getIntent();
		in.getStringExtra("dada_no");
		dada_no = in.getStringExtra("dada_no");
		nick_name = in.getStringExtra("nick_name");
		// Only a non-null "type" extra replaces the default "info" section.
		if (in.getStringExtra("type") != null) {
			type = in.getStringExtra("type");
		}

		web_url = "http://203.0.113.10:8081/user/dadainfo/" + token + "/"
				+ dada_no + "#" + type;
		// Saved passwords, saved form data and zoom are turned off. JavaScript is turned on so the
		// page can call the bridge.
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		// The bridge is added before loadUrl so that "obj" already exists when the page first
		// loads.
		mWebView.addJavascriptInterface(new MyObject(this), "obj");
		mWebView.loadUrl(web_url);
		// 如果单击本站url不打开自带的浏览器
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri target = Uri.parse(url);
				Uri home = Uri.parse(web_url);
				if (home.getHost() != null && home.getHost().equals(target.getHost())
						&& home.getPort() == target.getPort()) {
					mWebView.loadUrl(url); // 交给WebView处理
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, target));
					} catch (ActivityNotFoundException e) {
					}
				}
				return true; // 通知WebView被WebViewClient处理，否则会再去请求该url,并会弹出选择浏览器提示框
			}
		});

	}

	/**
	 * Without a network connection, reqLevel only shows a toast. With one, it POSTs empty
	 * parameters plus the stored token to the user-info endpoint, and
	 * AbFileHttpResponseListenerImpls handles the reply.
	 */
	private void reqLevel() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();

			final String URL = "https://203.0.113.10:8081/user/ginfo";

			final SharedPreferences share = this.getSharedPreferences("userinfo",
					Context.MODE_PRIVATE);
			final String token = share.getString("token", "");
			mAbHttpUtil.post(URL, params, new AbFileHttpResponseListenerImpls(),
					DadaApplication.context, token);

		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	/**
	 * Parses the reply with AddInfomation_Parser. Only the code "200" leads to the level check. A
	 * null parse result does nothing, and any other code shows the server's msg.
	 */
	class AbFileHttpResponseListenerImpls extends AbStringHttpResponseListener {

		// 获取数据成功会调用这里
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  " + content);
			AddInfomation_Parser parser = new AddInfomation_Parser();
			AddInfomationBean rg = (AddInfomationBean) parser.parse(content);

			if (rg != null) {
				if (rg.getCode().equals("200")) {
					final SharedPreferences share = getSharedPreferences(
							"userinfo", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = share.edit();
					// The level is saved to "userinfo" with commit before it is used, so other
					// screens can read it later.
					edit.putString("level", rg.getLevel());

					edit.commit();
					String level = rg.getLevel();

					// grade = level / 1000 + 1. For example, "4500" gives 4 + 1 = 5, which shows
					// the dialog, while "5000" gives 6, which opens the publish screen. The level
					// must be an integer string, otherwise parseInt throws.
					int levelValue = Integer.parseInt(level);
					int grade = levelValue / 1000;
					grade += 1;

					if (grade >= 6) { // 6级及以上才能发动态
						Intent in = new Intent(Self_Activity.this,
								Square_Pub_Dynamic.class);
						// The publish screen is started for a result with request code 1091.
						startActivityForResult(in, 1091);
					} else {

						// Below grade 6, a dialog offers to open the profile editor; the cancel
						// button only closes the dialog.
						Del_Dialog.Builder builder = new Del_Dialog.Builder(
								mContext);
						builder.setMessage("完善您的资料及相册，升到6级才能发布动态");

						builder.setPositiveButton("完善资料",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										Intent in = new Intent(
												Self_Activity.this,
												EditSelfInfo_Activity.class);
										startActivity(in);
									}
								});

						builder.setNegativeButton("取消", null);
						Dialog ad = builder.create();
						ad.show();
					}

				} else {
					ToastUtil.show(mContext, rg.getMsg());
				}
			}
		}

		// 开始执行前
		@Override
		public void onStart() {
			// 打开进度框
			showProgressDialog();
		}

		// 失败，调用
		@Override
		public void onFailure(int statusCode, String content,
				Throwable error) {
			// Both onFailure and onFinish dismiss the spinner that onStart showed.
			removeProgressDialog();
		}

		@Override
		public void onFinish() {
			removeProgressDialog();
		}

	}

	/**
	 * Each call creates a new spinner that cannot be dismissed by touching outside it.
	 */
	public void showProgressDialog() {
		progress = new ProgressDialog(this);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setCanceledOnTouchOutside(false);
		progress.setMessage("请稍候···");
		progress.show();
	}

	public void removeProgressDialog() {
		progress.dismiss();
	}

	class MyObject {

		public MyObject(Self_Activity self_activity) {
		}

		@JavascriptInterface
		public void dadaVip() {
			Intent in = new Intent(Self_Activity.this,
					AssociatorActivity.class);
			startActivity(in);
		}

		@JavascriptInterface
		public void intoSelf(String label_id, String label_name) {
			Intent in = new Intent(
					Self_Activity.this,
					SameLabelActivity.class);
			in.putExtra("label_id", label_id);
			in.putExtra("label_name", label_name);
			startActivity(in);
		}

		@JavascriptInterface
		public void dadaRoute(String routeJson) {

			try {
				JSONObject info = new JSONObject(routeJson);

				Intent in = new Intent(Self_Activity.this,
						RouteInfoActivity.class);
				in.putExtra("startadd", info.getString("from_addr"));
				in.putExtra("endadd", info.getString("to_addr"));
				in.putExtra("start_lat", Double.parseDouble(info
						.getString("from_lat")));
				in.putExtra("start_lng", Double.parseDouble(info
						.getString("from_lng")));
				in.putExtra("end_lat", Double.parseDouble(info
						.getString("to_lat")));
				in.putExtra("end_lng", Double.parseDouble(info
						.getString("to_lng")));
				in.putExtra("time", info.getString("start_time"));
				in.putExtra("cartype", info.getString("car_name"));
				in.putExtra("mess", info.getString("message"));
				in.putExtra("dada_no", info.getString("dada_no"));
				in.putExtra("role", info.getString("role"));
				in.putExtra("route_id", info.getString("route_id"));
				in.putExtra("status", info.getString("status"));
				in.putExtra("publisher_id", info.getString("publisher_id"));
				in.putExtra("nick_name", info.getString("nick_name"));
				in.putExtra("role", info.getString("role"));

				startActivity(in);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void dache(String status, String route_id,
				String publisher_id, String from_addr, String to_addr,
				String start_time) {
			Intent in = new Intent(Self_Activity.this, DadaSingleChatActivity.class);
			in.putExtra("status", status);
			in.putExtra("nick_name", nick_name);
			in.putExtra("to_username", dada_no);
			in.putExtra("route_id", route_id);
			in.putExtra("publisher_id", publisher_id);
			in.putExtra("from_addr", from_addr);
			in.putExtra("to_addr", to_addr);
			in.putExtra("start_time", start_time);
			startActivity(in);
		}

		@JavascriptInterface
		public void dadachat(String dada_no, String user_id, String nick_name) {
			Intent in = new Intent(Self_Activity.this, DadaSingleChatActivity.class);
			in.putExtra("nick_name", nick_name);
			System.out.println("nick`````" + nick_name);
			in.putExtra("to_username", dada_no);
			startActivity(in);
		}

		@JavascriptInterface
		public void dadaEdit(String type) {
			if (type.equals("editInfo")) {
				intentTo(EditSelfInfo_Activity.class);
			} else if (type.equals("editLabel")) {
				intentTo(UpdateLabelActivity.class);
			} else if (type.equals("addphoto")) {
				intentTo(EditSelfInfo_Activity.class);
			} else if (type.equals("content")) {
				reqLevel();
			} else if (type.equals("publish_route")) {
				intentTo(PubRouteActivity.class);
			} else if (type.equals("car_auth")) {
				intentTo(MyCarAuthenticationActivity.class);
			}

		}

		@JavascriptInterface
		public void dadaContent(String contentid, String conid) {
			Intent in = new Intent(mContext, Square_ItemInfo_Activity.class);
			in.putExtra("con_id", contentid);
			in.putExtra("is_followed", "false");
			startActivity(in);
		}
	}

}
