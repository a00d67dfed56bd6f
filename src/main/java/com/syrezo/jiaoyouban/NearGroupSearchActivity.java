/*
 * Searches for groups near the latitude and longitude passed in the Intent as the user types, and
 * shows the paged results in a pull-to-refresh list. Each text change, refresh or load-more sets
 * TYPE, LOAD_MORE and pageNum before calling reqSer, which posts the key, coordinates and page
 * with the stored token. AbFileHttpResponseListener accepts only the reply to the newest search,
 * either replaces or extends list, and posts message 1010 to rebuild the adapter. The adapter is
 * given the same handler, whose messages 1011 to 1013 open a group chat, apply to join through
 * EMGroupManager off the UI thread, and then report the join with joinGroupReq.
 */
package com.syrezo.jiaoyouban;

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
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.valsato.convenientlift.adapter.Near_Group_Item2;
import com.valsato.convenientlift.application.MApplication;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.conventlift.xlistview.XListView;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;

import java.util.ArrayList;
import java.util.List;

public class NearGroupSearchActivity extends BaseActivity implements XListView.IXListViewListener {

	private ImageButton mBack;
	private XListView mListView;
	List<CommonDataInfo> list;
	private Near_Group_Item2 adapter;
	private AbHttpUtil mAbHttpUtil = null;
	private String lat, lng;

	private TextView serach_near_group;
	private EditText et_serach_near_group;
	private Button createGroup;
	private InputMethodManager imm;

	String search_result;
	/**
	 * Reset to 1 for each new search or refresh and incremented by onLoadMore, then sent as the
	 * "page" parameter.
	 */
	private int pageNum; // 分页加载页码
	/**
	 * Bumped by every reqSer call; each listener captures it when created, so replies to older
	 * searches can be told apart and dropped.
	 */
	private int searchSeq; // 最近一次搜索请求的序号

	/**
	 * Value of TYPE that lets onSuccess touch the list; the same number is also the handler
	 * message that rebuilds the adapter.
	 */
	private int LOADDATA = 1010;
	private int TYPE;

	/**
	 * Set while a join is in progress, so the join reply fails the TYPE == LOADDATA check and
	 * leaves the list alone.
	 */
	private int JOINGROUP = 1011;

	/**
	 * False means a reply replaces the list; true means it is appended.
	 */
	private boolean LOAD_MORE;

	@Override
	protected int loadLayout() {
		return R.layout.activity_neargroup_search;
	}

	@Override
	protected void findView() {
		mBack = (ImageButton) findViewById(R.id.back);
		mListView = (XListView) findViewById(R.id.list);
		et_serach_near_group = (EditText) findViewById(R.id.et_serach_near_group);

	}

	@Override
	protected void regListener() {
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// imm is only assigned in loadData, so this handler depends on loadData having run
				// first.
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 隐藏键盘
				NearGroupSearchActivity.this.finish();
			}
		});
	}

	@Override
	protected void loadData() {

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		Intent intent = getIntent();

		lat = intent.getStringExtra("lat");
		lng = intent.getStringExtra("lon");
		list = new ArrayList<CommonDataInfo>();

		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);

		et_serach_near_group.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty box sends no request, so clearing the text keeps both the old results
				// and the old search_result.
				if (!"".equals(s.toString())) {
					search_result = s.toString();
					search_result = et_serach_near_group.getText().toString();
					TYPE = LOADDATA;
					LOAD_MORE = false;
					// Every keystroke restarts at page 1; replies still in flight for earlier text
					// become stale because reqSer bumps searchSeq.
					pageNum = 1;
					reqSer(search_result);
				}

			}
		});
	}

	@Override
	protected void reqServer() {
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1010:
				// A new adapter is built each time because onSuccess may have replaced list with a
				// different object.
				adapter = new Near_Group_Item2(mContext, list, handler);
				mListView.setAdapter(adapter);
				TYPE = LOADDATA;
				LOAD_MORE = false;
				break;
			case 1011:
				Intent in = new Intent(NearGroupSearchActivity.this, ChatActivity.class);
				// Reads the static group id on Near_Group_Item2 at the moment the message is
				// handled.
				in.putExtra("groupId", Near_Group_Item2.gethxGroupId);
				in.putExtra("chatType", 2);
				startActivity(in);
				break;
			case 1012:
				new Thread(new Runnable() {
					public void run() {
						SharedPreferences share = NearGroupSearchActivity.this.mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
						try {
							EMGroupManager.getInstance().applyJoinToGroup(Near_Group_Item2.gethxGroupId, share.getString("nick_name", ""));
							// Switching TYPE before posting 1013 keeps the join reply from being
							// treated as search results.
							TYPE = JOINGROUP;
							Looper.prepare();
							handler.sendEmptyMessage(1013);
						} catch (EaseMobException e) {
							e.printStackTrace();
							// The failure toast is posted back to the handler so it runs on the
							// handler's thread rather than the worker thread.
							handler.post(new Runnable() {
								public void run() {
									ToastUtil.show(mContext, "申请加入群失败");
								}
							});
						}
					}
				}).start();
				break;
			case 1013:
				joinGroupReq();
				break;
			}
		}
	};

	/**
	 * 搜索群
	 * 
	 * @param serach_key
	 */
	protected void reqSer(String serach_key) {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true); // 设置调试模式（开发阶段建议打开）
			AbRequestParams params = new AbRequestParams();
			params.put("lat", lat);
			params.put("lng", lng);
			params.put("key", serach_key);
			params.put("page", pageNum + "");
			SharedPreferences share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			String token = share.getString("token", "");
			System.out.print(params.toString());
			// Incremented before the listener is built so the new listener's seq matches; for
			// example, after three searches only the listener with seq 3 passes the check in
			// onSuccess.
			searchSeq++;
			mAbHttpUtil.post("https://203.0.113.2:8081/group/search", params, new AbFileHttpResponseListener(), MApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	/**
	 * 申请
	 */
	protected void joinGroupReq() {
		// Reuses the search listener; because TYPE is JOINGROUP by now, a successful decode
		// changes nothing and a failed decode shows the not-found toast.
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true); // 设置调试模式（开发阶段建议打开）
			AbRequestParams params = new AbRequestParams();
			params.put("group_id", Near_Group_Item2.getGroupId);
			params.put("group_hx_id", Near_Group_Item2.gethxGroupId);
			SharedPreferences share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			String token = share.getString("token", "");
			mAbHttpUtil.post("https://203.0.113.2:8081/group/join", params, new AbFileHttpResponseListener(), MApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	class AbFileHttpResponseListener extends AbStringHttpResponseListener {

		private final int seq = searchSeq;

		// 获取数据成功会调用这里
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  " + content);
			NetDataDecode decode = new NetDataDecode(content);
			if (decode.isLoadOk()) {
				// Both checks must pass: the request must be a search, and it must be the most
				// recent one.
				if (TYPE == LOADDATA && seq == searchSeq) {
					List<CommonDataInfo> page = decode.getList();
					System.out.print(" dadsafdsaf" + page.toString());
					mListView.stopLoadMore();
					// An empty page during load-more marks the end of the results, while an empty
					// first page means nothing matched.
					if (page.size() == 0) {
						mListView.stopRefresh();
						if (LOAD_MORE) {
							mListView.setPullLoadEnable(false);
						} else {
							ToastUtil.show(mContext, "您要找的群在搭搭还没有出现过");
						}
					} else {

						if (!LOAD_MORE) {
							mListView.stopRefresh();
							list = page;
						} else {
							// The pages are appended into a fresh copy, so list again points to a
							// new object before message 1010 rebuilds the adapter.
							List<CommonDataInfo> all = new ArrayList<CommonDataInfo>(list);
							all.addAll(page);
							list = all;
						}
						handler.sendEmptyMessage(1010);

						// A page of fewer than 10 items is taken to be the last one; for example,
						// 7 items turn off pull-to-load, while 10 keep it on.
						if (page.size() < 10) {
							mListView.setPullLoadEnable(false);
						} else {
							mListView.setPullLoadEnable(true);
						}
					}
				}
			} else {
				ToastUtil.show(mContext, "您要找的群在搭搭还没有出现过");
			}
		}

		// 开始执行前
		@Override
		public void onStart() {
		}

		// 失败，调用
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("content  failure  " + content);
			// A failure only stops both indicators; TYPE, LOAD_MORE and pageNum stay as the caller
			// set them.
			mListView.stopRefresh();
			mListView.stopLoadMore();
		}

		// 完成后调用，失败，成功
		@Override
		public void onFinish() {
		}

	};

	@Override
	public void onRefresh() {
		TYPE = LOADDATA;
		LOAD_MORE = false;
		pageNum = 1;
		// Clears in place before asking again for page 1 of the last typed key.
		list.clear();
		reqSer(search_result);
	}

	@Override
	public void onLoadMore() {
		TYPE = LOADDATA;
		LOAD_MORE = true;
		pageNum++;
		reqSer(search_result);
	}

	/**
	 * Stops both indicators, turns off pull-to-load and sets the refresh-time label to a fixed
	 * text.
	 */
	private void onload() {
		mListView.setPullLoadEnable(false); // 关闭上拉加载
		mListView.stopRefresh(); // 停止刷新
		mListView.stopLoadMore(); // 停止加载
		// 设置刷新时间
		mListView.setRefreshTime("刚刚");
	}

}
