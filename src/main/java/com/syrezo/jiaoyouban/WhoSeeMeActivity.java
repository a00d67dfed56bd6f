/*
 * Shows a paged list of users fetched from the server's "my/browser" endpoint, using the login
 * token kept in the "userinfo" preferences. Pull-to-refresh asks for page 1, and load-more asks
 * for the next page. The response listener decodes the reply into the shared field list and posts
 * a message to the handler. The handler then either replaces (1010) or appends to (1011) mList,
 * the list behind the adapter. The TYPE field records which kind of request was sent last, so the
 * callback knows which message to post and how to roll back on failure. Tapping a row opens
 * Self_Activity for that user.
 */
package com.syrezo.jiaoyouban;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.valsato.convenientlift.adapter.WhoSeeMeAdapter;
import com.valsato.convenientlift.application.MApplication;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.conventlift.xlistview.XListView;
import com.valsato.conventlift.xlistview.XListView.IXListViewListener;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;

import java.util.ArrayList;
import java.util.List;

public class WhoSeeMeActivity extends BaseActivity implements IXListViewListener{
	private XListView mListView;
	private ImageButton mBack;
	private AbHttpUtil mAbHttpUtil;
	private Intent in;
	/**
	 * REFRESH and LOAD are only tags stored in TYPE and compared by the callbacks; their values
	 * are never sent to the server.
	 */
	private int REFRESH=10014;
	private int LOAD=10015;
	private int TYPE;
	private int pageNum;
	private WhoSeeMeAdapter adapter;
	private RelativeLayout no_seeme;
	/**
	 * list holds the latest decoded batch and is written by onSuccess; mList is the adapter's own
	 * list and is changed only inside the handler.
	 */
	List<CommonDataInfo> list,mList;
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// A refresh result replaces all rows with the new batch.
			case 1010:
				mList.clear();
				mList.addAll(list);
				// A batch under 10 items turns off pull-to-load; for example, 7 rows disables it
				// and 10 rows keeps it on.
				if (list.size()<10) {
					mListView.setPullLoadEnable(false);
				}else {
					mListView.setPullLoadEnable(true);
				}
				adapter.notifyDataSetChanged();
				break;
			// A load-more result is appended after the rows already shown.
			case 1011:
				if (list.size()<10) {
					mListView.setPullLoadEnable(false);
				}else {
					mListView.setPullLoadEnable(true);
				}
				mListView.stopLoadMore();
				mList.addAll(list);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected int loadLayout() {
		return R.layout.whoseemeactivity;
	}

	@Override
	protected void findView() {
		mListView=(XListView) findViewById(R.id.list);
		no_seeme=(RelativeLayout) findViewById(R.id.no_seeme);
		mBack=(ImageButton) findViewById(R.id.back);
		
	}

	@Override
	protected void regListener() {
		mBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void loadData() {
		in=getIntent();
		// The adapter keeps this same list instance, so the handler's in-place clear and addAll
		// show up after notifyDataSetChanged.
		mList=new ArrayList<CommonDataInfo>();
		adapter=new WhoSeeMeAdapter(mContext, mList);
		mListView.setAdapter(adapter);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		TYPE=REFRESH;
		pageNum=1;
		reqSer(pageNum);
		//设置监听ListView的点击事件
				mListView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The row id arg3, not the position arg2, is cast to int and used as the
						// adapter index.
						int position=(int) arg3;
						CommonDataInfo datas=(CommonDataInfo) adapter.getItem(position);
						//点击跳转到个人信息
							Intent in=new Intent(mContext,Self_Activity.class);
							in.putExtra("dada_no", datas.getString("dada_no"));
							in.putExtra("nick_name", datas.getString("nick_name"));
							startActivity(in);
						
					}
				});
	}

	@Override
	protected void reqServer() {
		
	}
	protected void reqSer(int page) {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			// The page parameter comes from the pageNum field, so callers set pageNum before
			// calling; the page argument is not read.
			params.put("page", pageNum+"");
			SharedPreferences sp=getSharedPreferences("userinfo", MODE_PRIVATE);
			// The token defaults to an empty string when none is saved, and it is passed with the
			// post.
			String token=sp.getString("token", "");
			String url="http://203.0.113.2:8081/my/browser";
			mAbHttpUtil.post(url, params,  new AbFileHttpResponseListenerImpl2(),MApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}
	@Override
	public void onRefresh() {
		TYPE=REFRESH;
		pageNum=1;
		// list is still null before the first successful response, so it is checked before being
		// cleared.
		if (list != null) {
			list.clear();
		}
		onload();
		reqSer(pageNum);
	}

	@Override
	public void onLoadMore() {
		TYPE=LOAD;
		// pageNum moves ahead before the request; onFailure steps it back, so after a failed
		// request for page 3 it returns to 2 and the next load-more asks for page 3 again.
		pageNum++;
		reqSer(pageNum);
	}
	private void onload() {
		mListView.setPullLoadEnable(false);
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	
	class AbFileHttpResponseListenerImpl2 extends AbStringHttpResponseListener{

		@Override
		public void onStart() {
			
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content++++++  success  "+content);
			NetDataDecode decode=new NetDataDecode(content);
			if(decode.isLoadOk()){
				if (TYPE==REFRESH || TYPE==LOAD) {
					list=decode.getList();
					System.out.println("ooooooo"+list.size());
					mListView.setVisibility(View.VISIBLE);
					if (TYPE==REFRESH) {
						mListView.stopRefresh();
						handler.sendEmptyMessage(1010);
					}else if (TYPE==LOAD) {
						handler.sendEmptyMessage(1011);
					}
				}
				super.onSuccess(statusCode, content);
			}else{
				// When the reply does not decode as a success, the no_seeme view is shown and the
				// list is left unchanged.
				no_seeme.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("content fail is "+content);
			// Only a failed load-more rolls pageNum back; a failed refresh just ends the refresh
			// animation.
			if (TYPE==LOAD) {
				pageNum--;
				mListView.stopLoadMore();
			} else {
				mListView.stopRefresh();
			}
		}
	
	}
}
