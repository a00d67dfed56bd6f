/*
 * Runs a small game screen: a key button cycles through six cars, and an oil button spends one
 * play to sound the current car and fetch a user whose avatar spins into view. The remaining play
 * count is fetched once at start-up and then decremented locally. Fetched user fields are shared
 * between the reply listener and the click handler. dada_no is cleared on each play or car change,
 * so taps on the avatar or card open a profile only after a reply has arrived. CHANGE locks car
 * switching for six seconds after a play.
 */
package com.valsato.convenientlift;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.Rotate3dAnimation;
import com.valsato.convenientlift.util.ToastUtil;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.ImageLoaderManager;

public class FastAndFuriousActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mCarDisMessage, mCar_Img, mAvatar, mLoadAvatar, mNo_Number, mLoad;
	private ImageButton mOil, mBack, mKey;
	/**
	 * cars, carMedia and carDisMess are read by the same carNum index (0 to 5), so they must keep
	 * the same length and order.
	 */
	private int[] cars = { R.drawable.car1, R.drawable.car2, R.drawable.car3, R.drawable.car4, R.drawable.car5,
			R.drawable.car6 };
	private int[] carMedia = { R.raw.aston_martin_db9, R.raw.audi_r8, R.raw.lamborghini, R.raw.pagani_zonda,
			R.raw.nissan_gtr, R.raw.truck };
	private int[] carDisMess={R.drawable.aston,R.drawable.aodi,R.drawable.lanborghini,R.drawable.pajiani,R.drawable.gtr,R.drawable.truck};
	private MediaPlayer mediaPlayer;
	private AbHttpUtil mAbHttpUtil;
	private TextView mFast_num;
	private Bitmap bmp;
	/**
	 * Set from the user reply; the dada_no read in loadData is a separate local holding the
	 * player's own number.
	 */
	private String dada_no,user_id,nick_name;
	/**
	 * Num is the remaining play count from the server; carNum is the index of the current car.
	 */
	private int carNum,Num;
	/**
	 * False while a play is running; it is true at start-up and becomes true again 6000 ms after
	 * each oil press.
	 */
	private boolean CHANGE;

	@Override
	protected int loadLayout() {
		return R.layout.activity_fast;
	}

	@Override
	protected void findView() {
		mNo_Number = (ImageView) findViewById(R.id.no_num);
		mFast_num=(TextView)findViewById(R.id.fast_num);
		mAvatar = (ImageView) findViewById(R.id.self_img);
		mLoadAvatar = (ImageView) findViewById(R.id.round_img);
		mCarDisMessage = (ImageView) findViewById(R.id.car_dis_mess);
		mCarDisMessage.setVisibility(View.GONE);
		mLoad = (ImageView) findViewById(R.id.load);
		mBack = (ImageButton) findViewById(R.id.back);
		mOil = (ImageButton) findViewById(R.id.oil);
		mKey = (ImageButton) findViewById(R.id.key);
		mCar_Img = (ImageView) findViewById(R.id.car_img);
	}

	@Override
	protected void regListener() {
		mKey.setOnClickListener(this);
		mCarDisMessage.setOnClickListener(this);
		mOil.setOnClickListener(this);
		mLoad.setOnClickListener(this);
		mNo_Number.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mLoadAvatar.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		reqUserNumber();
		bmp = BitmapFactory.decodeResource(getResources(), R.drawable.who);
		SharedPreferences  share=getSharedPreferences("userinfo", MODE_PRIVATE);
		// the guide overlay is shown only on the first visit
		boolean fast=share.getBoolean("Fast_show", true);
		// Committing false here means every later visit hides the guide.
		if(fast){
			mLoad.setVisibility(View.VISIBLE);
			SharedPreferences.Editor edit=share.edit();
			edit.putBoolean("Fast_show", false);
			edit.commit();
		}else{
			mLoad.setVisibility(View.GONE);
		}
		
		mediaPlayer = new MediaPlayer();
		carNum = 0;
		CHANGE = true;
		String dada_no = share.getString("dada_no",  "");
		// The player's own avatar is loaded by the number stored in preferences.
		String avatar_url = "http://app.example/img/avatar/" + dada_no + "/thumb";
		ImageLoaderManager.getInstance().displayImage(avatar_url, mAvatar, R.drawable.ic_launcher, 120);
		mLoadAvatar.setImageBitmap(bmp);
		mCar_Img.setBackgroundResource(cars[carNum]);

	}

	@Override
	protected void reqServer() {
	}

	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.oil:
			if(Num>0){
				mCarDisMessage.setVisibility(View.GONE);
				Num--;
				mFast_num.setText(Num+"");
				dada_no = "";
				CHANGE = false;
				mLoadAvatar.setImageBitmap(bmp);
				// The previous player is released before a new one is created for the current
				// car's sound.
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				mediaPlayer = MediaPlayer.create(FastAndFuriousActivity.this, carMedia[carNum]);
				mediaPlayer.start();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						// The user request and the 4000 ms spin start together 1000 ms after the
						// press, so the spin ends near 5000 ms, before the 6000 ms unlock.
						reqUserInfo();
						float centerX = (mLoadAvatar.getWidth() / 2.0f);
						float centerY = (mLoadAvatar.getHeight() / 2.0f);
						Rotate3dAnimation rotation = new Rotate3dAnimation(3600, 0, centerX, centerY, 0, true);
						rotation.setDuration(4000);
						rotation.setFillAfter(true);
						rotation.setInterpolator(new AccelerateInterpolator());
						rotation.setAnimationListener(new TurnToImageView());
						mLoadAvatar.startAnimation(rotation);

					}
				}, 1000);
				// car switching stays locked until the spin is over
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						CHANGE = true;
					}
				}, 6000);
			}else{
				mNo_Number.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.key:
			if (CHANGE) {
				mCarDisMessage.setVisibility(View.GONE);
				dada_no = "";
				mLoadAvatar.setImageBitmap(bmp);
				// mediaPlayer is non-null here because loadData creates it and only onDestroy sets
				// it to null.
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				// Wraps from the last car (index 5) back to 0, so repeated presses cycle through
				// all six.
				if(carNum==5){
					carNum=0;
				}else{
					carNum++;
				}
				// The card image changes, but it stays hidden until the next user reply makes it
				// visible.
				mCarDisMessage.setBackgroundResource(carDisMess[carNum]);
				mCar_Img.setBackgroundResource(cars[carNum]);
			}
			break;

		case R.id.car_dis_mess:
			if(dada_no!=null&&dada_no.length()>0){
				Intent in=new Intent(this,NewSelfActivity.class);
				in.putExtra("dada_no", dada_no);
				in.putExtra("userid", user_id);
				in.putExtra("nick_name", nick_name);
				startActivity(in);
			}
			break;
		case R.id.round_img:
			if(dada_no!=null&&dada_no.length()>0){
				Intent in=new Intent(this,NewSelfActivity.class);
				in.putExtra("dada_no", dada_no);
				in.putExtra("userid", user_id);
				in.putExtra("nick_name", nick_name);
				startActivity(in);
			}
			break;
		case R.id.load:
			mLoad.setVisibility(View.GONE);
			break;
		case R.id.no_num:
			mNo_Number.setVisibility(View.GONE);
			break;
		}
	}

	private void reqUserInfo() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			String token = dadaApplication.user.getToken();
			mAbHttpUtil.post("http://app.example/user/getActivityUserForGameSpeed", params, new AbFileHttpResponseListenerImpl(), DadaApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}
	
	private void reqUserNumber(){
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			String token = dadaApplication.user.getToken();
			mAbHttpUtil.post("http://app.example/user/getLastGameCount", params, new AbFileHttpResponseListenerImp(), DadaApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	class TurnToImageView implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		@Override
		public void onAnimationEnd(Animation animation) {
		}
	}
	
	class AbFileHttpResponseListenerImp extends AbStringHttpResponseListener{

		@Override
		public void onStart() {
		
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("content  " + "fail" + "  " + content);
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  " + "success" + "  fast num" + content);
			NetDataDecode decode=new NetDataDecode(content);
			if(decode.isLoadOk()){
				String last_num=decode.getDataInfo().getString("last_game_num");
				// If the count is missing, Num keeps its previous value, which is 0 at start-up,
				// so oil shows the no-plays notice.
				if(last_num!=null){
					Num=Integer.parseInt(last_num);
				}
				mFast_num.setText(Num+"");
			}
		}

		@Override
		public void onFinish() {
		
		}
	}

	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  " + "success" + "  fast" + content);
			// The card is shown on every success callback, even when decoding reports a failure.
			mCarDisMessage.setVisibility(View.VISIBLE);
			NetDataDecode decode = new NetDataDecode(content);
			if (decode.isLoadOk()) {
				CommonDataInfo dataInfo = decode.getDataInfo();
				String url = dataInfo.getString("avatar_img");
				// Without a URL, the avatar keeps the placeholder bitmap set at the press.
				if (url != null) {
					ImageLoaderManager.getInstance().displayImage(url, mLoadAvatar, R.drawable.who, 120);
				}
				dada_no = dataInfo.getString("dada_no");
				user_id=dataInfo.getString("user_id");
				nick_name=dataInfo.getString("nick_name");
			}
		}

		@Override
		public void onStart() {

		}

		@Override
		public void onFinish() {

		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("content  " + "fail" + "  " + content);
		}

	}
}
