/*
 * Shows a paged list of users fetched from the server, with pull-to-refresh and pull-to-load-more
 * on an XListView, and opens a user's profile when a row is tapped. loadData, onRefresh and
 * onLoadMore each set TYPE and pageNum, then call reqSer. The response listener stores the decoded
 * rows in the shared field list and posts a message to the handler. The handler then replaces
 * mList (code 1010) or appends to it (code 1011) and tells the adapter. TYPE must not change
 * between a request and its response, or the reply is applied the wrong way.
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

public class DadaLiveActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private XListView mListView;
	private ImageButton mBack;
	private DadaLiveAdapter adapter;
	List<CommonDataInfo> mList;
	private AbHttpUtil mAbHttpUtil;
	private Intent in;
	/**
	 * Request kinds held in TYPE, so the listener knows whether a reply replaces the list or
	 * extends it.
	 */
	private int REFRESH = 10014;
	private int LOAD = 10015;
	private int TYPE;
	List<CommonDataInfo> list;
	private int pageNum;
	private RelativeLayout no_seeme;

	/**
	 * Created while the activity is being built, so its messages run on the thread that builds the
	 * activity. The listener posts here instead of touching mList and the adapter itself.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1010:
				mList.clear();
				mList.addAll(list);
				// A reply shorter than 10 rows is treated as the last page: 7 rows turns
				// pull-to-load off, and 10 rows leaves it on.
				if (list.size() < 10) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				adapter.notifyDataSetChanged();
				break;
			case 1011:
				// The load-more spinner is only stopped here for load replies; refresh replies
				// stop theirs in the listener before posting.
				if (list.size() < 10) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				mListView.stopLoadMore();
				mList.addAll(list);
				adapter.notifyDataSetChanged();
				break;
			}
		};
	};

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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row id, not the position, is used as the adapter index, so this depends on
				// the adapter's item ids matching its indices.
				int position1 = (int) id;
				CommonDataInfo userInfor = (CommonDataInfo) adapter
						.getItem(position1);
				Intent in = new Intent(mContext, NewSelfActivity.class);
				in.putExtra("dada_no", userInfor.getString("dada_no"));
				in.putExtra("nick_name", userInfor.getString("nick_name"));
				startActivity(in);
			}
		});
	}

	@Override
	protected void reqServer() {

	}

	/**
	 * Without a network it only shows a toast and sends nothing. Otherwise it posts the page
	 * number together with the logged-in user's token taken from the application.
	 */
	protected void reqSer(int pageNum2) {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			params.put("page", String.valueOf(pageNum));
			String token = dadaApplication.user.getToken();
			mAbHttpUtil.post("http://service.example/user/allActivityUser", params,
					new AbFileHttpResponseListenerImpl2(),DadaApplication.context,token);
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
		// pageNum is raised before the request; if the request fails, onFailure lowers it again.
		TYPE = LOAD;
		pageNum++;
		reqSer(pageNum);
	}

	class AbFileHttpResponseListenerImpl2 extends AbStringHttpResponseListener {
		@Override
		public void onStart() {

		}

		// 获取数据成功会调用这里
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content++++++  success  " + content);
			NetDataDecode dataDecode = new NetDataDecode(content);
			if (dataDecode.isLoadOk()) {
				if ((TYPE == REFRESH) || (TYPE == LOAD)) {
					list = dataDecode.getList();
					if (TYPE == REFRESH) {
						mListView.stopRefresh();
						handler.sendEmptyMessage(1010);
					} else if (TYPE == LOAD) {
						handler.sendEmptyMessage(1011);
					}
				}
				super.onSuccess(statusCode, content);
			} else {
				// A reply that does not decode as a successful load shows the no_seeme layout and
				// leaves the current list unchanged.
				no_seeme.setVisibility(View.VISIBLE);
			}
		}

		// 下载数据失败会调用这里
		@Override
		public void onFailure(int statusCode, String content,
				Throwable error) {
			System.out.println("content fail is " + content);
			if (TYPE == REFRESH) {
				mListView.stopRefresh();
			} else if (TYPE == LOAD) {
				mListView.stopLoadMore();
				// Rolls the page back so the next pull asks for the same page again: if loading
				// page 3 fails, pageNum returns to 2 and the next load-more requests 3.
				pageNum--;
			}
		}

		// 完成后调用，失败，成功，都要调用
		@Override
		public void onFinish() {
		}
	}
}
