/*
 * Shows one content item with its comment thread and lets the user comment, reply to a comment,
 * delete a comment, or follow and unfollow the item's author. Every request method posts to the
 * server through one shared response listener class, and the TYPE field, set just before each
 * request, tells that listener how to read the reply. Parsed results are staged in lis, then the
 * handler copies them into list, which backs the adapter. The adapter is given the same handler,
 * so messages sent to it can start the delete, follow and unfollow requests.
 */
package com.syrezo.jiaoyouban;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.valsato.convenientlift.adapter.Square_Detail_Adapter;
import com.valsato.convenientlift.application.MApplication;
import com.valsato.convenientlift.bean.Comment_FirstPage;
import com.valsato.convenientlift.bean.Comment_List;
import com.valsato.convenientlift.dialog.Del_Dialog;
import com.valsato.convenientlift.parser.Comment_Page1;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.conventlift.xlistview.XListView;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;

import java.util.ArrayList;
import java.util.List;

public class Square_ItemInfo_Activity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	/**
	 * Holds one of the request codes declared below; since it is a single field, each response is
	 * handled according to whatever TYPE is current when it arrives.
	 */
	private int TYPE;
	/**
	 * Set true by tapping a comment row so that Send posts a reply instead of a new comment; a
	 * successful send, reply or delete resets it to false.
	 */
	boolean REP;
	/**
	 * Taken from the "botem" extra; when it equals "true", each loaded page scrolls the list to
	 * its last row.
	 */
	private String q;
	private String con_id;
	private EditText mContent;
	private ImageButton mBack;
	/**
	 * Reply prefix such as "回复 nick :", shown as the input hint and prepended to the reply text.
	 */
	private String replay_name;
	private String comment_id;
	private Button mSend;
	private XListView mListView;
	/**
	 * Static, so other classes can read them; is_followed is also overwritten by reqAttention as
	 * soon as a follow or unfollow is posted.
	 */
	public static String token;
	public static String dada_no;
	public static String is_followed;
	/**
	 * One-based comment page; onLoadMore increments it before requesting, and a failed COMMENT
	 * request decrements it again.
	 */
	private int page;
	private int DETAIL = 1001;
	private int COMMENT = 1002;
	private int SEND = 1003;
	private int DEL = 1005;
	private int REPLAY = 1004;
	private int ATTENTION = 1006;
	private int DIS_ATTENTION = 1007;
	/**
	 * Staging buffer filled by the response listener; list is the adapter's data and only changes
	 * on the handler's messages.
	 */
	List<Comment_FirstPage> lis;
	private AbHttpUtil mAbHttpUtil;
	private List<Comment_FirstPage> list;
	private Square_Detail_Adapter adapter;
	public static String posi;

	@Override
	protected int loadLayout() {
		return R.layout.activity_square_info;
	}

	@Override
	protected void findView() {
		mBack = (ImageButton) findViewById(R.id.back);
		mListView = (XListView) findViewById(R.id.xListView);
		mContent = (EditText) findViewById(R.id.comment_edit);
		mSend = (Button) findViewById(R.id.send_button);
	}

	@Override
	protected void regListener() {
		mBack.setOnClickListener(this);
		mSend.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		REP = false;
		Intent intent = getIntent();
		q = intent.getStringExtra("botem");
		con_id = intent.getStringExtra("con_id");
		is_followed = intent.getStringExtra("is_followed");
		lis = new ArrayList<Comment_FirstPage>();
		list = new ArrayList<Comment_FirstPage>();
		adapter = new Square_Detail_Adapter(mContext, list, handler);
		mListView.setAdapter(adapter);
		// Starts enabled; message 1010 or 1011 turns it off when a response brings fewer than 10
		// entries.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		// Missing keys yield empty strings, and those are then sent as the token.
		SharedPreferences share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		token = share.getString("token", "");
		dada_no = share.getString("dada_no", "");
		page = 1;
		TYPE = DETAIL;
		reqSer();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id, cast to int, is used as the adapter index to find the tapped
				// comment.
				int m = (int) id;
				Comment_FirstPage comment_FirstPage = (Comment_FirstPage) adapter.getItem(m);
				replay_name = "回复 " + comment_FirstPage.getNick_name_com() + " :";
				comment_id = comment_FirstPage.getComment_id_com();
				mContent.setHint(replay_name);
				REP = true;
			}
		});
	}

	@Override
	protected void reqServer() {

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Replaces the whole list with lis, whose first entry is the content item itself; for
			// example the item plus 5 comments gives 6 entries, under 10, so loading more is
			// disabled.
			case 1010:
				/**
				 * 刷新加载数据*
				 */
				list.clear();
				list.addAll(lis);
				mListView.stopRefresh();
				if (lis.size() < 10) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				adapter.notifyDataSetChanged();
				break;
			// Appends a further page; the count test uses only the new page, so a page of 10 keeps
			// loading more enabled.
			case 1011:
				/**
				 * 更多加载
				 */
				if (lis.size() < 10) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				mListView.stopLoadMore();
				list.addAll(lis);
				if ("true".equals(q)) {
					System.out.println("ffffffffff");
					mListView.setSelection(adapter.getCount() - 1);
				}
				adapter.notifyDataSetChanged();
				break;
			// 1234 unfollows and 1235 follows; TYPE is set first so the listener knows how to
			// treat the response.
			case 1234:
				TYPE = DIS_ATTENTION;
				reqAttention("dis");
				break;
			case 1235:
				TYPE = ATTENTION;
				reqAttention("");
				break;
			// Asks for confirmation before deleting; the comment to delete is read later from
			// Square_Detail_Adapter.comment_id.
			case 1012:
				Del_Dialog.Builder builder = new Del_Dialog.Builder(mContext);
				builder.setMessage("确定删除吗？");
				builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						TYPE = DEL;
						reqDel();
					}
				});
				builder.setNegativeButton("取消", null);
				Dialog dialog = builder.create();
				dialog.show();

			default:
				break;
			}
		};
	};

	/**
	 * A new instance is created for each request, and all of them route on the activity's shared
	 * TYPE; when isLoadOk is false only the progress dialog is removed.
	 */
	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  " + content);
			NetDataDecode decode = new NetDataDecode(content);
			if (decode.isLoadOk()) {
				// Result code 1911 carries con_id and the current comment count back to the
				// caller, so the caller gets updated numbers when this screen closes.
				if (TYPE == DETAIL) {
					lis.clear();
					CommonDataInfo dataInfo = decode.getDataInfo();
					Comment_FirstPage cm = (Comment_FirstPage) new Comment_Page1().parseinfo(dataInfo);
					Intent in = getIntent();
					in.putExtra("con_id", con_id);
					in.putExtra("con_com_num", cm.getComment_num());
					setResult(1911, in);
					lis.add(cm);
					Comment_List cl = (Comment_List) new Comment_Page1().parsecom(dataInfo);
					List<Comment_FirstPage> list_comment = cl.getList();
					if (list_comment != null && list_comment.size() > 0) {
						lis.addAll(list_comment);
					}
					handler.sendEmptyMessage(1010);
				} else if (TYPE == COMMENT) {
					List<CommonDataInfo> lisCom = decode.getList();
					Comment_List cl = (Comment_List) new Comment_Page1().parsecomnext(lisCom);
					lis = cl.getList();
					handler.sendEmptyMessage(1011);
				} else if (TYPE == SEND || TYPE == REPLAY || TYPE == DEL) {
					mContent.setText("");
					mContent.setHint("请输入内容");
					REP = false;
					hideKeyboard();
					TYPE = DETAIL;
					reqSer();
				} else if (TYPE == DIS_ATTENTION || TYPE == ATTENTION) {
					Intent in = getIntent();
					in.putExtra("user_id", Square_Detail_Adapter.con_user_id);
					in.putExtra("is_followed", is_followed);
					setResult(1911, in);
				}
			}
		}

		@Override
		public void onStart() {
			showProgressDialog();
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("fail   is  " + content);
			// Undoes the increment so the next load-more asks for the same page, e.g. page 2 fails
			// and page becomes 1, and the next onLoadMore requests 2 again.
			if (TYPE == COMMENT) {
				page--;
				mListView.stopLoadMore();
			} else if (TYPE == DETAIL) {
				mListView.stopRefresh();
			}
		}

		@Override
		public void onFinish() {
			removeProgressDialog();
		}
	}

	/**
	 * "dis" posts to the /relation/c/ path, and anything else posts to /relation/f/; the token and
	 * the author id go in the path, and the body is empty.
	 */
	private void reqAttention(String type) {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			String url;
			if (type.equals("dis")) {
				url = "https://203.0.113.10:8081/relation/c/" + token + "/" + Square_Detail_Adapter.con_user_id;
				mAbHttpUtil.post(url, params, new AbFileHttpResponseListenerImpl(), MApplication.context, token);
				is_followed = "0";
			} else {
				url = "https://203.0.113.10:8081/relation/f/" + token + "/" + Square_Detail_Adapter.con_user_id;
				mAbHttpUtil.post(url, params, new AbFileHttpResponseListenerImpl(), MApplication.context, token);
				is_followed = "1";
			}
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	/**
	 * Loads the item and its first comments by con_id; the response is handled as DETAIL because
	 * every caller sets TYPE to DETAIL first.
	 */
	protected void reqSer() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			params.put("con_id", con_id);
			mAbHttpUtil.post("http://203.0.113.10:8081/content/detail", params,
					new AbFileHttpResponseListenerImpl(), MApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	/**
	 * The comment id comes from the adapter's static field, and a local token re-read from
	 * preferences shadows the field.
	 */
	protected void reqDel() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			SharedPreferences share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			String token = share.getString("token", "");
			params.put("comment_id", Square_Detail_Adapter.comment_id);
			mAbHttpUtil.post("http://203.0.113.10:8081/content/deleteComment", params,
					new AbFileHttpResponseListenerImpl(), MApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	/**
	 * The posted text is the prefix plus the typed text, e.g. "回复 nick :hi".
	 */
	protected void reqSerSendReplay() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			SharedPreferences share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			String token = share.getString("token", "");
			params.put("comment_id", comment_id);
			params.put("con_id", con_id);
			params.put("content", replay_name + mContent.getText().toString());
			mAbHttpUtil.post("http://203.0.113.10:8081/content/addReplay", params,
					new AbFileHttpResponseListenerImpl(), MApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	protected void reqSerSendAdd() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			SharedPreferences share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			String token = share.getString("token", "");
			params.put("con_id", con_id);
			params.put("content", mContent.getText().toString());
			mAbHttpUtil.post("http://203.0.113.10:8081/content/addComment", params,
					new AbFileHttpResponseListenerImpl(), MApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	/**
	 * The page number is sent as a string; responses are parsed as a plain list of comments.
	 */
	protected void reqSerNext(int pagenum) {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			SharedPreferences share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			String token = share.getString("token", "");
			params.put("con_id", con_id);
			params.put("page", pagenum + "");
			mAbHttpUtil.post("http://203.0.113.10:8081/content/getcomment", params,
					new AbFileHttpResponseListenerImpl(), MApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	/**
	 * Uses the window token of the view that currently has focus.
	 */
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.send_button:
			// Empty input only shows a toast; otherwise REP chooses between a reply and a new
			// comment.
			if (mContent.getText().toString() != null && !mContent.getText().toString().isEmpty()) {
				if (REP) {
					TYPE = REPLAY;
					reqSerSendReplay();
				} else {
					TYPE = SEND;
					reqSerSendAdd();
				}
			} else {
				ToastUtil.show(mContext, "请输入内容");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Resets paging and reloads the item, which replaces the list completely through message
		// 1010.
		page = 1;
		TYPE = DETAIL;
		reqSer();
	}

	@Override
	public void onLoadMore() {
		// Advances the page before requesting it; onFailure rolls the page back if the request
		// fails.
		page++;
		TYPE = COMMENT;
		reqSerNext(page);
	}

}
