/*
 * Lists nearby car owners or passengers around the coordinates passed in the Intent, with paging
 * and a gender filter. On load, reS first asks the server about the user's own route: a reply code
 * of "200" requests page 1, "1000" shows a no-route panel with a button to publish a route, and
 * "1100" opens login. reqSer posts page, role, coordinates and gender, and
 * AbFileHttpResponseListenerImpl2 stores the returned page in list. Depending on TYPE, the
 * listener then posts 1010 to rebuild mList and the adapter, or 1011 to append to them. Choosing a
 * gender sets sex and runs onRefresh.
 */
package com.syrezo.jiaoyouban;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.valsato.convenientlift.adapter.NearOwnerAdapter;
import com.valsato.convenientlift.application.MApplication;
import com.valsato.convenientlift.bean.VerificationCode;
import com.valsato.convenientlift.parser.VerificationCode_Parser;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.conventlift.xlistview.XListView;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;

import java.util.ArrayList;
import java.util.List;

public class NearOwner2Activity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

	/**
	 * Taken from the "type" extra; "owner" selects the owner title, and any other value gets the
	 * passenger title.
	 */
	String role;

	private ImageButton back;
	private TextView mTile;
	private XListView mListView;
	private AbHttpUtil mAbHttpUtil = null;

	/**
	 * Holds only the most recently received page, while mList accumulates everything that has been
	 * shown.
	 */
	List<CommonDataInfo> list;
	private NearOwnerAdapter adapter;

	/**
	 * TYPE values that tell the list listener whether to replace or append; they are separate from
	 * the handler message codes 1010 and 1011.
	 */
	private int REFRESH = 10014;

	private int LOAD = 10015;

	private int TYPE;
	private int pageNum; // 分页加载页码

	private RelativeLayout mView;

	private Button mNoRouteBtn;

	private Intent in;

	private String geolat, geolng;

	private RelativeLayout mselectView;
	private TextView mNan;
	private TextView mNv;
	private TextView mAll;

	/**
	 * An empty string sends no gender filter; the filter buttons set it to "male" or "female".
	 */
	private String sex;

	List<CommonDataInfo> mList;

	private TextView selectsex;

	@Override
	protected int loadLayout() {
		return R.layout.activity_nearowner2;

	}

	@Override
	protected void findView() {
		back = (ImageButton) findViewById(R.id.back);
		selectsex = (TextView) findViewById(R.id.select_sex);
		mListView = (XListView) findViewById(R.id.lv_near);
		mTile = (TextView) findViewById(R.id.title);
		mView = (RelativeLayout) findViewById(R.id.no_route);
		mNoRouteBtn = (Button) findViewById(R.id.pb_route);
		mselectView = (RelativeLayout) findViewById(R.id.selec);
		mNan = (TextView) findViewById(R.id.see_male);
		mNv = (TextView) findViewById(R.id.see_female);
		mAll = (TextView) findViewById(R.id.see_all);
	}

	@Override
	protected void regListener() {
		back.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mNoRouteBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				intentTo(PubRouteActivity.class);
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
		in = getIntent();
		role = in.getStringExtra("type");
		geolat = in.getStringExtra("lat");
		geolng = in.getStringExtra("lon");
		// The gender picker stays hidden until the select_sex view is tapped.
		mselectView.setVisibility(View.GONE);
		sex = "";
		if (role.equals("owner")) {
			mTile.setText("附近的车主");
		} else {
			mTile.setText("附近的乘客");
		}
		mList = new ArrayList<CommonDataInfo>();
		mListView.setXListViewListener(this);
		mNoRouteBtn.setVisibility(View.GONE);
		// reS does not load users itself; the first reqSer call comes from its reply handler and
		// reads the TYPE and pageNum values assigned just below.
		reS();
		TYPE = REFRESH;
		pageNum = 1;
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { // item 点击

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The row id (arg3), not the position, is used as the index into the adapter.
				int mPostion = (int) arg3;
				CommonDataInfo info = (CommonDataInfo) adapter.getItem(mPostion);
				Intent in = new Intent(mContext, Self_Activity.class);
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
		// The dialog is removed in AbFileHttpResponseListenerImpl2.onFinish.
		showProgressDialog();
		TYPE = REFRESH;
		pageNum = 1;
		reqSer(pageNum);
	}

	@Override
	public void onLoadMore() {
		TYPE = LOAD;
		pageNum++;
		reqSer(pageNum);
	}

	protected void reS() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true); // 设置调试模式（开发阶段建议打开）
			AbRequestParams params = new AbRequestParams();
			SharedPreferences share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			String token = share.getString("token", "");
			mAbHttpUtil.post("http://203.0.113.2:8081/my/route", params, new AbFileHttpResponseListenerImpl(), MApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}

	}

	/**
	 * The page argument is not read; the request uses the pageNum field.
	 */
	protected void reqSer(int page) {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true); // 设置调试模式（开发阶段建议打开）
			AbRequestParams params = new AbRequestParams();
			params.put("page", pageNum + "");
			params.put("type", role);
			params.put("lng", geolng);
			params.put("lat", geolat);
			params.put("gender", sex);
			System.out.println("params" + params.toString());

			SharedPreferences share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			String token = share.getString("token", "");
			mAbHttpUtil.post("http://203.0.113.2:8081/route/getuser", params, new AbFileHttpResponseListenerImpl2(), MApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, String content) {
			VerificationCode_Parser vp = new VerificationCode_Parser();
			VerificationCode v_code = (VerificationCode) vp.parse(content);
			if (v_code != null) {
				// Reply codes from the route check: "200" has a route, "1000" has no route, and
				// "1100" means the user must log in.
				if ("200".equals(v_code.getCode())) {
					mView.setVisibility(View.GONE);
					showProgressDialog();
					reqSer(pageNum);

				} else if ("1000".equals(v_code.getCode())) {
					mNoRouteBtn.setVisibility(View.VISIBLE);
					mView.setVisibility(View.VISIBLE);
					// The panel background depends on the role: "owner" shows demo_pes,
					// "passenger" shows demo_own, and any other value leaves it unchanged.
					if (in.getStringExtra("type").equals("owner")) {
						mView.setBackgroundResource(R.drawable.demo_pes);
					} else if (in.getStringExtra("type").equals("passenger")) {
						mView.setBackgroundResource(R.drawable.demo_own);
					}

				} else if ("1100".equals(v_code.getCode())) {
					intentTo(LoginActivity.class);

				}

				System.out.println("content is " + content);
			}
		}

		@Override
		public void onStart() {

		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("content fail is " + content);

		}

		@Override
		public void onFinish() {

		}

	}

	class AbFileHttpResponseListenerImpl2 extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("ddddd" + content);
			NetDataDecode dec = new NetDataDecode(content);
			if (dec.isLoadOk()) {
				if (dec.isLoadOk()) {
					list = dec.getList();
					System.out.println("dadadadada" + list);
					System.out.println("dadadadada" + list.toString());

					// TYPE tells whether this page starts a new list or continues the current one.
					if (TYPE == REFRESH) {
						mListView.stopRefresh();
						handler.sendEmptyMessage(1010);
					} else if (TYPE == LOAD) {
						handler.sendEmptyMessage(1011);
					}
				} else {
					super.onSuccess(statusCode, content);
				}
			}
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("content fail is " + content);
			if (TYPE == REFRESH) {
				mListView.stopRefresh();
			} else if (TYPE == LOAD) {
				mListView.stopLoadMore();
				// Rolls back the increment from onLoadMore; for example, if page 3 fails, pageNum
				// returns to 2, so the next load-more asks for page 3 again.
				pageNum--;
			}
			ToastUtil.show(mContext, "加载失败");
		}

		@Override
		public void onFinish() {
			// Runs after both success and failure, closing the dialog opened by onRefresh or by
			// the route-check reply.
			removeProgressDialog();
		}

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1010:
				// On refresh, the contents are copied into mList, which the new adapter wraps, so
				// later appends only need notifyDataSetChanged.
				mList.clear();
				mList.addAll(list);
				adapter = new NearOwnerAdapter(mContext, mList);
				mListView.setAdapter(adapter);
				// A page of fewer than 10 users is taken to be the last one and turns off
				// pull-to-load.
				if (list.size() < 10) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				adapter.notifyDataSetChanged();
				break;
			case 1011: // 上啦
				if (list.size() < 10) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				mListView.stopLoadMore();
				// Appends to the list the adapter already holds, so a 1010 refresh must have
				// created the adapter first.
				mList.addAll(list);
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * select sex
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.selec:
			mselectView.setVisibility(View.GONE);
			break;
		case R.id.see_male:
			sex = "male";
			// sex is set before onRefresh because reqSer reads it when it builds the request.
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
		case R.id.select_sex:
			mselectView.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * intent
	 * 
	 * @param clas
	 */
	private void intentTo(Class<?> clas) {
		// Opens the given activity class using mContext with no extras.
		Intent intent = new Intent(mContext, clas);
		mContext.startActivity(intent);

	}

}
