/*
 * Shows a paged list of records fetched from the server, with pull-to-refresh and load-more driven
 * by XListView callbacks. loadData builds the adapter over mList and requests page 1. onRefresh
 * resets to page 1 and onLoadMore advances pageNum, and each sets TYPE before reqSer posts the
 * page. The response listener decodes the reply into list, toggles the empty-state layout and
 * sends a message to the handler, which replaces or appends mList and refreshes the adapter. On
 * failure, onReqFailed stops the list animations and rolls back a load-more page increment.
 */
package com.valsato.convenientlift;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.adapter.WhoSeeMeAdapter;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.conventlift.xlistview.XListView;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;

import java.util.ArrayList;
import java.util.List;

public class WhoSeeMeActivity extends BaseActivity implements XListView.IXListViewListener{
	private ImageButton mBack;
	private XListView mListView;
	private RelativeLayout no_seeme;
	private WhoSeeMeAdapter adapter;
	private AbHttpUtil mAbHttpUtil;
	private Intent in;
	/**
	 * REFRESH and LOAD are only compared against TYPE, which tells the response listener whether
	 * to replace or append rows.
	 */
	private int REFRESH = 0x271E;
	private int LOAD = 0x271F;
	/**
	 * TYPE must be set before reqSer is called, because the one shared listener reads it when the
	 * reply arrives.
	 */
	private int TYPE;
	private int pageNum;
	/**
	 * list holds the latest decoded page, while mList is the adapter's backing list and is only
	 * changed inside the handler.
	 */
	List<CommonDataInfo> list;
	List<CommonDataInfo> mList;
	// 0x3f2: result of a refresh, 0x3f3: result of loading the next page
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x3f2:
				mList.clear();
				mList.addAll(list);
				// A page shorter than 10 rows is taken as the last one, so load-more is turned
				// off; for example, 7 rows disables it and 10 rows keeps it on.
				if (list.size() < 10) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				adapter.notifyDataSetChanged();
				break;
			case 0x3f3:
				if (list.size() < 10) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				// The load-more footer is stopped here, whereas a refresh is stopped in onSuccess
				// before the message is sent.
				mListView.stopLoadMore();
				mList.addAll(list);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected int loadLayout() {
		return R.layout.whoseemeactivity;
	}

	@Override
	protected void findView() {
		mListView = (XListView) findViewById(R.id.list);
		no_seeme = (RelativeLayout) findViewById(R.id.no_seeme);
		mBack = (ImageButton) findViewById(R.id.back);
	}

	@Override
	protected void regListener() {
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WhoSeeMeActivity.this.finish();
			}
		});
	}

	@Override
	protected void loadData() {
		in = getIntent();
		mList = new ArrayList<CommonDataInfo>();
		// The adapter keeps this same mList instance, so the handler changes it in place and never
		// reassigns it.
		adapter = new WhoSeeMeAdapter(mContext, mList);
		mListView.setAdapter(adapter);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		TYPE = REFRESH;
		pageNum = 1;
		reqSer(pageNum);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row id arg3, not the position arg2, is used as the index into the adapter.
				int arg4 = (int) arg3;
				CommonDataInfo info = (CommonDataInfo) adapter.getItem(arg4);
				Intent in = new Intent(mContext, NewSelfActivity.class);
				in.putExtra("dada_no", info.getString("dada_no"));
				in.putExtra("nick_name", info.getString("nick_name"));

				startActivity(in);
			}
		});
	}

	/**
	 * Paging requests go through reqSer instead of this method.
	 */
	@Override
	protected void reqServer() {

	}

	protected void reqSer(int page) {

		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			// The page sent is the pageNum field, which callers update before calling; the page
			// argument is not read.
			params.put("page", pageNum + "");
			String token = dadaApplication.user.getToken();
			mAbHttpUtil.post("http://api.rideshare.example/my/browser", params,
					new AbFileHttpResponseListenerImpl2(),
					DadaApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	@Override
	public void onRefresh() {
		TYPE = REFRESH;
		pageNum = 1;
		// list is null until the first successful reply, so it is cleared only when it exists.
		if (list != null) {
			list.clear();
		}
		// onload turns off load-more and resets the header before the request; the handler turns
		// load-more back on once a full page comes back.
		onload();
		reqSer(pageNum);
	}

	@Override
	public void onLoadMore() {

		TYPE = LOAD;
		// pageNum rises before the request, and onReqFailed lowers it again so a retry asks for
		// the same page; for example, a failed page 3 returns pageNum to 2.
		pageNum++;
		reqSer(pageNum);
	}

	class AbFileHttpResponseListenerImpl2 extends AbStringHttpResponseListener {
		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content++++++  success  " + content);
			NetDataDecode decode = new NetDataDecode(content);
			if (decode.isLoadOk()) {
				if (TYPE == REFRESH || TYPE == LOAD) {
					list = decode.getList();
					// The empty-state layout shows only when the first page is empty; an empty
					// later page keeps the existing rows visible.
					if (list.size() == 0 && pageNum == 1) {
						no_seeme.setVisibility(View.VISIBLE);
					} else {
						no_seeme.setVisibility(View.GONE);
					}
					System.out.println("ooooooo" + list.size());
					mListView.setVisibility(View.VISIBLE);
					if (TYPE == REFRESH) {
						mListView.stopRefresh();
						// The handler reads the list field when it runs, so a later reply can
						// replace list before the message is handled.
						handler.sendEmptyMessage(0x3f2);
					} else if (TYPE == LOAD) {

						handler.sendEmptyMessage(0x3f3);
					}
				}
				super.onSuccess(statusCode, content);
			} else {
				// A reply that decodes as not OK is handled the same way as a network failure.
				onReqFailed();
			}
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("content fail is " + content);
			onReqFailed();
		}

		@Override
		public void onFinish() {

		}
	}
	private void onReqFailed() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// Only a load-more request rolls the page back, and pageNum never drops below 1.
		if (TYPE == LOAD && pageNum > 1) {
			pageNum--;
		}
	}

	private void onload() {
		mListView.setPullLoadEnable(false);
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// The header's last-refresh label is set to a fixed string.
		mListView.setRefreshTime("刚刚");
	}

}
