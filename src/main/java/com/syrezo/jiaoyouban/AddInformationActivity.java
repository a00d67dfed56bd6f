/*
 * Collects a new user's nickname, birthday, gender, role and square avatar, then registers them
 * through two chained requests. Tapping submit first posts the nickname to a check endpoint. Only
 * a success code from that check calls reqServer, which validates the form, adds the city and a
 * Base64 JPEG of the avatar, and posts the profile. A successful save caches the nickname and
 * birthday in the userinfo preferences, logs into the chat service with the returned number and
 * opens AddLabelActivity. Camera and gallery picks both pass through the system crop step and end
 * up in the shared bmap field that reqServer encodes.
 */
package com.syrezo.jiaoyouban;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.umeng.analytics.MobclickAgent;
import com.valsato.convenientlift.application.MApplication;
import com.valsato.convenientlift.bean.AddInfomationBean;
import com.valsato.convenientlift.bean.VerificationCode;
import com.valsato.convenientlift.dialog.TimeDialog;
import com.valsato.convenientlift.parser.AddInfomation_Parser;
import com.valsato.convenientlift.parser.VerificationCode_Parser;
import com.valsato.convenientlift.util.AsyncImageLoader;
import com.valsato.convenientlift.util.LocationManager;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.PictureUtil;
import com.valsato.convenientlift.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AddInformationActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private Button subBtn;
	private TextView mTxtBirthday;
	private EditText mTxtUser;
	/**
	 * Holds "male" or "female", set by the radio clicks or restored from preferences; while it is
	 * empty or null, reqServer refuses to submit.
	 */
	private String gender;
	private String city;
	private String nickName;
	/**
	 * Holds "owner" or "passenger" and is set only by the radio clicks, so it starts null and
	 * blocks submission until one is tapped.
	 */
	private String role;
	private ImageView Avater_img;
	private ImageView Avater_outside_img;
	private RadioButton rdC;
	private RadioButton rdP;
	private RadioButton rdM;
	private RadioButton rdW;
	private LinearLayout mView;
	/**
	 * Avatar to upload, set either by the remote loader in loadData or by the crop result;
	 * reqServer encodes whatever it holds at submit time.
	 */
	private Bitmap bmap;
	private SharedPreferences share;
	private AbHttpUtil mAbHttpUtil;
	private TextView mTxtAlready;
	/**
	 * Absolute path of the file the camera writes to; createImageFile sets it before capture and
	 * onActivityResult reads it back.
	 */
	private String mCurrentPhotoPath;
	private boolean nickNameOk = false;
	LocationManager locationManager;
	/**
	 * Request codes are 0 for the camera, 0xff01 for the gallery and the literal 200 for cropping;
	 * they must stay distinct because onActivityResult dispatches on them.
	 */
	private static final int REQUEST_TAKE_PHOTO = 0;
	private final int SYS_INTENT_REQUEST = 0xff01;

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
		Avater_outside_img.setOnClickListener(this);
		mTxtBirthday.setOnClickListener(this);
		subBtn.setOnClickListener(this);
		rdC.setOnClickListener(this);
		rdP.setOnClickListener(this);
		rdM.setOnClickListener(this);
		rdW.setOnClickListener(this);

	}

	@Override
	protected void loadData() {
		mTxtAlready.setVisibility(View.GONE);
		locationManager = LocationManager.getInstance();
		// These userinfo preferences supply the source, token and stored profile, and receive the
		// nickname and birthday after a successful save.
		share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);

		// A source other than exactly "android", including a missing one, counts as a third-party
		// signup whose stored profile prefills the form.
		if (!"android".equals(share.getString("source", ""))) {
			String path = share.getString("secord_avatar_img", "");
			// The text "null" is treated like an empty path, and the nickname, birthday and gender
			// are prefilled only when a usable avatar path exists.
			if (!path.equals("null") && path.length() > 0) {
				AsyncImageLoader asyncImageLoader = new AsyncImageLoader(this);
				// The loaded bitmap becomes the upload avatar, so a third-party user can submit
				// without picking a new picture.
				asyncImageLoader.loadImage(path, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageCallback(Bitmap result, String imageUrl) {
						bmap = result;
						Avater_img.setImageBitmap(bmap);
					}
				});

				this.gender = share.getString("gender", "");
				mTxtUser.setText(share.getString("nick_name", ""));
				mTxtBirthday.setText(share.getString("birth", ""));
				// Only the gender radio is restored here; role is never prefilled, so the user
				// must still choose one.
				if (gender.equals("male")) {
					rdM.setChecked(true);
				}else if (gender.equals("female")) {
					rdW.setChecked(true);
				}
			}
		}
		// Any edit hides the label that a rejected nickname check revealed.
		mTxtUser.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				mTxtAlready.setVisibility(View.GONE);
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	@Override
	protected void reqServer() {
		// In this class reqServer is called only from the nickname check's 200 branch; each guard
		// below shows a toast and returns without sending anything.
		if (NetUtil.hasNetwork(mContext)) {
			String nick_name = mTxtUser.getEditableText().toString();
			String birthday = mTxtBirthday.getText().toString();
			if (TextUtils.isEmpty(nick_name)) {
				ToastUtil.show(mContext, "昵称不能为空");
				return;
			}
			if (TextUtils.isEmpty(birthday)) {
				ToastUtil.show(mContext, "生日不能为空");
				return;
			}
			if (TextUtils.isEmpty(role)) {
				ToastUtil.show(mContext, "请选择角色");
				return;
			}
			if (TextUtils.isEmpty(gender)) {
				ToastUtil.show(mContext, "请选择性别");
				return;
			}
			// The city comes from the last location fix when one exists; otherwise a fixed default
			// city is sent.
			if (locationManager != null
					&& locationManager.getAMapLocation() != null) {
				city = locationManager.getAMapLocation().getCity();
			} else {
				city = "北京市";
			}

			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			// 打开调试模式
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			params.put("nick_name", nick_name);
			params.put("birthday", birthday);
			params.put("gender", gender);
			params.put("role", role);
			params.put("city", city);
			// is_third mirrors the source test in loadData: it is "true" unless source is exactly
			// "android".
			if (!"android".equals(share.getString("source", ""))) {
				params.put("is_third", "true");
			} else {
				params.put("is_third", "false");
			}
			// The avatar is compressed to JPEG at quality 50, then Base64-encoded with default
			// flags. If bmap is still null, the exception is caught and the profile is posted
			// without the type and avatar fields.
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
				byte[] bt = baos.toByteArray();
				String img = new String(Base64.encodeToString(bt, 0));
				params.put("type", "base64");
				params.put("avatar_img_url", img);

			} catch (Exception e) {
				e.printStackTrace();
			}

			// An empty string is sent as the token when none is stored.
			String token = share.getString("token", "");
			mAbHttpUtil.post("https://203.0.113.10:8081/user/save", params,
					new AbFileHttpResponseListenerImpl(), MApplication.context,
					token);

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

	/**
	 * The path is saved so the camera result can still be matched to its file if the activity is
	 * recreated while the camera app is in front.
	 */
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

	/**
	 * Radio clicks only record a value, and submit starts the nickname check rather than the save
	 * itself.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avater_img_out:
			new PopupWindows(mContext, mView);
			break;
		case R.id.txt_birthday:
			// The birthday text changes only when the dialog's confirm button is pressed.
			final TimeDialog dialog = new TimeDialog(this, true);
			dialog.show();
			dialog.setOnConfirmListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String time = dialog.getTime();
					mTxtBirthday.setText(time);
					dialog.dismiss();
				}
			});
			break;
		case R.id.man:
			gender = "male";
			break;
		case R.id.weman:
			gender = "female";
			break;
		case R.id.car_owner:
			role = "owner";
			break;
		case R.id.passenger:
			role = "passenger";
			break;
		case R.id.btn_submit:
            checkUserName(mTxtUser.getText().toString());
			break;
		default:
			break;
		}
	}

	private void systemPhoto() {
		int currentApiVersion = android.os.Build.VERSION.SDK_INT;

		Intent intent = null;
		if (currentApiVersion < android.os.Build.VERSION_CODES.KITKAT) {

			intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);

		} else {

			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, SYS_INTENT_REQUEST);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The camera branch does not test data, because the camera wrote the image to
		// mCurrentPhotoPath instead of returning it.
		if (requestCode == SYS_INTENT_REQUEST && resultCode == Activity.RESULT_OK
				&& data != null) {
			Uri uri = data.getData();
			ZoomPic(uri);
		} else if (200 == requestCode && resultCode == Activity.RESULT_OK
				&& data != null) {
			// The crop returns its 200x200 bitmap inline in the "data" extra, and this replaces
			// any earlier avatar.
			bmap = data.getParcelableExtra("data");
			Avater_img.setImageBitmap(bmap);
		} else if (requestCode == REQUEST_TAKE_PHOTO
				&& resultCode == Activity.RESULT_OK) {
			Uri uri = Uri.fromFile(new File(mCurrentPhotoPath));
			ZoomPic(uri);
		}
	}

	/**
	 * 功能：调用系统裁剪图片的功能
	 * 
	 * @param mUri
	 *            文件的路径
	 */

	public void ZoomPic(Uri mUri) {
		// A null Uri starts nothing. Otherwise the crop asks for a 1:1 square scaled to 200x200
		// and returned inline, which the 200 branch of onActivityResult reads.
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
	/**
	 * 检测昵称
	 */
	private void checkUserName(String nick_name) {
		// The flag is reset before every check, so only a fresh 200 reply sets it again.
		this.nickNameOk = false;
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			// 打开调试模式
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			params.put("nick_name", nick_name);
			SharedPreferences share = getSharedPreferences("userinfo",
					Context.MODE_PRIVATE);
			String token = share.getString("token", "");
			// The reply goes to AbFileHttpResponseListener, whose 200 branch continues into
			// reqServer.
			mAbHttpUtil.post("http://203.0.113.10:8081/user/check", params, new AbFileHttpResponseListener(),
					MApplication.context,token);
			
		}else{
			ToastUtil.show(mContext, "请检查网络");
		}
 
	}
	/**
	 * 跳转到指定界面
	 * 
	 * @param clas
	 */
	private void intentTo(Class<?> clas) {
		Intent intent = new Intent(mContext, clas);
		mContext.startActivity(intent);
	}

	/**
	 * 跳转到指定界面并传入类型
	 * 
	 * @param clas
	 * @param string
	 */
	private void intentTo(Class<?> clas, String string) {
		// Works like the one-argument form but adds a "type" extra; the save flow passes "new" to
		// AddLabelActivity.
		Intent intent = new Intent(mContext, clas);
		intent.putExtra("type", string);
		mContext.startActivity(intent);
	}
	/**
	 * 拍照
	 */
	private void takePhoto() {

		// createImageFile chooses the output file and records its path before the camera starts;
		// if it throws IOException, the camera is never launched.
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			// Create a file to save the image
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(createImageFile()));
			// Continue only if the File was successfully created

			startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 创建保存图像的文件
	 * 
	 * @return
	 * @throws IOException
	 */
	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException {
		// Create an image file name
		SimpleDateFormat dayDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String timeStamp = dayDateFormat.format(new Date());
		// Names have the form sheqing_yyyyMMdd_HHmmss.jpg, so two photos taken within the same
		// second map to the same file.
		String imageFileName = "sheqing_" + timeStamp + ".jpg";
		File image = new File(PictureUtil.getAlbumDir(), imageFileName);
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}

	/**
	 * 请求处理类
	 */
	class AbFileHttpResponseListener extends AbStringHttpResponseListener {

		// 获取数据成功会调用这里
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  " + content);
			// A null parse result is ignored. Code 200 accepts the nickname and chains into the
			// save, and 1100 sends the user to LoginActivity and closes this screen. Any other
			// code shows the server message and reveals the already-taken label.
			VerificationCode v_code = (VerificationCode) new VerificationCode_Parser().parse(content);
			if (v_code != null) {
				if (v_code.getCode().equals("200")) {
					mTxtAlready.setVisibility(View.GONE);
					nickNameOk = true;
					reqServer();
				} else if (v_code.getCode().equals("1100")) {
					intentTo(LoginActivity.class);
					finish();
				}else{
					ToastUtil.show(mContext, v_code.getMsg());
					mTxtAlready.setVisibility(View.VISIBLE);
				}

			}

		}

		// 开始执行前
		@Override
		public void onStart() {
		}

		// 失败，调用
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			// A failed check only shows a toast, and the save is not attempted.
			ToastUtil.show(mContext, "昵称检测失败，请重试");
		}

		// 完成后调用，失败，成功
		@Override
		public void onFinish() {
		}
	};

	/*** 用户添加信息 **/
	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {
		// 获取数据成功会调用这里
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  addinfo " + content);

			final AddInfomationBean adinfo = (AddInfomationBean) new AddInfomation_Parser().parse(content);
			if (adinfo != null) {
				// Only code 200 proceeds. The typed nickname and birthday are cached before the
				// chat login, so they are kept even if that login fails.
				if (adinfo.getCode().equals("200")) {
					SharedPreferences share = getSharedPreferences("userinfo",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = share.edit();
					edit.putString("nick_name", mTxtUser.getText().toString());
					edit.putString("birth", mTxtBirthday.getText().toString());
					edit.commit();
					// Chat login uses the number returned by the save as the user name. Both
					// callbacks switch to the UI thread with runOnUiThread before touching views
					// or starting activities.
					EMChatManager.getInstance().login(adinfo.getDada_no(),
							"YOUR_CHAT_PASSWORD", new EMCallBack() {// 回调
								@Override
								public void onSuccess() {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											EMGroupManager.getInstance()
													.loadAllGroups();
											EMChatManager.getInstance()
													.loadAllConversations();
											Log.d("main", "登陆聊天服务器成功！");
											// A failure while updating the chat nickname is
											// caught, so navigation to AddLabelActivity still
											// happens.
											try {
												EMChatManager
														.getInstance()
														.updateCurrentUserNick(
																adinfo.getNick_name());
											} catch (Exception e) {
												e.printStackTrace();
											}
											intentTo(AddLabelActivity.class,
													"new");
											finish();
										}
									});
								}

								@Override
								public void onProgress(int progress, String status) {

								}

								@Override
								public void onError(int code, String message) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// After a failed chat login the user stays on this
											// screen and can submit again.
											ToastUtil.show(mContext, "登录聊天服务器失败，请重试");
										}
									});
								}
							});
				} else {
					// Every other failure message is shown; only the one compared here is
					// suppressed.
					if (!"昵称已存在".equals(adinfo.getMsg())) {
						ToastUtil.show(mContext, adinfo.getMsg());
					}
				}
			}
		}

		// 开始执行前
		@Override
		public void onStart() {
			// The dialog opened here is removed in both onFailure and onFinish.
			showProgressDialog();
		}

		// 失败，调用
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("content  fail  " + content);
			removeProgressDialog();
		}

		// 完成后调用，失败，成功
		@Override
		public void onFinish() {
			removeProgressDialog();
		}
	}

	/**
	 * The constructor shows the window itself, so creating an instance is enough to open the
	 * picker sheet.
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
			// A full-screen size, a non-null background, focus and outside touch together let a
			// tap outside the sheet dismiss it.
			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1 = (Button) view
					.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			// Camera and gallery start their flow and then dismiss the sheet; cancel only
			// dismisses.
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
