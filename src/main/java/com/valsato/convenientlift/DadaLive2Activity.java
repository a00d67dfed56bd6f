/*
 * Pages through a server list of user entries in a pull-to-refresh XListView and opens a user's
 * profile on tap. A refresh reloads page 1 and replaces the list; load-more requests the next page
 * and appends it. The shared TYPE and pageNum fields record which kind of request was last
 * started. The response listener stores the decoded page in list, and the handler then merges it
 * into mList, the list the adapter shows.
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
import com.valsato.convenientlift.adapter.DadaLiveAdapter;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.conventlift.xlistview.XListView;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;

import java.util.ArrayList;
import java.util.List;

public class DadaLive2Activity extends BaseActivity implements
		XListView.IXListViewListener {
	private XListView mListView;
	private ImageButton mBack;
	/**
	 * One-based page number; reset to 1 on refresh and advanced on load-more.
	 */
	private int pageNum;
	private int REFRESH = 10014;
	private int LOAD = 10015;
	/**
	 * Read by the listener when a reply arrives, not when the request is sent.
	 */
	private int TYPE;
	private DadaLiveAdapter adapter;
	/**
	 * Latest decoded page, handed from the response listener to the handler.
	 */
	List<CommonDataInfo> list;
	/**
	 * Backing list shared with the adapter; after setup only the handler changes it.
	 */
	List<CommonDataInfo> mList;
	private AbHttpUtil mAbHttpUtil;
	private RelativeLayout no_seeme;
	private Intent in;

	@Override
	protected int loadLayout() {

		return R.layout.activity_dada_live;
	}

	@Override
	protected void findView() {
		mListView = (XListView) findViewById(R.id.list);
		mBack = (ImageButton) findViewById(R.id.back);
		no_seeme = (RelativeLayout) findViewById(R.id.no_seeme);
	}

	@Override
	protected void regListener() {
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void loadData() {
		in = getIntent();
		mList = new ArrayList<CommonDataInfo>();
		adapter = new DadaLiveAdapter(mContext, mList);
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
				// Passes the entry's dada_no and nick_name to the profile screen.
				CommonDataInfo info = (CommonDataInfo) adapter
						.getItem((int) arg3);
				Intent in = new Intent(mContext, NewSelfActivity.class);
				in.putExtra("dada_no", info.getString("dada_no"));
				in.putExtra("nick_name", info.getString("nick_name"));
				startActivity(in);
			}
		});

	}

	@Override
	protected void reqServer() {

	}

	class AbFileHttpResponseListenerImpl2 extends AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content++++++  success  " + content);
			NetDataDecode decode = new NetDataDecode(content);
			if (decode.isLoadOk()) {

				if (TYPE == REFRESH || TYPE == LOAD) {
					list = decode.getList();
					System.out.println("ooooooo" + list.size());

					if (TYPE == REFRESH) {
						mListView.stopRefresh();
						// Message 1010 replaces the shown list with the new page; 1011 appends it.
						handler.sendEmptyMessage(1010);

					} else if (TYPE == LOAD) {
						handler.sendEmptyMessage(1011);
					}
				}
				super.onSuccess(statusCode, content);

			} else {
				// The failure path stops both indicators, since either kind of request may be
				// running, and shows the empty view.
				mListView.stopRefresh();
				mListView.stopLoadMore();
				no_seeme.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("content fail is " + content);
			// Undoes the advance made in onLoadMore so the next load-more asks for the same page
			// again; for example, a failed page 3 leaves pageNum at 2.
			if (TYPE == LOAD && pageNum > 1) {
				pageNum--;
			}
			mListView.stopRefresh();
			mListView.stopLoadMore();
		}

		@Override
		public void onFinish() {
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1010:
				mList.clear();
				mList.addAll(list);
				// A page of fewer than 10 entries is treated as the last one: 7 entries turns
				// load-more off, 10 keeps it on.
				if (list.size() < 10) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				adapter.notifyDataSetChanged();
				break;
			case 1011:
				if (list.size() < 10) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				// The load-more indicator is stopped here for successful pages; a refresh is
				// stopped in the listener before the message is sent.
				mListView.stopLoadMore();
				mList.addAll(list);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Without a network only a toast is shown and no request is made, so neither pull indicator is
	 * stopped on this path.
	 */
	protected void reqSer(int page) {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);

			AbRequestParams params = new AbRequestParams();
			params.put("page", page + "");

			String token = dadaApplication.user.getToken();

			mAbHttpUtil.post("http://api.rideshare.example/user/allActivityUser", params,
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
		reqSer(pageNum);

	}

	@Override
	public void onLoadMore() {
		TYPE = LOAD;
		// The counter moves ahead before the request, and onFailure moves it back if the request
		// fails.
		pageNum++;
		reqSer(pageNum);

	}
}
