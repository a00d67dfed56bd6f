/*
 * Shows the signed-in user's cars with their authentication state and uploads a car photo for
 * authentication. loadData reads the "type" extra and posts for the car list, whose listener binds
 * the rows through MyAdapter and decides whether the add button shows. The add button, or a
 * refused row, opens AllCarListActivity to pick a brand; its result, or a tap on an unverified
 * row, opens PopupWindows, which starts the camera or the gallery. onActivityResult turns the
 * chosen image into a bitmap for updateCarAuthentication, which posts it as base64 and, on code
 * "200", reloads the list. The fields reload_id, car_brand_id and mCurrentPhotoPath carry state
 * between these asynchronous steps.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.bean.AuthCar_Bean;
import com.valsato.convenientlift.bean.Car_listitem;
import com.valsato.convenientlift.parser.AuthCar_Parser;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.PictureUtil;
import com.valsato.convenientlift.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 车辆认证
 */
public class MyCarAuthenticationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for AllCarListActivity; it equals SYS_INTENT_REQUEST (1023), so
     * onActivityResult tells the two apart by result code: 1005 for the car list, RESULT_OK for
     * the gallery.
     */
    private int CAR = 1023;
    private ImageButton back;
    private Button add_anth;
    private Context context;
    private ListView mListView;
    private MyAdapter adapter;
    private List<Car_listitem> dataList;
    private AbHttpUtil mAbHttpUtil;
    String car_brand_id;
    private View mView;
    /**
     * Last decoded photo, kept only between onActivityResult and the upload call.
     */
    private Bitmap bmap;
    String car_brand_name;
    /**
     * Id of the existing car record that an upload should update; null or empty means the upload
     * is for a newly picked car.
     */
    private String reload_id;
    private String user_gride;// 表明该页面是注册完成跳转过来的
    private int SYS_INTENT_REQUEST = 1023;
    /**
     * Request code for the camera intent started by takePhoto.
     */
    private int PHOTO_TAKE = 1024;
    /**
     * Absolute path the camera writes to, set by createImageFile and read back when the PHOTO_TAKE
     * result arrives.
     */
    private String mCurrentPhotoPath;
    private static final int AUTHENTICA_TYPE = 5000;
    String imagePath;

    @Override
    protected int loadLayout() {
        return R.layout.mycar_authentication;
    }

    @Override
    protected void findView() {
        back = (ImageButton) findViewById(R.id.back);
        add_anth = (Button) findViewById(R.id.add_anth);
        mListView = (ListView) findViewById(R.id.car_listview);
        mView = findViewById(R.id.view);
    }

    @Override
    protected void regListener() {
        back.setOnClickListener(this);
        add_anth.setOnClickListener(this);
    }

    /**
     * initView must run before initCarData so that dataList and the adapter exist when the list
     * response is bound.
     */
    @Override
    protected void loadData() {
        user_gride = getIntent().getStringExtra("type");
        initView();
        initCarData();
    }

    /**
     * The add button starts hidden; the list response and the row bindings decide when it appears.
     */
    private void initView() {
        add_anth.setOnClickListener(this);
        add_anth.setVisibility(View.GONE);
        dataList = new ArrayList<Car_listitem>();
        adapter = new MyAdapter();
    }

    /**
     * Without a network only a toast is shown and nothing is requested; otherwise the user's token
     * goes with the request and AbFileHttpResponseListener handles the reply.
     */
    private void initCarData() {
        if (!NetUtil.hasNetwork(mContext)) {
            ToastUtil.show(mContext, "请检查网络");
        } else {
            mAbHttpUtil = AbHttpUtil.getInstance(mContext);
            mAbHttpUtil.setDebug(true);
            AbRequestParams params = new AbRequestParams();
            String token = dadaApplication.user.getToken();
            mAbHttpUtil.post("https://api.rideshare.example/car/getList", params, new AbFileHttpResponseListener(),
                    DadaApplication.context, token);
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
        case R.id.add_anth:// 申请认证
            // Clearing reload_id makes the next upload create a new car instead of updating a row
            // tapped earlier.
            reload_id = null;
            Intent intent = new Intent(this, AllCarListActivity.class);
            startActivityForResult(intent, CAR);
            break;
        default:
            break;
        }
    }

    /**
     * The activity can be recreated while the camera app is in front; saving the path lets the
     * PHOTO_TAKE branch still find the file.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The car list returned a brand; it is stored for the upload and the photo source popup is
        // opened at once.
        if (requestCode == CAR && resultCode == 1005) {// 在选择的车辆列表界面
            car_brand_id = data.getStringExtra("id");
            car_brand_name = data.getStringExtra("name");
            new PopupWindows(mContext, mView);
        } else if (requestCode == SYS_INTENT_REQUEST && resultCode == RESULT_OK){// 选择图片
            // The gallery Uri is resolved to a file path through the DATA column; if the cursor or
            // column is missing the path stays null, no stream is opened, and the bitmap comes
            // back null.
            if (data != null) {
                Uri uri = data.getData();
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                String imageFilePath = null;
                if (cursor != null) {
                    try {
                        int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        if (cursor.moveToFirst() && column >= 0) {
                            imageFilePath = cursor.getString(column);
                        }
                    } finally {
                        cursor.close();
                    }
                }
                FileInputStream fis = null;
                try {
                    if (imageFilePath != null) {
                        fis = new FileInputStream(imageFilePath);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                bmap = BitmapFactory.decodeStream(fis);
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                updateCarAuthentication(bmap);
            }
        } else if (resultCode == RESULT_OK && PHOTO_TAKE == requestCode) {
            bmap = PictureUtil.getSmallBitmap(mCurrentPhotoPath);
            updateCarAuthentication(bmap);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    
    /**
     * Builds a file in the album directory named "sheqing_" plus a timestamp to the second, and
     * records its path in mCurrentPhotoPath as a side effect that onActivityResult depends on.
     */
    @SuppressLint("SimpleDateFormat")
    private File createImageFile() throws IOException {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp = dateFormat.format(new Date());
        String imageFileName = "sheqing_" + timeStamp + ".jpg";
        File image = new File(PictureUtil.getAlbumDir(), imageFileName);
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }
    
    /**
     * EXTRA_OUTPUT makes the camera save its image to the new file rather than return a thumbnail;
     * if the file cannot be created the exception is only logged and the camera is not started.
     */
    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File imageFile =createImageFile();
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            startActivityForResult(takePictureIntent, PHOTO_TAKE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    private Uri getTempUri() {
        File file = null;
        String str = Environment.getExternalStorageState() + "/" + System.currentTimeMillis() + ".jpg";
        file = new File(str);
        return Uri.fromFile(file);
    }
    
    /**
     * Below API 19 a generic image GET_CONTENT chooser is used, from 19 on a PICK from external
     * images; both results arrive under SYS_INTENT_REQUEST.
     */
    private void systemPhoto() {
        Intent getAlbum;
        if (Build.VERSION.SDK_INT < 19) {
            getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
            getAlbum.setType("image/*");
        } else {
            getAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(getAlbum, SYS_INTENT_REQUEST);
    }
    
    /**
     * Sends "id" only when re-uploading for an existing row and "car_brand_id" only when a brand
     * is known, then the image as base64 with "type" set to "base64"; AbFileHttpResponseListenerI
     * handles the reply.
     */
    private void updateCarAuthentication(Bitmap bmaps) {
        if (!NetUtil.hasNetwork(mContext)) {
            ToastUtil.show(mContext, "请检查网络");
        } else {
            mAbHttpUtil = AbHttpUtil.getInstance(mContext);
            mAbHttpUtil.setDebug(true);
            AbRequestParams params = new AbRequestParams();
            // reload_id is set by row taps and cleared when a new car is added with the add
            // button.
            if (!TextUtils.isEmpty(reload_id)) {
                params.put("id", reload_id);
            }
            if (!TextUtils.isEmpty(car_brand_id)) {
                params.put("car_brand_id", car_brand_id);
            }
            // If the bitmap is null, compress throws inside this try, the exception is logged, and
            // the request is still posted without car_img.
            try {
                System.out.println(bmaps);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // JPEG quality 50 shrinks the payload; Base64 turns every 3 bytes into 4
                // characters, so a 30,000-byte JPEG becomes 40,000 characters, plus the line
                // breaks DEFAULT inserts.
                bmaps.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
                byte[] bytes = byteArrayOutputStream.toByteArray();
                String img = new String(Base64.encodeToString(bytes, Base64.DEFAULT));
                params.put("type", "base64");
                params.put("car_img", img);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String token = dadaApplication.user.getToken();
            mAbHttpUtil.post("https://api.rideshare.example/car/authenticate", params, new AbFileHttpResponseListenerI(),
                    DadaApplication.context, token);
        }
    }
    

    /**
     * Posts identity_type "1" for users who came here right after registration;
     * AbFileHttpResponseListen closes the activity on success and ignores failures.
     */
    public void reqRoot() {
        if (!NetUtil.hasNetwork(mContext)) {
            ToastUtil.show(mContext, "请检查网络");
        } else {
            mAbHttpUtil = AbHttpUtil.getInstance(mContext);
            mAbHttpUtil.setDebug(true);
            AbRequestParams params = new AbRequestParams();
            String token = dadaApplication.user.getToken();
            params.put("identity_type", "1");
            mAbHttpUtil.post("https://api.rideshare.example/user/user_guide_identity_and_car_finish", params,
                    new AbFileHttpResponseListen(), DadaApplication.context, token);
        }
    }
    
    
    class AbFileHttpResponseListen extends AbStringHttpResponseListener {

        @Override
        public void onStart() {
            // 获取数据开始的回调
        }

        @Override
        public void onFinish() {
            // 获取数据完成的回调
        }

        /**
         * Any success response finishes the activity, whatever the content says.
         */
        @Override
        public void onSuccess(int statusCode, String content) {
            System.out.println("content  success root " + content);
            finish();
        }

        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
        }
    }

    /**
     * Handles the car list reply, showing a progress dialog for the duration of the request.
     */
    class AbFileHttpResponseListener extends AbStringHttpResponseListener {

        @Override
        public void onStart() {
            // 获取数据开始的回调
            showProgressDialog();
        }

        @Override
        public void onFinish() {
            // 获取数据完成的回调
            removeProgressDialog();
        }

        /**
         * On code "200" with at most three cars the add button is shown, the list replaces
         * dataList and the adapter is attached; with exactly three the button is hidden again, and
         * with more than three the list is not bound. A null parse result is ignored; other codes
         * show the server's message.
         */
        @Override
        public void onSuccess(int statusCode, String content) {
            // 获取车辆列表成功的回调
            System.out.println("content  success  " + content);
            AuthCar_Parser parser = new AuthCar_Parser();
            AuthCar_Bean ab = (AuthCar_Bean) parser.parse(content);
            if (ab != null) {
                if (ab.getCode().equals("200")) {
                    if (ab.getList().size() <= 3) {
                        add_anth.setVisibility(View.VISIBLE);
                        dataList = ab.getList();
                        mListView.setAdapter(adapter);
                        if (ab.getList().size() == 3) {
                            add_anth.setVisibility(View.GONE);
                        }
                    }
                } else {
                    ToastUtil.show(mContext, ab.getMsg());
                }
            }
        }

        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
            // 获取车辆列表失败的回调
            System.out.println("content  Failure  " + content);
            removeProgressDialog();
        }
    }

    /**
     * Handles the reply to a photo upload, showing a progress dialog while it runs.
     */
    class AbFileHttpResponseListenerI extends AbStringHttpResponseListener {
        @Override
        public void onStart() {
            // 获取数据开始的回调
            showProgressDialog();
        }

        @Override
        public void onFinish() {
            // 获取数据完成的回调
            removeProgressDialog();
        }

        /**
         * On code "200" the car list is fetched again so the row shows its new state; when the
         * activity was opened with type "user_gride", reqRoot is also sent, and its success
         * finishes the activity.
         */
        @Override
        public void onSuccess(int statusCode, String content) {
            // 上传资料成功的回调
            System.out.println("content  success  " + content);
            AuthCar_Parser parser = new AuthCar_Parser();
            AuthCar_Bean ab = (AuthCar_Bean) parser.parses(content);
            if (ab.getCode().equals("200")) {
                initCarData();
                if (user_gride != null && user_gride.equals("user_gride")) {
                    reqRoot();
                }
            } else {
                ToastUtil.show(mContext, ab.getMsg());
            }
        }

        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
            // 上传失败的回调
            System.out.println("content  Failure  " + content);
            removeProgressDialog();
        }
    }

    /**
     * Reads the dataList field on each call, so replacing the field and setting the adapter again
     * is enough to show a new list.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through ViewHolder; every view field is set again on each bind so a
         * reused row does not keep the previous car's values.
         */
        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.car_auth_list_item, null);
                vh.r_bg = ((RelativeLayout) convertView.findViewById(R.id.back_bg));
                vh.tv_carName = (TextView) convertView.findViewById(R.id.car_name);
                vh.tv_Status = (TextView) convertView.findViewById(R.id.status);
                vh.tv_reason = (TextView) convertView.findViewById(R.id.car_reason);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            final Car_listitem info = dataList.get(position);
            // An empty image means no photo has been uploaded yet. Every branch below also sets
            // add_anth, so the last row bound decides the button's visibility. An approved row
            // shows the button only while fewer than three cars are listed.
            if (info.getImg().equals("")) {// 初始状态
                vh.r_bg.setBackgroundResource(R.drawable.auth_normal);
                vh.tv_Status.setText("未认证,请上传照片");
                vh.tv_reason.setVisibility(View.GONE);
                add_anth.setVisibility(View.GONE);
            } else {
                String status = info.getStatus();
                if ("init".equals(status)) {
                    // 认证中
                    vh.tv_reason.setVisibility(View.GONE);
                    vh.tv_Status.setText("认证中，等待审核");
                    add_anth.setVisibility(View.GONE);
                    vh.r_bg.setBackgroundResource(R.drawable.auth_ing);
                } else if ("refused".equals(status)) {
                    // 认证未通过
                    vh.tv_reason.setVisibility(View.VISIBLE);
                    vh.r_bg.setBackgroundResource(R.drawable.auth_ing);
                    vh.tv_Status.setText("认证失败，点击重新认证");
                    vh.tv_reason.setText("失败原因:" + info.getReason());
                    add_anth.setVisibility(View.GONE);
                } else if ("approved".equals(status)) {
                    // 已通过认证
                    vh.tv_reason.setVisibility(View.GONE);
                    vh.r_bg.setBackgroundResource(R.drawable.auth_ok);
                    vh.tv_Status.setText("已通过认证");
                    add_anth.setVisibility(dataList.size() < 3 ? View.VISIBLE : View.GONE);
                }
            }
            vh.tv_carName.setText(info.getName());
            final TextView tv = vh.tv_Status;
            // The listener is attached again on each bind so a recycled row acts on its current
            // car, and it branches on the status text shown, so these strings must match the ones
            // set above. An unverified row already knows its brand and opens the popup directly; a
            // refused row goes back through the car list so a brand can be picked again; other
            // rows do nothing.
            vh.r_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tv.getText().equals("未认证,请上传照片")) {
                        car_brand_id = info.getCar_brand_id();
                        reload_id = info.getId();
                        new PopupWindows(mContext, mView);

                    } else if (tv.getText().equals("认证失败，点击重新认证")) {
                        reload_id = info.getId();
                        Intent intent = new Intent(MyCarAuthenticationActivity.this, AllCarListActivity.class);
                        startActivityForResult(intent, CAR);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Holds a row's views, stored with setTag so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        private RelativeLayout r_bg;
        private TextView tv_carName;
        private TextView tv_Status;
        private TextView tv_reason;
    }

    /**
     * Full-screen popup anchored at the bottom of the given view, offering camera, gallery or
     * cancel.
     */
    public class PopupWindows extends PopupWindow {

        public PopupWindows(Context mContext, View parent) {
            View view = View.inflate(mContext, R.layout.item_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
            setWidth(ViewGroup.LayoutParams.FILL_PARENT);
            setHeight(ViewGroup.LayoutParams.FILL_PARENT);
            // A background drawable is set so that outside touches and the back key can dismiss
            // the popup.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);

            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
            Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
            // Each choice starts its intent first and then dismisses the popup; the result comes
            // back to onActivityResult, not to this popup.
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
