/*
 * Shows a paged list of user entries fetched by POST, with an optional gender filter chosen from a
 * pop-up panel. Pull-to-refresh resets to page 1, and load-more moves to the next page. Each
 * response listener copies the request kind and sequence number when it is created, and it ignores
 * replies whose sequence is no longer current. Rows decoded from a reply go through the shared
 * field list to a Handler, which replaces or extends the adapter's backing list. loadData must run
 * before any refresh or click, because it creates mList and the adapter.
 */
package com.valsato.convenientlift;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.adapter.DynamicDetailAdapter;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.conventlift.xlistview.XListView;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;

import java.util.ArrayList;
import java.util.List;

public class DynamicSectionDetail extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener{
   
    private ImageButton               back;
    private TextView                  mTile;
    private XListView                 mListView;
    private AbHttpUtil                mAbHttpUtil;
    /**
     * Holds REFRESH or LOAD, and must be set before reqSer, because the listener copies it when it
     * is constructed.
     */
    private int                       TYPE;
    private Intent                    in;
    private DynamicDetailAdapter      adapter;
    String                            city;
    String                            role;
    private String                    title;
    private int                       pageNum;
    private RelativeLayout            mselectView;
    private TextView                  mNan,mNv,mAll;
    private TextView                  selectsex;
    private String                    sex;
    private int REFRESH=10014;
    private int LOAD=10015;
    /**
     * Only onRefresh increments this, so a refresh (including one started by a gender choice)
     * makes replies to earlier requests still in flight count as stale.
     */
    private int reqSeq;
    /**
     * The latest page decoded in onSuccess, which the handler reads to fill mList.
     */
    List<CommonDataInfo>list;
    List<CommonDataInfo>mList;
	@Override
	protected int loadLayout() {
		return R.layout.activity_dynamic_detail;
	}

	@Override
	protected void findView() {
		back = (ImageButton) findViewById(R.id.back);
		selectsex=(TextView)findViewById(R.id.select_sex);
		mListView=(XListView)findViewById(R.id.lv_near);
		mTile=(TextView)findViewById(R.id.title);
		mselectView=(RelativeLayout)findViewById(R.id.selec);
		mNan=(TextView)findViewById(R.id.see_male);
		mNv=(TextView)findViewById(R.id.see_female);
		mAll=(TextView)findViewById(R.id.see_all);
	}

	@Override
	protected void regListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mNan.setOnClickListener(this);
		mNv.setOnClickListener(this);
		mAll.setOnClickListener(this);
		mselectView.setOnClickListener(this);
		selectsex.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		in=getIntent();
		title=in.getStringExtra("name");
		mselectView.setVisibility(View.GONE);
		sex="";
		mTile.setText(title);
		mList=new ArrayList<CommonDataInfo>();
		adapter=new DynamicDetailAdapter(mContext,mList);
		mListView.setAdapter(adapter);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		showProgressDialog();
		TYPE=REFRESH;
		pageNum=1;
		// Requests the first page at start-up; onFinish of the listener removes the progress
		// dialog.
		reqSer(pageNum);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long id) {
				int position=(int)id;
				CommonDataInfo info=(CommonDataInfo)adapter.getItem(position);
				Intent in=new Intent(mContext,NewSelfActivity.class);
				in.putExtra("dada_no", info.getString("dada_no"));
				in.putExtra("nick_name", info.getString("nick_name"));
				startActivity(in);
			}
		});
	}

	@Override
	protected void reqServer() {
	
	}

	@Override
	public void onRefresh() {
		showProgressDialog();
		reqSeq++;
		TYPE=REFRESH;
		pageNum=1;
		reqSer(pageNum);
	}

	@Override
	public void onLoadMore() {
		TYPE=LOAD;
		// The page is advanced before the request and rolled back on failure, so from page 3 a
		// failed load leaves pageNum at 3 again.
		pageNum++;
		reqSer(pageNum);
	}

	protected void reqSer(int page) {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil=AbHttpUtil.getInstance(mContext);				
			mAbHttpUtil.setDebug(true);
			AbRequestParams params=new AbRequestParams();	
			// Sends the field pageNum, which equals page at every call shown; the "all" choice
			// sends gender as an empty string.
			params.put("page", pageNum+"");
			params.put("gender", sex);
			String token=dadaApplication.user.getToken();
			mAbHttpUtil.post("https://app.example/homepage/you",params,
					new AbFileHttpResponseListenerImpl2(),DadaApplication.context,token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
			removeProgressDialog();
			// Without network, undoes the load-more page increment and stops whichever indicator
			// matches the pending request.
			if (TYPE==LOAD) {
				pageNum--;
				mListView.stopLoadMore();
			} else {
				mListView.stopRefresh();
			}
		}
	}

    class AbFileHttpResponseListenerImpl2 extends AbStringHttpResponseListener{
		/**
		 * Captured at construction, so later changes to TYPE or reqSeq do not alter how this reply
		 * is handled.
		 */
		private final int type=TYPE;
		private final int seq=reqSeq;

		private void onLoadFailed() {
			if (type==REFRESH) {
				mListView.stopRefresh();
			} else if (type==LOAD) {
				pageNum--;
				mListView.stopLoadMore();
			}
			ToastUtil.show(mContext, "加载失败");
		}

		@Override
		public void onStart() {
		
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("content fail is "+content);
			// A stale reply is dropped without stopping indicators or showing a message; onFinish
			// still removes the dialog.
			if (seq!=reqSeq) {
				return;
			}
			onLoadFailed();
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("ddddd"+content);
			NetDataDecode decode=new NetDataDecode(content);
			// The content is decoded first, but the result is discarded if a newer refresh has
			// started.
			if (seq!=reqSeq) {
				return;
			}
			if (decode.isLoadOk()) {
				if (decode.isLoadOk()) {
					list=decode.getList();
					System.out.println("dadadadada"+list.toString());
					if(type==REFRESH){
						mListView.stopRefresh();
						// 1010 replaces the rows. For 1011 the load-more indicator is stopped
						// inside the handler rather than here.
						handler.sendEmptyMessage(1010);
					}else if(type==LOAD){
						handler.sendEmptyMessage(1011);
					}
				}else{
					super.onSuccess(statusCode, content);
				}
			}else{
				onLoadFailed();
			}
		}

		@Override
		public void onFinish() {
			removeProgressDialog();
		}
    	
    }

	// 1010: first page replaces the list, 1011: next page is appended
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1010:
				mList.clear();
				mList.addAll(list);
				// A page with fewer than 10 rows is taken as the last one and disables load-more.
				// For example, 7 rows stop paging, while exactly 10 keeps it enabled even if the
				// next page is empty.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.select_sex:
			mselectView.setVisibility(View.VISIBLE);
			break;
		case R.id.selec:
			mselectView.setVisibility(View.GONE);
			break;
		case R.id.see_male:
			sex="male";
			// sex is set before onRefresh, so the new request already carries the chosen gender
			// and restarts at page 1.
			onRefresh();
			mselectView.setVisibility(View.GONE);
			break;
		case R.id.see_female:
			sex="female";
			onRefresh();
			mselectView.setVisibility(View.GONE);
			break;
		case R.id.see_all:
			sex="";
			onRefresh();
			mselectView.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
}
