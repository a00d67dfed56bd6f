/*
 * Collects a new group's name, signature, region and optional square avatar, then hands them with
 * the current location to SelectContactsActivity to continue creating the group. On load it first
 * asks the server for the user's level and caches it in the "userinfo" preferences. If the level
 * is too low, it replaces itself with CreateGroupNoRootActivity. The avatar comes from a bottom
 * popup that either starts the camera writing into a timestamped file or opens the system gallery;
 * either image then goes through the crop activity, whose returned bitmap is kept in bmap.
 * mCurrentPhotoPath links takePhoto to onActivityResult and is saved across recreation.
 */
package com.valsato.convenientlift;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.amap.api.location.AMapLocation;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.syrezo.jiaoyouban.R;
import com.umeng.analytics.MobclickAgent;
import com.valsato.convenientlift.bean.AddInfomationBean;
import com.valsato.convenientlift.dialog.HometownDialog;
import com.valsato.convenientlift.parser.AddInfomation_Parser;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.PictureUtil;
import com.valsato.convenientlift.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CreateGroupActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView mCity;
	private EditText mEdit;
	private EditText mSign;
	private ImageButton back;
	private LinearLayout mSubmit;
	private ImageView mGroupAvatar;
	private ImageView mGroupAvatarOut;
	private RelativeLayout mSelect;

	private AbHttpUtil mAbHttpUtil;

	View mView;
	/**
	 * Cropped avatar from the crop result; stays null when no avatar was picked, and is then
	 * passed on as a null extra.
	 */
	private Bitmap bmap;
	/**
	 * Filled only on submit from the application's last map location; stays null when no location
	 * is available.
	 */
	private Double geoLat;
	private Double geoLng;
	/**
	 * Region sent on submit; set from the dialog, and given a fixed default city name on submit
	 * when nothing was chosen.
	 */
	private String city;
	/**
	 * Request code for the gallery pick; it differs from the camera code 0 and the crop code 200
	 * so onActivityResult can tell the three results apart.
	 */
	private final int SYS_INTENT_REQUEST = 0xFF01;
	
	@Override
	protected int loadLayout() {
		return R.layout.activity_creategroup;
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
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera app can cause this activity to be recreated; saving the path lets
		// onActivityResult still find the captured file.
		outState.putString("photo_path", mCurrentPhotoPath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mCurrentPhotoPath = savedInstanceState.getString("photo_path");
	}

	@Override
	protected void findView() {
		mCity=(TextView) findViewById(R.id.area_city);
		back=(ImageButton) findViewById(R.id.back);
		mEdit=(EditText) findViewById(R.id.name);
		mSubmit=(LinearLayout) findViewById(R.id._submit);
		mGroupAvatar=(ImageView) findViewById(R.id.avatar_img);
		mGroupAvatarOut=(ImageView) findViewById(R.id.avater_img_out);
		mSign=(EditText) findViewById(R.id.group_sign);
		mSelect=(RelativeLayout) findViewById(R.id.select);
		mView= (View) findViewById(R.id.view);
	
	}

	@Override
	protected void regListener() {
		back.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
		mGroupAvatarOut.setOnClickListener(this);
		mSelect.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		reqLevel();
	}




	/**
	 * Posts an empty parameter set with the stored token, and the listener decides whether the
	 * user may stay here. Without a network only a toast is shown and the level check is skipped,
	 * so the form stays usable.
	 */
	private void reqLevel() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);

			AbRequestParams params = new AbRequestParams();

			SharedPreferences share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			String token = share.getString("token", "");
			mAbHttpUtil.post("https://api.rideshare.example/user/ginfo", params, new AbFileHttpResponseListenerImpl(),
					DadaApplication.context, token);
		} else {

			ToastUtil.show(mContext, "请检查网络");
		}
	}

	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, String content) {

			System.out.println("content  success  " + content);

			// A null parse result is ignored, leaving the user on the form.
			AddInfomationBean rg = (AddInfomationBean) new AddInfomation_Parser().parse(content);

			if (rg != null) {
				// The level is cached before the threshold check, so it is stored even when this
				// screen is then left.
				if (rg.getCode().equals("200")) {
					SharedPreferences share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);

					SharedPreferences.Editor edit = share.edit();
					edit.putString("level", rg.getLevel());
					edit.commit();

					// levels below 7 are not allowed to create a group
					int level = Integer.parseInt(rg.getLevel());
					// Worked example: 5999 / 1000 + 1 = 6, which redirects; 6000 / 1000 + 1 = 7,
					// which stays. parseInt throws if the server's level is not an integer.
					int lev = level / 1000 + 1;
					if (lev < 7) {
						Intent in = new Intent(CreateGroupActivity.this, CreateGroupNoRootActivity.class);
						in.putExtra("title", "创建群聊");
						startActivity(in);
						// Finishing removes this form from the back stack, so Back on the notice
						// screen does not return here.
						finish();
					}
				} else {
					ToastUtil.show(mContext, rg.getMsg());
				}

			}
		}

		@Override
		public void onStart() {
			showProgressDialog();
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			// Any failed level request closes the screen, so the form is only used after a
			// successful check.
			removeProgressDialog();
			ToastUtil.show(mContext, "请检查网络");
			finish();
		}

		@Override
		public void onFinish() {
			removeProgressDialog();
		}
	}




	@Override
	protected void reqServer() {

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.avater_img_out:
			new PopupWindows(mContext, mView);
			break;
		case R.id.select:
			final HometownDialog hometownDialog=new HometownDialog(this);
			hometownDialog.show();
			hometownDialog.setOnConfirmListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String citys=hometownDialog.getCity();
					String province=hometownDialog.getProvince();
					hometownDialog.getCityID();
					mCity.setText(province+" "+citys);		
					hometownDialog.dismiss();
					// Only the province is stored in city, while the label shows province and city
					// together.
					city=province;
				}
			});
			
			break;
		case R.id._submit:
			// Defaults and location are set before validation; an empty name or signature then
			// stops with a toast and keeps the screen open.
			if (TextUtils.isEmpty(city)) {
				city="北京市";
			}
			AMapLocation location = dadaApplication.getMapLocation();
			if (location != null) {
				geoLat = location.getLatitude();
				geoLng = location.getLongitude();
			}
			String groupName =mEdit.getText().toString();
			String groupSign=mSign.getText().toString();
			if (TextUtils.isEmpty(groupName)) {
				ToastUtil.show(mContext, "请输入群组名称");
				return;
			}
			if (TextUtils.isEmpty(groupSign)) {
				ToastUtil.show(mContext, "请输入群组签名");
				return;
			}
			Intent in = new Intent(this, SelectContactsActivity.class);
			in.putExtra("gn", groupName);
			// The bitmap travels as a Parcelable extra; when set, it is the 200x200 crop result.
			in.putExtra("bimp", bmap);
			in.putExtra("sn", groupSign);
			in.putExtra("city", city);
			in.putExtra("type", "create");
			in.putExtra("lat", geoLat);
			in.putExtra("lng", geoLng);
			in.putExtra("owner", true);
			startActivity(in);
			finish();
			break;



		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Three request codes form a pipeline: gallery (0xFF01) and camera (0) results both go to
		// ZoomPic, and its crop result (200) finally sets the avatar.
		if(requestCode == SYS_INTENT_REQUEST  && resultCode == RESULT_OK && data != null){
			Uri uri = data.getData();
			ZoomPic(uri);
		}
		else if (200 == requestCode && resultCode == RESULT_OK && data != null) {
			bmap = data.getParcelableExtra("data");
			mGroupAvatar.setImageBitmap(bmap);

		} 
		else if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
			// The camera writes to the file given in EXTRA_OUTPUT, so the URI is rebuilt from the
			// saved path; data is not checked in this branch.
			Uri uri=Uri.fromFile(new File(mCurrentPhotoPath));
			ZoomPic(uri);
		}
	}

	/**
	 * Starts the platform crop action with a 1:1 aspect and 200x200 output; return-data true makes
	 * the bitmap come back in the "data" extra read under request code 200. A null URI starts
	 * nothing.
	 */
	public void ZoomPic(Uri mUri) {
		if (mUri != null) {
			Intent intent = new Intent();
			intent.setAction("com.android.camera.action.CROP");
			intent.setDataAndType(mUri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 200);
			intent.putExtra("outputY", 200);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 200);
		}
	}


	
	private void systemPhoto(){
		Intent intent = null;
		// Before KitKat a typed GET_CONTENT request is used; from KitKat on, a direct pick from
		// external media images.
		if(android.os.Build.VERSION.SDK_INT  < android.os.Build.VERSION_CODES.KITKAT){
			intent = new Intent(Intent.ACTION_GET_CONTENT);   
			intent.setType("image/*");   
        }else{
        	intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
		startActivityForResult(intent, SYS_INTENT_REQUEST);
	}
	
	private String mCurrentPhotoPath;
	private static final int REQUEST_TAKE_PHOTO = 0;
	/**
	 * createImageFile sets mCurrentPhotoPath before the camera starts; if creating the file fails,
	 * the camera is never launched and only a stack trace is printed.
	 */
	private void takePhoto(){
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
		try {
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
		              Uri.fromFile(createImageFile()));
		      startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@SuppressLint("SimpleDateFormat") 
	private File createImageFile() throws IOException {
		// The name has second resolution, so two photos taken within the same second get the same
		// file name.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd_HHmmss");
		String timeStamp = sdf.format(new Date());
	    String imageFileName = "sheqing_" + timeStamp + ".jpg";
	    File image = new File(PictureUtil.getAlbumDir(), imageFileName);
	    mCurrentPhotoPath = image.getAbsolutePath();
	    return image;
	}
	
	public class PopupWindows extends PopupWindow{

		/**
		 * Builds and shows itself inside the constructor, full screen and anchored at the bottom
		 * of parent, so the caller keeps no reference. Each button dismisses the window after its
		 * action; Cancel only dismisses.
		 */
		public PopupWindows(Context mContext,View parent){
			View view=View.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
			LinearLayout ll_popup=(LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			// A background drawable together with focusable and outside-touchable lets a touch
			// outside the content dismiss the window.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view); 
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Button bt1=(Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2=(Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3=(Button) view.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					takePhoto();
					dismiss();
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					systemPhoto();
					dismiss();
				}
			});
			bt3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
}
