/*
 * Shows a banner's detail page: onCreate inflates the layout, finds the views, wires the back and
 * share buttons, then loadData reads the url, name and banner_id extras from the launching Intent.
 * loadData starts a POST for the banner's details and loads the url into the WebView. The response
 * listener AbFileHttpResponseListenerImpl2 fills activity_title, activity_content and
 * activity_share_image, and the share button later passes these to ShareManager. The request is
 * asynchronous, so a share tapped before the response arrives passes whatever those fields hold
 * then, null at first.
 */
package com.syrezo.jiaoyouban;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import com.umeng.analytics.MobclickAgent;
import com.valsato.convenientlift.application.MApplication;
import com.valsato.convenientlift.util.AsyncImageLoader;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.convenientlift.wxapi.ShareManager;
import com.valsato.convenientlift.wxapi.SinaShareActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 横幅的详情页面展示的Activity
 */
public class BannerInfoActivity extends   SinaShareActivity{

    /**
     * The activity itself, used as the Context for network checks, preferences, toasts and the
     * HTTP helper.
     */
    private Context mContext; 
    private ImageButton mBack;//返回上一个画面
    private ImageButton mshare;//分享
    /**
     * Filled from the "url" extra; it is both the page shown in the WebView and the link handed to
     * the share dialog.
     */
    private String web_url;//h5专用URL地址
    private WebView mWebView;
    private String name;//内容标题
    private TextView mTitle;
    /**
     * activity_title, activity_content and activity_share_image stay null until
     * AbFileHttpResponseListenerImpl2 parses a successful banner detail response.
     */
    private String activity_title;
    private String activity_content;
    private String content;
    private String img;
    private String title;

    /**
     * Fetched again from AbHttpUtil.getInstance on every request rather than once in onCreate.
     */
    private AbHttpUtil mAbHttpUtil;
	private String banner_id;
	private String activity_share_image;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_info);
        mContext = this;
        // findView must run first, because regListener and loadData dereference the view fields it
        // assigns.
        findView();
        regListener();
        loadData();
    }



    public void onResume() {   
        super.onResume();   
        // MobclickAgent.onResume and onPause are called in pairs from the matching lifecycle
        // methods so that analytics sessions open and close together.
        MobclickAgent.onResume(this);   
    }   

    public void onPause() {   
        super.onPause();   
        MobclickAgent.onPause(this);   
    }

    /**
     * 初始化
     */
    protected void findView() {
        mBack = (ImageButton) findViewById(R.id.back);
        mshare = (ImageButton) findViewById(R.id.share_bn);
        mWebView = (WebView)findViewById(R.id.web);
        mTitle = (TextView)findViewById(R.id.title);
    }

    /**
     * 监听
     */
    protected void regListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
       
        mshare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final ShareManager manager = new ShareManager(BannerInfoActivity.this);
                // With an image URL, the dialog opens only after the asynchronous image load
                // delivers a bitmap; otherwise it opens at once without a bitmap.
                if(img!=null){
                	 AsyncImageLoader ay = new AsyncImageLoader(BannerInfoActivity.this);
                	
                	 ay.loadImage(img, new AsyncImageLoader.ImageCallback() {
						
						@Override
						public void imageCallback(Bitmap bitmap, String imageUrl) {
							 
							    // The title, content and share image come from the server
							    // response; web_url is passed as the link to share.
							    manager.showSelectDialog(activity_title,activity_content,activity_share_image,0,web_url,bitmap,"route","","");
						}
					});
                }else{
                	      manager.showSelectDialog(activity_title,activity_content,activity_share_image,0,web_url,null,"route","","");
                }
               
            }
        });
    }
    /**
     * Posts banner_id with the stored token, and AbFileHttpResponseListenerImpl2 handles the
     * reply; when offline only a toast is shown and the share fields stay null.
     */
    private void resq(String banner_id){
    	if (NetUtil.hasNetwork(mContext)) {
    		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			// 设置调试模式，会有日志显示
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			
			params.put("banner_id",banner_id);
			
			
			
			// 从本地取出token信息
			SharedPreferences sp = this.getSharedPreferences("userinfo",
						Context.MODE_PRIVATE);
			// With no stored token the empty string is sent and the request still goes out.
			String token = sp.getString("token", "");
			mAbHttpUtil.post("https://203.0.113.10:8081/homepage/getBannerDetailById",
						params, new AbFileHttpResponseListenerImpl2(), MApplication.context, token);
    	} else {
			ToastUtil.show(mContext, "请检查网络");
		}
    }
    /**
     * 加载数据
     */
    protected void loadData() {
        Intent intent = getIntent();
        web_url = intent.getStringExtra("url");
        name = intent .getStringExtra("name");
        banner_id = intent.getStringExtra("banner_id");
        System.out.println("banner_id"+banner_id);
        // The request is started before the WebView is configured; it runs asynchronously, so the
        // page load does not wait for it.
        resq(banner_id);
        mTitle.setText(name+"");
        if(web_url != null ) {
            //H5页面交互与缓存
            WebSettings webSettings = mWebView.getSettings();//web浏览器配置用
            // Disables saving of passwords and form data, enables JavaScript for the H5 page and
            // turns off zoom.
            webSettings.setSavePassword(false);
            webSettings.setSaveFormData(false);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(false);
            System.out.println(web_url);

            mWebView.loadUrl(web_url);
        //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //如果不需要其他对点击链接事件的处理返回true，否则返回false
                mWebView.loadUrl(url);
                // Loading the URL here and returning true keeps every followed link inside this
                // WebView instead of handing it to an external browser.
                return true;
            }
        });	
        
        }else{
            // Without a url extra no page loads; only a toast appears.
            ToastUtil.show(mContext, "error");
        }
    }
    /**
     * Posts banner_id to the click-count endpoint; the reply is only logged by
     * AbFileHttpResponseListenerImpl.
     */
    private void reqClickNumber(String banner_id){
    	if (NetUtil.hasNetwork(mContext)) {
    		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			// 设置调试模式，会有日志显示
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			
			params.put("banner_id",banner_id);
			
			
			
			// 从本地取出token信息
			SharedPreferences sp = this.getSharedPreferences("userinfo",
						Context.MODE_PRIVATE);
			String token = sp.getString("token", "");
			mAbHttpUtil.post("http://203.0.113.10:8081/activity/recordClickCount",
						params, new AbFileHttpResponseListenerImpl(), MApplication.context, token);
    	} else {
			ToastUtil.show(mContext, "请检查网络");
		}
    }
    class MyObject {/* Android要调用的Js里面的函数要在MyObject里面 */
    } 
    
    /**
     * Logs the result only and changes no state.
     */
    class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener{
		@Override
		public void onSuccess(int statusCode, String content) {
			
			  System.out.println("content  success  banner num "+content);
			
		}
		@Override
		public void onStart() {
			
		}
		
		@Override
		public void onFailure(int statusCode, String content,
				Throwable error) {
				System.out.println("content  fail ban " + content);
			
		}
		@Override
		public void onFinish() {
			
		}
		
	};
	
	 class AbFileHttpResponseListenerImpl2 extends AbStringHttpResponseListener{
		@Override
		public void onSuccess(int statusCode, String content) {
			
			 System.out.println("content  success@@@@@ banner_id" + banner_id+ content);
			try {
				// Expects a top-level object whose "info" value holds the detail object; getString
				// returns an object value in its string form, so re-parsing it works whether
				// "info" is sent as a string or as a nested object.
				JSONObject obj = new JSONObject(content);
				String info = obj.getString("info");
				JSONObject all_info = new JSONObject(info);
			    // If a key is missing, get throws a JSONException that is caught below; fields
			    // assigned before that key keep their new values and later ones keep their old
			    // values.
			    activity_title = (String)all_info.get("activity_title");
                activity_content = (String)all_info.get("activity_content");
                activity_share_image = (String)all_info.get("activity_background_image");
			} catch (JSONException e) {
				e.printStackTrace();
			}
            
		}
		@Override
		public void onStart() {
			
		}
		
		@Override
		public void onFailure(int statusCode, String content,
				Throwable error) {
				// On failure the share fields keep their previous values, which are null if no
				// response has succeeded yet.
				System.out.println("content  fail ban " + content);
			
		}
		@Override
		public void onFinish() {
			
		}
		
	}
}
