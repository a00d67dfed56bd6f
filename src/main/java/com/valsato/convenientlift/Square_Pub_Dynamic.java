/*
 * Publishes a post made of text, gallery pictures and the device's current city and address.
 * loadData reads the application's last location once and shows the address. Each picture the
 * gallery returns is appended as a content URI to the list that the grid adapter shares, and the
 * add button hides once nine are picked. Send runs reqServer, which needs text or a picture and a
 * network, Base64-encodes every picture into indexed fields and posts it all with the user's
 * token.
 */
package com.valsato.convenientlift;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.amap.api.location.AMapLocation;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.syrezo.jiaoyouban.R;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.valsato.convenientlift.adapter.Dynamic_morepic_itemadapter;
import com.valsato.convenientlift.util.PictureUtil;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布动态: a text, up to nine pictures from the gallery and the place where the device is. The
 * square (SquareActivity, request 1091) refreshes when this returns 1092 after a publish.
 */
public class Square_Pub_Dynamic extends BaseActivity {
	/**
	 * Request code that onActivityResult checks to tell gallery picks apart from other results.
	 */
	private static final int PICK_PICTURE = 1;
	/**
	 * When the list reaches this size the add button is hidden, so no further pick can be started
	 * from it.
	 */
	private static final int MAX_PICTURES = 9;
	private ImageButton mBack;
	private TextView mSend;
	private EditText mContent;
	private GridView mGridView;
	private ImageView mAddPic;
	private TextView mAddress;
	/**
	 * Content URIs as strings, in pick order; the adapter holds this same list object, so adding
	 * here and calling notifyDataSetChanged updates the grid.
	 */
	private List<String> pictures;
	private Dynamic_morepic_itemadapter adapter;
	private AbHttpUtil mAbHttpUtil;
	/**
	 * Empty strings when the application has no location, so the request still carries both
	 * fields.
	 */
	private String city, address;

	@Override
	protected int loadLayout() {
		return R.layout.activity_square_pub_dynamic;
	}

	@Override
	protected void findView() {
		mBack = (ImageButton) findViewById(R.id.back);
		mSend = (TextView) findViewById(R.id.addDyna);
		mContent = (EditText) findViewById(R.id.pub_content);
		mGridView = (GridView) findViewById(R.id.gridview);
		mAddPic = (ImageView) findViewById(R.id.pub_img);
		mAddress = (TextView) findViewById(R.id.address_selected);
	}

	@Override
	protected void regListener() {
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAddPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(pick, PICK_PICTURE);
			}
		});
		mSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reqServer();
			}
		});
	}

	@Override
	protected void loadData() {
		pictures = new ArrayList<String>();
		adapter = new Dynamic_morepic_itemadapter(mContext, pictures);
		mGridView.setAdapter(adapter);
		AMapLocation location = dadaApplication.getMapLocation();
		city = location == null ? "" : location.getCity();
		address = location == null ? "" : location.getAddress();
		mAddress.setText(address);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or a result without a URI is ignored; super is still called for every
		// result.
		if (requestCode == PICK_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			pictures.add(data.getData().toString());
			adapter.notifyDataSetChanged();
			// For example, the ninth pick makes the size 9 and hides the add image.
			if (pictures.size() >= MAX_PICTURES) {
				mAddPic.setVisibility(View.GONE);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void reqServer() {
		String text = mContent.getText().toString().trim();
		// trim turns whitespace-only text into an empty string, so a post needs non-blank text or
		// at least one picture.
		if (text.length() == 0 && pictures.isEmpty()) {
			ToastUtil.show(mContext, "请输入内容");
			return;
		}
		if (!NetUtil.hasNetwork(mContext)) {
			ToastUtil.show(mContext, "请检查网络");
			return;
		}
		AbRequestParams params = new AbRequestParams();
		params.put("con_text", text);
		params.put("con_city", city);
		params.put("con_address", address);
		// This field tells the server that the pictures arrive as Base64 text; NO_WRAP keeps each
		// encoded value on one line.
		params.put("type", "base64");
		try {
			// The index follows list order, so three pictures become con_pic[0], con_pic[1] and
			// con_pic[2]; one unreadable picture stops the whole post before any request is made.
			for (int i = 0; i < pictures.size(); i++) {
				params.put("con_pic[" + i + "]", Base64.encodeToString(PictureUtil.read(this, Uri.parse(pictures.get(i))), Base64.NO_WRAP));
			}
		} catch (IOException e) {
			ToastUtil.show(mContext, "图片读取失败");
			return;
		}
		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
		mAbHttpUtil.post("http://api.example/content/create", params, new AbFileHttpResponseListenerImpl(),
				DadaApplication.context, dadaApplication.user.getToken());
	}


	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {

		@Override
		public void onStart() {
			showProgressDialog();
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			// The success callback can still carry a refusal: only content the decoder accepts
			// closes the screen, and any other reply is shown through its msg field.
			if (new NetDataDecode(content).isLoadOk()) {
				setResult(1092);
				finish();
			} else {
				ToastUtil.show(mContext, new CommonDataInfo(content).getString("msg"));
			}
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			ToastUtil.show(mContext, "发布失败");
		}

		@Override
		public void onFinish() {
			// The progress dialog shown in onStart is removed only here.
			removeProgressDialog();
		}
	}
}
