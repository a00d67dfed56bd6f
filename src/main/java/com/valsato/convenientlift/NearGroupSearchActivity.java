/*
 * Searches nearby groups by keyword and lets the user join one. Each non-empty edit of the search
 * box, each pull-down refresh and each pull-up load posts lat, lng, key, page and the stored token
 * through reqSer. Replies reach AbFileHttpResponseListener, which ignores any reply older than the
 * latest search, then replaces or extends list and sends LOADDATA to the handler to rebuild the
 * adapter. The handler also runs the join flow: 1012 applies to the chat group on a worker thread,
 * 1013 then posts the join to the server, and JOINGROUP opens the group chat. The fields TYPE,
 * LOAD_MORE, pageNum and list carry the mode from the request side to the callbacks.
 */
package com.valsato.convenientlift;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.adapter.Near_Group_Item2;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.conventlift.xlistview.XListView;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索附近群的 Activity
 * 
 *
 */
public class NearGroupSearchActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private ImageButton mBack;
	private EditText et_serach_near_group;
	private Button createGroup;
	private TextView serach_near_group;

	private XListView mListView;
	private List<CommonDataInfo> list;
	private Near_Group_Item2 nearAdapter;
	private AbHttpUtil mAbHttpUtil;
	/**
	 * One-based page sent as "page". A new search or a refresh resets it to 1, and load-more
	 * increments it.
	 */
	private int pageNum;
	private InputMethodManager imm;
	private String lon;
	private String lat;
	/**
	 * True when a reply should be appended instead of replacing list. The LOADDATA handler case
	 * sets it back to false after each rebuild.
	 */
	private boolean LOAD_MORE;
	/**
	 * Latest keyword. Refresh and load-more send it again.
	 */
	String search_result;
	private int searchSeq; // 最近一次搜索请求的序号

	private final int LOADDATA = 1010;
	private final int JOINGROUP = 1011;
	/**
	 * The request mode read by onSuccess. Results update list only while it equals LOADDATA.
	 */
	private int TYPE;

	@Override
	protected int loadLayout() {
		return R.layout.activity_neargroup_search;
	}

	@Override
	protected void findView() {
		mBack = (ImageButton) findViewById(R.id.back);
		mListView = (XListView) findViewById(R.id.list);
		// 搜查布局相关
		et_serach_near_group = (EditText) findViewById(R.id.et_serach_near_group);
	}

	@Override
	protected void regListener() {
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back click handler uses imm, which is assigned only in loadData.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				finish();
			}
		});
	}

	@Override
	protected void loadData() {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		Intent intent = getIntent();
		// These extras are passed unchanged as the lat and lng parameters.
		lat = intent.getStringExtra("lat");
		lon = intent.getStringExtra("lon");
		list = new ArrayList<CommonDataInfo>();

		// 设置《拉到底 " 上拉加载更多 " 相关内容 》
		mListView.setPullLoadEnable(true);
		// 设置下拉刷新监听
		mListView.setXListViewListener(this);

		// 搜索监听动作
		et_serach_near_group.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String input = s.toString();
				// Clearing the box does not search, so the last results stay on screen.
				if (!"".equals(input)) {

					// 获取搜索关键字
					search_result = s.toString();

					search_result = et_serach_near_group.getText().toString();
					TYPE = LOADDATA;
					LOAD_MORE = false;

					// Each edit starts a fresh first-page search, replacing any previous results.
					pageNum = 1;
					reqSer(search_result);
				}
			}
		});

	}

	@Override
	protected void reqServer() {
	}

	protected void reqSer(String serach_key) {
		// When offline, the refresh and load-more indicators are stopped so the list does not stay
		// spinning.
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);

			AbRequestParams params = new AbRequestParams();
			params.put("lat", lat);
			params.put("lng", lon);
			params.put("key", serach_key);
			params.put("page", pageNum + "");
			SharedPreferences share = getSharedPreferences("userinfo",
					Context.MODE_PRIVATE);
			String token = share.getString("token", "");
			System.out.print(params.toString());
			// Incremented before the listener is built, so the listener's seq captures this new
			// value.
			searchSeq++;
			mAbHttpUtil
					.post("https://api.example/group/search", params,
							new AbFileHttpResponseListener(),
							DadaApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
			mListView.stopRefresh();
			mListView.stopLoadMore();
		}
	}

	class AbFileHttpResponseListener extends AbStringHttpResponseListener {

		/**
		 * Example: typing "a" posts with seq 1, and "ab" then posts with seq 2. If the reply for
		 * seq 1 arrives after that, seq != searchSeq and the reply is dropped.
		 */
		private final int seq = searchSeq;

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  " + content);
			NetDataDecode decode = new NetDataDecode(content);
			if (decode.isLoadOk()) {
				if (TYPE == LOADDATA && seq == searchSeq) {

					List<CommonDataInfo> newList = decode.getList();
					// A load-more page is appended, while a first page replaces the list.
					if (LOAD_MORE) {
						list.addAll(newList);
					} else {
						list = newList;
					}
					// 《 搜索内容 》
					System.out.print(" dadsafdsaf" + list.toString());

					// An empty page disables pull-up and ends the indicators. The not-found toast
					// appears only for a first-page search.
					if (newList.size() == 0) {
						onload();
						if (!LOAD_MORE) {
							ToastUtil.show(mContext, "您要找的群在搭搭还没有出现过");
						}
					} else {
						if (!LOAD_MORE) {
							mListView.stopRefresh();
							// 用新数据刷新列表
							handler.sendEmptyMessage(LOADDATA);
							list = decode.getList();
						} else {
							mListView.stopLoadMore();
							handler.sendEmptyMessage(LOADDATA);
						}
						// A page with fewer than 10 items counts as the last page. For example, 7
						// items disables pull-up, while 10 keeps it enabled.
						if (newList.size() < 10) {
							mListView.setPullLoadEnable(false);
							mListView.stopLoadMore();
						} else {
							mListView.setPullLoadEnable(true);
						}
					}
				}
			} else {
				ToastUtil.show(mContext, "您要找的群在搭搭还没有出现过");
			}
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("content  failure  " + content);
			// On failure the list is left as it was, and only the indicators are stopped.
			mListView.stopRefresh();
			mListView.stopLoadMore();
			ToastUtil.show(mContext, "请求失败，请稍后重试");
		}

		@Override
		public void onFinish() {
		}
	}

	/**
	 * 加入群的网络请求
	 */
	protected void joinGroupReq() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);

			AbRequestParams params = new AbRequestParams();
			// Both ids are read from static fields of Near_Group_Item2.
			params.put("group_id", Near_Group_Item2.getGroupId);
			params.put("group_hx_id", Near_Group_Item2.gethxGroupId);
			SharedPreferences share = getSharedPreferences("userinfo",
					Context.MODE_PRIVATE);
			String token = share.getString("token", "");
			// Case 1012 sets TYPE to JOINGROUP before this request, so onSuccess leaves the search
			// list untouched.
			mAbHttpUtil.post("https://api.example/group/join", params,
					new AbFileHttpResponseListener(), DadaApplication.context,
					token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		TYPE = LOADDATA;
		LOAD_MORE = false;
		pageNum = 1;
		// The current results are cleared, and the first-page reply then replaces list.
		list.clear();
		reqSer(search_result);

	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		TYPE = LOADDATA;
		LOAD_MORE = true;
		// The page number is advanced before the request. After page 1, load-more asks for page 2.
		pageNum++;
		reqSer(search_result);
	}

	private void onload() {
		mListView.setPullLoadEnable(false);
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	/**
	 * Created as a field of the activity, so messages are handled on the main thread, and the
	 * worker thread reports back through it.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADDATA:
				// A new adapter is built over the current list each time, and the handler is
				// passed on to it.
				nearAdapter = new Near_Group_Item2(mContext, list, handler);
				mListView.setAdapter(nearAdapter);
				TYPE = LOADDATA;
				LOAD_MORE = false;
				break;
			case JOINGROUP:
				Intent in = new Intent(NearGroupSearchActivity.this,
						DadaGroupChatActivity.class);
				// it is group chat
				// 群组ID
				in.putExtra("to_username", Near_Group_Item2.gethxGroupId);
				in.putExtra("chatType", 2);
				startActivity(in);
				break;
			case 1012:
				// The Hyphenate group join call can block on the network, so it runs on a separate
				// thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						SharedPreferences share = mContext
								.getSharedPreferences("userinfo",
										Context.MODE_PRIVATE);
						try {
							EMClient.getInstance()
									.groupManager()
									.applyJoinToGroup(
											Near_Group_Item2.gethxGroupId,
											share.getString("nick_name", ""));

							// Set so that the later server reply is not treated as search results.
							TYPE = JOINGROUP;
							// 加入群的网络请求
							Looper.prepare();
							handler.sendEmptyMessage(1013);
						} catch (HyphenateException e) {
							e.printStackTrace();
							// The toast is posted back through the handler so that it is shown
							// from the main thread.
							handler.post(new Runnable() {
								@Override
								public void run() {
									ToastUtil.show(mContext, "加入群失败");
								}
							});
						}
					}
				}).start();
				break;
			// This step runs only after the chat-group application has succeeded in case 1012.
			case 1013:
				joinGroupReq();
				break;
			}
		}

	};
}
