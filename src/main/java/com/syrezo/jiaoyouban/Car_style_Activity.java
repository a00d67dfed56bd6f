/*
 * Shows a paged list of users for one section, filtered by gender. loadData reads the "id" and
 * "name" extras, attaches Car_Style_Adapter over mList and requests page 1. onRefresh resets to
 * page 1 and onLoadMore advances pageNum, both going through reqSer. The response listener decodes
 * each reply into list, then the main-thread handler copies it into mList, replacing the rows for
 * a refresh (1010) and appending them for a load (1011). TYPE records which kind of request is
 * pending, so the success and failure paths stop the matching XListView indicator; a failed load
 * also rolls pageNum back.
 */
package com.syrezo.jiaoyouban;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.valsato.convenientlift.adapter.Car_Style_Adapter;
import com.valsato.convenientlift.application.MApplication;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.conventlift.xlistview.XListView;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;

import java.util.ArrayList;
import java.util.List;

public class Car_style_Activity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
	
	private ImageButton back;
	private XListView mListView;
	private TextView mTile;
	private Intent in;
	private Car_Style_Adapter adapter;

	@Override
	protected int loadLayout() {
		return R.layout.activity_dynamic_detail;
	}
	private RelativeLayout mselectView;
	@Override
	protected void findView() {
		back = (ImageButton) findViewById(R.id.back);
		selectsex = (TextView) findViewById(R.id.select_sex);
		mListView = (XListView) findViewById(R.id.lv_near);
		mTile = (TextView) findViewById(R.id.title);
		mselectView = (RelativeLayout) findViewById(R.id.selec);
		mNan = (TextView) findViewById(R.id.see_male);
		mNv = (TextView) findViewById(R.id.see_female);
		mAll = (TextView) findViewById(R.id.see_all);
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
	/**
	 * Created on the UI thread, so list updates and notifyDataSetChanged run there even though the
	 * response callback posts the messages.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1010:
				mList.clear();
				mList.addAll(list);
				// The page size is treated as 10: a reply with, say, 7 rows counts as the last
				// page and disables pull-to-load, while 10 rows leave it enabled.
				if (list.size() < 10) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				adapter.notifyDataSetChanged();
				break;
			// Load-more appends the new page to the rows already shown instead of clearing them.
			case 1011:
				if (list.size() < 10) {
					mListView.setPullLoadEnable(false);
				} else {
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
	private TextView selectsex;
	private TextView mNan;
	private TextView mNv;
	private TextView mAll;
	String city;
	String role;
	List<CommonDataInfo> mList;
	private String id;
	private String title;
	private String geolat;
	private String geolng;
	@Override
	protected void loadData() {
		in = getIntent();
		id = in.getStringExtra("id");
		title = in.getStringExtra("name");
		// 8 is the value of View.GONE, so the gender panel starts hidden.
		mselectView.setVisibility(8);
		// An empty gender means no filter and is sent as the "gender" parameter.
		sex = "";
		mTile.setText(title);
		mList = new ArrayList<CommonDataInfo>();
		adapter = new Car_Style_Adapter(mContext, mList);
		mListView.setAdapter(adapter);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		TYPE = REFRESH;
		pageNum = 1;
		showProgressDialog();
		reqSer(pageNum);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Uses the row id (arg3), not the position, as the index passed to
				// adapter.getItem.
				int arg = (int) arg3;
                CommonDataInfo info = (CommonDataInfo) adapter.getItem(arg);
                Intent in = new Intent(mContext,Self_Activity.class);
                in.putExtra("dada_no",info.getString("dada_no"));
                in.putExtra("nick_name", info.getString("nick_name"));
                startActivity(in);

			}
		});
	}


	private AbHttpUtil mAbHttpUtil;
	private int TYPE;
	/**
	 * REFRESH and LOAD only need to be distinct values for the comparisons against TYPE.
	 */
	private int REFRESH = 10014;
	private int LOAD = 10015;
	List<CommonDataInfo> list;
	private String sex;
	private int pageNum;

	/**
	 * Loading goes through reqSer instead, which loadData, onRefresh and onLoadMore call.
	 */
	@Override
	protected void reqServer() {

	}

	@Override
	public void onRefresh() {
		TYPE = REFRESH;
		pageNum = 1;
		reqSer(pageNum);
	}

	@Override
	public void onLoadMore() {
		TYPE = LOAD;
		// The page is advanced before the request; stopOnError steps it back if the request fails.
		pageNum++;
		reqSer(pageNum);
	}

	/**
	 * 数据请求
	 * @param page 请求第几页
	 */
	protected void reqSer(int page) {
		if (NetUtil.hasNetwork(mContext)) {
			// 初始化网络请求
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			// 设置调试模式，会有日志显示
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			// 页数   
			params.put("page", pageNum+"");
			// 选择什么标签
			params.put("id", id);
			//性别
			params.put("gender", sex);
			System.out.println(params);
			// 从本地取出token信息
			SharedPreferences sp = this.getSharedPreferences("userinfo",
					Context.MODE_PRIVATE);
			String token = sp.getString("token", "");
			// 发送post请求
			mAbHttpUtil.post("http://203.0.113.10:8081/homepage/getDynamicSectionUser",
					params, new AbFileHttpResponseListenerImpl(), MApplication.context, token);

		} else {
			ToastUtil.show(mContext, "请检查网络");
		}

	}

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
			// Choosing a filter restarts from page 1 via onRefresh and hides the panel.
			sex = "male";
			onRefresh();
			mselectView.setVisibility(View.GONE);
			break;
		case R.id.see_female:
			sex = "female";
			onRefresh();
			mselectView.setVisibility(View.GONE);
			break;
		case R.id.see_all:
			sex = "";
			onRefresh();
			mselectView.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	private void intentTo(Class<?> clas) {
		Intent intent = new Intent(mContext, clas);
		mContext.startActivity(intent);
	}

	private void stopOnError() {
		if (TYPE == REFRESH) {
			mListView.stopRefresh();
		} else if (TYPE == LOAD) {
			mListView.stopLoadMore();
			// For example, if loading page 3 fails, pageNum returns to 2 and the next load-more
			// asks for page 3 again.
			pageNum--;
		}
		ToastUtil.show(mContext, "加载失败");
	}

	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("ddddd" + content);
			NetDataDecode decode = new NetDataDecode(content);
			if (decode.isLoadOk()) {
				if (decode.isLoadOk()) {
					list = decode.getList();
					
					System.out.println("dadadadada"+list.toString());
					if (TYPE == REFRESH) {
						// A refresh stops its indicator here, while a load stops its indicator
						// inside the handler's 1011 case.
						mListView.stopRefresh();
						handler.sendEmptyMessage(1010);
					} else if (TYPE == LOAD) {
						handler.sendEmptyMessage(1011);
					}
				} else {
					super.onSuccess(statusCode, content);
				}
			} else {
				// A reply that decodes but is not marked OK is handled like a network failure.
				stopOnError();
			}
		}

		@Override
		public void onStart() {

		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("content fail is " + content);
			stopOnError();
		}

		@Override
		public void onFinish() {
			// Runs after both success and failure, so the dialog shown in loadData is always
			// removed.
			removeProgressDialog();
		}

	};

	
}
