/*
 * Shows a paged list of posts for the board whose id arrives in the launch intent, and opens a
 * post's detail screen when a row is tapped. loadData sets up the list and calls reqSer for page
 * 1. onRefresh and onLoadMore set LOAD_MORE and pageNum and call reqSer again. The response
 * listener decodes each reply into dataList and posts a code to handler, which then replaces or
 * appends the rows on the main thread. The publish button opens Community_Pub_Page for the same
 * board id.
 */
package com.valsato.convenientlift;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.adapter.PlacardDetail_Item;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.conventlift.xlistview.XListView;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;

import java.util.ArrayList;
import java.util.List;

public class PlacardDetailActivity extends BaseActivity implements XListView.IXListViewListener {

	/**
	 * Tells the listener and handler whether the pending reply should be appended (true, from
	 * onLoadMore) or should replace the list (false, from loadData or onRefresh).
	 */
	private boolean LOAD_MORE;
	private ImageButton mBack;
	private TextView mPub;
	/**
	 * The 1-based page number sent as "page". It is raised before a load-more request, reset to 1
	 * on refresh, and lowered again when a load-more fails.
	 */
	private int pageNum;
	/**
	 * The adapter's backing list. It is filled in place, so notifyDataSetChanged is enough and the
	 * adapter never needs to be replaced.
	 */
	private List<CommonDataInfo> list;
	/**
	 * The last decoded page. The listener writes it and the handler copies it into list.
	 */
	private List<CommonDataInfo> dataList;
	private TextView mTitle;
	private String placard_id;
	private int pageCount;
	private PlacardDetail_Item placardAdapter;
	private AbHttpUtil mAbHttpUtil;
	private XListView mListView;
	

	@Override
	protected int loadLayout() {
		return R.layout.activity_placarddetail;
	}

	@Override
	protected void findView() {
		mPub = (TextView) findViewById(R.id.pub_page);
		mBack = (ImageButton) findViewById(R.id.back);
		mTitle = (TextView) findViewById(R.id.title_name);
		mListView = (XListView) findViewById(R.id.xListView);
	}

	@Override
	protected void regListener() {
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mPub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				in.setClass(PlacardDetailActivity.this, Community_Pub_Page.class);
				in.putExtra("pid", placard_id);
				startActivity(in);
			}
		});

	}
	
	/**
	 * 1001 replaces the rows after a refresh, 1002 appends a page, and 1003 ends whichever spinner
	 * is running after a failed or empty reply.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				mListView.stopRefresh();
				list.clear();
				list.addAll(dataList);
				placardAdapter.notifyDataSetChanged();
				break;
			case 1002:

				// Pages hold 10 rows, so a short page means there is nothing left to load. For
				// example, a reply with 4 rows turns pull-to-load off, while a reply with 10 rows
				// keeps it on.
				if (dataList.size() < 10) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				mListView.stopLoadMore();
				list.addAll(dataList);
				placardAdapter.notifyDataSetChanged();
				break;
			case 1003:
				// Undoes the increment made in onLoadMore. If page 2 fails, pageNum goes back to
				// 1, so the next pull asks for page 2 again.
				if (LOAD_MORE) {
					pageNum--;
					mListView.stopLoadMore();
				} else {
					mListView.stopRefresh();
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void loadData() {
		list = new ArrayList<CommonDataInfo>();
		LOAD_MORE = false;
		pageNum = 1;
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		Intent in = getIntent();
		// The publish button is made visible only when the extra equals "1". Otherwise it keeps
		// the visibility set in the layout.
		if(in.getStringExtra("is_writeable").equals("1")){
			mPub.setVisibility(View.VISIBLE);
		}
		mTitle.setText(in.getStringExtra("title"));
		placard_id = in.getStringExtra("placard_id");
		// The adapter is bound to list before the first request, so the rows appear once the
		// handler fills list.
		placardAdapter = new PlacardDetail_Item(mContext,list);
		mListView.setAdapter(placardAdapter);
		reqSer();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id is used as the position in the adapter. The id of the item at that
				// position is passed on as "posts_id".
				int index = (int) id;
				String posts_id = ((CommonDataInfo) placardAdapter.getItem(index)).getString("id");
				Intent intent = new Intent();
				intent.setClass(PlacardDetailActivity.this, PostDetailActivity.class);
				intent.putExtra("posts_id", posts_id);
				startActivity(intent);

			}
		});
	}

	@Override
	protected void reqServer() {

	}

	protected void reqSer() {
		if (NetUtil.hasNetwork(mContext)) {

			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			params.put("placard_id", placard_id);
			params.put("page", pageNum + "");
			// This page size must match the 10 used in the handler's short-page test.
			params.put("per_page", "10");
			String token = dadaApplication.user.getToken();
			mAbHttpUtil.post("http://api.carpool.example/post/getList", params, new AbFileHttpResponseListenerImpl(), DadaApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}

	}

	@Override
	public void onRefresh() {
		LOAD_MORE = false;
		pageNum = 1;
		reqSer();

	}

	@Override
	public void onLoadMore() {
		LOAD_MORE = true;
		pageNum++;
		reqSer();

	}

	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {

		@Override
		public void onStart() {
		}

		// 获取数据成功会调用这里
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  " + content);
			NetDataDecode decode = new NetDataDecode(content);
			dataList = decode.getList();
			// A reply that decodes to no list is handled the same way as a network failure.
			if (dataList != null) {
				if (LOAD_MORE) {
					handler.sendEmptyMessage(1002);
				} else {
					handler.sendEmptyMessage(1001);
				}
			} else {
				handler.sendEmptyMessage(1003);
			}
		}

		// 失败，调用
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("fail  ----" + content);
			handler.sendEmptyMessage(1003);
		}

		@Override
		public void onFinish() {
		}

	}

}
