/*
 * Shows a paged feed of posts in a pull-to-refresh list. From it the user can like or unlike a
 * post, follow or unfollow its author, open a post's detail screen, and start publishing a post if
 * their stored level allows it. Each server call reads the token from the "userinfo" preferences
 * and posts through AbHttpUtil, and its response listener decides what to change. The TYPE field
 * records which kind of request is about to go out, so one listener class can handle page loads,
 * likes and follow changes. A separate call counts new replies and, when there are any, adds a
 * tappable header to the list.
 */
package com.syrezo.jiaoyouban;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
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
import com.valsato.convenientlift.adapter.Square_Item_Adapter;
import com.valsato.convenientlift.application.MApplication;
import com.valsato.convenientlift.bean.AddInfomationBean;
import com.valsato.convenientlift.bean.SquareListBean;
import com.valsato.convenientlift.bean.Square_List;
import com.valsato.convenientlift.dialog.Del_Dialog;
import com.valsato.convenientlift.parser.AddInfomation_Parser;
import com.valsato.convenientlift.parser.Square_List_Parser;
import com.valsato.convenientlift.person.EditSelfInfo_Activity;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.conventlift.xlistview.XListView;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SquareActivity extends BaseActivity implements XListView.IXListViewListener{
	private Square_Item_Adapter adapter;
	private AbHttpUtil mAbHttpUtil;
	private XListView mListView;
    private Square_List sq_list;
	/**
	 * Page currently requested: reset to 1 on refresh, raised by one on load-more, and lowered
	 * again if that load fails.
	 */
	private int pageNum;
	/**
	 * Kind of request about to be sent, one of the codes below; each
	 * AbFileHttpResponseListenerImpl copies it when constructed, so it must be set before the
	 * request call.
	 */
	private int TYPE;
	/**
	 * Request-kind codes held in TYPE; they are only compared with each other and are not sent to
	 * the server.
	 */
	private int ZAN=10012;
	private int UNZAN=10013;
	private int REFRESH=10014;
	private int LOAD=10015;
	private int ATTENTION = 10016;
	private int DIS_ATTENTION = 10017;

	/**
	 * Screen width in pixels, passed to the adapter when it is built.
	 */
	private int width;

	private ImageButton mBack;
	
	TextView mAdd;

	/**
	 * mList is the list the adapter shows; lis holds the parsed items of the latest page until the
	 * handler copies them in.
	 */
	List<SquareListBean> mList;
	List<SquareListBean> lis;
	
	/**
	 * num and newpic are written by the reply-count callback; the handler copies them into num2
	 * and newpic2 before building the header.
	 */
	private int num; 
	private int num2; 
	private String newpic;
	private String newpic2;
	

	@Override
	protected int loadLayout() {
		
		return R.layout.activity_square;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void findView() {
		// Width must be measured before loadData hands it to the adapter.
		getScreenWidth();

		mListView = (XListView) findViewById(R.id.xListView);
		
		mBack = (ImageButton) findViewById(R.id.back);
		mAdd = (TextView) findViewById(R.id.add_message);
	}

	@Override
	protected void regListener() {
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SquareActivity.this.finish();
			}
		});
		
		mAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reqLevel();
			}
		});
	}
	
	/**
	 * Adds a list header showing num2 new replies and the newpic2 image. Tapping it opens the
	 * reply list, sets MApplication.fondnum to "FALSE", removes the header and calls
	 * reqLookStatus.
	 */
	public void addReplayCount(){
		View view =	View.inflate(mContext, R.layout.replay_count_item, null);
		mListView.addHeaderView(view);
		
		ImageView ts_header = (ImageView) view.findViewById(R.id.ts_header);
		TextView ts_msg = (TextView) view.findViewById(R.id.ts_msg);
		
		ts_msg.setText(num2+"条新消息");
		
		ImageLoaderManager.getInstance().displayImage(newpic2, ts_header, R.drawable.ic_launcher, 120);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SquareActivity.this,ReplayListActivity.class);
				startActivity(intent);
				MApplication.fondnum="FALSE";
				mListView.removeHeaderView(view);
				reqLookStatus();
			}
		});
		
		
	}

	@Override
	protected void loadData() {
		// Reply count is requested first; its header is added later, when message 100 arrives.
		reqReplay();
		
		// List and adapter are created before the first page request, because that response fills
		// mList and notifies the adapter.
		mList = new ArrayList<SquareListBean>();
		adapter=new Square_Item_Adapter(mContext, mList,handler,width);
		mListView.setAdapter(adapter);
		mListView.setPullLoadEnable(true);

		mListView.setXListViewListener(this);
		
		// First load takes the refresh path, so message 1010 replaces the list contents.
		pageNum=1;
		TYPE = REFRESH;
		reqSer(pageNum);

		//点击每条出发的事件
		mListView.setOnItemClickListener(new XListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The row id, not the position, picks the item from both the adapter and mList.
				int arg=(int)arg3;
                    SquareListBean  item  = (SquareListBean)adapter.getItem(arg);
					Intent in = new Intent(SquareActivity.this,Square_ItemInfo_Activity.class);
					in.putExtra("con_id", item.getCon_id());
					in.putExtra("is_followed", mList.get(arg).getIs_followed());


					
					System.out.println("OOOOOOO" + mList.get(arg).getIs_followed());
					// Request code 1910 lets onActivityResult copy back the comment count and
					// follow status.
					SquareActivity.this.startActivityForResult(in,1910);
				
			}
		});
	}

	@Override
	protected void reqServer() {		
	}

	public void getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();  
		Display display =getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		width=dm.widthPixels;
	}
	/**
	 * The page sent comes from the pageNum field, so callers set it before calling; with no
	 * network only a toast is shown.
	 */
	protected void reqSer(int page) {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			SharedPreferences share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			String token = share.getString("token", "");
			params.put("page", pageNum+"");

			// The listener copies TYPE here, so REFRESH or LOAD must already be set.
			mAbHttpUtil.post("http://203.0.113.2:8081/content/getList", params, new AbFileHttpResponseListenerImpl(),
					MApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	/**
	 * Sends a like for the given content id; the handler sets TYPE to ZAN first, so a good
	 * response adds one to the count at Square_Item_Adapter.posi.
	 */
	protected void reqSerZan(String ccon_id){
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			SharedPreferences share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			String token = share.getString("token", "");
			params.put("con_id",ccon_id);
			mAbHttpUtil.post("http://203.0.113.2:8081/content/zan", params, new AbFileHttpResponseListenerImpl(),
					MApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}
	/**
	 * Sends a like cancellation; with TYPE set to UNZAN, a good response subtracts one from the
	 * count at Square_Item_Adapter.posi.
	 */
	protected void reqSerZanCancel(String ccon_id){
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			SharedPreferences share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			String token = share.getString("token", "");
			params.put("con_id", ccon_id);
			mAbHttpUtil.post("http://203.0.113.2:8081/content/cancelZan", params, new AbFileHttpResponseListenerImpl(),
					MApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}
	
	/**
	 * Asks for the user's new-reply count with no parameters; AbFileHttpResponseListenerIm handles
	 * the answer.
	 */
	public void reqReplay() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			SharedPreferences share = mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			String token = share.getString("token", "");
			mAbHttpUtil.post("http://203.0.113.2:8081/Content/getUserComments", params, new AbFileHttpResponseListenerIm(),
					MApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}
	
	/**
	 * Parses the reply-count response, where "info" is itself JSON text holding num and new. It
	 * stores both and sends message 100 so the header is built on the handler; malformed JSON is
	 * printed and the previous values stay.
	 */
	class AbFileHttpResponseListenerIm extends AbStringHttpResponseListener{

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("contenthahahahahh  success  "+	content);
			try {
				JSONObject jbj = new JSONObject(content);
				String info = jbj.getString("info");
				JSONObject objinfo = new JSONObject(info);
				num = objinfo.getInt("num");
				newpic = objinfo.getString("new");
				handler.sendEmptyMessage(100);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			super.onFailure(statusCode, content, error);
			System.out.println("................................"+error+statusCode+content);
		}
		
		
		
	}
	
	/**
	 * Only prints the look-status response; there is no failure override here.
	 */
	class AbFileHttpResponseListenerImp extends AbStringHttpResponseListener{

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  "+	content);
		}
	}
	
	
	/**
	 * 获取用户等级，决定能否发布动态
	 */
	
	private void reqLevel() {
		// The answer goes to AbFileHttpResponseListenerImpls, which shows a progress dialog while
		// the request runs.
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			SharedPreferences share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			String token = share.getString("token", "");

			mAbHttpUtil.post("https://203.0.113.2:8081/user/ginfo", params, new AbFileHttpResponseListenerImpls(),
					MApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}
	
	/**
	 * Tells the server the replies have been looked at; it is called after the reply header is
	 * tapped.
	 */
	private void reqLookStatus() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			SharedPreferences share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			String token = share.getString("token", "");
			mAbHttpUtil.post("http://203.0.113.2:8081/Content/changeLookStatus", params, new AbFileHttpResponseListenerImp(),
					MApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}
	
	
	/**
	 * The token and the author id from Square_Item_Adapter.con_user_id go into the URL path under
	 * relation/c; the handler has already marked that author's posts as not followed.
	 */
	private void req_dis_attention() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			SharedPreferences share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			String token = share.getString("token", "");
		
			String url = "https://203.0.113.2:8081/relation/c/"+token + "/" + Square_Item_Adapter.con_user_id ;
			mAbHttpUtil.post(url, params, new AbFileHttpResponseListenerImpl(),
					MApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}
	
	/**
	 * Same as unfollow but under relation/f; the handler has already marked the author's posts as
	 * followed.
	 */
	private void req_attention() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			SharedPreferences share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			String token = share.getString("token", "");
			
			String url = "https://203.0.113.2:8081/relation/f/"+token + "/" + Square_Item_Adapter.con_user_id ;
			mAbHttpUtil.post(url, params, new AbFileHttpResponseListenerImpl(),
					MApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	
	
	
	
	
	
	@Override
	public void onRefresh() {
		// Refresh always restarts at page one and replaces the list when the answer arrives.
		TYPE = REFRESH;
		pageNum=1;
		reqSer(pageNum);
	}
	//添加成功刷新列表
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1091 with 1092 comes back from the publish screen started by the level check; the feed
		// then reloads from page one.
		if(requestCode==1091&&resultCode==1092)
			onRefresh();
		
		
		// 1910 with 1911 comes back from the detail screen. The matching post gets the returned
		// comment count, and every post by the returned user gets the returned follow flag.
		if(resultCode==1911&&requestCode==1910){
			
			for (int i = 0; i < mList.size(); i++) {
				// Extras are read again on each pass; if either pair is missing, its update is
				// skipped.
				String con_id=data.getStringExtra("con_id");
				String con_com_num = data.getStringExtra("con_com_num");
				if (con_com_num != null && con_id != null
						&&  mList.get(i).getCon_id().equals(con_id) ) {
						mList.get(i).setCon_comment_num(con_com_num);
					}
				String user_id = data.getStringExtra("user_id");
				String is_followed = data.getStringExtra("is_followed");
				if (user_id != null && is_followed != null) {
					for (int h = 0; h < mList.size(); h++) {
						String user_idS = data
								.getStringExtra("user_id");
						if (user_idS.equals(mList
								.get(h).getCon_user_id())) {
							mList.get(h).setIs_followed(is_followed);
						}
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onLoadMore() {
		TYPE = LOAD;
		// Page advances before the request, and a failed load steps it back, so page 3 failing
		// returns pageNum to 2 and the next load-more asks for 3 again.
		pageNum++;
		reqSer(pageNum);

	}

	/**
	 * Runs on the main thread. It applies page results and turns the other codes, which are not
	 * sent within this class, into requests; the adapter also receives this handler.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1010:
					
					// Refresh replaces the list. Fewer than 10 items, for example 7, is taken as
					// the last page and turns load-more off.
					mList.clear();
					mList.addAll(lis);
					if (lis.size() < 10) {
						mListView.setPullLoadEnable(false);
					} else
						mListView.setPullLoadEnable(true);
					adapter.notifyDataSetChanged();
					break;

				// Load-more appends lis after the current items instead of replacing them.
				case 1011:
					if (lis.size() < 10) {
						mListView.setPullLoadEnable(false);
					} else
						mListView.setPullLoadEnable(true);
					mListView.stopLoadMore();
					
					mList.addAll(lis);
					adapter.notifyDataSetChanged();
					break;
				case 1012:
					// TYPE must be set before the request builds its listener.
					SquareActivity.this.TYPE = SquareActivity.this.ZAN;
					reqSerZan(Square_Item_Adapter.con_id);
					break;
				case 1013:
					SquareActivity.this.TYPE = SquareActivity.this.UNZAN;
					reqSerZanCancel(Square_Item_Adapter.con_id);
					break;
				case 1014:
					Intent in = new Intent(SquareActivity.this,Square_ItemInfo_Activity.class);
					// The item comes from the adapter's static posi, so that value must index
					// mList.
					in.putExtra("con_id", mList.get(Square_Item_Adapter.posi).getCon_id());
					in.putExtra("is_followed", Square_Item_Adapter.is_followed);
					SquareActivity.this.startActivityForResult(in,1910);
					break;

				// Unfollow marks every post by that author as not followed at once, before the
				// server answers.
				case 1890:
					TYPE = DIS_ATTENTION;
					req_dis_attention();
					for (int i = 0; i < mList.size(); i++) {
						SquareListBean square_list = mList.get(i);
						if (square_list.getCon_user_id().equals(Square_Item_Adapter.con_user_id)) {
							square_list.setIs_followed("0");
						}

					}
					adapter.notifyDataSetInvalidated();
					break;
					
				// Follow marks every post by that author as followed at once, before the server
				// answers.
				case 1891:
					TYPE = ATTENTION;
					req_attention();
					for (int i = 0; i < mList.size(); i++) {
						SquareListBean square_list = mList.get(i);
						if (square_list.getCon_user_id().equals(Square_Item_Adapter.con_user_id)) {
							square_list.setIs_followed("1");
						}

					}
					adapter.notifyDataSetChanged();
					break;
							
								
				// Copies the values from the reply callback and adds the header only for a
				// positive count; control falls through to default, which just breaks.
				case 100:
					newpic2= newpic;
					num2 = num;
					if(num2>0)
						addReplayCount();
				default:
					break;
			}
			
		}
		
		
	};

/**
 * Handles the level answer. On code "200" it saves the level, then each 1000 points is one grade
 * starting from 1, so 5000 gives 6 and opens the publish screen. 4999 gives 5 and shows a dialog
 * that leads to profile editing, and other codes show the server message.
 */
class AbFileHttpResponseListenerImpls extends
AbStringHttpResponseListener {

@Override
public void onStart() {
	showProgressDialog();
}

@Override
public void onSuccess(int statusCode, String content) {
	
	
	System.out.println("content  success  "+	content);

	AddInfomationBean rg = (AddInfomationBean) new AddInfomation_Parser().parse(content);
	// An unparsable response returns without any message.
	if (rg == null) {
		return;
	}
	if (rg.getCode().equals("200")){
		SharedPreferences share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putString("level", rg.getLevel());
		edit.commit();
		int level = Integer.parseInt(rg.getLevel());
		// 每1000点积分升一级，6级及以上才能发布动态
		int l = level/1000+1; 
		if (l >= 6) {
			Intent in = new Intent(SquareActivity.this,Square_Pub_Dynamic.class);
			// Request code 1091 makes onActivityResult refresh the feed when the publish screen
			// returns 1092.
			SquareActivity.this.startActivityForResult(in,1091);
		}else{
			Del_Dialog.Builder builder = new Del_Dialog.Builder(mContext);
			builder.setMessage("完善您的资料及相册，升级到6级才能发布动态");
			builder.setPositiveButton("完善资料", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {				
					Intent in = new Intent(SquareActivity.this,EditSelfInfo_Activity.class);
					SquareActivity.this.startActivity(in);
				}

			});
			builder.setNegativeButton("取消",null);
			Dialog dialog = builder.create();
			dialog.show();
		}
		
	}
	else
		ToastUtil.show(mContext, rg.getMsg());
}

@Override
public void onFailure(int statusCode, String content, Throwable error) {
	// The progress dialog opened in onStart is closed on failure as well as in onFinish.
	removeProgressDialog();
}

@Override
public void onFinish() {
	removeProgressDialog();
}

}

	/**
	 * Shared listener for page loads, likes and follow changes. Its own TYPE field is copied from
	 * the activity when the object is created, so later changes to the activity's TYPE do not
	 * change how this response is handled.
	 */
	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {
		private final int TYPE = SquareActivity.this.TYPE;

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success hahahahah " + content);

			NetDataDecode decode = new NetDataDecode(content);
			// A response that does not decode as loaded changes nothing.
			if (decode.isLoadOk()){
				List<CommonDataInfo> listS;
				if(TYPE == REFRESH || TYPE == LOAD){
					listS = decode.getList();
					// Page items are parsed into lis, then the handler applies them; refresh also
					// stops the pull indicator here.
					if (listS != null) {
									sq_list = (Square_List) new Square_List_Parser().parses(listS);
								lis = sq_list.getList();
                                if(TYPE == REFRESH) {
									mListView.stopRefresh();

									handler.sendEmptyMessage(1010);
								}

								else if(TYPE == LOAD){
									handler.sendEmptyMessage(1011);
								}

					}

				}else if( TYPE ==UNZAN) {
					// Unlike subtracts one from the string count at Square_Item_Adapter.posi, so
					// "3" becomes "2", and marks the post "No".
					mList.get(Square_Item_Adapter.posi)
							.setCon_zan_num(
									String.valueOf(Integer.parseInt(mList.get(Square_Item_Adapter.posi).getCon_zan_num()) - 1));
					mList.get(Square_Item_Adapter.posi).setHas_praise_done("No");
					adapter.notifyDataSetChanged();
				}
				else if( TYPE ==ZAN) {
					// Like adds one to the string count, so "3" becomes "4", and marks the post
					// "Yes".
					mList.get(Square_Item_Adapter.posi)
							.setCon_zan_num(
									String.valueOf(Integer.parseInt(mList.get(Square_Item_Adapter.posi).getCon_zan_num()) + 1));
					mList.get(Square_Item_Adapter.posi).setHas_praise_done("Yes");
					adapter.notifyDataSetChanged();
				} else if (TYPE == ATTENTION) {
					// Follow flags were already changed in the handler, so only a redraw is
					// needed.
					adapter.notifyDataSetChanged();

				} else if (TYPE == DIS_ATTENTION) {
					adapter.notifyDataSetChanged();

				}

			}

			
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			// Failure stops whichever indicator is showing, and a failed load-more also steps
			// pageNum back.
			if (TYPE == REFRESH) {
				mListView.stopRefresh();
			} else if (TYPE == LOAD) {
				mListView.stopLoadMore();
				pageNum--;
			}
		}

		@Override
		public void onFinish() {
		}

	}
	
}
