/*
 * Shows a list of gifts loaded from the server and lets the user pick one. loadData creates an
 * empty list and calls reqServer; the reply is decoded into CommonDataInfo items, wrapped in a new
 * GiftAdapter that is given the handler, and set on the list view. Tapping a row fills and shows a
 * detail panel with the gift's image and description. The adapter talks back through the handler:
 * message 1010 returns the chosen gift to the caller as the activity result, and 1011 opens
 * AssociatorActivity.
 */
package com.valsato.convenientlift;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.adapter.GiftAdapter;
import com.valsato.convenientlift.person.AssociatorActivity;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物界面
 *
 */
public class GiftActivity extends BaseActivity{
	private ListView mListView;
	private GiftAdapter mAdapter;
	private RelativeLayout mGift_Info;
	private ImageView mGift_Image,mGift_Close;
	private TextView mGift_des;		//介绍
	private ImageButton mBack;
	private List<CommonDataInfo> list;
	private AbHttpUtil mAbHttpUtil;
	/**
	 * The messages carry no data; for 1010 the gift fields are read from the adapter's own fields,
	 * so the result holds whatever the adapter stored last.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1010://选中某个礼物
				// The launching intent is reused as the result, so the extras the caller passed
				// come back along with the gift fields.
				Intent mIntent = getIntent();
				mIntent.putExtra("gift_url_thumb",mAdapter.gift_url_thumb);
				mIntent.putExtra("gift_url", mAdapter.gift_url);
				mIntent.putExtra("gift_id", mAdapter.gift_id);
				mIntent.putExtra("gift_name", mAdapter.gift_name);
				setResult(Activity.RESULT_OK, mIntent);
				finish();
				break;
			case 1011:// 查看会员信息
				Intent intent = new Intent(GiftActivity.this, AssociatorActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected int loadLayout() {
		return R.layout.activity_gift;
	}

	@Override
	protected void findView() {
		// 返回键
		mBack = (ImageButton) findViewById(R.id.back);
		// 礼物列表
		mListView = (ListView) findViewById(R.id.gift_listview);
		// 礼物详情
		mGift_Info = (RelativeLayout) findViewById(R.id.gift_info);
		mGift_Image = (ImageView) findViewById(R.id.gift_info_image);
		mGift_Close = (ImageView) findViewById(R.id.gift_info_close);
		mGift_des = (TextView) findViewById(R.id.gift_info_des);
		// The detail panel starts hidden and only becomes visible after a row is tapped.
		mGift_Info.setVisibility(View.GONE);
	}

	@Override
	protected void regListener() {
		mBack.setOnClickListener(new View.OnClickListener() {// 返回
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mGift_Close.setOnClickListener(new View.OnClickListener() {// 点击关闭按钮
			@Override
			public void onClick(View v) {
				// Closing only hides the panel; its image and text stay until the next tap
				// overwrites them.
				mGift_Info.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void loadData() {
		list = new ArrayList<CommonDataInfo>();
		reqServer();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// The row id, not the position, is cast to int and used as the index into the
				// adapter.
				final int index = (int) id;
				mGift_Info.setVisibility(View.VISIBLE);
				// 拦截详情区域的点击，避免穿透到列表
				mGift_Info.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				CommonDataInfo mInfo = (CommonDataInfo) mAdapter.getItem(index);
				// Both the image and the description come from the tapped item's present_img and
				// present_desc keys.
				ImageLoaderManager.getInstance().displayImage(mInfo.getString("present_img"),mGift_Image,R.drawable.gift_normal);
				mGift_des.setText(mInfo.getString("present_desc"));
			}
		});
	}

	@Override
	protected void reqServer() {
		if(!NetUtil.hasNetwork(mContext)){
			ToastUtil.show(mContext, "请检查网络");
			return;
		}
		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
		mAbHttpUtil.setDebug(true);
        AbRequestParams  params = new AbRequestParams();
        // The user token is passed as the last argument of post, and the request body has no
        // parameters.
        String token =  dadaApplication.user.getToken();
        mAbHttpUtil.post("http://api.rideshare.example/present/getList", params, new AbFileHttpResponseListener() ,
        			DadaApplication.context,token);
	}
	
	class AbFileHttpResponseListener extends AbStringHttpResponseListener{

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  "+content);
			// Only a decode that reports isLoadOk replaces the list and builds a new adapter;
			// otherwise the list view keeps no adapter.
			NetDataDecode decode = new NetDataDecode(content);
			if(decode.isLoadOk()){
				list = decode.getList();
				mAdapter = new GiftAdapter(mContext, list, handler);
				// Dialog removal is left to onFinish and onFailure, since this callback does not
				// remove it.
				mListView.setAdapter(mAdapter);
			}
		}

		@Override
		public void onStart() {
			showProgressDialog();
		}
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			removeProgressDialog();
		}
		@Override
		public void onFinish() {
			removeProgressDialog();
		}
	}
}
