/*
 * Splash advert screen that counts down four seconds and then opens MainActivity, unless the user
 * skips or taps the advert first. loadData starts the countdown and asks the advert server for
 * entries. An entry of type "1" replaces the placeholder image, closes the splash activity and
 * points the advert tap at that entry's url. Each exit path calls finish(), so the timer's
 * isFinishing check stops a second launch of MainActivity.
 */
package com.valsato.convenientlift;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.ImageLoaderManager;

import java.util.List;

public class ADpageActivity extends BaseActivity{

	private TextView mSkip;
	private TextView time;
	private RelativeLayout rl_ad;
	private ImageView img;
	private String user_id;
	private TimeCount mTimeCount;
	
	@Override
	protected int loadLayout() {
		return R.layout.activity_adpage;
	}

	@Override
	protected void findView() {
		time = (TextView) findViewById(R.id.time);
		mSkip = (TextView) findViewById(R.id.skip);
		rl_ad = (RelativeLayout) findViewById(R.id.rl_ad);
		img = (ImageView) findViewById(R.id.img);
	}

	@Override
	protected void regListener() {

		mSkip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				intentTo(MainActivity.class);
				finish();
			}
		});
		// Default tap target that opens a fixed address; a successful advert response replaces it.
		rl_ad.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url = "http://203.0.113.10:900/popularization/getList";
				Intent in = new Intent(mContext, ADInnerWebActivity.class);
				in.putExtra("url", url);
				System.out.println(url);
				mContext.startActivity(in);
				finish();
			}
		});
	}

	@Override
	protected void loadData() {
		user_id = getSharedPreferences("userinfo", MODE_PRIVATE).getString("id", ""); 
		// The timer runs for 4000 ms in total and ticks once every 1000 ms.
		mTimeCount= new TimeCount(4000, 1000);// 构造CountDownTimer对象 
		mTimeCount.start();
		reqSer();
		}
	
	
	@Override
	protected void reqServer() {
		
		
	}
	
	
	protected void reqSer() {
		// Without a network the request is skipped and only a toast appears, so the countdown
		// alone leads on to MainActivity.
		if(NetUtil.hasNetwork(mContext)){
			AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(mContext);
            // 设置调试模式
            mAbHttpUtil.setDebug(true);
            AbRequestParams params = new AbRequestParams();
            String url = "https://ads.example/advert/getAdvert/";
            // The current user's token is sent together with the post request.
            String token = dadaApplication.user.getToken();
            mAbHttpUtil.post(url, params, new AbFileHttpResponseListenerImpl2(), DadaApplication.context,token);
        }else{
        	ToastUtil.show(mContext, "请检查网络");
        }
	
	}
	
	
	class AbFileHttpResponseListenerImpl2 extends AbStringHttpResponseListener { 
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  successYINGY9ING  "+content);
			NetDataDecode decode= new NetDataDecode(content);
			if (decode.isLoadOk()) {
				if (decode.isLoadOk()) {
				List<CommonDataInfo>	mINfo = decode.getList();
					// Entries are read in order, so when several are of type "1" the last one sets
					// the image and the tap target.
					for(int i=0;i<mINfo.size();i++){
						String type = mINfo.get(i).getString("type");
						if("1".equals(type)){
							String img_page_first_url = mINfo.get(i)
									.getString("img_page_first_url");
							final String img_page_second_url = mINfo.get(i)
									.getString("img_page_second_url");
							final String url = mINfo.get(i).getString("url");

							
							ImageLoaderManager.getInstance().displayImage(
									img_page_first_url, img);
							
							// Closes the splash screen through its static reference once an advert
							// of type "1" is ready to show.
							SplashActivity.indence.finish();
							// This listener replaces the default one, so a tap now opens this
							// entry's own url.
							rl_ad.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent in = new Intent(mContext, ADInnerWebActivity.class);
									in.putExtra("url", url);
									System.out.println(url);
									mContext.startActivity(in);
									finish();
								}
							});
						}
				}
			}
		}
	}
	}
	
	
	class TimeCount extends CountDownTimer
	 {
	     public TimeCount(long millisInFuture, long countDownInterval)
	     {
	         super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
	     }
	     @Override
	     public void onFinish()
	     {//计时完毕时触发
	    	 // If skip or an advert tap has already called finish(), the timer does nothing and
	    	 // MainActivity is not opened twice.
	    	 if (!isFinishing()) {
	    		 intentTo(MainActivity.class);
	    		 finish();
			}
	     }
	     @Override
	     public void onTick(long millisUntilFinished)
	     {//计时过程显示
	    	 System.out.println(isFinishing());
	    	 if (!isFinishing()) {
	    		 // Integer division rounds down, so 3500 ms left shows as "3s" and 999 ms shows as
	    		 // "0s".
	    		 time.setText(millisUntilFinished /1000+"s");
			}
	     }
	 }

}
