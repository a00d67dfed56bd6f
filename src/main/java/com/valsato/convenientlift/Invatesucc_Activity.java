/*
 * Lists the people the user has invited in a paged pull-to-refresh list and offers to exchange
 * invite counts for membership. reqInvatelist fetches a page, and its listener reads the invite
 * count into sum and hands the page to the handler. The handler then replaces or appends list rows
 * according to TYPE. The two tiles open a confirm dialog when sum is high enough, and a confirmed
 * exchange calls reqChange. A successful exchange reloads page 1 so that the list and sum are
 * current.
 */
package com.valsato.convenientlift;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.adapter.My_InvatePersonAdapter;
import com.valsato.convenientlift.dialog.Del_Dialog;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.conventlift.xlistview.XListView;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;

import java.util.ArrayList;
import java.util.List;

public class Invatesucc_Activity extends BaseActivity implements
View.OnClickListener, XListView.IXListViewListener{
   private RelativeLayout rl_monthvip,rl_yearvip;
	private TextView tv_month_s,tv_month,tv_year,tv_year_s;
	private ImageButton back;
	private ArrayList<CommonDataInfo> mList;
	private ListView iv;
	private My_InvatePersonAdapter adapter;
	private List<CommonDataInfo> list;
	private XListView mListView;	
	/**
	 * Tags for TYPE telling the response listener whether a reply replaces the list (REFRESH) or
	 * is appended to it (LOAD).
	 */
	private int REFRESH=10014,LOAD=10015;
	private int TYPE;
	/**
	 * One-based page index sent to the server; refresh resets it to 1.
	 */
	private int pageNum;//页数
	/**
	 * Invite count from the latest page; it decides which exchange each tile allows.
	 */
	public int sum;
	@Override
	protected int loadLayout() {
		return R.layout.activity_invate_succlist;
	}

	@Override
	protected void findView() {
		rl_monthvip = (RelativeLayout) findViewById(R.id.rl_monthvip);
		rl_yearvip = (RelativeLayout) findViewById(R.id.rl_yearvip);
		tv_month_s = (TextView) findViewById(R.id.tv_month_s);
		tv_month = (TextView) findViewById(R.id.tv_month);
		tv_year = (TextView) findViewById(R.id.tv_year);
		tv_year_s = (TextView) findViewById(R.id.tv_year_s);
		back = (ImageButton) findViewById(R.id.back);
		mListView = (XListView) findViewById(R.id.lv);	
	}
	@Override
	protected void regListener() {
		rl_monthvip.setOnClickListener(this);
		rl_yearvip.setOnClickListener(this);
		back.setOnClickListener(this);
	}
	@Override
	protected void loadData() {
		mList = new ArrayList<CommonDataInfo>();
	    adapter=new My_InvatePersonAdapter(mContext, mList);
	    TYPE=REFRESH;//下拉刷新
	    mListView.setAdapter(adapter);
	    mListView.setPullLoadEnable(true);
	    mListView.setXListViewListener(this);
	    pageNum=1;
	    reqInvatelist(pageNum);

	}
	@Override
	protected void reqServer() {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:			
			finish();
			break;
		case R.id.rl_monthvip:
			System.out.println(sum+"????????");
			// For sum 12 the month tile opens the dialog. For 5 it shows the toast. For 30 or more
			// neither branch matches, so the tap does nothing.
			if(sum >= 10&&sum<30){
			Del_Dialog.Builder builder=new Del_Dialog.Builder(mContext);
			builder.setMessage("确定要兑换金牌会员吗？");
			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The status code goes into the exchange URL path: 2 for this tile and 1 for
					// the year tile.
					reqChange(2);
					
				}
			});
			builder.setNegativeButton("否",null);
			Dialog mDialg=builder.create();
			mDialg.show();
			}else if(sum < 10){
				ToastUtil.show(mContext, "邀请的好友不够10个，暂时无法兑换！");
			}
			break;
		case R.id.rl_yearvip:
			if(sum >= 30){
			Del_Dialog.Builder builder=new Del_Dialog.Builder(mContext);
			builder.setMessage("确定要兑换金牌会员吗？");
			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					reqChange(1);

				}
			});
			builder.setNegativeButton("否",null);
			Dialog mDialg=builder.create();
			mDialg.show();
			}else{
				ToastUtil.show(mContext, "邀请的好友不够30个，暂时无法兑换！");
			}
			break;

		default:
			break;
		}

	}
	
	@Override
	public void onRefresh() {
		TYPE=REFRESH;
	    pageNum=1;
	    reqInvatelist(pageNum);
	}
	@Override
	public void onLoadMore() {
		TYPE=LOAD;
		// The page is advanced before the request, and onFailure steps it back so that the next
		// pull retries the same page.
		pageNum++;
		reqInvatelist(pageNum);
	}
	

	class AbFileHttpResponseListenerImp extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content++++++  success  " + content);
			
			NetDataDecode net = new NetDataDecode(content);
				if (net.isLoadOk()) {
					list = net.getList();
					// The count comes from the first row's "anum". An empty page leaves the
					// previous sum in place, and a non-numeric value throws.
					if (!list.isEmpty()) {
						sum= Integer.parseInt(list.get(0).getString("anum"));
					}
					System.out.println("dadadadada"+list.toString());
					// List changes go through the handler so that the adapter updates in
					// handleMessage rather than directly in this callback.
					if (TYPE == REFRESH) {
						mListView.stopRefresh();
						handler.sendEmptyMessage(1010);
					} else if (TYPE == LOAD) {
						handler.sendEmptyMessage(1011);
					}
				}
				else {
					if (TYPE == REFRESH) {
						mListView.stopRefresh();
					} else if (TYPE == LOAD) {
						mListView.stopLoadMore();
					}
					// On a reply that is not OK the indicator is stopped first, then the base
					// listener handles the content.
					super.onSuccess(statusCode, content);
				}

		}
		@Override
		public void onStart() {
			// The spinner appears only for the first page, so loading more pages shows only the
			// list's own indicator.
			if (pageNum == 1) {
				showProgressDialog();
			}
		}
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			super.onFailure(statusCode, content, error);
			System.out.println("................................"+error+statusCode+content);
			// Any type other than LOAD, including the initial load, is treated as a refresh here.
			if (TYPE == LOAD) {
				pageNum--;
				mListView.stopLoadMore();
			} else {
				mListView.stopRefresh();
			}
		}
		@Override
		public void onFinish() {
			removeProgressDialog();
		}

	}

   /**
    * Message 1010 replaces all rows and 1011 appends them. A page with fewer than 10 rows counts
    * as the last page, so 7 rows disables pull-to-load while 10 rows keeps it on.
    */
   private Handler handler=new Handler(){
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1010://刷新
			mList.clear();
			mList.addAll(list);
			System.out.println("list"+list.size());
			if(list.size()<10){
				mListView.setPullLoadEnable(false);
			}else{
				mListView.setPullLoadEnable(true);
			}
			adapter.notifyDataSetChanged();
			break;	
		case 1011:
			if(list.size()<10){
				mListView.setPullLoadEnable(false);
			}else{
				mListView.setPullLoadEnable(true);
			}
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
   * The page number is added as a query parameter, with the user token sent alongside.
   */
  public void reqInvatelist(int page){
	  
		if (NetUtil.hasNetwork(mContext)) {
			AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams mAbRequestParams = new AbRequestParams();
			String user_token = dadaApplication.user.getToken();
			mAbHttpUtil.post("https://29.app-server.example/invite/getlist" + "/?" + "page=" + page,
					mAbRequestParams,
					new AbFileHttpResponseListenerImp(),
					DadaApplication.context, user_token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
  }
    /**
     * Posts the exchange request with status in the path; the reply listener shows and dismisses
     * the spinner.
     */
    public void reqChange(int status){
    	if (NetUtil.hasNetwork(mContext)) {
			AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams mAbRequestParams = new AbRequestParams();
			String user_token = dadaApplication.user.getToken();
			String user_id = dadaApplication.user.getDada_no() + "";
			mAbHttpUtil.post("https://29.app-server.example/invite/exchange/" + status,
					new AbFileHttpResponseListenerImpl(),
					DadaApplication.context, user_token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}
    class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content++++++  success  " + content);
			// Reloading from page 1 refreshes both the rows and sum after the exchange.
			TYPE=REFRESH;//下拉刷新
			pageNum=1;
		    reqInvatelist(pageNum);
			super.onSuccess(statusCode, content);
		}

		@Override
		public void onStart() {
			showProgressDialog();
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("content fail is " + content);
			// The dialog is dismissed here and again in onFinish.
			removeProgressDialog();
		}

		@Override
		public void onFinish() {
			removeProgressDialog();
		}
	}

}
