/*
 * Lets the user pick one of two membership tiers and one of two payment routes, then fetches an
 * order from the server and hands it to the matching payment client. Taps on the tier and route
 * rows only change moneyType, payType and the selected button images, and the ok button reads both
 * fields. payType 1 fetches a WeChat order and signs a PayReq that is sent through the IWXAPI
 * created in loadData. payType 2 fetches an order that ZhiFuBaoPay pays. Both requests put the
 * user token and moneyType into the URL path.
 */
package com.valsato.convenientlift;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.syrezo.jiaoyouban.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valsato.convenientlift.util.MD5;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.PayModel;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.convenientlift.zhifubao.ZhiFuBaoPay;
import com.galnelix.data.NetDataDecode;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PayAssociatorActivity extends BaseActivity{

	private ImageButton back;
	private RelativeLayout rl_gold, rl_silver, rl_wxpay, rl_pay;
	private Button cb_wxpay, cb_pay, cb_gold, cb_silver, ok;
	private AbHttpUtil mAbHttpUtil ;
	private PayModel payModel;
	private IWXAPI api;
	private SharedPreferences share;
	/**
	 * Because of these defaults, ok can be pressed before any row is tapped, which sends tier 1 by
	 * route 1.
	 */
	private int moneyType = 1, payType = 1;
	private TextView dada_role;
	
	@Override
	protected int loadLayout() {
		return R.layout.activity_pay_associator;
	}

	@Override
	protected void findView() {
		back = (ImageButton) findViewById(R.id.back);
		rl_gold = (RelativeLayout) findViewById(R.id.rl_gold);
		rl_silver = (RelativeLayout) findViewById(R.id.rl_silver);
		rl_wxpay = (RelativeLayout) findViewById(R.id.rl_wxpay);
		rl_pay = (RelativeLayout) findViewById(R.id.rl_pay);
		
		cb_gold = (Button) findViewById(R.id.cb_gold);
		cb_silver = (Button) findViewById(R.id.cb_silver);
		cb_pay = (Button) findViewById(R.id.cb_pay);
		cb_wxpay = (Button) findViewById(R.id.cb_wxpay);
		
		ok = (Button) findViewById(R.id.ok);
		dada_role = (TextView) findViewById(R.id.tv_dada_role);
	}

	@Override
	protected void regListener() {
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		dada_role.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PayAssociatorActivity.this, DadaVipRole.class);
				startActivity(intent);
			}
		});
		
		rl_gold.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cb_gold.setBackgroundResource(R.drawable.selected);
				// The label and moneyType change together, so the shown price and the tier sent to
				// the server stay in step.
				ok.setText("确认支付 ￥100");
				cb_silver.setBackgroundResource(R.drawable.unselected);
				moneyType = 1;
			}
		});
		
		rl_silver.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cb_gold.setBackgroundResource(R.drawable.unselected);
				ok.setText("确认支付 ￥10");
				cb_silver.setBackgroundResource(R.drawable.selected);
				moneyType = 2;
			}
		});
		
		rl_pay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cb_pay.setBackgroundResource(R.drawable.selected);
				cb_wxpay.setBackgroundResource(R.drawable.unselected);
				payType = 2;
			}
		});
		
		rl_wxpay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cb_pay.setBackgroundResource(R.drawable.unselected);
				cb_wxpay.setBackgroundResource(R.drawable.selected);
				payType = 1;
			}
		});
		
		ok.setOnClickListener(new View.OnClickListener() {
			private String url;
			
			@Override
			public void onClick(View v) { 
				// Any other payType value does nothing; only 1 and 2 are ever assigned here.
				if(1 == payType)
					reqWX();
				else if(2 == payType){
					reqLevel();
				}
			}
		});
	}

	@Override
	protected void loadData() {
		instance2 = this;
		// api must exist before the WeChat order reply arrives, because that listener sends the
		// signed request through it.
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
		
		share = mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		
	}
	
	private void reqLevel() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			String token = dadaApplication.user.getToken();
			// The token and moneyType are the last two path segments, so an order for tier 2 ends
			// the path with /2.
			mAbHttpUtil.get("https://api.example/pay/getorder/" + token +"/" + moneyType,
					new AbFileHttpResponseListenerImpl(), DadaApplication.context);
		} else
			ToastUtil.show(mContext, "请检查网络");
	}
	
	private void reqWX(){
		if(NetUtil.hasNetwork(mContext)){
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			
			AbRequestParams params = new AbRequestParams();
			String token = dadaApplication.user.getToken();
			String fee = dadaApplication.user.getId() + "";
			
			mAbHttpUtil.get("https://api.example/pay/wxOrder/" + token +"/" + moneyType,
					new AbFileHttpResponseListenerImp(),DadaApplication.context);
		}else{
			ToastUtil.show(mContext, "请检查网络");
		}
		
	}
	
	/**
	 * Handles the order reply for payType 2: reads out_trade_no and total_amount from info, picks
	 * the description from moneyType, and starts ZhiFuBaoPay with the ok button. A reply that is
	 * not loadOk does nothing, and one without info only prints the JSONException.
	 */
	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {
		private String desc;

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  " + content);
			NetDataDecode decode = new NetDataDecode(content);
			boolean loadOk = decode.isLoadOk();
			try {
				if(loadOk){
					JSONObject info = new JSONObject(content).getJSONObject("info");
					
					String out_trade_no = (String) info.get("out_trade_no");
					String total_amount = (String) info.get("total_amount");
					if(moneyType == 1){
						desc = "金牌会员年费";
					}else{
						desc = "金牌会员月费";
					}
					 
					ZhiFuBaoPay zhifupay = new ZhiFuBaoPay(mContext,PayAssociatorActivity.this);
					zhifupay.pay(ok,desc,out_trade_no,total_amount);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void reqServer() {

	}
	
	/**
	 * Handles the order reply for payType 1: builds a PayReq from appid, mch_id, prepay_id and
	 * nonce_str in info plus a locally made timestamp, signs it with genAppSign and sends it
	 * through api.
	 */
	class AbFileHttpResponseListenerImp extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  successyingying  " + content);
			NetDataDecode decode = new NetDataDecode(content);
			JSONObject obj = null;
			if(decode.isLoadOk()){
				try {
					obj = new JSONObject(content);
					JSONObject info =  obj.getJSONObject("info");
					String sign = (String) info.get("sign");
					String appid = (String) info.get("appid");
					
					String nonce_str = (String) info.get("nonce_str");
					
					String mch_id = (String) info.get("mch_id");
					
					String sellerId = (String) info.get("seller_id");
					String out_trade_no = (String) info.get("out_trade_no");
					String subject = (String) info.get("subject");
					String total_amount = (String) info.get("total_amount");
					String prepay_id = (String) info.get("prepay_id");
					// Integer division drops the milliseconds, giving whole seconds; for example,
					// 12345678 ms becomes 12345.
					long timeStamp = System.currentTimeMillis()/1000 ;
							
					System.out.println();
					
					PayReq req = new PayReq();
					req.appId = appid;
					req.partnerId = mch_id;
					req.prepayId  = prepay_id;
					req.nonceStr  = nonce_str;
					req.timeStamp = timeStamp + "";
					req.packageValue = "Sign=WXPay";
					
					// The pairs are added in ascending name order, and genAppSign joins them in
					// list order, so this order is exactly what gets signed; reordering them
					// changes the signature.
					List<NameValuePair> signParams = new LinkedList<NameValuePair>();
					signParams.add(new BasicNameValuePair("appid", req.appId));
					signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
					signParams.add(new BasicNameValuePair("package", req.packageValue));
					signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
					signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
					signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
					
					// The signature is computed after all six fields are set, since it covers
					// their final values.
					req.sign = genAppSign(signParams);
					
					api.registerApp("YOUR_WECHAT_APP_ID");
					api.sendReq(req);
					System.out.println("lalalal");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		// signs the pay request parameters with the API key
		private String genAppSign(List<NameValuePair> params) {
			// Builds name=value& for each pair, then appends key= and the key, and returns the
			// upper-cased MD5 of that text; for example, pairs a=1 and b=2 give a=1&b=2&key=
			// followed by the key before hashing.
			StringBuilder sb = new StringBuilder();

			for (int i = 0; i < params.size(); i++) {
				sb.append(params.get(i).getName());
				sb.append('=');
				sb.append(params.get(i).getValue());
				sb.append('&');
			}
			sb.append("key=");
			sb.append("YOUR_WECHAT_API_KEY");

			String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
			Log.e("orion", appSign);
			return appSign;
		}
		
	}
	
	/**
	 * Set to the current activity in loadData; nothing in this class clears it.
	 */
	public static Activity instance2 = null;

	
}
