/*
 * Shows one square post with its comments in a pull-to-refresh list and lets the user comment,
 * reply to a comment, delete a comment, and follow or unfollow the post's author. TYPE records
 * which request is in flight; each request method runs after TYPE is set, and the response
 * listener and the model callbacks branch on TYPE to decide what the reply means. Results reach
 * the screen through handler messages: 1010 shows a fresh first page, 1011 appends a further page,
 * 1012 asks to confirm a delete, and 1234/1235 start unfollow/follow. After a send, reply or
 * delete succeeds, TYPE goes back to DETAIL and the post is fetched again. The comment count and
 * follow state go back to the caller in the result intent with code 1911.
 */
package com.valsato.convenientlift;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.talbetor.model.DadaNextPageModel;
import com.talbetor.model.DadaSquare_ItemInfoModel;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.adapter.Square_Detail_Adapter;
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
import java.util.HashMap;
import java.util.List;

public class Square_ItemInfo_Activity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	/**
	 * Static, so they can be read without an instance; dada_no and token are filled from the
	 * logged-in user in loadData.
	 */
	public static String dada_no, token, posi;

	/**
	 * TYPE holds one of the request codes below and must be set before each request, because a
	 * reply is read according to TYPE's value when it arrives; page is the last comment page
	 * requested, starting at 1.
	 */
	private int TYPE, page;
	/**
	 * Request codes; they only need to differ from one another.
	 */
	private int DETAIL = 1001, COMMENT = 1002, SEND = 1003, DEL = 1005,
			REPLAY = 1004, ATTENTION = 1006, DIS_ATTENTION = 1007;
	private AbHttpUtil mAbHttpUtil;
	/**
	 * list_square holds the rows the adapter shows, with the post itself at index 0;
	 * next_page_List holds the latest extra page until it is appended.
	 */
	private List<Comment_FirstPage> list, list_square, next_page_List;
	/**
	 * con_id comes from the intent; comment_id and replay_name are set when a row is tapped and
	 * are used when sending a reply.
	 */
	private String con_id, comment_id, replay_name;
	/**
	 * Taken from the "botem" extra; when it is "true", appending a page also scrolls to the last
	 * row.
	 */
	private String q;
	/**
	 * Set to "1" or "0" as soon as a follow or unfollow request is sent, then returned to the
	 * caller.
	 */
	static public String is_followed;
	private ImageButton mBack;
	private XListView mListView;
	private Square_Detail_Adapter adapter;
	private EditText mContent;
	private Button mSend;
	private DadaSquare_ItemInfoModel model;
	/**
	 * True after a row is tapped, so the send button posts a reply instead of a new comment.
	 */
	boolean REP;
	/**
	 * Buffer the response listener fills before the handler uses it.
	 */
	List<Comment_FirstPage> lis;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				list.clear();
				list.addAll(lis);
				mListView.stopRefresh();
				// A page with fewer than 10 rows is treated as the last one, so load-more is
				// turned off; 7 rows disables it, 10 keeps it on.
				if (lis.size() < 10) {
					mListView.setPullLoadEnable(false);

				} else {
					mListView.setPullLoadEnable(true);
				}
				adapter.notifyDataSetChanged();

				break;
			case 1234:
				
				// TYPE is set before the request so onSuccess records the new follow state and
				// onFinish closes the progress dialog.
				TYPE = DIS_ATTENTION;
				reqAttention("dis");
				break;
			case 1235:

				TYPE = ATTENTION;
				reqAttention("");
				break;
			case 1010:
				mListView.stopRefresh();
				if (list_square.size() < 10) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				// Hands the adapter the current rows before it redraws.
				adapter.getListData(list_square);
				adapter.notifyDataSetChanged();
				removeProgressDialog();
				break;
			case 1011:
				if (next_page_List.size() < 10) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				mListView.stopLoadMore();
				// Appended before the adapter is refreshed, so the scroll below uses the count the
				// adapter reported before the append.
				list_square.addAll(next_page_List);
				if ("true".equals(q)) {
					System.out.println("ffffffffff");
					mListView.setSelection(adapter.getCount() - 1);
				}
				adapter.getListData(list_square);
				adapter.notifyDataSetChanged();
				removeProgressDialog();
				break;
			case 1012:
				// 删除评论前的确认对话框
				Del_Dialog.Builder builder = new Del_Dialog.Builder(mContext);
				builder.setMessage("确定删除吗？");
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// On confirm, reqDel deletes the comment whose id is held in the
								// adapter's static comment_id.
								TYPE = DEL;
								reqDel();
							}
						});
				builder.setNegativeButton("取消", null);

				Dialog dialog = builder.create();
				dialog.show();
				break;
			}
		}
	};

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
		// Starts in new-comment mode until a row is tapped.
		REP = false;
		Intent intent = getIntent();
		q = intent.getStringExtra("botem");
		con_id = intent.getStringExtra("con_id");
		is_followed=intent.getStringExtra("is_followed");

		lis = new ArrayList<Comment_FirstPage>();
		list = new ArrayList<Comment_FirstPage>();
		// list_square is still null here; the adapter gets its rows later through getListData in
		// the handler.
		adapter = new Square_Detail_Adapter(mContext, list_square, handler);
		mListView.setAdapter(adapter);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);

		token = dadaApplication.user.getToken();
		dada_no = dadaApplication.user.getDada_no() + "";
		page = 1;
		TYPE = DETAIL;
		// The first detail request goes out only after the adapter and listener are in place, so
		// its reply has a list to fill.
		reqSer();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The row id, not the position, is used as the adapter index.
				int itemIndex = (int) id;
				Comment_FirstPage comment = (Comment_FirstPage) adapter
						.getItem(itemIndex);
				// This prefix is also put in front of the typed text when the reply is sent.
				replay_name = "回复 " + comment.getNick_name_com() + " :";
				comment_id = comment.getComment_id_com();
				// 回复
				mContent.setHint(replay_name);
				REP = true;

			}
		});

	}

	/**
	 * Left empty; loading starts from loadData through reqSer.
	 */
	@Override
	protected void reqServer() {

	}

	/**
	 * "dis" unfollows and any other value follows; both put the token and the adapter's
	 * con_user_id in the path. is_followed changes when the request is sent, not when it succeeds,
	 * and stays as it was when there is no network.
	 */
	private void reqAttention(String action) {
		/******** 检查网络 ************/
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			// 设置调试模式
			mAbHttpUtil.setDebug(true);

			// params
			AbRequestParams params = new AbRequestParams();//参数列表

			// url
			String url;

			if (action.equals("dis")){//取消关注
				 url = "https://api.rideshare.example/relation/c/"+ token + "/"+Square_Detail_Adapter.con_user_id;
				  mAbHttpUtil.post(url, params, new
				  AbFileHttpResponseListenerImpl(), DadaApplication.context,
				  token); 
				  is_followed = "0";
				}
				else{//关注
				 url = "https://api.rideshare.example/relation/f/"+ token + "/"+Square_Detail_Adapter.con_user_id;
				  mAbHttpUtil.post(url, params, new
				  AbFileHttpResponseListenerImpl(), DadaApplication.context,
				  token);
				  is_followed = "1";
				}
			
			 
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
		
	}
	
	
	/**
	 * Asks DadaSquare_ItemInfoModel, which is given this activity, for the post with con_id under
	 * the tag "goSquare"; TYPE should be DETAIL first so the reply redraws the whole list.
	 */
	protected void reqSer() {
		/******** 检查网络 ************/
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			// 设置调试模式
			mAbHttpUtil.setDebug(true);

			// params

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("con_id",con_id);

			model = new DadaSquare_ItemInfoModel(
					mContext, this);
			model.getSqureItemInfo(params, "goSquare");
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	protected void reqDel() {
		/******** 检查网络 ************/
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			// 设置调试模式
			mAbHttpUtil.setDebug(true);
			// params
			AbRequestParams params = new AbRequestParams();
			// The token is read from the "userinfo" preferences, and an empty string is used when
			// none is stored.
			String token = getSharedPreferences("userinfo", MODE_PRIVATE).getString("token", "");
			params.put("comment_id", Square_Detail_Adapter.comment_id);
			
			
			// url
			mAbHttpUtil.post("http://api.rideshare.example/content/deleteComment", params,
					new AbFileHttpResponseListenerImpl(),
					DadaApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	protected void reqSerSendReplay() {
		/******** 检查网络 ************/
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			// 设置调试模式
			mAbHttpUtil.setDebug(true);

			// params
			AbRequestParams params = new AbRequestParams();
			String token = dadaApplication.user.getToken();
			params.put("comment_id", comment_id);
			params.put("con_id", con_id);
			// The body is the reply prefix followed by the typed text, for example the prefix then
			// "ok".
			params.put("content", replay_name + mContent.getText().toString());

			// url
			mAbHttpUtil.post("http://api.rideshare.example/content/addReplay", params,
					new AbFileHttpResponseListenerImpl(),
					DadaApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	protected void reqSerSendAdd() {
		/******** 检查网络 ************/
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			// 设置调试模式
			mAbHttpUtil.setDebug(true);

			// params
			AbRequestParams params = new AbRequestParams();
			String token = dadaApplication.user.getToken();

			// A new comment carries only the post id and the typed text.
			params.put("con_id", con_id);
			params.put("content", mContent.getText().toString());

			// url
			mAbHttpUtil.post("http://api.rideshare.example/content/addComment", params,
					new AbFileHttpResponseListenerImpl(),
					DadaApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	protected void reqSerNext(int pagenum) {
		/******** 检查网络 ************/
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			// 设置调试模式
			mAbHttpUtil.setDebug(true);

			// params

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("con_id", con_id);
			// The page number is sent as a decimal string, for example "2".
			params.put("page", pagenum + "");

			DadaNextPageModel model = new DadaNextPageModel(mContext, this);
			model.getNextPageData(params);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	/**
	 * "input_method" is the input method service, and flag 2 is HIDE_NOT_ALWAYS; a view must have
	 * focus, since its window token is used.
	 */
	public void hideKeyboard() {
		((InputMethodManager) getSystemService("input_method"))
				.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.send_button:
			// 留言
			if (mContent.getText().toString() == null
					|| mContent.getText().toString().isEmpty()) {
				ToastUtil.show(mContext, "请输入内容");
			} else {
				if (REP) {
					TYPE = REPLAY;
					reqSerSendReplay();
				} else {
					TYPE = SEND;
					reqSerSendAdd();
				}
			}
			break;
		}
	}

	@Override
	public void onRefresh() {
		// A refresh always starts again from page 1 and the full detail.
		page = 1;
		TYPE = DETAIL;
		reqSer();

	}

	@Override
	public void onLoadMore() {
		// page goes up before the request, so the first load-more asks for page 2; a failed
		// request does not roll it back.
		page++;
		TYPE = COMMENT;
		reqSerNext(page);
	}

	/**
	 * Receives the full detail rows; element 0 gives the comment count, so the list must not be
	 * empty. After a send, reply or delete it clears the input, resets TYPE to DETAIL and shows
	 * the new rows.
	 */
	public void handleSquare_ItemInfo(List<Comment_FirstPage> list_square) {

		this.list_square = list_square;
		if (TYPE == DETAIL) {
			//向主界面提交留言个数
			Intent in=getIntent();
			in.putExtra("con_id", con_id);
			in.putExtra("con_com_num", list_square.get(0).getComment_num());
			setResult(1911, in);
			
			handler.sendEmptyMessage(1010);
		} else if (TYPE == COMMENT) {
			handler.sendEmptyMessage(1011);
		} else if (TYPE == SEND || TYPE == REPLAY || TYPE == DEL) {
			mContent.setText("");
			mContent.setHint("请输入内容");
			hideKeyboard();
			TYPE = DETAIL;
			handler.sendEmptyMessage(1010);
		}

	}

	public void getNextPageComment(List<Comment_FirstPage> next_page_List) {
		this.next_page_List = next_page_List;

		// A page that arrives after TYPE has changed, for example after a pull-to-refresh, is
		// dropped.
		if (TYPE == COMMENT) {
			handler.sendEmptyMessage(1011);
		}
	}

	/**
	 * After a write it clears the input and fetches the detail again instead of drawing anything
	 * itself.
	 */
	public void handAddComment() {
		if (TYPE == SEND || TYPE == REPLAY || TYPE == DEL) {
			mContent.setText("");
			mContent.setHint("请输入内容");
			hideKeyboard();
			TYPE = DETAIL;
			reqSer();
		}
	}

	

	/**
	 * Shared by follow, unfollow, delete, reply and new-comment requests. onStart shows the
	 * progress dialog, and onFailure closes it. After a write, the reqSer call keeps the dialog up
	 * until message 1010 closes it.
	 */
	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {

		// 获取数据成功会调用这里
		@Override
		public void onSuccess(int statusCode, String content) {

			System.out.println("content  success  " + content);

			NetDataDecode decode = new NetDataDecode(content);
			if (decode.isLoadOk()) {

				// Rebuilds lis with the post first and its comments after it, and reports the
				// comment count to the caller.
				if (TYPE == DETAIL) {
					lis.clear();
					CommonDataInfo dataInfo = decode.getDataInfo();
					Comment_FirstPage cm = (Comment_FirstPage) new Comment_Page1()
							.parseinfo(dataInfo);
					
					//向主界面提交留言个数
					Intent in=getIntent();
					in.putExtra("con_id", con_id);
					in.putExtra("con_com_num", cm.getComment_num());
					setResult(1911, in);
					
					lis.add(cm);
					Comment_List cl = (Comment_List) new Comment_Page1()
							.parsecom(dataInfo);
					List<Comment_FirstPage> list_comment = cl.getList();
					if (list_comment != null && list_comment.size() > 0) {
						lis.addAll(list_comment);
						
					}
					handler.sendEmptyMessage(1010);

				} else if (TYPE == COMMENT) {
					List<CommonDataInfo> lisCom = decode.getList();
					Comment_List cl = (Comment_List) new Comment_Page1()
							.parsecomnext(lisCom);
					// The new page replaces the lis buffer instead of being added to it.
					lis = cl.getList();
					handler.sendEmptyMessage(1011);
				} else if (TYPE == SEND || TYPE == REPLAY || TYPE == DEL) {
					mContent.setText("");
					mContent.setHint("请输入内容");
					// Clears reply mode so the next send is a new comment.
					REP = false;
					hideKeyboard();
					TYPE = DETAIL;
					reqSer();
				}else if(TYPE==DIS_ATTENTION||TYPE==ATTENTION){
					//向主界面提交点关注状态
					Intent in=getIntent();
					// Sends the author id and the new follow state back to the caller.
					in.putExtra("user_id", Square_Detail_Adapter.con_user_id);
					in.putExtra("is_followed", is_followed);
					setResult(1911, in);
				}
			}
		}

		// 开始执行前
		@Override
		public void onStart() {
			// 界面加载动画
			showProgressDialog();

		}

		// 失败，调用
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {

			System.out.println("fail   is  " + content);
			removeProgressDialog();
			ToastUtil.show(mContext, "请求失败，请重试");
		}

		// 完成后调用，失败，成功
		@Override
		public void onFinish() {
			
			// Only follow requests close the dialog here; other requests close it when the list is
			// redrawn or when they fail.
			if(TYPE==DIS_ATTENTION||TYPE==ATTENTION){
				removeProgressDialog();
			}
		}

	}

}
