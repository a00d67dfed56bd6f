/*
 * Shows one post with its paged comments, and lets the user reply to a comment, post a comment or
 * delete one. reqServer loads the post into a header view. When that succeeds, reqServers loads
 * comment page 1, and onRefresh and onLoadMore page further. reqSerSend creates a comment and
 * reqDel deletes one. After either succeeds, the comments are reloaded from page 1. Each request
 * sets TYPE just before it creates its listener, and the listener copies that value, so each reply
 * is routed by the request that made it.
 */
package com.valsato.convenientlift;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.adapter.PostDetail_item_Adapter;
import com.valsato.convenientlift.dialog.Del_Dialog;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.conventlift.xlistview.XListView;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.DateFormatManager;
import com.galnelix.decode.ImageLoaderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 贴吧帖子详情
 * 
 */
public class PostDetailActivity extends BaseActivity implements XListView.IXListViewListener {
	View input_view;
	/**
	 * Request kinds. TYPE holds the kind of the most recent request, and each listener keeps its
	 * own copy in type.
	 */
	private int GET_POST = 100211;
	private int GET_POST_COMMEND = 100212;
	private int POST_COMMENT = 100213;
	private int DEL_COMMEND = 100214;
	private int TYPE;

	private ImageButton mBack;
	private Button mCommend;
	private String posts_id;
	private EditText mContent;
	private int pageNum;
	private List<CommonDataInfo> list;
	private List<CommonDataInfo> list_bean;
	private PostDetail_item_Adapter mAdapter;
	private boolean LOAD_MORE;
	private String token;
	private AbHttpUtil mAbHttpUtil;
	private XListView mListView;
	TextView name_text;
	TextView title_text;
	TextView time_text;
	TextView info_text;
	/**
	 * Parsed from the post's "comment_num". If parsing fails, the previous value is kept, which
	 * starts at 0.
	 */
	int comment_num_count;
	ImageView icon;
	ImageView image_view;

	@Override
	protected int loadLayout() {
		return R.layout.activity_postdetail;
	}

	@Override
	protected void findView() {
		input_view = findViewById(R.id.input_view);
		mBack = (ImageButton) findViewById(R.id.back);
		mListView = (XListView) findViewById(R.id.xListView);
		mCommend = (Button) findViewById(R.id.send_button);
		mContent = (EditText) findViewById(R.id.comment_edit);
	}

	@Override
	protected void regListener() {
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mCommend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reqSerSend();
			}
		});
	}

	@SuppressWarnings("deprecation")
	void addHeadView() {
		// The post's author, title, time, text and image sit in a header row above the comments,
		// so they scroll with the list.
		View headerView = View.inflate(this, R.layout.post_header_view, null);
		icon = (ImageView) headerView.findViewById(R.id.icon);
		image_view = (ImageView) headerView.findViewById(R.id.image_view);
		name_text = (TextView) headerView.findViewById(R.id.name_text);
		title_text = (TextView) headerView.findViewById(R.id.title_text);
		time_text = (TextView) headerView.findViewById(R.id.time_text);
		info_text = (TextView) headerView.findViewById(R.id.info_text);

		mListView.addHeaderView(headerView);
		
		
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				mListView.stopRefresh();
				list.clear();
				list.addAll(list_bean);
				// Here, unlike in the load-more branch, a short first page also turns pull-to-load
				// off. For example, a post with 3 comments shows them with load-more disabled.
				if (list_bean.size() < 10) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				mAdapter.notifyDataSetChanged();
				break;
			case 1002:
				if (list_bean.size() < 10) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				mListView.stopLoadMore();
				list.addAll(list_bean);
				
				mAdapter.notifyDataSetChanged();
				break;
			// A confirm dialog whose positive button calls reqDel. The handler is given to the
			// adapter in loadData.
			case 1919:
				Del_Dialog.Builder builder = new Del_Dialog.Builder(mContext);
				builder.setMessage("确定删除吗？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						reqDel();
					}
				});

				builder.setNegativeButton("取消", null);

				Dialog dialog = builder.create();
				dialog.show();
				break;
			// When a reply's decoded status is not ok, both pull gestures are turned off and
			// neither spinner is stopped.
			case 1003:
				mListView.setPullLoadEnable(false);
				mListView.setPullRefreshEnable(false);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void loadData() {
		posts_id = getIntent().getStringExtra("posts_id");
		pageNum = 1;
		list_bean = new ArrayList<CommonDataInfo>();
		list = new ArrayList<CommonDataInfo>();
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		LOAD_MORE = false;

		addHeadView();

		// The adapter receives handler so that code 1919 can be posted through it.
		mAdapter = new PostDetail_item_Adapter(mContext, list, handler);
		mListView.setAdapter(mAdapter);
		// The token is read from the "userinfo" preferences and falls back to an empty string. It
		// is sent with every request made on this screen.
		token = getSharedPreferences("userinfo", MODE_PRIVATE).getString("token", "");
		reqServer();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int index = (int) id;
				// Rows with a negative id get no reply prefix. For a tapped comment, the hint
				// becomes the reply prefix built from the commenter's nick_name.
				if (index >= 0) {
					CommonDataInfo dataInfo = (CommonDataInfo) mAdapter.getItem(index);
					con_head = "回复 " + dataInfo.getString("nick_name") + " :";
					mContent.setHint(con_head);
				}
			}
		});

	}

	/**
	 * 获取评论
	 */
	protected void reqServers() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			params.put("posts_id", posts_id);
			params.put("page", pageNum + "");
			params.put("per_page", "10");
			// Must be set before the listener is created on the next line, because the listener
			// copies TYPE when it is constructed.
			TYPE = GET_POST_COMMEND;
			mAbHttpUtil.post("http://api.carpool.example/posts_comment/getList", params, new AbFileHttpResponseListenerImpl(), DadaApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}

	}

	/**
	 * 删除
	 */
	private void reqDel() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			System.out.println("mAdapter.id     " + PostDetail_item_Adapter.id);
			// The comment to delete is whatever PostDetail_item_Adapter.id holds when the user
			// confirms the dialog.
			params.put("posts_comment_id", PostDetail_item_Adapter.id);
			TYPE = DEL_COMMEND;
			mAbHttpUtil.post("http://api.carpool.example/posts_comment/delPostComment", params, new AbFileHttpResponseListenerImpl(), DadaApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	protected void reqSerSend() {
		String content = mContent.getText().toString();
		if (content.length() == 0) {
			ToastUtil.show(mContext, "请输入内容");
		} else {
			if (NetUtil.hasNetwork(mContext)) {
				mAbHttpUtil = AbHttpUtil.getInstance(mContext);
				mAbHttpUtil.setDebug(true);
				AbRequestParams params = new AbRequestParams();
				params.put("posts_id", posts_id);
				// A reply prefix chosen by tapping a row is glued in front of the typed text.
				// After a successful post it is set to "", so the next plain comment adds nothing.
				if (con_head != null) {

					params.put("content", con_head + content);
				} else {
					params.put("content", content);
				}
				TYPE = POST_COMMENT;
				mAbHttpUtil.post("http://api.carpool.example/posts_comment/create", params, new AbFileHttpResponseListenerImpl(), DadaApplication.context, token);
			} else {
				ToastUtil.show(mContext, "请检查网络");
			}
		}

	}

	/**
	 * Reply prefix such as "回复 name :". It is null until a comment row is tapped.
	 */
	private String con_head;

	/**
	 * 获取标题
	 */
	@Override
	protected void reqServer() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			params.put("id", posts_id);
			TYPE = GET_POST;
			mAbHttpUtil.post("http://api.carpool.example/post/get", params, new AbFileHttpResponseListenerImpl(), DadaApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	@Override
	public void onRefresh() {
		LOAD_MORE = false;
		pageNum = 1;
		reqServers();

	}

	@Override
	public void onLoadMore() {
		LOAD_MORE = true;
		pageNum++;
		reqServers();

	}

	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {

		/**
		 * Copied from TYPE when the listener is created, so a later request that changes TYPE
		 * cannot reroute this reply.
		 */
		private final int type = TYPE;

		@Override
		public void onStart() {
		}

		// 获取数据成功会调用这里
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  " + content);
			NetDataDecode decode = new NetDataDecode(content);
			if (decode.isLoadOk()) {
				if (type == GET_POST) {
					CommonDataInfo dataInfo = decode.getDataInfo();
					HashMap<String, Object> userInfo = dataInfo.getHashMapByKey("user");
					refreshPostInfoView(dataInfo);
					if (userInfo != null) {
						refreshUserInfoView(userInfo);
					}
					if (userInfo != null) {
						isOk = true;
					} else {
						isOk = false;
					}
					// The comments are requested only after the post has loaded. LOAD_MORE is
					// false at that point, so the reply arrives as code 1001.
					reqServers();
				} else if (type == GET_POST_COMMEND) {
					list_bean = decode.getList();
					if (LOAD_MORE) {
						handler.sendEmptyMessage(1002);
					} else {
						handler.sendEmptyMessage(1001);
					}
				} else if (type == POST_COMMENT) {
					// After a comment is posted, the input, hint and reply prefix are cleared, the
					// keyboard is hidden, and page 1 is reloaded so the new comment appears.
					con_head = "";
					mContent.setText("");
					mContent.setHint("");
					hideKeyboard();
					onRefresh();
				} else if (type == DEL_COMMEND) {
					onRefresh();
				}
			} else {

				handler.sendEmptyMessage(1003);
			}

		}

		// 失败，调用
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("FAIL   IS   " + content);
			// Only comment-list failures need cleanup. They roll back the page increment or stop
			// the refresh spinner. Failed post, create or delete requests only print the content.
			if (type == GET_POST_COMMEND) {
				if (LOAD_MORE) {
					pageNum--;
					mListView.stopLoadMore();
				} else {
					mListView.stopRefresh();
				}
			}
		}

		@Override
		public void onFinish() {
		}

	}

	public void hideKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Set to true when the post reply includes a "user" map, and to false otherwise.
	 */
	boolean isOk = false;

	void refreshPostInfoView(CommonDataInfo postInfo) {
		String comment_num = postInfo.getString("comment_num");
		String content = postInfo.getString("content");
		String date_recorded = postInfo.getString("date_recorded");
		// date_recorded 需要格式化
		String title = postInfo.getString("title");
		String img = postInfo.getString("img");
		String isVip = postInfo.getString("vip");
		title_text.setText(title);
		try {
			comment_num_count = Integer.parseInt(comment_num);
		} catch (Exception e) {
		}
		info_text.setText(content);
		// Converts date_recorded from DateFormatManager.dateFormat2 to dateFormat8 before showing
		// it.
		time_text.setText(DateFormatManager.getFormatDate(date_recorded, DateFormatManager.dateFormat2, DateFormatManager.dateFormat8));

		// An empty image url hides the image view instead of loading into it.
		if (TextUtils.isEmpty(img)) {
			image_view.setVisibility(View.GONE);
		} else {
			ImageLoaderManager.getInstance().displayImage(img, image_view, R.drawable.ic_launcher, 120);
		}
	}

	void refreshUserInfoView(final HashMap<String, Object> userInfo) {
		String nick_name = (String) userInfo.get("nick_name");
		String avatar_img = (String) userInfo.get("avatar_img");
		name_text.setText(nick_name);
		// Authors whose "vip" value is "1" get the VIP name color. Any other value, including a
		// missing one, gets black.
		if ("1".equals(userInfo.get("vip"))) {
			name_text.setTextColor(mContext.getResources().getColor(R.color.VIP));
		} else {
			name_text.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(mContext, NewSelfActivity.class);
				// The values are joined to "", so a missing value is passed on as the text "null".
				in.putExtra("dada_no", "" + userInfo.get("dada_no"));
				in.putExtra("nick_name", "" + userInfo.get("nick_name"));
				mContext.startActivity(in);
			}
		});
		if (TextUtils.isEmpty(avatar_img)) {
			icon.setVisibility(View.GONE);
		} else {
			ImageLoaderManager.getInstance().displayImage(avatar_img, icon, R.drawable.ic_launcher, 120);
		}
	}

}
