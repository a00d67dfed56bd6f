/*
 * Collects a new user's profile (nickname, birthday, gender, role and a square avatar) and saves
 * it to the server in two steps. Submitting first posts only the nickname to a check endpoint. A
 * "200" reply triggers reqServer, which posts the whole profile with the avatar as Base64 JPEG. On
 * success it stores the returned user data and moves on to the label screen. The avatar comes from
 * the camera or the gallery, is passed through the system crop activity, and is read back from a
 * fixed file into the shared bmap field that the save step compresses.
 */
package com.valsato.convenientlift;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.amap.api.location.AMapLocation;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.talbetor.pojo.User;
import com.talbetor.utils.DadaPemissionTool;
import com.syrezo.jiaoyouban.R;
import com.umeng.analytics.MobclickAgent;
import com.valsato.convenientlift.bean.AddInfomationBean;
import com.valsato.convenientlift.bean.VerificationCode;
import com.valsato.convenientlift.dialog.TimeDialog;
import com.valsato.convenientlift.parser.AddInfomation_Parser;
import com.valsato.convenientlift.parser.VerificationCode_Parser;
import com.valsato.convenientlift.util.AsyncImageLoader;
import com.valsato.convenientlift.util.AsyncImageLoader.ImageCallback;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.PictureUtil;
import com.valsato.convenientlift.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class AddInformationActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Avater_img shows the chosen avatar, while Avater_outside_img is the clickable area that
	 * opens the camera/gallery popup.
	 */
	private ImageView Avater_img, Avater_outside_img;
	private LinearLayout mView;
	private EditText mTxtUser;
	private TextView mTxtBirthday, mTxtAlready;
	private Button subBtn;
	private AbHttpUtil mAbHttpUtil;
	private static final int REQUEST_TAKE_PHOTO = 0;
	/**
	 * mCurrentPhotoPath is the file the camera writes to; the REQUEST_TAKE_PHOTO branch of
	 * onActivityResult reads it back, so it must survive activity recreation.
	 */
	private String mCurrentPhotoPath,birthday;
	private String nick_name, nickName;
	private String role;
	private String gender,city;
	private boolean nickNameOk = false;
	private RadioButton rdC, rdP, rdM, rdW;
	private final int SYS_INTENT_REQUEST = 65281;// 系统相册的SYS_INTENT_REQUEST
	private SharedPreferences share;
	private Bitmap bmap,obmp;
	// 注册成功后置为true，防止重复提交
	private boolean clickCount = false;
	/**
	 * Set whenever a non-null avatar bitmap lands in bmap; checkUserName refuses to submit while
	 * it is false.
	 */
	private boolean isHaveImage = false;

	@Override
	protected int loadLayout() {
		return R.layout.activity_addinfo;
	}

	@Override
	protected void findView() {
		Avater_img = (ImageView) findViewById(R.id.avater_img);
		Avater_outside_img = (ImageView) findViewById(R.id.avater_img_out);
		mView = (LinearLayout) findViewById(R.id.all);
		mTxtUser = (EditText) findViewById(R.id.txt_user);
		mTxtBirthday = (TextView) findViewById(R.id.txt_birthday);
		mTxtAlready = (TextView) findViewById(R.id.already_has);
		subBtn = (Button) findViewById(R.id.btn_submit);
		rdC = (RadioButton) findViewById(R.id.car_owner);
		rdP = (RadioButton) findViewById(R.id.passenger);
		rdM = (RadioButton) findViewById(R.id.man);
		rdW = (RadioButton) findViewById(R.id.weman);
	}

	@Override
	protected void regListener() {
		// Every clickable view routes to the single onClick switch below, dispatched by view id.
		Avater_outside_img.setOnClickListener(this);
		mTxtBirthday.setOnClickListener(this);
		subBtn.setOnClickListener(this);
		rdC.setOnClickListener(this);
		rdP.setOnClickListener(this);
		rdM.setOnClickListener(this);
		rdW.setOnClickListener(this);
	}
/**
 * Cached user JSON parsed in loadData; reqServer later reads its "source" again to fill the
 * is_third flag.
 */
private JSONObject info;
	@Override
	protected void loadData() {
		mTxtAlready.setVisibility(View.GONE);
		String userinfo = DadaApplication.dadaUserInfoCache.getContent("userInfo");
		try {
			info = new JSONObject(userinfo);
			// A "source" other than "android", including a missing one, marks an account created
			// through a third party, so the form is prefilled from the cached profile.
			if(!"android".equals(info.optString("source",""))){
				
				String avatar_img = info.optString("avatar_img","");
				// The nickname, birthday and gender are prefilled only inside this branch, so a
				// third-party profile without an avatar URL leaves the whole form empty; role is
				// never prefilled.
				if(!TextUtils.isEmpty(avatar_img)){
					AsyncImageLoader ay = new AsyncImageLoader(this);
					ay.loadImage(avatar_img, new ImageCallback() {
						@Override
						public void imageCallback(Bitmap bitmap, String url) {
							// A failure while applying the downloaded bitmap shows a toast asking
							// for a gallery image instead of propagating out of the callback.
							try {
								bmap = bitmap;
								if(bmap != null){
									Avater_img.setImageBitmap(bmap);
									isHaveImage = true;
								}
							} catch (Exception e) {
								Toast.makeText(mContext, "头像过大或者分辨率过高，请从相册中重新选择一张", Toast.LENGTH_SHORT).show();
							}
						}
					});
					gender = info.optString("gender","");
					mTxtUser.setText(info.optString("nick_name",""));
					mTxtBirthday.setText(info.optString("birthday",""));
					// Only the exact strings "male" and "female" check a radio button; gender
					// still holds whatever value was cached, and that value is what gets
					// submitted.
					if(gender.equals("male")){
						rdM.setChecked(true);
						
					}else if(gender.equals("female")){
						rdW.setChecked(true);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		
		mTxtUser.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit hides the "already exists" label that the nickname check shows on
				// rejection.
				mTxtAlready.setVisibility(View.GONE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	@Override
	protected void reqServer() {
		if (NetUtil.hasNetwork(mContext)) {
			// City is optional: without a location fix an empty string is sent rather than
			// skipping the parameter.
			AMapLocation loc = dadaApplication.getMapLocation();
			if(loc != null){
				city=dadaApplication.getMapLocation().getCity();
			}else {
				city = "";
			}
			
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			User user = new User();
			params.put("nick_name", this.nick_name);
			params.put("birthday", this.birthday);
			params.put("gender", this.gender);
			params.put("role", this.role);
			params.put("city", this.city);
			// Mirrors the third-party test in loadData, so the server is told whether the profile
			// came from an outside login.
			if(!"android".equals(info.optString("source",""))){
				params.put("is_third", "true");
			}else{
				params.put("is_third", "false");
			}
			// JPEG quality 50 keeps the payload small. If bmap is null or compression fails, the
			// exception is caught and the request goes out without the type and avatar_img_url
			// parameters.
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
				byte[] bt = bos.toByteArray();
				// Flag 0 is Base64.DEFAULT, which inserts line breaks into the encoded string.
				String base64 = new String(Base64.encodeToString(bt, 0));
				params.put("type", "base64");
				params.put("avatar_img_url", base64);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The session token travels with every request; both posts in this class read it from
			// the application's current user.
			String token = dadaApplication.user.getToken();
			mAbHttpUtil.post("https://api.carpool.example/user/save", params,
					new AbFileHttpResponseListenerImpl(), DadaApplication.context,token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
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
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so that the camera result can still locate the photo if the activity is destroyed
		// while the camera app is in front.
		outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avater_img_out:

			// The constructor shows the popup immediately, so creating it is all that is needed.
			PopupWindows mPupopWindows = new PopupWindows(mContext, mView);
			break;
		case R.id.txt_birthday:// 选择生日
			final TimeDialog dialog = new TimeDialog(
					AddInformationActivity.this, true);
			
			dialog.show();
			// The listener is attached after show(); the chosen date only reaches the form when
			// the user confirms.
			dialog.setOnConfirmListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String time = dialog.getTime();
					mTxtBirthday.setText(time);
					dialog.dismiss();
				}
			});
			break;
		case R.id.man:// 选择男
			gender = "male";
			break;
		case R.id.weman:// 选择女
			gender = "female";
			break;
		case R.id.car_owner:// 选择车主
			role = "owner";
			break;
		case R.id.passenger:// 选择乘客
			role = "passenger";
			break;
		case R.id.btn_submit:// 提交
			checkUserName();
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 调用系统相册
	 */

	private void systemPhoto() {
		Intent intent = null;
		// Below API 19 a generic image GET_CONTENT chooser is used; from 19 on, ACTION_PICK
		// targets the external media store directly.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);

			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		try {
			// The result arrives in onActivityResult under SYS_INTENT_REQUEST, which forwards the
			// URI to cropping.
			startActivityForResult(intent, SYS_INTENT_REQUEST);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mContext, "您的手机上没有安装相册，请安装", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Three request codes chain together. A gallery pick (65281) or a camera shot (0) is sent
		// to ZoomPic, and its crop result (200) is decoded from uritempFile rather than from the
		// returned intent.
		if (SYS_INTENT_REQUEST == requestCode && resultCode == RESULT_OK) {
			if (data != null) {
				Uri uri = data.getData(); 
				ZoomPic(uri);
			}
		}else if(200==requestCode && resultCode ==RESULT_OK && data != null){
			//采用ContentProvider读取图片
            InputStream in = null;
            try {
            	in = getContentResolver().openInputStream(uritempFile);
            	// Decoding uses the cropped file, which is 80x80, so a large source image is not
            	// loaded here. Errors from opening or decoding keep the previous avatar and show a
            	// toast.
            	bmap = BitmapFactory.decodeStream(in);
            	Avater_img.setImageBitmap(bmap);
            	 isHaveImage = true;
            } catch (Exception e) {
            	Toast.makeText(mContext, "您选择的图片过大或分辨率过高，请重新选择图片", Toast.LENGTH_SHORT).show();
            } finally {
            	if (in != null) {
            		try {
            			in.close();
            		} catch (IOException e) {
            			e.printStackTrace();
            		}
            	}
            }
            
		}else if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK ) {
			// The camera writes to the file chosen in createImageFile, so the path field rather
			// than the intent's data identifies the photo.
			Uri uri = Uri.fromFile(new File(mCurrentPhotoPath));
			ZoomPic(uri);
		}
	}

	 /**
	  * Requests a 1:1 crop scaled to 80x80 pixels from the system crop activity and sends the
	  * output to a fixed file, so a later crop overwrites the previous one. A null URI is silently
	  * ignored.
	  */
	 public void ZoomPic(Uri mUri) {
	        if (mUri != null) {
	            Intent intent = new Intent();
	            intent.setAction("com.android.camera.action.CROP");
	            intent.setDataAndType(mUri, "image/*");
	            intent.putExtra("crop", "true");
	            // aspectX , aspectY :   是宽高的比例  
	            intent.putExtra("aspectX", 1);  
	            intent.putExtra("aspectY", 1);  
	            // outputX , outputY : 是剪裁图片的宽高  
	            intent.putExtra("outputX", 80);  
	            intent.putExtra("outputY", 80);  
	            // The same URI is read back in the request-code-200 branch, so it must stay set
	            // between the two calls.
	            uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");  
	            intent.putExtra("output", uritempFile);  
	            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	            startActivityForResult(intent, 200);
	        }
	 }
	 Uri uritempFile = null;

	private void checkUserName() {
		// Fields are re-read from the views on every submit, so edits made after a failed attempt
		// are picked up.
		nickNameOk = false;
		nick_name = mTxtUser.getEditableText().toString();
		birthday = mTxtBirthday.getText().toString();
		// Only the first missing item in the order nickname, birthday, role, gender, avatar is
		// reported; for example, a form lacking both role and avatar shows only the role message.
		if (TextUtils.isEmpty(nick_name) || TextUtils.isEmpty(birthday)
				 ||TextUtils.isEmpty(role)||TextUtils.isEmpty(gender) || !isHaveImage) {
			if (TextUtils.isEmpty(nick_name)) {
				ToastUtil.show(mContext, "昵称不能为空");
			} else if (TextUtils.isEmpty(birthday)) {
				ToastUtil.show(mContext, "生日不能为空");
			} else if (TextUtils.isEmpty(role)) {
				ToastUtil.show(mContext, "请选择角色");
			} else if (TextUtils.isEmpty(gender)) {
				ToastUtil.show(mContext, "请选择性别");
			} else if (!isHaveImage) {
				ToastUtil.show(mContext, "请上传头像");
			}
		} else {
			// Once a save has succeeded, clickCount is true and further submits show the network
			// message instead of posting again.
			if (NetUtil.hasNetwork(mContext) && !clickCount) {
				mAbHttpUtil = AbHttpUtil.getInstance(mContext);
				mAbHttpUtil.setDebug(true);
				AbRequestParams params = new AbRequestParams();
				nick_name = mTxtUser.getEditableText().toString();
				birthday = mTxtBirthday.getText().toString();
				params.put("nick_name", nick_name);
				
				String token = dadaApplication.user.getToken();
				mAbHttpUtil.post("http://api.carpool.example/user/check", params,
						new AbFileHttpResponseListener(), DadaApplication.context,token);
			} else {
				ToastUtil.show(mContext, "请检查网络");
			}
		}
	}

	/**
	 * Handles the nickname-check reply. Code "200" starts the save, code "1100" sends the user to
	 * the login screen and closes this one, and any other code shows the server message and the
	 * "already exists" label. A reply that fails to parse does nothing.
	 */
	class AbFileHttpResponseListener extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, String content) {

			System.out.println("content  success  " + content);
			// 校验昵称
			VerificationCode_Parser verification_parser = new VerificationCode_Parser();
			VerificationCode v_code = (VerificationCode) verification_parser
					.parse(content);
			if (v_code != null) {
				if (v_code.getCode().equals("200")) {
					mTxtAlready.setVisibility(View.GONE);
					nickNameOk = true;
					reqServer();
				}else if(v_code.getCode().equals("1100")){
					intentTo(LoginActivity.class);
						finish();
				}  
				else {
					ToastUtil.show(mContext, v_code.getMsg());
					mTxtAlready.setVisibility(View.VISIBLE);
				}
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
			ToastUtil.show(mContext, "昵称检测失败，请重试");
		}

	}

	/**
	 * Handles the profile-save reply and shows a progress dialog for the duration of the request.
	 */
	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  addinfo");
			// 在此保存数据,userid,role,token,dada
			AddInfomation_Parser infomation_Parser = new AddInfomation_Parser();
			AddInfomationBean rg = (AddInfomationBean) infomation_Parser
					.parse(content);
			// Any non-"200" reply stops here; its message is shown unless it is the "nickname
			// already exists" text, which the nickname check already reports.
			if (rg == null || !"200".equals(rg.getCode())) {
				if (rg != null && !"昵称已存在".equals(rg.getMsg())) {
					ToastUtil.show(mContext, rg.getMsg());
				}
				return;
			}
			// The raw reply is persisted under "userInfo" in the "DadaUser" preferences before the
			// in-memory user is rebuilt.
			SharedPreferences sharepre=getSharedPreferences("DadaUser",0);
			sharepre.edit().putString("userInfo",content).commit();
			
			User user = new User();
			user.setAvatar_url("http://api.carpool.example/img/avatar/"+ rg.getDada_no() +"/thumb");
			user.setToken(rg.getToken());
			String dada_no2 = rg.getDada_no();
			String id = rg.getUser_id();
			String vip = rg.getVip();
			String level = rg.getLevel();
			// Each numeric field is parsed only when present; a present value must be a decimal
			// string, since Integer.parseInt throws NumberFormatException otherwise.
			if (id != null) {
				user.setId(Integer.parseInt(id));
			}
			if (vip != null) {
				user.setVip(Integer.parseInt(vip));
			}
			if (level != null) {
				user.setLevel(Integer.parseInt(level));
			}
			if (dada_no2 != null) {
				user.setDada_no(Integer.parseInt(dada_no2));
			}
			user.setGender(rg.getGender());
			user.setNick_name(rg.getNick_name());
			user.setRole(rg.getRole());
			user.setSignature(rg.getSignature());
			try {
				// The "info" object is written both to the in-memory cache that loadData reads and
				// through LoginActivity.saveUserinfo; if "info" is absent, getJSONObject throws
				// and is caught after the cache has received an empty string.
				JSONObject j = new JSONObject(content);
				String userinfo = j.optString("info","");
				DadaApplication.dadaUserInfoCache.setUserInfo(userinfo);
				LoginActivity.saveUserinfo(mContext, j.getJSONObject("info"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			dadaApplication.setUser(user);
			
			if (rg != null) {
				if (rg.getCode().equals("200")) {
					// Marks the registration done so that checkUserName will not post again, then
					// opens the label screen with the "new" argument.
					clickCount = true;
					intentTo(AddLabelActivity.class, "new");
					finish();
				}else if(!"昵称已存在".equals(rg.getMsg())){
					ToastUtil.show(mContext, rg.getMsg());
				}
			}

		}

		@Override
		public void onStart() {
			AddInformationActivity.this.showProgressDialog();
		}

		@Override
		public void onFinish() {
			AddInformationActivity.this.removeProgressDialog();
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("content  fail  " + content);
			// Clears the flag so that the user can retry after a transport failure.
			clickCount = false;
			AddInformationActivity.this.removeProgressDialog();
		}

	}

	/**
	 * Full-screen bottom sheet offering camera, gallery or cancel; each button dismisses it after
	 * acting.
	 */
	public class PopupWindows extends PopupWindow {

		public PopupWindows(Context mContext, View parent) {
			View view = View
					.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			// A background drawable is set so that outside touches, enabled just below, can
			// dismiss the popup.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Checks the camera before launching it, so a blocked camera yields a toast
					// rather than a capture intent.
					boolean b = DadaPemissionTool.isCameraCanUse();
					if(b){
						takePhoto();
					}else {
						Toast.makeText(mContext, "您的摄像头没有开启权限。。。。",
								Toast.LENGTH_SHORT).show();
					}
					dismiss();
				}
			});
			bt2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					systemPhoto();
					dismiss();
				}
			});
			bt3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

		}
	}

	private void takePhoto() {
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			File photoFile = createImageFile();
			// Passing an output file makes the camera write the full image there; the result
			// intent is then not used to find the photo.
			takePictureIntent.putExtra("output", Uri.fromFile(photoFile));
			startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	private File createImageFile() throws IOException {
		// Create an image file name
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String timeStamp = dateFormat.format(new Date());
		// Names use a second-resolution timestamp, so two photos taken in the same second would
		// map to the same file.
		String imageFileName = "sheqing_" + timeStamp + ".jpg";
		File image = new File(PictureUtil.getAlbumDir(),imageFileName);

		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}
}
