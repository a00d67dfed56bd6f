/*
 * Shows a web page listing nearby car owners, passengers or groups, chosen by the "type" extra.
 * loadData sets up the WebView and builds the page url from the stored token, plus a javascript:
 * call that carries the location. For group it loads that page at once; for owner and passenger it
 * first posts to the route endpoint, and the response listener loads the page only on code "200".
 * Each finished page with the same scheme, host and port gets the javascript call; other links go
 * to outside apps. Scripts in the page call back through the "obj" bridge to open profiles, create
 * or join groups, and open group chat.
 */
package com.syrezo.jiaoyouban;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.umeng.analytics.MobclickAgent;
import com.valsato.convenientlift.CreateGroupActivity;
import com.valsato.convenientlift.DadaGroupChatActivity;
import com.valsato.convenientlift.LoginActivity;
import com.valsato.convenientlift.bean.VerificationCode;
import com.valsato.convenientlift.parser.VerificationCode_Parser;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.conventlift.xlistview.XListView;

/**
 * 附近的车主
 * 
 */
public class NearOwnerActivity extends BaseActivity implements XListView.IXListViewListener {

	private ImageButton mBack;
	private WebView mWebView;
	private RelativeLayout mView;
	/**
	 * Kept so the response listener can read the "type" extra again when it picks a placeholder
	 * background.
	 */
	private Intent intent;
	private TextView mTitle;
	private Button mNoRouteBtn;
	/**
	 * Set in loadData and read by isServerPage and by the response listener, so loadData must run
	 * before either of them.
	 */
	private String url;
	/**
	 * For owner and passenger this passes token, lat, lon and type to setPagedata; for group it
	 * passes lat, lon and city.
	 */
	private String js;
    private AbHttpUtil mAbHttpUtil = null;

	@Override
	protected int loadLayout() {
		return R.layout.activity_nearowner;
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

	@Override
	protected void findView() {
		mNoRouteBtn = (Button) findViewById(R.id.pb_route);
		mView = (RelativeLayout) findViewById(R.id.no_route);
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
		mNoRouteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intentTo(PubRouteActivity.class);
			}
		});
	}

	@SuppressLint("JavascriptInterface")
	@Override
	protected void loadData() {
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setLightTouchEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		// Page scripts reach the @JavascriptInterface methods of MyObject under the name "obj".
		mWebView.addJavascriptInterface(new MyObject(NearOwnerActivity.this),
				"obj");
		mWebView.setWebViewClient(new WebViewClient() {

			// Returning true in every case means the WebView never navigates by itself. Pages from
			// the server are loaded here, and anything else is handed to ACTION_VIEW. If no app
			// can handle the link, the exception is caught and the page stays put.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isServerPage(url)) {
					mWebView.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The token-bearing js runs only on pages from the server, never on a page from
				// another origin.
				if (isServerPage(url)) {
					mWebView.loadUrl(js);
				}
			}
		});
		// The placeholder stays hidden unless the route request answers "1000".
		mView.setVisibility(View.GONE);
		intent = this.getIntent();
		// A missing extra defaults to 0, so the js string then holds '0.0'.
		Double lat = intent.getDoubleExtra("lat", 0);
		Double lon = intent.getDoubleExtra("lon", 0);
		String type = intent.getStringExtra("type");
		String city = intent.getStringExtra("city");
		// With no stored token this is the empty string, and the url ends in "/g/".
		String token = getSharedPreferences("userinfo", MODE_PRIVATE)
				.getString("token", "");
		// The type extra must be present because equals is called on it. Any other value leaves
		// url and js null, so nothing loads.
		if (intent.getStringExtra("type").equals("owner")) {
			mTitle.setText("附近车主");
			url = "https://203.0.113.1:8081/route/g/"+ token;
			js = "javascript:setPagedata('" + token + "','" + lat + "','"
					+ lon + "','" + type + "')";
			// The page loads only after the route check answers "200".
			reqServer();
		} else if (intent.getStringExtra("type").equals("passenger")) {
			mTitle.setText("附近乘客");
			url = "https://203.0.113.1:8081/route/g/" + token;
			js = "javascript:setPagedata('" + token + "','" + lat + "','"
					+ lon + "','" + type + "')";
			reqServer();
		} else if (intent.getStringExtra("type").equals("group")) {
			mTitle.setText("附近群");
			url = "https://203.0.113.1:8081/group/l/" + token;
			js = "javascript:setPagedata('" + lat + "','" + lon + "','" + city
					+ "')";
			// Group pages skip the route check and load directly.
			mWebView.loadUrl(url);
		}
	}
	
	
	
	@Override
	protected void reqServer() {
		// Without a network there is only a toast, and the page stays blank.
		if (NetUtil.hasNetwork(mContext)) {
            // 获取网络请求工具
            mAbHttpUtil = AbHttpUtil.getInstance(mContext);
            mAbHttpUtil.setDebug(true);
            AbRequestParams params = new AbRequestParams();
            // token
            String token = getSharedPreferences("userinfo", MODE_PRIVATE).getString("token", "");
            // 请求我的路线
            mAbHttpUtil.post("http://203.0.113.1:8081/my/route", params, new AbFileHttpResponseListenerImpl(), DadaApplication.context, token);
        }else {
        	ToastUtil.show(mContext, "请检查网络");
        }
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}

	private void onLoad() {
	   
	}

	private boolean isServerPage(String pageUrl) {
		// A null url, from an unknown type, makes every page count as outside.
		if (pageUrl == null || url == null) {
			return false;
		}
		Uri page = Uri.parse(pageUrl);
		Uri base = Uri.parse(url);
		return base.getScheme() != null
				&& base.getScheme().equalsIgnoreCase(page.getScheme())
				&& base.getHost() != null
				&& base.getHost().equalsIgnoreCase(page.getHost())
				&& base.getPort() == page.getPort();
	}

	private void intentTos(Class<?> clas, String title) {
		Intent intent = new Intent(mContext, clas);
		intent.putExtra("title", title);
		mContext.startActivity(intent);
	}
	
	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {

		// 获取数据成功会调用这里
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  " + content);
			
		     // 关闭进度框
		     removeProgressDialog();
		     // 解析返回json 串
		     VerificationCode v_code = (VerificationCode) new VerificationCode_Parser()
				.parse(content);
		     // 判断bean 是否为空
		     if (v_code != null) {
		    	 // 请求成功
					if ("200".equals(v_code.getCode())) {
						mWebView.loadUrl(url);
						mView.setVisibility(View.GONE);
						// 1000 为没有
					} else if ("1000".equals(v_code.getCode())) {
						// Only owner and passenger reach this branch, because group never calls
						// reqServer. Owner gets demo_pes and passenger gets demo_own.
						mView.setVisibility(View.VISIBLE);
						if(intent.getStringExtra("type").equals("owner")) {
							mView.setBackgroundResource(R.drawable.demo_pes);
						} else if(intent.getStringExtra("type").equals("passenger")) {
							mView.setBackgroundResource(R.drawable.demo_own);
						}
					} else if ("1100".equals(v_code.getCode())) {
						// Code "1100" sends the user to login. Any other code, or a null parse,
						// leaves the screen as it is.
						intentTo(LoginActivity.class);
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
		public void onFailure(int statusCode, String content, Throwable error) {
			// 关闭进度框
			removeProgressDialog();
		}

		// 完成后调用，失败，成功
		@Override
		public void onFinish() {
			// 关闭进度框
			removeProgressDialog();
		}

	}

	/**
	 * The constructor ignores its argument; the methods use the enclosing activity directly.
	 */
	class MyObject {

		public MyObject(NearOwnerActivity activity) {
		}

		@JavascriptInterface
		public void dadaUserInfo(String user_id, String dada_no, String nick_name) {
			Intent in = new Intent();
			in.setClass(mContext, Self_Activity.class);
			in.putExtra("userid", user_id);
			in.putExtra("dada_no", dada_no);
			in.putExtra("nick_name", nick_name);
			startActivity(in);
		}

		@JavascriptInterface
		public void cGroup(String code) {
			intentTo(CreateGroupActivity.class);
		}

		@JavascriptInterface
		public void joinGroup(final String groupid) {
			// The join request runs on a new thread and sends the stored nick_name as the request
			// message. A HyphenateException is only printed, and the page is not told.
			new Thread(new Runnable() {
				public void run() {
					final SharedPreferences share = mContext
							.getSharedPreferences(
									"userinfo",
									MODE_PRIVATE);

					try {
						// 群组申请需要验证的
						EMClient.getInstance().groupManager().applyJoinToGroup(groupid,
								share.getString("nick_name", ""));
					} catch (HyphenateException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}

		@JavascriptInterface
		public void GroupChat(String groupid) {

			Intent in = new Intent(NearOwnerActivity.this, DadaGroupChatActivity.class);
			in.putExtra("to_username", groupid);
			// chatType 2 with the group id as to_username opens a group conversation.
			in.putExtra("chatType", 2);
			startActivity(in);

		}
	}
}
