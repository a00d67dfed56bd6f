/*
 * A car-model picker screen that fetches two lists from the server and returns the user's choice
 * to the caller. The first list is the full brand catalog; tapping a brand fills a second panel
 * with its models. The second list is the user's own car entries, of which only those with status
 * "approved" are shown as shortcuts. A row from the models panel or from the approved list is sent
 * back through setResult, with code 1005 or 1234 respectively and the extras "name", "pname" and
 * "id", and the screen then closes. The adapters read the fields list, secendlist and rzdataList
 * directly, so any replacement of those fields must be followed by a new adapter.
 */
package com.valsato.convenientlift.person;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.bean.AuthCar_Bean;
import com.valsato.convenientlift.bean.CarList;
import com.valsato.convenientlift.bean.CarListSecend;
import com.valsato.convenientlift.bean.CarTypeBean;
import com.valsato.convenientlift.bean.Car_listitem;
import com.valsato.convenientlift.parser.AuthCar_Parser;
import com.valsato.convenientlift.parser.CarList_Parser;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AllCarListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 第一个ListView
	 */
	private ListView mParentListView;
	/**
	 * 第二个ListView
	 */
	private ListView mChildListView;
	/**
	 * 空白View
	 */
	private View mEmptyView;
	/**
	 * 最后面
	 */
	private LinearLayout mChildView;
	private ImageButton mBack;
	/**
	 * First-level catalog entries that FirstAdapter reads on every call, so a new list is only
	 * shown once a new FirstAdapter is set.
	 */
	private List<CarList> list;
	/**
	 * Models of the brand last tapped; it is replaced on each first-level click and read live by
	 * SecendAdapter.
	 */
	private List<CarListSecend> secendlist;
	private FirstAdapter fadapter;// 第一个listview的适配器
	private SecendAdapter sadapter;// 第二个listview的适配器
	private RZAdapter rzadapter;
	private ListView rz_list;
	/**
	 * Raw car entries from the getList response; rzdataList keeps only the approved ones and stays
	 * null until that response arrives.
	 */
	private List<Car_listitem> dataList;
	private List<Car_listitem> rzdataList;
	private AbHttpUtil mAbHttpUtil;
	private TextView sele_car_name;
	private TextView rz_name;

	/**
	 * Message 100 rebuilds the first-level adapter from list; handleCarList posts it, so the
	 * adapter is built on the thread that created this Handler, here the activity's thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				if (list != null && list.size() > 0) {
					sele_car_name.setVisibility(View.VISIBLE);
					fadapter = new FirstAdapter();
					mParentListView.setAdapter(fadapter);
				}
				break;
			default:

				break;
			}
		}
	};


	@Override
	protected int loadLayout() {
		return R.layout.activity_all_car;
	}

	@Override
	protected void findView() {
		rz_list = (ListView) findViewById(R.id.rz_list);
		mParentListView = (ListView) findViewById(R.id.parent_list);
		mChildListView = (ListView) findViewById(R.id.child_list);
		mChildView = (LinearLayout) findViewById(R.id.child_view);
		mEmptyView = findViewById(R.id.child_empty_view);
		sele_car_name = (TextView) findViewById(R.id.sele_car_name);
		mBack = (ImageButton) findViewById(R.id.back);
		rz_name = (TextView) findViewById(R.id.rz_name);
	}

	@Override
	protected void regListener() {
		mBack.setOnClickListener(this);
		mEmptyView.setOnClickListener(this);
		
	}

	@Override
	protected void loadData() {
		// The models panel stays hidden until a brand is tapped.
		mChildView.setVisibility(View.GONE);
		list = new ArrayList<CarList>();
		secendlist = new ArrayList<CarListSecend>();
		// The adapter is created before the request so the response listener can attach it; it
		// reads rzdataList only when the list is drawn.
		rzadapter = new RZAdapter();	
		// Both requests are sent one after the other without waiting, and each listener fills its
		// own list independently, so either may finish first.
		reqServer();
		getRZCarData();

		rz_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The id equals the position because every adapter here returns position from
				// getItemId.
				int index = (int) id;
				Car_listitem caritem = (Car_listitem) rzadapter.getItem(index);
				Intent in=new Intent();
				in.putExtra("name", caritem.getName());
				in.putExtra("pname", caritem.getParent_name());
				in.putExtra("id", caritem.getCar_brand_id());
				System.out.println(caritem.getCar_brand_id()+"@@@@@@@@@@@@");
				// Result code 1234 tells the caller the pick came from the approved list; the id
				// extra here is the car brand id, not the row id.
				setResult(1234, in);
				finish();
			}
		});
		
		// 第一个listview的点击事件
		mParentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击第一个listview显示第二个listview
				mChildView.setVisibility(View.VISIBLE);
				int index = (int) id;
				CarList carList = (CarList) fadapter.getItem(index);
				// A brand with no models gets a fresh empty list, so the panel shows no rows
				// instead of the previous brand's models.
				if (carList.getList().size() > 0) {
					secendlist = carList.getList();
					// 二级适配器
					sadapter = new SecendAdapter();
					// 二级listview
					mChildListView.setAdapter(sadapter);
				} else {
					secendlist = new ArrayList<CarListSecend>();
					sadapter = new SecendAdapter();
					mChildListView.setAdapter(sadapter);
				}
			}
		});
		
		mChildListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int index = (int) id;
				CarListSecend cs = (CarListSecend) sadapter.getItem(index);
				// The launching intent is reused as the result, so the caller gets its own extras
				// back plus name, pname and id.
				Intent intent = AllCarListActivity.this.getIntent();
				intent.putExtra("name", cs.getName());
				intent.putExtra("pname", cs.getParent_name());
				intent.putExtra("id", cs.getId());
				System.out.println("$$$$$$$$$$$$ALL"+cs.getId());
				AllCarListActivity.this.setResult(1005, intent);
				AllCarListActivity.this.finish();
			}
		});
		
	}

	@Override
	protected void reqServer() {
		// Without a network only a toast is shown and the catalog stays empty.
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);

			String url = "http://api.carpool.example/car/get";
			AbRequestParams params = new AbRequestParams();
			// The request has no parameters; the user token is passed as a separate argument to
			// post.
			String token = dadaApplication.user.getToken();
			mAbHttpUtil.post(url, params, new AbFileHttpResponseListener(),
					DadaApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}
	
	//拿认证过后的车型
		private void getRZCarData() {
			if (NetUtil.hasNetwork(mContext)) {
				mAbHttpUtil = AbHttpUtil.getInstance(mContext);
				mAbHttpUtil.setDebug(true);

				String url = "http://api.carpool.example/car/getList";
				AbRequestParams params = new AbRequestParams();
				String token = dadaApplication.user.getToken();
				// This request uses the second listener class, which fills the approved list
				// rather than the catalog.
				mAbHttpUtil.post(url, params, new AbFileHttpResponseListene(),
						DadaApplication.context, token);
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
			// Tapping the empty area beside the models panel closes the panel.
			case R.id.child_empty_view:
				mChildView.setVisibility(View.GONE);
				break;
			}
		}
		
		/**
		 * Replaces the catalog list and posts message 100 so the handler sets a new adapter; an
		 * empty list leaves the screen unchanged.
		 */
		public void handleCarList(List<CarList> list){
			removeProgressDialog();
			this.list=list;
			handler.sendEmptyMessage(100);
		}
	
		/**
		 * Handles the catalog response: the progress dialog opens on start and is removed on
		 * failure and on finish.
		 */
		class AbFileHttpResponseListener extends AbStringHttpResponseListener {

			@Override
			public void onStart() {
				showProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				System.out.println("content  Failure  " + content);
				removeProgressDialog();
			}

			@Override
			public void onFinish() {
				removeProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				System.out.println("==content  success  " + content);
				CarTypeBean carType = (CarTypeBean) new CarList_Parser()
						.parse(content);
				// The parser's code is compared as the string "200"; any other code only shows a
				// toast.
				if (carType.getCode().equals("200")) {
					// An empty catalog leaves the header hidden and no adapter set on the first
					// list.
					if (carType.getCarList().size()>0) {
						sele_car_name.setVisibility(View.VISIBLE);
						list = carType.getCarList();
						System.out.println(list.size());
						fadapter = new FirstAdapter();
						mParentListView.setAdapter(fadapter);
					}
					
				} else {
					ToastUtil.show(mContext, "操作失败");
				}
			}

		}
		
		/**
		 * Handles the user's car entries; unlike the catalog listener it shows no progress dialog.
		 */
		class AbFileHttpResponseListene extends AbStringHttpResponseListener {


			@Override
			public void onSuccess(int statusCode, String content) {
				System.out.println("content  success  " + content);
				AuthCar_Bean ab = (AuthCar_Bean) new AuthCar_Parser()
						.parse(content);
				// A null parse result shows a toast, but a non-200 code is ignored without a
				// message.
				if (ab != null) {
					if (ab.getCode().equals("200")) {
						rzdataList = new ArrayList<Car_listitem>();
						dataList = ab.getList();
						for (int i = 0; i < dataList.size(); i++) {
							Car_listitem car_listitem = dataList.get(i);
							// Writing the constant first keeps a null status from throwing; only
							// entries marked approved are kept.
							if ("approved".equals(car_listitem.getStatus())) {
								rzdataList.add(car_listitem);
							}
							
						}
						// When nothing is approved, the list and its header are not made visible.
						if (rzdataList.size()>0) {
							rz_list.setVisibility(View.VISIBLE);
							rz_name.setVisibility(View.VISIBLE);
							rz_list.setAdapter(rzadapter);
						}
						
					}
				} else {
					ToastUtil.show(mContext, "操作失败");
				}
			}

		}
		
		/**
		 * Adapter over rzdataList; each row shows the parent name in rz_car_name and the entry's
		 * own name in rz_car_xh.
		 */
		class RZAdapter extends BaseAdapter {

			@Override
			public int getCount() {
				return rzdataList.size();
			}

			@Override
			public Object getItem(int position) {
				return rzdataList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder v = null;
				// A recycled row keeps its ViewHolder in the tag, so the lookups run only when a
				// row is first inflated.
				if (convertView == null) {
					v = new ViewHolder();
					convertView = LinearLayout.inflate(mContext,
							R.layout.rz_listitem, null);
					v.rz_car_name = (TextView) convertView
							.findViewById(R.id.rz_car_name);
					v.rz_car_xh = (TextView) convertView
							.findViewById(R.id.rz_car_xh);
					
					convertView.setTag(v);
								
				}else {
					v = (ViewHolder) convertView.getTag();
				}
				
				Car_listitem car_listitem = rzdataList.get(position);
				v.rz_car_name.setText(car_listitem.getParent_name());
				v.rz_car_xh.setText(car_listitem.getName());
 				return convertView;
			}
			
			class ViewHolder {
				TextView rz_car_name;
				TextView rz_car_xh;
			}
			
		}

	/**
	 * 二级适配器
	 * 
	 */
	class SecendAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return secendlist.size();
		}

		@Override
		public Object getItem(int position) {
			return secendlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder v = null;
			if (convertView == null) {
				v = new ViewHolder();
				convertView = LinearLayout.inflate(mContext,
						R.layout.carlist_item, null);
				v.mTvs = (TextView) convertView.findViewById(R.id.car_name);

				convertView.setTag(v);
			} else {
				v = (ViewHolder) convertView.getTag();
			}

			CarListSecend cs = secendlist.get(position);
			v.mTvs.setText(cs.getName());

			return convertView;
		}

		class ViewHolder {
			TextView mTvs;
		}
	}

	/**
	 * 一级适配器
	 * 
	 */
	class FirstAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder v = null;
			if (convertView == null) {
				v = new ViewHolder();
				convertView = LinearLayout.inflate(mContext,
						R.layout.carlist_item, null);
				v.mTv = (TextView) convertView.findViewById(R.id.car_name);

				convertView.setTag(v);
			} else {
				v = (ViewHolder) convertView.getTag();
			}

			CarList carList = list.get(position);
			v.mTv.setText(carList.getName());

			return convertView;
		}

		class ViewHolder {
			TextView mTv;
		}

	}
	
}
