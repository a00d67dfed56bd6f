/*
 * Shows one user's posts as a paged pull-to-refresh list, with like, unlike, follow, unfollow and
 * delete actions. loadData reads the user from the intent, builds the adapter with the shared
 * handler and requests page 1. Each response listener copies TYPE when it is created, then either
 * parses a page into list and posts 1010 or 1011 to the handler, or updates the row chosen by the
 * adapter. The adapter asks for actions by posting codes to the handler, and the target row, post
 * and author are read from static fields on DynamicDetailPerAdapter. TYPE must therefore be set
 * before each request is issued.
 */
package com.valsato.convenientlift;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.talbetor.utils.DadaCommonMethods;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.adapter.DynamicDetailPerAdapter;
import com.valsato.convenientlift.bean.SquareListBean;
import com.valsato.convenientlift.bean.Square_List;
import com.valsato.convenientlift.parser.Square_List_Parser;
import com.valsato.convenientlift.url.ACache;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.conventlift.xlistview.XListView;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;

import java.util.ArrayList;
import java.util.List;

public class DynamicDetailActivity extends BaseActivity implements
		XListView.IXListViewListener {
	TextView mAdd;
	private ImageButton mBack;
	private XListView mListView;
	private DynamicDetailPerAdapter adapter;
	/**
	 * mList backs the adapter and holds every loaded row; list holds only the most recently parsed
	 * page until the handler merges it.
	 */
	List<SquareListBean> mList, list;
	/**
	 * Request-kind tags stored in TYPE; the response listener compares against them to decide how
	 * to apply a result.
	 */
	private int ZAN = 10012, UNZAN = 10013, REFRESH = 10014, LOAD = 10015,
			ATTENTION = 10016, DIS_ATTENTION = 10017;
	/**
	 * TYPE is the kind of the latest request; pageNum is the 1-based page last asked for.
	 */
	private int TYPE,pageNum;
	private Square_List sq_list;
	private ACache mCache;
	private ImageView back;
	private String md5local;
	private String userid, nickname,dadanum;
	private TextView title;
	private XListView lv;
	/**
	 * Screen width in pixels, passed to the adapter in loadData.
	 */
	private  int width;
	private AbHttpUtil mAbHttpUtil;
	@Override
	protected int loadLayout() {
		return R.layout.activity_dynamic_detail_person;
	}

	@Override
	protected void findView() {
		
		 // Sets width, which loadData later passes to the adapter.
		 getScreenWidth();
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		mListView = (XListView) findViewById(R.id.lv);
		mCache = ACache.get(mContext);
	}

	@Override
	protected void regListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void loadData() {
		
		Intent in = getIntent();
		userid = in.getStringExtra("userId");
		nickname = in.getStringExtra("nickname");
		dadanum=in.getStringExtra("dada_no");
		title.setText(nickname+" 的动态");
		mList = new ArrayList<SquareListBean>();
		// The adapter gets the handler so its row controls can post the message codes handled
		// below.
		adapter = new DynamicDetailPerAdapter(mContext, mList, handler,width);

		mListView.setAdapter(adapter);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		// Start at page 1 as a REFRESH so the first response replaces the (empty) list rather than
		// appending.
		pageNum=1;
		TYPE = REFRESH;
		showProgressDialog();
		reqSer(pageNum);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row id, not the position, is used as the index into both the adapter and
				// mList.
				int index = (int) id;
				SquareListBean listBean = (SquareListBean) adapter
						.getItem(index);
				Intent in = new Intent(DynamicDetailActivity.this,
						Square_ItemInfo_Activity.class);
				in.putExtra("con_id", listBean.getCon_id());
				in.putExtra("is_followed", mList.get(index).getIs_followed());
				System.out.println("OOOOOOO"
						+ mList.get(index).getIs_followed());
				// Request code 1910 matches the check in onActivityResult that copies back
				// comment-count and follow changes.
				startActivityForResult(in, 1910);
			}
		});
	}

	@Override
	protected void reqServer() {

	}


	/**
	 * Listener for the delete request: when the response decodes as loaded, it reloads from page 1
	 * through onRefresh.
	 */
	class AbFileHttpResponseListenerImp extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("dddddjieguo"+content);
			NetDataDecode decode = new NetDataDecode(content);
			if (decode.isLoadOk() && decode.isLoadOk()) {
				System.out.println("kaakakakkkaka");
				onRefresh();
			} 
		}
	};
	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {
		/**
		 * Snapshot of TYPE at construction, so a later action that changes TYPE cannot alter how
		 * this response is handled.
		 */
		private final int mType = TYPE;

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success hahahahah " + content);
			DadaCommonMethods.getSHA(content);
			NetDataDecode decode = new NetDataDecode(content);
			if (decode.isLoadOk()) {
				// Page responses: the parsed rows go to list, and the handler replaces (1010) or
				// appends (1011). A null list from the decoder leaves everything unchanged.
				if ((mType == REFRESH || mType == LOAD)) {
					List<CommonDataInfo> listS = decode.getList();
					if (listS != null) {
						sq_list = (Square_List) new Square_List_Parser()
								.parses(listS);
						list = sq_list.getList();
						if (mType == REFRESH) {
							mListView.stopRefresh();
							handler.sendEmptyMessage(1010);
						} else if (mType == LOAD) {
							handler.sendEmptyMessage(1011);
						}
					}
				} else if (mType == UNZAN) {

					// Unlike lowers the stored count of row posi by one, e.g. "5" becomes "4"; the
					// count is kept as a string, so parseInt throws if it is not numeric.
					mList.get(DynamicDetailPerAdapter.posi)
							.setCon_zan_num(
									(Integer.parseInt(mList.get(DynamicDetailPerAdapter.posi).getCon_zan_num()) - 1) + "");
					mList.get(DynamicDetailPerAdapter.posi).setHas_praise_done(
							"No");
					adapter.notifyDataSetChanged();
				} else if (mType == ZAN) {

					mList.get(DynamicDetailPerAdapter.posi)
							.setCon_zan_num(
									(Integer.parseInt(mList.get(DynamicDetailPerAdapter.posi).getCon_zan_num()) + 1) + "");
					mList.get(DynamicDetailPerAdapter.posi).setHas_praise_done(
							"Yes");
					adapter.notifyDataSetChanged();
				} else if (mType == ATTENTION || mType == DIS_ATTENTION) {
					adapter.notifyDataSetChanged();
				}
			} else {
				onListFailed();
			}
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			onListFailed();
		}

		/**
		 * Only page requests report failure. A failed load-more moves pageNum back, e.g. from 3 to
		 * 2, so the next onLoadMore asks for page 3 again. Like and follow failures return
		 * silently with no toast.
		 */
		private void onListFailed() {
			if (mType == REFRESH) {
				mListView.stopRefresh();
			} else if (mType == LOAD) {
				mListView.stopLoadMore();
				pageNum--;
			} else {
				return;
			}
			ToastUtil.show(mContext, "加载失败");
		}

		@Override
		public void onFinish() {
			// Runs after every request, closing the progress dialog that loadData opened.
			removeProgressDialog();
		}
	};

	/**
	 * Deletes the post whose id is in DynamicDetailPerAdapter.con_id when this runs; token and id
	 * travel in the URL path.
	 */
	protected void reqDeleteDynamic(){
		if(NetUtil.hasNetwork(mContext)){
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			String token = dadaApplication.user.getToken();
			params.put("id", DynamicDetailPerAdapter.con_id);
			System.out.println("id"+DynamicDetailPerAdapter.con_id);
			mAbHttpUtil.get("http://api.example/userinfo/delcontent/"+token+"/"+DynamicDetailPerAdapter.con_id,
					new AbFileHttpResponseListenerImp(),DadaApplication.context);
		}else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}
	
	
	
	
	
	/**
	 * Fetches one page of this user's posts; the listener built here takes the current TYPE, so
	 * callers set TYPE first, as onLoadMore and onRefresh do.
	 */
	protected void reqSer(int page) {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			String token = dadaApplication.user.getToken();
			mAbHttpUtil.get("https://api.example/userinfo/content/"+token + "/"
					+ userid +"?page="+page, new AbFileHttpResponseListenerImpl(),DadaApplication.context);

		}else{
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	/**
	 * Posts the like for ccon_id; the handler sets TYPE to ZAN before calling, so the listener
	 * increments row posi on success.
	 */
	protected void reqSerZan(String ccon_id) {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			String token = dadaApplication.user.getToken();

			params.put("con_id", ccon_id);
			mAbHttpUtil.post("http://api.example/content/zan", params,
					new AbFileHttpResponseListenerImpl(),DadaApplication.context, token);

		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	/**
	 * Same as reqSerZan but cancels the like; TYPE is UNZAN, so success decrements the count and
	 * clears the praised flag.
	 */
	protected void reqSerZanCancel(String ccon_id) {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			String token = dadaApplication.user.getToken();

			params.put("con_id", ccon_id);
			mAbHttpUtil.post("http://api.example/content/cancelZan", params,
					new AbFileHttpResponseListenerImpl(), DadaApplication.context,token);

		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	/**
	 * pageNum is advanced before the request; onListFailed undoes it if the request fails.
	 */
	@Override
	public void onLoadMore() {

		TYPE = LOAD;
		pageNum ++;
		reqSer(pageNum);
	}

	/**
	 * Resets to page 1 so the handler replaces the whole list; also used after a delete and on
	 * result 1092.
	 */
	@Override
	public void onRefresh() {

		TYPE = REFRESH;
		pageNum = 1;
		reqSer(pageNum);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Replace with the first page. Fewer than 10 rows means there is no further page, so
			// pull-to-load is turned off: 7 rows disables it, 10 keeps it on.
			case 1010:

				mList.clear();
				mList.addAll(list);
				
				System.out.println("((((((((((((((((((((((");
				if(list.size()<10){
					mListView.setPullLoadEnable(false);
				}else {
					mListView.setPullLoadEnable(true);
				}
				adapter.notifyDataSetChanged();
				break;
			// Append a further page, with the same 10-row rule deciding whether more can be
			// loaded.
			case 1011:
				if(list.size()<10){
					mListView.setPullLoadEnable(false);
				}else {
					mListView.setPullLoadEnable(true);
				}
				mListView.stopLoadMore();
				mList.addAll(list);
				adapter.notifyDataSetChanged();
				break;
			// TYPE is set before the request so the listener created inside reqSerZan applies a
			// like.
			case 1012:

				TYPE = ZAN;

				reqSerZan(DynamicDetailPerAdapter.con_id);

				break;
			case 1013:

				TYPE = UNZAN;
				reqSerZanCancel(DynamicDetailPerAdapter.con_id);

				break;
			// Opens the detail page for row posi with request code 1910, like a row tap.
			case 1014:

				Intent in = new Intent(DynamicDetailActivity.this,
						Square_ItemInfo_Activity.class);
				in.putExtra("con_id", mList.get(DynamicDetailPerAdapter.posi)
						.getCon_id());
				in.putExtra("is_followed", DynamicDetailPerAdapter.is_followed);
				startActivityForResult(in, 1910);

				break;
			// Unfollow: marks every loaded row by the same author as "0" right away, without
			// waiting for the server.
			case 1890:
				TYPE = DIS_ATTENTION;
				req_dis_attention();
				for (int i = 0; i < mList.size(); i++) {
					SquareListBean squareListBean = mList.get(i);
					if (squareListBean.getCon_user_id().equals(
							DynamicDetailPerAdapter.con_user_id)) {
						squareListBean.setIs_followed("0");

					}
				}
				adapter.notifyDataSetInvalidated();

				break;
			// Follow: marks every row by that author as "1" right away, then the server response
			// only triggers a redraw.
			case 1891:
				TYPE = ATTENTION;
				req_attention();
				for (int i = 0; i < mList.size(); i++) {
					SquareListBean squareListBean = mList.get(i);
					if (squareListBean.getCon_user_id().equals(
							DynamicDetailPerAdapter.con_user_id)) {
						squareListBean.setIs_followed("1");
					}
				}
				adapter.notifyDataSetChanged();

				break;
			case 1111:
				reqDeleteDynamic();
				break;
			}

		};
	};

	/**
	 * Posts to the relation/c path for the author in DynamicDetailPerAdapter.con_user_id; used for
	 * unfollow (code 1890).
	 */
	private void req_dis_attention() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			String token = dadaApplication.user.getToken();
			String url = "https://api.example/relation/c/"+token + "/"
					+ DynamicDetailPerAdapter.con_user_id;
			mAbHttpUtil.post(url, params,
					new AbFileHttpResponseListenerImpl(), DadaApplication.context,token);

		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	/**
	 * Posts to the relation/f path for the same author field; used for follow (code 1891).
	 */
	private void req_attention() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			String token = dadaApplication.user.getToken();
			String url = "https://api.example/relation/f/"+token + "/"
					+ DynamicDetailPerAdapter.con_user_id;
			mAbHttpUtil.post(url, params,
					new AbFileHttpResponseListenerImpl(), DadaApplication.context,token);

		} else {
			ToastUtil.show(mContext, "请检查网络");
		}

	}

	/**
	 * Result 1092 for request 1091 reloads the list. Result 1911 for request 1910 merges edits
	 * made on the detail page.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode==1091&& resultCode==1092) {
			onRefresh();
		}
		if (resultCode == 1911 && requestCode == 1910) {
			String user_id, is_followed;
			for (int i = 0; i < mList.size(); i++) {
				String con_id = data.getStringExtra("con_id");
				String con_com_num = data.getStringExtra("con_com_num");
				// Each change is applied only when both of its extras are present, so the detail
				// page may return either change alone.
				if (con_com_num != null && con_id != null) {
					if (mList.get(i).getCon_id().equals(con_id)) {
						mList.get(i).setCon_comment_num(con_com_num);
					}
				}
				user_id = data.getStringExtra("user_id");
				is_followed = data.getStringExtra("is_followed");
				// Follow state is per author, so every row whose author matches user_id gets the
				// new value.
				if (user_id != null && is_followed != null) {
					for (int h = 0; h < mList.size(); h++) {

						if (data.getStringExtra("user_id").equals(
								mList.get(h).getCon_user_id())) {
							mList.get(h).setIs_followed(is_followed);
						}
					}
				}

			}
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Reads widthPixels of the default display, which reflects the current orientation.
	 */
	public void getScreenWidth()
	{
		DisplayMetrics dm = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		 width = dm.widthPixels;

		

	}

}
