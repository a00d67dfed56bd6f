/*
 * Lets the current user edit their profile: avatar, nickname, signature, birthday, and a grid of
 * up to eight photos. One shared popup serves both the avatar and the grid, and the type field
 * ("avatar" or "photo") decides where a camera or gallery result goes, so it must be set before
 * the popup opens. Avatars pass through the system crop activity; grid photos are uploaded
 * directly together with the selected photo id. Each load, upload or delete is a
 * token-authenticated POST whose listener shows a progress dialog, and a successful photo change
 * re-fetches the list through reqServer.
 */
package com.valsato.convenientlift.person;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.bumptech.glide.Glide;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.bean.AddInfomationBean;
import com.valsato.convenientlift.bean.PhotoBean;
import com.valsato.convenientlift.bean.Photo_List_Bean;
import com.valsato.convenientlift.bean.VerificationCode;
import com.valsato.convenientlift.dialog.Del_Dialog;
import com.valsato.convenientlift.dialog.TimeDialog;
import com.valsato.convenientlift.loadimg.Bimp;
import com.valsato.convenientlift.loadimg.FileUtils;
import com.valsato.convenientlift.parser.AddInfomation_Parser;
import com.valsato.convenientlift.parser.Photo_Parser;
import com.valsato.convenientlift.parser.VerificationCode_Parser;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.PictureUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.conventlift.weight.BaseGridView;
import com.valsato.conventlift.weight.Change_SelfInfo_Dialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the header rows itself; grid item clicks are wired separately in loadData.
 */
@SuppressLint("WorldWriteableFiles") 
public class EditSelfInfo_Activity extends BaseActivity implements View.OnClickListener{
	
	private RelativeLayout mUpdateImg;
	private RelativeLayout mUpdateNickname;
	private RelativeLayout mUpdateSign;
	private RelativeLayout mUpdateBirth;
	
	private TextView mNickname;			//昵称
	private TextView mSign;				//签名
	private TextView mAge;				//年龄
	private TextView mBirth;			//生日
	private TextView mConstellation;	//星座
	
	private ImageView mAvatar;
	private ImageView mGender;
	private ImageButton  back;
	private LinearLayout mView;
	private BaseGridView mGridView;
	/**
	 * Photos shown in the grid; after a fetch it may end with a placeholder item whose img is
	 * "add", which MyAdapter draws as the add tile.
	 */
	private List<PhotoBean> list;
	private MyAdapter  adapter;
	private AbHttpUtil mAbHttpUtil;
	private String imageFilePath;
	private Bitmap  bitmap;
	private Bitmap  bmap;
	/**
	 * Camera request code; 0 keeps it apart from the gallery code 0xff01 (65281) and the crop code
	 * 200 in onActivityResult.
	 */
	private static final int REQUEST_TAKE_PHOTO = 0;
	/**
	 * Absolute path the camera writes into; createImageFile sets it before the capture intent
	 * starts, and onActivityResult reads it back.
	 */
	private String mCurrentPhotoPath;
	private TextView  sex ;
	/**
	 * Server id of the grid photo last tapped, sent by uploadPhoto and delPhoto.
	 */
	private String id;
	/**
	 * Holds "avatar" or "photo" and routes picker and camera results in onActivityResult; starts
	 * as "avatar".
	 */
	private String type="avatar";
	/**
	 * The "open" extra; while it equals "open", every parsed photo fetch opens the picker popup in
	 * photo mode.
	 */
	private String  open;
	private String  avatat_img_url;
	private SharedPreferences preferences;
	private SharedPreferences preferences1;
	/**
	 * The "userinfo" preferences, where age, birth and xz are written after a birthday update.
	 */
	private SharedPreferences share;
	/**
	 * The "type" extra; when it equals "user_gride", a successful photo upload also calls reqRoot,
	 * whose success closes the screen.
	 */
	private String user_gride;
	private String date;
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Saves the camera output path because the activity can be destroyed while the camera app is
	 * in front, and the result would then have no file to read.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
	}
	/**
	 * Restores the path only when none is set, so a path already assigned in this instance is
	 * kept.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (mCurrentPhotoPath == null) {
			mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
		}
	}
	@Override
	protected int loadLayout() {
		return R.layout.activity_editselfinfo;
	}

	@Override
	protected void findView() {
		
		mView=(LinearLayout) findViewById(R.id.view);
		back=(ImageButton) findViewById(R.id.back);
		mGridView=(BaseGridView) findViewById(R.id.photo_get);
		mAvatar=(ImageView) findViewById(R.id.avatar_img);
		mUpdateImg=(RelativeLayout) findViewById(R.id.head_out);
		mUpdateNickname=(RelativeLayout) findViewById(R.id.nick_up);
		mUpdateSign=(RelativeLayout) findViewById(R.id.up_sign);
		mUpdateBirth=(RelativeLayout) findViewById(R.id.birth_changed);
		
		mNickname=(TextView) findViewById(R.id.edit_nick_name);
		mSign=(TextView) findViewById(R.id.self_sign);
		mAge=(TextView) findViewById(R.id.editage);
		mBirth=(TextView) findViewById(R.id.birth_date);
		
		mConstellation=(TextView) findViewById(R.id.editxz);
		mGender=(ImageView) findViewById(R.id.gender_pic);
		sex=(TextView) findViewById(R.id.sex);
	}

	@Override
	protected void regListener() {
		back.setOnClickListener(this);
		mUpdateImg.setOnClickListener(this);
		mUpdateNickname.setOnClickListener(this);
		mUpdateSign.setOnClickListener(this);
		mUpdateBirth.setOnClickListener(this);
	}

	/**
	 * Fills the header from the application's user object and the cached userInfo JSON, then
	 * starts the photo fetch. Birthday, constellation and age fall back to "" when absent. If the
	 * cached JSON fails to parse, sign and nickname stay unset too, because they are set inside
	 * the same try.
	 */
	@Override
	protected void loadData() {
		Intent intent = getIntent();
		user_gride =intent.getStringExtra("type");
		share = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		avatat_img_url = dadaApplication. user.getAvatar_url();
		 if(avatat_img_url!=null)
		 {
			 Glide.with(mContext).load(avatat_img_url).into(mAvatar);
		 }
		 open = intent.getStringExtra("open");
		
		String userinfo=DadaApplication.dadaUserInfoCache.getContent("userInfo");
		try {
			JSONObject info= new JSONObject(userinfo);
			mSign.setText(dadaApplication.user.getSignature());
			mNickname.setText(dadaApplication.user.getNick_name());
			mBirth.setText(info.optString("birthday", ""));
			mConstellation.setText(info.optString("constellation", ""));
			mAge.setText(info.optString("age", ""));
			// Any gender other than "male" shows the nv icon.
			if(dadaApplication.user.getGender().equals("male"))
			{
				mGender
				.setBackgroundResource(R.drawable.nan);
			}
			else
			{
				mGender
				.setBackgroundResource(R.drawable.nv);
			}
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// The adapter reads the list field on every call, so a later reassignment of list by the
		// fetch listener is picked up without a new adapter.
		list = new ArrayList<PhotoBean>();
		adapter = new MyAdapter();
		reqServer();
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItemId returns the position, so this id is the list index. Tapping the add
				// tile also lands here; if getId throws, id becomes "".
				int id1=(int) id;
				PhotoBean pb=(PhotoBean) adapter.getItem(id1);
				try {
					EditSelfInfo_Activity.this.id = pb.getId();
				} catch (Exception e) {
					e.printStackTrace();
					EditSelfInfo_Activity.this.id = "";
				}
				// Switches routing to grid mode, so the picker result is uploaded as a photo
				// instead of being cropped as an avatar.
				EditSelfInfo_Activity.this.type="photo";
				new
				PopupWindows(mContext, mView);
			}
		});
	}
	
	private void systemPhoto() {
		Intent intent ;
	     if(Build.VERSION.SDK_INT<19)
	     {
	    	 intent = new Intent(Intent.ACTION_GET_CONTENT);  
		     intent.setType("image/*");  
	     }
	     else
	     {
	    	 intent = new Intent(Intent.ACTION_PICK,
	    				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	     }
	     startActivityForResult(intent, SYS_INTENT_REQUEST);
	}
	
	/**
	 * 
	 * @Title:  ZoomPic   
	 * @Description: 图片裁剪方法   
	 */
	public void ZoomPic(Uri mUri){
		// Sends the image to the system crop action, asking for a 1:1 crop of 300x300 pixels
		// returned inline as a Bitmap in the "data" extra under code 200. A null uri starts
		// nothing.
		if (mUri != null) {
			Intent intent = new Intent();
			intent.setAction("com.android.camera.action.CROP");
			intent.setDataAndType(mUri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1); // 输出是X方向的比例
			intent.putExtra("aspectY",1);
			intent.putExtra("outputX", 300); // 输出X方向的像素
			intent.putExtra("outputY", 300);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 200);
		}
	}
	
	private final int SYS_INTENT_REQUEST = 0xff01;
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// There are three paths: gallery (0xff01), crop (200) and camera (0). Avatar images from
		// the gallery or camera go to ZoomPic and come back here as crop results; grid images are
		// decoded and uploaded straight away.
		if (requestCode == SYS_INTENT_REQUEST
				&& resultCode == RESULT_OK && null != data) {
			//返回的data是所选图片的系统信息(系统路径）
			Uri uri = data.getData();
			data.getExtras();
			if(type.equals("avatar")){
				ZoomPic(uri);
			}
			else{
				
			    try {
					// Resolves the picked content uri to a file path through the MediaStore DATA
					// column, then decodes that file at full size.
					Cursor cursor = this.getContentResolver().query(uri, null,
								null, null, null);
					try {
						cursor.moveToFirst();   //游标移动到第一位
						imageFilePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)); //根据列名获取图片对应的在数据库表中的实际路径
					} finally {
						cursor.close();
					}
					FileInputStream fis = new FileInputStream(imageFilePath); 
					try {
						bitmap = BitmapFactory.decodeStream(fis);
					} finally {
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				catch (FileNotFoundException e) {
					// A missing file shows a toast and skips the upload.
					e.printStackTrace();
					ToastUtil.show(mContext, "图片读取失败");
					return;
				}
			   
			    uploadPhoto(bitmap);
		
			}
		}
		else if (200 == requestCode && resultCode == RESULT_OK && null != data) {
			
			// The cropped Bitmap is shown at once, before the upload finishes.
			bmap=(Bitmap)data.getParcelableExtra("data");
			mAvatar.setImageBitmap(bmap);
			uploadAvatar(bmap);
		}
		else if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
			// No data check is made because EXTRA_OUTPUT was given, so the image is in
			// mCurrentPhotoPath rather than in the returned intent.
			if(type.equals("avatar")){
				Uri uri = Uri.fromFile(new File(mCurrentPhotoPath));
				ZoomPic(uri);
			}
			else{
				// Camera photos for the grid are downscaled by PictureUtil.getSmallBitmap before
				// upload, unlike gallery photos, which are decoded at full size.
				if(type.equals("photo"))
					uploadPhoto(PictureUtil.getSmallBitmap(mCurrentPhotoPath));
			}
		}
	}
	
	
	/**<b>上传头像</b>
	 * @param bmap 需上传的图片
	 */
	private void uploadAvatar(Bitmap bmap)
	{
		// Compresses to JPEG at quality 50 and Base64-encodes with DEFAULT flags, which break
		// lines every 76 characters. Posts the result as avatar_img_url with type "base64". Any
		// exception while encoding aborts with a toast before the request; with no network only a
		// toast is shown.
		if(NetUtil.hasNetwork(mContext)){
			mAbHttpUtil=AbHttpUtil.getInstance(EditSelfInfo_Activity.this.mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params=new AbRequestParams();
			
			try {
			ByteArrayOutputStream stream=new ByteArrayOutputStream();
			bmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
			byte[]  bytes=stream.toByteArray();
			String img= new String(Base64.encodeToString(bytes, Base64.DEFAULT));
			params.put("type", "base64");
			params.put("avatar_img_url", img );
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.show(mContext, "图片处理失败");
				return;
			}
			
			String token=dadaApplication.user.getToken();
			mAbHttpUtil.post("https://api.example/user/avator", params, new AbFileHttpResponseListenerAvatar(),DadaApplication.context,token);
		}else{
			ToastUtil.show(mContext, "请检查网络");
		}
	}
	/**
	 * Shows the progress dialog on start and removes it on failure, success and finish.
	 */
	class  AbFileHttpResponseListenerAvatar extends AbStringHttpResponseListener{

		
		public void onStart() {
			showProgressDialog();
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			removeProgressDialog();
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			removeProgressDialog();
			System.out.println("content"+"  success  "+content);
			
			VerificationCode v_code=(VerificationCode) new VerificationCode_Parser().parse(content);
			String userinfo =DadaApplication.dadaUserInfoCache.getContent("userInfo");
			try {
				JSONObject jsonObject=new JSONObject(userinfo);
				// Rewrites the cached avatar_img as the user's avatar URL plus "?" and the current
				// milliseconds, so the stored value differs after each upload. This runs before
				// the response code is checked.
				jsonObject.put("avatar_img", dadaApplication.user.getAvatar_url()+"?"+System.currentTimeMillis());
				userinfo = jsonObject.toString();
				DadaApplication.dadaUserInfoCache.setUserInfo(userinfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			
			if(v_code!=null){
				 // On code "200" it resets Bimp.drr, Bimp.bmp and Bimp.max and runs
				 // FileUtils.deleteDir. Both outcomes toast the server message; a null parse
				 // result shows nothing.
				 if("200".equals(v_code.getCode()))
				 {
					 Bimp.drr.clear();
						 Bimp.bmp.clear();
						 Bimp.max=0;
						 FileUtils.deleteDir();
						 ToastUtil.show(mContext, v_code.getMsg());
				 }
				 else{
					 ToastUtil.show(mContext, v_code.getMsg());
				 }
			}
		}

		@Override
		public void onFinish() {
			removeProgressDialog();
		}
	}
	
	/**
	 * <b>照片上传 </b>
	 */
	 private void uploadPhoto(Bitmap bmap)
	 {
		// Encodes the same way as uploadAvatar but posts the image as img together with id. id is
		// the last tapped grid photo, or null if no item was tapped, as when the popup opened
		// through "open".
		if(NetUtil.hasNetwork(mContext))
		{
			mAbHttpUtil=AbHttpUtil.getInstance(EditSelfInfo_Activity.this.mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params=new AbRequestParams();
			
			try {
			ByteArrayOutputStream stream=new ByteArrayOutputStream();
			bmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
			byte[]  bytes=stream.toByteArray();
			 String   img= new String(Base64.encodeToString(bytes, Base64.DEFAULT));
			 params.put("type", "base64");
			 params.put("img", img );
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.show(mContext, "图片处理失败");
				return;
			}
			 params.put("id", id);
			String token=dadaApplication.user.getToken();
			mAbHttpUtil.post("https://api.example/photo/upload", params, new AbFileHttpResponseListener(),DadaApplication.context,token);
		}else{
			ToastUtil.show(mContext, "请检查网络");
		}
	};
	
	class  AbFileHttpResponseListener extends AbStringHttpResponseListener{
		
		
		public void onStart() {
			showProgressDialog();
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			removeProgressDialog();
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			// On "200" it clears the Bimp state and reloads the grid, and in the guide flow also
			// calls reqRoot; other codes toast the message.
			Photo_List_Bean plb= (com.valsato.convenientlift.bean.Photo_List_Bean) new Photo_Parser().parse(content);
			if(plb!=null){
				if(plb.getCode().equals("200")){
					Bimp.drr.clear();
					Bimp.bmp.clear();
					Bimp.max=0;
					FileUtils.deleteDir();
					reqServer();
					if(user_gride!=null && user_gride.equals("user_gride")){
						reqRoot();
					}
				}else{
					ToastUtil.show(mContext, plb.getMsg());
				}
			}
			System.out.println("content"+"  success  "+content);
		}

		@Override
		public void onFinish() {
			removeProgressDialog();
		}
	}
	
	/**
	 * Posts only the token to mark the guide photo step done. Its listener shows no progress
	 * dialog and closes the activity on success.
	 */
	public void reqRoot()
	{
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil
					.getInstance(EditSelfInfo_Activity.this.mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			String token = dadaApplication.user.getToken();
			mAbHttpUtil.post("http://api.example/user/user_guide_photo_upload_finish",
					params, new AbFileHttpResponseListen(),
					DadaApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}
	
	class  AbFileHttpResponseListen extends AbStringHttpResponseListener{

		
		@Override
		public void onStart() {
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content"+"  success root "+content);
			finish();
		}

		@Override
		public void onFinish() {
		}
	}

	/**
	 * <b>请求照片</b>
	 */
	@Override
	protected void reqServer() {
		// Fetches the user's photo list into AbFileHttpResponseListeners. It is called from
		// loadData and again after each successful upload or delete.
		if(NetUtil.hasNetwork(mContext)){
			mAbHttpUtil=AbHttpUtil.getInstance(EditSelfInfo_Activity.this.mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params=new AbRequestParams();
			String token=dadaApplication.user.getToken();
			mAbHttpUtil.post("https://api.example/photo/get", params, new AbFileHttpResponseListeners(), DadaApplication.context, token);
		}else{
			ToastUtil.show(mContext, "请检查网络");
		}
	}
	/**
	 * <b>请求照片回调方法</b>
	 *
	 */
	class  AbFileHttpResponseListeners extends AbStringHttpResponseListener{

		
		public void onStart() {
			showProgressDialog();
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			removeProgressDialog();
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			// On "200" the server list replaces list, or an empty list if it is null. With fewer
			// than 8 entries an "add" item is appended: 3 photos give 4 tiles, and 8 photos give 8
			// tiles with no add tile. Other codes leave only the add tile.
			Photo_List_Bean plb= (com.valsato.convenientlift.bean.Photo_List_Bean) new Photo_Parser().parse(content);
			if(plb!=null){
				if(plb.getCode().equals("200")){
					list.clear();
					list=plb.getList();
					if(list==null)
					{
						list=new ArrayList<PhotoBean>();
					}
					if(list!=null)
					{
						if(list.size()<8){
							PhotoBean pb=new PhotoBean();
							pb.setImg("add");
							list.add(pb);
						}
						// Setting the adapter again makes the grid redraw from the new list.
						mGridView.setAdapter(adapter);
					}
				}else{
					PhotoBean pb=new PhotoBean();
					pb.setImg("add");
					list.clear();
					list.add(pb);
					mGridView.setAdapter(adapter);
				}
				// The popup opens on every fetch that parses, for as long as open stays "open".
				if("open".equals(open))
				{
					type="photo";
					new
					PopupWindows(mContext, mView);
				}
			}
			System.out.println("content"+"  success  "+content);
		}

		@Override
		public void onFinish() {
			removeProgressDialog();
		}
	}
	
	/**
	 * <b>删除照片回调方法</b>
	 *
	 */
	class  AbFileHttpResponseListeners2 extends AbStringHttpResponseListener{

		
		public void onStart() {
			showProgressDialog();
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			removeProgressDialog();
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content is "+content);
			// On "200" it resets the Bimp state and re-fetches the grid; otherwise it toasts the
			// server message.
			Photo_List_Bean plb= (com.valsato.convenientlift.bean.Photo_List_Bean) new Photo_Parser().parse(content);
			if(plb!=null){
				if(plb.getCode().equals("200")){
					Bimp.drr.clear();
					Bimp.bmp.clear();
					Bimp.max=0;
					FileUtils.deleteDir();
					reqServer();
				}else{
					ToastUtil.show(mContext, plb.getMsg());
				}
			}
		}

		@Override
		public void onFinish() {
			removeProgressDialog();
		}
	}
	
	/**
	 * <b>Adapter</b>
	 *
	 */
	class   MyAdapter extends BaseAdapter{

		/**
		 * Counts the activity's list field directly, so the count always matches the current list.
		 */
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				view =  LayoutInflater.from(mContext).inflate(R.layout.photo_item_img, null);
				holder.img=(ImageView) view.findViewById(R.id.img);
				view.setTag(holder);
			}else{
				holder=(ViewHolder) view.getTag();
			}
			PhotoBean photoBean=(PhotoBean) list.get(position);
			{
				// The add tile is drawn only when the "add" item is last. Clearing the drawable
				// first removes a thumbnail left in a recycled view. Every other item loads its
				// thumb with Glide.
				if(photoBean.getImg().equals("add") && position==(list.size()-1)){
					holder.img.setImageDrawable(null);
					holder.img.setBackgroundResource(R.drawable.add_photo);
				}else{
					Glide.with(mContext).load(photoBean.getThumb()).into(holder.img);
				}
			}
			return view;
		}
		
			class  ViewHolder{
				private ImageView img;
			}
	}

	/**
	 * Back closes the screen, and the avatar row opens the popup in avatar mode. The nickname and
	 * sign rows open a Change_SelfInfo_Dialog bound to the TextView to update, and the birthday
	 * row opens a TimeDialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.head_out:
			type = "avatar";
			new PopupWindows(mContext, mView);
			break;
		case R.id.nick_up:
			Change_SelfInfo_Dialog nickNameDialog = new Change_SelfInfo_Dialog(mContext, "修改昵称", "nick_name", mNickname, null, dadaApplication);
			nickNameDialog.show();
			break;	
		case R.id.up_sign:
			Change_SelfInfo_Dialog signDialog = new Change_SelfInfo_Dialog(mContext, "修改签名", "sign", mSign, null, dadaApplication);
			signDialog.show();
			break;
		case R.id.birth_changed:
			final TimeDialog timeDialog = new TimeDialog(this, true);
					timeDialog.show();
					timeDialog
							.setOnConfirmListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The chosen time is written to mBirth first because
									// updateBirth reads the value back from that view.
									final String time = timeDialog.getTime();
									mBirth.setText(time);
									timeDialog.dismiss();
									updateBirth();
								}
							});
			break;
				
		}
	}
	
	/**
	 * Shows itself from the constructor, full screen at the bottom of parent, so constructing it
	 * is enough. The camera, gallery, cancel and delete buttons all dismiss it. The background
	 * drawable, together with focusable and outside-touchable, lets a touch outside close it.
	 */
	public class PopupWindows extends PopupWindow {

		public PopupWindows(final Context mContext, View parent) {

			View view = View.inflate(mContext, R.layout.item_popupwindows2, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));

			setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button  bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button  bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button  bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			Button bt_del= (Button) view.findViewById(R.id.del_photo);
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
			// Asks for confirmation through Del_Dialog and, on confirm, deletes the photo with the
			// current id. The popup closes as soon as the dialog shows.
			bt_del.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					Del_Dialog.Builder builder = new Del_Dialog.Builder(mContext);
					builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							delPhoto();
						}
					});
					builder.setNegativeButton("取消", null);
					Dialog dialog = builder.create();
					dialog.show();
					dismiss();
				}
			});
		}
	}

	/**
	 * Asks the camera to write into a new album file. If naming that file throws, no intent starts
	 * and the error is only printed.
	 */
	private void takePhoto() {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File photoFile = null;
		try {
			photoFile = createImageFile();
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(photoFile));
			startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Names the file "sheqing_" plus a yyyyMMdd_HHmmss stamp plus ".jpg" in the album directory
	 * and records its path in mCurrentPhotoPath. The file itself is not created here, and two
	 * shots in the same second get the same name.
	 */
	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = "sheqing_" + timeStamp + ".jpg";
		File dirFile = PictureUtil.getAlbumDir();
		File image = new File(dirFile, imageFileName);
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}
	
	/**
	 * <b>删除照片</b>
	 */
	private void delPhoto(){
		// Posts the current id for deletion; its listener reloads the grid on success.
		if(NetUtil.hasNetwork(mContext)){
			mAbHttpUtil=AbHttpUtil.getInstance(EditSelfInfo_Activity.this.mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params=new AbRequestParams();
			params.put("id", id);
			String token=dadaApplication.user.getToken();
			mAbHttpUtil.post("https://api.example/photo/delete", params, new AbFileHttpResponseListeners2(), DadaApplication.context, token);
		}else{
			ToastUtil.show(mContext, "请检查网络");
		}
	}
	
	
	
	
	
	/**
	 * 
	 * <b>更新生日</b>
	 *
	 */
	private void updateBirth(){
		// Writes the new birthday into the cached userInfo JSON before the network check, so the
		// cache changes even when offline or when the server rejects the update.
		date = mBirth.getText().toString();
		String userinfo=DadaApplication.dadaUserInfoCache.getContent("userInfo");
		try {
			JSONObject info= new JSONObject(userinfo);
			info.put("birthday", date);
			userinfo = info.toString();
			DadaApplication.dadaUserInfoCache.setUserInfo(userinfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil
					.getInstance(EditSelfInfo_Activity.this.mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			String token = dadaApplication.user.getToken();
			params.put("birthday", date);
			mAbHttpUtil.post("http://api.example/user/update",
					params, new AbFileHttpResponseListenerImpl(),
					DadaApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	} 

	/**
	 * 个人信息更新回调
	 */
	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {

		public void onStart() {
			showProgressDialog();
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			removeProgressDialog();
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content" + "  success  " + content);
			AddInfomationBean rg = (AddInfomationBean) new AddInfomation_Parser()
					.parse(content);
			// On "200" it stores the server's age, birthday and constellation in the "userinfo"
			// preferences under age, birth and xz. The texts end up showing the values from the
			// response, not the earlier stored ones.
			if (rg != null) {
				if (rg.getCode().equals("200")) {
					mBirth.setText(share.getString("birth", ""));
					mConstellation.setText(share.getString("xz", ""));
					mAge.setText(share.getString("age", ""));
					SharedPreferences.Editor edit = share.edit();
					edit.putString("age", rg.getAge());
					edit.putString("birth", rg.getBirthday());
					edit.putString("xz", rg.getConstellation());
					edit.commit();
					mBirth.setText(rg.getBirthday());
					mConstellation.setText(rg.getConstellation());
					mAge.setText(rg.getAge());
				}
			}
		}

		@Override
		public void onFinish() {
			removeProgressDialog();
		}
	}
	
	
}
