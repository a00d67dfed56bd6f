package com.valsato.convenientlift;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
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
import com.umeng.analytics.MobclickAgent;
import com.valsato.convenientlift.util.AsyncImageLoader;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.convenientlift.wxapi.ShareManager;
import com.valsato.convenientlift.wxapi.SinaShareActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerInfoActivity extends SinaShareActivity {
	private Context mContext;
	private AbHttpUtil mAbHttpUtil;
	private ImageButton mBack,mshare;
	private WebView mWebView;
	private TextView mTitle;
	/**
	 * web_url is both the page loaded into mWebView and the link passed to the share dialog.
	 */
	private String web_url,title,name,banner_id;
	/**
	 * Set only by a successful banner-detail response. Until it arrives, or if parsing fails,
	 * these stay null and the share dialog receives nulls.
	 */
	private String activity_title,activity_share_image,activity_content,content;
	private String img;//分享加载activity图片
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		mBack=(ImageButton) findViewById(R.id.back);	
		mshare=(ImageButton) findViewById(R.id.share_bn);
		mWebView = (WebView) findViewById(R.id.web);	
	    mTitle = (TextView) findViewById(R.id.title);			
	}

	@Override
	protected void regListener() {
		mBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});	 
		mshare.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				final ShareManager manager = new ShareManager(BannerInfoActivity.this);//新建分享页面
				// Each tap builds a new ShareManager. When img is set, the dialog opens only from
				// the image loader callback, after the bitmap is ready. Without img the dialog
				// opens at once with a null bitmap.
				if(img!=null){	
				AsyncImageLoader ay = new AsyncImageLoader(BannerInfoActivity.this);
				ay.loadImage(img, new AsyncImageLoader.ImageCallback(){
					@Override
					public void imageCallback(Bitmap btm, String imageUrl) {
						manager.showSelectDialog(activity_title,activity_content,activity_share_image,0,web_url,btm,"route", "","");}					 
					});
				} else{
					manager.showSelectDialog(activity_title,activity_content,activity_share_image,0,web_url,null,"route", "","");}
			}
		});
	}
	
	/**
	 * Posts banner_id and the user's token for the banner details, and
	 * AbFileHttpResponseListenerImpl2 handles the reply asynchronously. Without a network only a
	 * toast appears and the share fields stay empty. Needs mContext assigned and a non-null user
	 * in the application object.
	 */
	private void resq(String banner_id){
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			params.put("banner_id",banner_id);
			DadaApplication app = DadaApplication.getInstance();
			String token = app.user.getToken();
			mAbHttpUtil.post("https://api.carpool.example/homepage/getBannerDetailById", params,
					new AbFileHttpResponseListenerImpl2(),DadaApplication.context,token);
		} else {
			ToastUtil.show(mContext, "请检查网络");

		}
	} 
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void loadData() {
		// mContext is first assigned here in this class, and resq and every toast rely on it, so
		// this must run before them.
		if (mContext == null)
			mContext = this; 
		Intent intent = getIntent();
		web_url = intent.getStringExtra("url");
		name=intent.getStringExtra("name");
		banner_id=intent.getStringExtra("banner_id");
		System.out.println("banner_id"+banner_id);
		// The detail request runs in parallel with the page load, so the share fields may still be
		// null when the page first appears.
		resq(banner_id);
		// Appending an empty string shows the text null instead of failing when no name extra was
		// sent.
		mTitle.setText(name+"");
		// Without a url extra nothing is loaded and only a generic error toast appears.
		if (web_url != null) {			
			WebSettings webSettings = mWebView.getSettings();			
			webSettings.setSavePassword(false);
			webSettings.setSaveFormData(false);		
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSupportZoom(false);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setGeolocationEnabled(true);
			webSettings.setDomStorageEnabled(true);
			mWebView.requestFocus();		
			mWebView.setScrollBarStyle(0);
			System.out.println(web_url);
			// MyObject is reachable from page script under the name obj.
			mWebView.addJavascriptInterface(new MyObject(this),"obj");
			mWebView.loadUrl(web_url);	
			mWebView.setWebViewClient(new WebViewClient(){
				@Override
				public boolean shouldOverrideUrlLoading(WebView view,String url) {
					System.out.println("hahahah"+url);
					// .apk links are opened with ACTION_VIEW aimed at the stock browser component.
					// If no activity matches that component, clearing it lets the system choose
					// any app that can view the URI.
					if(url.contains(".apk")){
						Intent intent2=new Intent();
						intent2.setAction(Intent.ACTION_VIEW);
						Uri uri=Uri.parse(url);
						intent2.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
		                intent2.setData(uri);
		                if (intent2.resolveActivity(getPackageManager()) == null) {
		                	intent2.setComponent(null);
		                }
		                startActivity(intent2);
					}else if(url.contains("intent://")){
						PackageManager packageManager=getPackageManager();
						Intent appIntent=new Intent();
						String realUrl=null;
						try {
							// 倒数第二段 "key=包名" 中取出包名
							String[] strArr=url.split(";");
							int len=strArr.length;
							System.out.println("<<<<<<<"+len);
							realUrl=strArr[len-2].split("=")[1];
							System.out.println("KKKKKKKKKK"+realUrl);
							appIntent=packageManager.getLaunchIntentForPackage(realUrl);
							startActivity(appIntent);
						} catch (Exception e) {
							ToastUtil.show(mContext, "无法打开该应用");
						}
					}else{
                        mWebView.loadUrl(url);
                    }
					return true;
				}				
			});
		} else {
			ToastUtil.show(mContext, "error");
		}
	}
	
	/**
	 * Posts banner_id and token to the click-count service. Its listener only logs the outcome,
	 * and nothing stores the result.
	 */
	private void reqClickNumber(String banner_id){
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			params.put("banner_id",banner_id);
			DadaApplication app = DadaApplication.getInstance();
			String token = app.user.getToken();
			mAbHttpUtil.post("http://api.carpool.example/activity/recordClickCount", params,
					new AbFileHttpResponseListenerImpl(),DadaApplication.context,token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}
	
	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  banner num "+content);
		}
		@Override
		public void onStart() {
		}
		// 获取数据失败
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("content  fail ban "+content);
		}
		@Override
		public void onFinish() {
		}
	}
	
	class AbFileHttpResponseListenerImpl2 extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success@@@@@ banner_id"+banner_id+content);	
			// The info field holds a JSON string that is parsed a second time. The background
			// image becomes the share image. On a JSONException the stack trace is printed. Fields
			// assigned before the failing key keep their new values, and the rest keep their old
			// ones.
			try {
				JSONObject json = new JSONObject(content);
				String info=json.getString("info");
				JSONObject jsonObject=new JSONObject(info);
				activity_title=(String) jsonObject.get("activity_title");
				activity_content=(String) jsonObject.get("activity_content");
				activity_share_image=(String) jsonObject.get("activity_background_image");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		@Override
		public void onStart() {
		}
		// 获取数据失败
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("content  fail ban "+content);
		}
		@Override
		public void onFinish() {
		}
	}
	
	/**
	 * Declares no members beyond a constructor that ignores its argument.
	 */
	class MyObject{   
	       
	    public MyObject(BannerInfoActivity bannerInfoActivity) {
		}
	}

	@Override
	protected int loadLayout() {
		return R.layout.activity_banner_info;
	}

	@Override
	protected void reqServer() {
		
	}


}
