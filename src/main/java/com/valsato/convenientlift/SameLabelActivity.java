/*
 * Lists, page by page, the users who share a label, filtered by sex. onRefresh and onLoadMore set
 * the page and the LOAD_MORE mode, then call reqSer, which posts label_id, location, sex and page.
 * The response listener stores the page in list and posts message 1011 (append) or 1012 (replace)
 * to handler. handler updates mList, which backs the adapter. A page with fewer than 10 rows turns
 * off further loading.
 */
package com.valsato.convenientlift;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.amap.api.location.AMapLocation;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.adapter.Same_Label_Adapter;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.conventlift.xlistview.XListView;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;

import java.util.ArrayList;
import java.util.List;

public class SameLabelActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	private ImageButton mBack;
	private XListView mListView;
	private Same_Label_Adapter adapter;
	private TextView mTitle;
	private AbHttpUtil mAbHttpUtil;
	private List<CommonDataInfo> list,mList;
	/**
	 * sex is "" for everyone, or "male" or "female" from the filter panel.
	 */
	private String label_id,sex;
	private TextView mSelect,mAll,mNan,mNv;
	private RelativeLayout mselectView;
	/**
	 * Boxed, so they stay null without a location fix and are then posted as the text "null".
	 */
	private Double latitude,longitude;
	/**
	 * True while the in-flight request is a load-more; it decides between append and replace, and
	 * whether pageNum is rolled back on failure.
	 */
	private boolean LOAD_MORE;
	/**
	 * 1-based page number sent as "page".
	 */
	private int pageNum;
	@Override
	protected int loadLayout() {
		return R.layout.activity_samelabel;
	}

	@Override
	protected void findView() {
		mselectView=(RelativeLayout) findViewById(R.id.selec);
		mBack = (ImageButton) findViewById(R.id.back);
		mListView = (XListView) findViewById(R.id.xListView);
		mTitle = (TextView) findViewById(R.id.title);
		mSelect = (TextView) findViewById(R.id.selected);
		mNan = (TextView) findViewById(R.id.see_male);
		mNv = (TextView) findViewById(R.id.see_female);
		mAll = (TextView) findViewById(R.id.see_all);
	}

	@Override
	protected void regListener() {
		mNan.setOnClickListener(this);
		mNv.setOnClickListener(this);
		mAll.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mTitle.setOnClickListener(this);
		mselectView.setOnClickListener(this);
		mSelect.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		Intent intent = getIntent();
		AMapLocation location = dadaApplication.getMapLocation();
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
		label_id = intent.getStringExtra("label_id");
		mTitle.setText(intent.getStringExtra("label_name"));
		// The sex filter panel starts hidden and opens from the selected text.
		mselectView.setVisibility(View.GONE);
		sex="";
		list = new ArrayList<CommonDataInfo>();
		mList = new ArrayList<CommonDataInfo>();
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		adapter = new Same_Label_Adapter(mContext, mList);
		mListView.setAdapter(adapter);
		// The first page is requested at once with sex "" (all users).
		onRefresh();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row id is used as the adapter position for the tapped user.
				int arg4 = (int) arg3;
				CommonDataInfo info = (CommonDataInfo) adapter.getItem(arg4);
				Intent in = new Intent(SameLabelActivity.this, NewSelfActivity.class);
				in.putExtra("dada_no", info
						.getString("dada_no"));
				in.putExtra("nick_name", info
						.getString("nick_name"));
				SameLabelActivity.this.startActivity(in);

			}
		});
	
	}

	@Override
	protected void reqServer() {
	
	}
	/**
	 * Reads label_id, sex, pageNum and the coordinates at call time, so callers set them first;
	 * without a network only a toast appears.
	 */
	protected void reqSer() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			params.put("label_id", label_id);
			params.put("lat", ""+latitude);
			params.put("lng", ""+longitude);
			params.put("sex",sex);
			params.put("page",pageNum+"");
			 String token =dadaApplication.user.getToken();
			mAbHttpUtil.post("http://api.rideshare.example/label/same", params,
					new AbFileHttpResponseListener(), DadaApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Tapping the panel itself closes it without changing the filter.
		case R.id.selec:
			mselectView.setVisibility(View.GONE);
			break;
		case R.id.see_male:
			// Each filter choice reloads from page 1 and then closes the panel.
			sex="male";
			onRefresh();
			mselectView.setVisibility(View.GONE);
			break;
		case R.id.see_female:
			sex="female";
			onRefresh();
			mselectView.setVisibility(View.GONE);
			break;
		case R.id.see_all:
			sex="";
			onRefresh();
			mselectView.setVisibility(View.GONE);
			break;
		case R.id.selected:
			mselectView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	@Override
	public void onRefresh() {//下拉刷新
		// Refresh replaces the list: page back to 1 and append mode off.
		LOAD_MORE=false;
		pageNum=1;
		reqSer();
	}
	@Override
	public void onLoadMore() {//加载更多
		// Load-more asks for the next page; for example after a refresh pageNum goes from 1 to 2.
		LOAD_MORE=true;
		pageNum++;
		reqSer();
	}
	class AbFileHttpResponseListener extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  " + content);
			NetDataDecode decode = new NetDataDecode(content);
			// A reply that NetDataDecode does not mark as loaded is handled as a failure.
			if (decode.isLoadOk()) {
				// The fetched page is only staged in list; handler copies it into mList on the
				// main thread.
				list = decode.getList();
				if (LOAD_MORE) {
					handler.sendEmptyMessage(1011);
				} else{
					handler.sendEmptyMessage(1012);
				}
			} else {
				// Passes a null error, so the failure log shows "null" for it.
				onFailure(statusCode, content, null);
			}
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("content fail  " + content + error+ statusCode);
			if (LOAD_MORE) {
				mListView.stopLoadMore();
				// Undoes the increment from onLoadMore, so a failed page 3 returns pageNum to 2
				// and the next load-more asks for page 3 again.
				pageNum--;
			} else {
				mListView.stopRefresh();
			}
		}

		@Override
		public void onFinish() {
		}

	}

	/**
	 * Message 1011 appends a load-more page to mList; message 1012 ends the refresh and replaces
	 * mList.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1011:
				// Fewer than 10 rows marks the last page: for example 7 rows disables
				// pull-to-load, while 10 keeps it on.
				if (list.size() < 10) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				mList.addAll(list);
				adapter.notifyDataSetChanged();
				break;
			case 1012:
				mListView.stopRefresh();
				if (list.size() < 10) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				// Clearing before adding keeps only the refreshed page.
				mList.clear();
				mList.addAll(list);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
}
