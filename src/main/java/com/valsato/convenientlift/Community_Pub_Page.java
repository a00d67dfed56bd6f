/*
 * Posts a new board entry in one request. The picked picture's URI waits in picture until submit,
 * and the board id is read from the launching intent in loadData. Submit checks the title, the
 * text and the network, then sends the fields, adding the picture as Base64 if one was chosen.
 * When the reply decodes as loaded, the page closes; otherwise the server's msg is shown and the
 * inputs stay.
 */
package com.valsato.convenientlift;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.bumptech.glide.Glide;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.syrezo.jiaoyouban.R;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.PictureUtil;
import com.valsato.convenientlift.util.ToastUtil;

import java.io.IOException;

/**
 * 发帖: a title, a text and one picture, posted to the board named by the extra "pid".
 */
public class Community_Pub_Page extends BaseActivity {
	/**
	 * Request code that onActivityResult matches to know the reply comes from the gallery pick.
	 */
	private static final int PICK_PICTURE = 1;
	private ImageButton mBack;
	private TextView mSubmit;
	private EditText mTitle, mContent;
	private ImageView mImg;
	/**
	 * Sent as placard_id; it is null if the launching intent had no "pid" extra.
	 */
	private String pid;
	/**
	 * The last picture picked; null means the post goes without an image.
	 */
	private Uri picture;
	private AbHttpUtil mAbHttpUtil;

	@Override
	protected int loadLayout() {
		return R.layout.acticity_community_pubpage;
	}

	@Override
	protected void findView() {
		mBack = (ImageButton) findViewById(R.id.back);
		mSubmit = (TextView) findViewById(R.id.pub_submit);
		mTitle = (EditText) findViewById(R.id.pub_title);
		mContent = (EditText) findViewById(R.id.pub_content);
		mImg = (ImageView) findViewById(R.id.pub_img);
	}

	@Override
	protected void regListener() {
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(pick, PICK_PICTURE);
			}
		});
		mSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reqServer();
			}
		});
	}

	@Override
	protected void loadData() {
		pid = getIntent().getStringExtra("pid");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, or a reply with no URI, leaves the earlier picture in place.
		if (requestCode == PICK_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			picture = data.getData();
			Glide.with(mContext).load(picture).into(mImg);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void reqServer() {
		String title = mTitle.getText().toString().trim();
		String content = mContent.getText().toString().trim();
		// The fields are trimmed first, so text made only of spaces counts as empty.
		if (title.length() == 0) {
			ToastUtil.show(mContext, "请输入标题");
			return;
		}
		if (content.length() == 0) {
			ToastUtil.show(mContext, "请输入内容");
			return;
		}
		if (!NetUtil.hasNetwork(mContext)) {
			ToastUtil.show(mContext, "请检查网络");
			return;
		}
		AbRequestParams params = new AbRequestParams();
		params.put("placard_id", pid);
		params.put("title", title);
		params.put("content", content);
		if (picture != null) {
			try {
				// Only a post with a picture carries type "base64" and img[0]. NO_WRAP keeps the
				// encoded text on a single line.
				params.put("type", "base64");
				params.put("img[0]", Base64.encodeToString(PictureUtil.read(this, picture), Base64.NO_WRAP));
			} catch (IOException e) {
				ToastUtil.show(mContext, "图片读取失败");
				return;
			}
		}
		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
		// The request carries the app context and the user's token. The listener below shows a
		// progress dialog from onStart and removes it in onFinish.
		mAbHttpUtil.post("http://api.carpool.example/post/create", params, new AbFileHttpResponseListenerImpl(),
				DadaApplication.context, dadaApplication.user.getToken());
	}


	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {

		@Override
		public void onStart() {
			showProgressDialog();
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			// NetDataDecode judges success from the reply text. On failure the page stays open
			// with its inputs, so the user can submit again.
			if (new NetDataDecode(content).isLoadOk()) {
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
			removeProgressDialog();
		}
	}
}
