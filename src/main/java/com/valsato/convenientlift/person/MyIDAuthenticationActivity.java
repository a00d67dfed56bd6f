/*
 * Shows the user's ID-verification status and lets them submit an ID photo. On load, initData
 * fetches the current status, and AbFileHttpResponseListener turns it into the button text, the
 * reason text, flag and reload_id. While flag is false, the add button opens a popup offering the
 * camera or the gallery. onActivityResult decodes the chosen image and passes it to
 * updateCarAuthentication, which posts it as Base64 JPEG. A 200 reply re-runs initData to refresh
 * the status and, for the "user_gride" launch type, also calls reqRoot, whose success finishes the
 * activity.
 */
package com.valsato.convenientlift.person;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.bean.MyIdAuthBean;
import com.valsato.convenientlift.parser.MyIdParser;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.PictureUtil;
import com.valsato.convenientlift.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyIDAuthenticationActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton back;

	private Button addAuth;
	private AbHttpUtil mAbHttpUtil;
	/**
	 * The two request codes, 1023 and 1024, let onActivityResult tell a gallery pick from a camera
	 * capture.
	 */
	private int SYS_INTENT_REQUEST = 1023;
	private int PHOTO_TAKE = 1024;
	/**
	 * Stays null until a "refused" status supplies an id; after that it is sent as the "id"
	 * parameter with the next upload.
	 */
	private String reload_id;
	private Bitmap bmap;
	private TextView tvReason;
	/**
	 * True while the status is "init" or "approved", which blocks the popup in onClick; false at
	 * start and after "refused".
	 */
	private boolean flag;
	/**
	 * Copied from the "type" intent extra; only the exact value "user_gride" makes a successful
	 * upload call reqRoot.
	 */
	private String user_gride;
	private RelativeLayout mView;
	/**
	 * Set by createImageFile before the camera starts and read back in onActivityResult. It is
	 * also kept in the instance state, so the path survives if the activity is recreated while the
	 * camera app is in front.
	 */
	private String mCurrentPhotoPath;

	@Override protected int loadLayout() {
		return R.layout.activity_idauthentication;
	}

	@Override protected void findView() {
		back = (ImageButton) findViewById(R.id.back);
		addAuth = (Button) findViewById(R.id.add_auth);
		tvReason = (TextView) findViewById(R.id.reason);
		mView    = (RelativeLayout) findViewById(R.id.allview);
	}

	@Override protected void regListener() {
		addAuth.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override protected void loadData() {
		user_gride = getIntent().getStringExtra("type");
		// Starts unblocked so the add button works until the status reply says otherwise.
		flag = false;
		initData();
	}

	@Override protected void reqServer() {
		

	}
	protected void initData() {
		if(NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			String token = dadaApplication.user.getToken();
			// The reply goes to AbFileHttpResponseListener, which updates the button; the user's
			// token is passed with every request.
			mAbHttpUtil.post("https://29.service.example/identity/getList", params, new AbFileHttpResponseListener(), DadaApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}


	@Override public void onClick(View v) {
		switch(v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.add_auth:
			if(!flag) {
				// The popup shows itself from its constructor, so no reference to it is kept.
				new PopupWindows(mContext, mView);
			}
			break;
		}
	}
	/**
	 * The camera app writes the full-size image to the file from createImageFile, not into the
	 * result Intent. If building that file throws, the camera is never started and only a stack
	 * trace is printed.
	 */
	private void takePhoto() { 
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(createImageFile()));
			startActivityForResult(takePictureIntent, PHOTO_TAKE);
		} catch(IOException e) {
			e.printStackTrace();
		}
	}
	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException {
		// The name has one-second resolution, so two captures within the same second resolve to
		// the same file path.
		SimpleDateFormat sdf     = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String           timeStamp = sdf.format(new Date());
		String           imageFileName = "sheqing_" + timeStamp + ".jpg";
		File image = new File(PictureUtil.getAlbumDir(), imageFileName);
		// This side effect is the only place the camera path is recorded for onActivityResult.
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}
	private Uri getTempUri() {
		String url = Environment.getExternalStorageState() + "/" + System.currentTimeMillis() + ".jpg";
		File file = new File(url);
		return Uri.fromFile(file);
	}
	private void systemPhoto() {
		Intent intent = null;
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, SYS_INTENT_REQUEST); 
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The gallery branch needs a returned Intent because the picked image arrives as its data
		// URI.
		if(requestCode == SYS_INTENT_REQUEST && resultCode == RESULT_OK && data != null) {
			Uri uri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			// Resolves the content URI to a file path through the DATA column. A null cursor or an
			// empty result leaves imageFilePath null, which ends in the failure toast below.
			Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
			String imageFilePath = null;
			if(cursor != null) {
				try {
					if(cursor.moveToFirst()) {
						imageFilePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					}
				} finally {
					cursor.close();
				}
			}
			FileInputStream fis = null;
			// Cleared first so that a failed decode cannot resend the bitmap from an earlier pick.
			bmap = null;
			try	{
				if(imageFilePath != null) {
					fis = new FileInputStream(imageFilePath);
					bmap = BitmapFactory.decodeStream(fis);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if(fis != null) {
					try {
						fis.close();
					} catch(IOException e) {
						e.printStackTrace();
					}
				}
			}
			if(bmap == null) {
				ToastUtil.show(mContext, "图片读取失败");
			} else {
				updateCarAuthentication(bmap);
			}
		}
		else if(resultCode == RESULT_OK && PHOTO_TAKE == requestCode) {
			bmap = PictureUtil.getSmallBitmap(mCurrentPhotoPath);
			updateCarAuthentication(bmap);
		}
		// The base class sees every result after this activity's own handling.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	private void updateCarAuthentication(Bitmap bmaps) {
		if(NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			// The id is added only when resubmitting after a refusal; a first submission sends
			// just the image.
			if(!TextUtils.isEmpty(reload_id)) {
				params.put("id", reload_id);
			}
			try {
				System.out.println(bmaps);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The image is compressed as JPEG at quality 50, then Base64-encoded with flag 0
				// (Base64.DEFAULT). That flag inserts line breaks into the encoded text.
				bmaps.compress(Bitmap.CompressFormat.JPEG, 50, baos);
				byte[] buffer = baos.toByteArray();
				String img = new String(Base64.encodeToString(buffer, 0));
				params.put("type", "base64");
				params.put("id_img", img);
			} catch(Exception e) {
				e.printStackTrace();
				ToastUtil.show(mContext, "图片处理失败");
				// Any failure while compressing or encoding shows a toast and returns before a
				// request is made.
				return;
			}
			String token = dadaApplication.user.getToken();
			mAbHttpUtil.post("https://29.service.example/identity/authenticate", params, new AbFileHttpResponseListenerI(), DadaApplication.context, token);
		}else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	/**
	 * Handles the image-upload reply. The progress dialog opens in onStart and is removed in both
	 * onFailure and onFinish.
	 */
	class AbFileHttpResponseListenerI extends AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  "+content);
			MyIdParser parser = new MyIdParser();
			MyIdAuthBean bean = (MyIdAuthBean) parser.parse(content);
			if(bean!=null){
				if(bean.getCode().equals("200")){
					// A code of "200" triggers a fresh status fetch, so the button reflects the
					// new "init" state.
					initData();
					if(user_gride!=null&&user_gride.equals("user_gride")){
						reqRoot();
					}
				}
			}
		}
		@Override
		public void onStart() {
			showProgressDialog();        
		}
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("content  Failure  "+content);
			removeProgressDialog();
		}
		@Override
		public void onFinish() {
			removeProgressDialog();
		}
	}
	/**
	 * Handles the status reply, mapping "init", "refused" and "approved" to three button states. A
	 * 200 code with any other status leaves the views as they were, and a non-200 code restores
	 * the default add-auth button.
	 */
	class AbFileHttpResponseListener extends AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  "+content);
			MyIdParser parser = new MyIdParser();
			MyIdAuthBean bean = (MyIdAuthBean) parser.parse(content);
			if(bean!=null){
				if(bean.getCode().equals("200")){
					String status = bean.getStatus();
					if("init".equals(status)){
						tvReason.setVisibility(View.GONE);
						addAuth.setBackgroundResource(R.drawable.auth_ing);
						addAuth.setText("认证中，等待审核");
						flag=true;
					}else if("refused".equals(status)){
						addAuth.setBackgroundResource(R.drawable.auth_ing);
						tvReason.setVisibility(View.VISIBLE);
						addAuth.setText("认证失败，点击重新提交");
						tvReason.setText("失败原因：" + bean.getReason());
						// Remembering the refused record's id and clearing flag lets the next
						// upload resubmit against that record.
						reload_id = bean.getId();
						flag=false;
					}else if("approved".equals(status)){
						tvReason.setVisibility(View.GONE);
						addAuth.setBackgroundResource(R.drawable.auth_ok);
						addAuth.setText("已通过认证");
						flag=true;
					}
				}else{
					// Any code other than "200" shows the default button while leaving flag
					// unchanged.
					addAuth.setBackgroundResource(R.drawable.auth_normal);
					addAuth.setText("+ 添加认证");
				}
			}
		}
		@Override
		public void onStart() {
			showProgressDialog();        
		}
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("content  failure  "+content);
			removeProgressDialog();
		}
		@Override
		public void onFinish() {
			removeProgressDialog();
		}
	}
	
	/**
	 * Posts identity_type "2" to the guide-finish endpoint. It is called only after a successful
	 * upload when the launch type is "user_gride".
	 */
	public void reqRoot() {
		if(NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			String token = dadaApplication.user.getToken();
			params.put("identity_type", "2");
			mAbHttpUtil.post("https://29.service.example/user/user_guide_identity_and_car_finish", params, new AbFileHttpResponseListen(), DadaApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}
	
	/**
	 * Only onSuccess does anything: it closes the activity. A failure is silent and shows no
	 * progress dialog.
	 */
	class AbFileHttpResponseListen extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success root "+content);
			MyIDAuthenticationActivity.this.finish();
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
	/**
	 * Popup to choose between taking a photo and picking one from the gallery.
	 */
	public class PopupWindows extends PopupWindow {
		/**
		 * Inflates the chooser layout, starts its fade and slide-in animations, and shows it
		 * full-screen at the bottom of parent, all inside the constructor. The buttons are wired
		 * after showAtLocation. Each choice dismisses the popup once it has started its action.
		 */
		public PopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_bottom_in_2));
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					takePhoto();
					dismiss();
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					systemPhoto();
					dismiss();
				}
			});
			bt3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
}
