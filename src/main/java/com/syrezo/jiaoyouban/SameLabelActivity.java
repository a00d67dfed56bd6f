/*
 * Shows the users who share one label, loaded page by page from a server that is sent the label
 * id, the current coordinates, a sex filter and a page number. onRefresh resets to page 1 and
 * onLoadMore moves to the next page, and both go through reqSer. Its callback stores the parsed
 * page in the shared field list and posts message 1012 to replace the rows or 1011 to append them,
 * chosen by the LOAD_MORE flag. The handler then sets whether pull-to-load-more stays enabled.
 * loadData reads views, so it relies on findView having run first.
 */
package com.syrezo.jiaoyouban;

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
import com.amap.api.location.AMapLocation;
import com.valsato.convenientlift.adapter.Same_Label_Adapter;
import com.valsato.convenientlift.application.MApplication;
import com.valsato.convenientlift.util.LocationManager;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.conventlift.xlistview.XListView;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;

import java.util.ArrayList;
import java.util.List;

/**
 * 同标签用户列表
 */
public class SameLabelActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private AbHttpUtil mAbHttpUtil = null;
	/**
	 * Latest page from the server; the response callback writes it and the handler reads it.
	 */
	private List<CommonDataInfo> list;
	private LocationManager location;
	private Double latitude;
	private Double longitude;
	private String label_id;
	private ImageButton mBack;
	private XListView mListView;
	private Same_Label_Adapter adapter;
	private RelativeLayout mselectView;
	private TextView mNan;
	private TextView mNv;
	private TextView mAll;
	private TextView mTitle;
	private TextView mSelect;
	private String sex;
	/**
	 * Page sent to the server; onRefresh resets it to 1, onLoadMore increments it and a failed
	 * load-more decrements it again.
	 */
	private int pageNum;
	/**
	 * Rows shown by the adapter; the adapter is built on this same instance, so it is only changed
	 * through clear and addAll.
	 */
	private List<CommonDataInfo> mList;
	/**
	 * Tells the response callback whether the page is appended (true) or replaces the rows
	 * (false).
	 */
	private boolean LOAD_MORE;

	/**
	 * 1011 appends a page and 1012 replaces all rows. In both cases a page under 10 items is taken
	 * as the last one, so 7 items disable load-more while 10 keep it enabled.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1011:
				if(list.size()<10)
				{
					mListView.setPullLoadEnable(false);
				}
				else
				{
					mListView.setPullLoadEnable(true);
				}
				mList.addAll(list);
				adapter.notifyDataSetChanged();
				break;

			case 1012:
				mListView.stopRefresh();
				if(list.size()<10)
				{
					mListView.setPullLoadEnable(false);
				}
				else
				{
					mListView.setPullLoadEnable(true);
				}
				mList.clear();
				mList.addAll(list);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	protected int loadLayout() {
		return R.layout.activity_samelabel;
	}

	@Override
	protected void findView() {
		mselectView = (RelativeLayout) findViewById(R.id.selec);
		mBack = (ImageButton) findViewById(R.id.back);
		mListView = (XListView) findViewById(R.id.xListView);
		mTitle = (TextView) findViewById(R.id.title);
		mSelect = (TextView) findViewById(R.id.selected);
		mNan = (TextView) findViewById(R.id.see_male);
		mNv = (TextView) findViewById(R.id.see_female);
		mAll = (TextView) findViewById(R.id.see_all);

	}

	@Override
	protected void regListener() {
		mNan.setOnClickListener(this);
		mNv.setOnClickListener(this);
		mAll.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mTitle.setOnClickListener(this);
		mselectView.setOnClickListener(this);
		mSelect.setOnClickListener(this);
	}

	@Override
	protected void loadData() {

		// Position is read once here and reused by every later request, so changing the filter
		// does not refresh the coordinates.
		location=LocationManager.getInstance();
		AMapLocation aMapLocation=location.getAMapLocation();
		latitude=aMapLocation.getLatitude();
		longitude=aMapLocation.getLongitude();

		Intent intent=getIntent();
		label_id=intent.getStringExtra("label_id");
		mTitle.setText(intent.getStringExtra("label_name"));
		mselectView.setVisibility(View.GONE);
		// An empty sex value means no filter and is sent as is; the buttons in onClick switch it
		// to male, female or empty.
		sex="";
		list=new ArrayList<CommonDataInfo>();
		mList=new ArrayList<CommonDataInfo>();
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		// The adapter is attached before onRefresh so the first response has a list to fill.
		adapter=new Same_Label_Adapter(mContext, mList);
		mListView.setAdapter(adapter);
		onRefresh();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				int index=(int)id;
				// The tapped user's dada_no and nick_name are passed on to Self_Activity.
				CommonDataInfo info=(CommonDataInfo) adapter.getItem(index);

				Intent in = new Intent(SameLabelActivity.this,Self_Activity.class);
				in.putExtra("dada_no", info.getString("dada_no"));
				in.putExtra("nick_name",info.getString("nick_name"));
				startActivity(in);
			}
		});
	}


	protected void reqServer(){
		
	}
	/**
	 * Builds the POST parameters from the current label, coordinates, filter and page, and sends
	 * the stored token with the request. Without a network only a toast is shown.
	 */
	protected void reqSer() {
		if (NetUtil.hasNetwork(mContext)) {
			// 创建http对象
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			// 创建请求参数

			AbRequestParams params = new AbRequestParams();
			SharedPreferences share = mContext.getSharedPreferences("userinfo", MODE_PRIVATE);

			params.put("label_id", label_id);

			params.put("lat", latitude+"");
			params.put("lng",longitude+"");
			params.put("sex", sex);
			params.put("page",pageNum+"");
			String token=share.getString("token", "");
			// Debug output; it prints the coordinates stored in preferences, not the ones sent in
			// the request.
			System.out.println(label_id+"+"+(share.getString("lat", ""))+"+"+(share.getString("lng", ""))+"+"
					+sex+"+"+(pageNum));
			// 创建http回调对象
			mAbHttpUtil.post("http://203.0.113.10:8081/label/same", params, new AbFileHttpResponseListener(),MApplication.context, token);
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

		// Tapping the filter panel's own background hides it.
		case R.id.selec:
			mselectView.setVisibility(View.GONE);

			break;
		case R.id.see_male:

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
		// Opens the filter panel that holds the male, female and all choices.
		case R.id.selected:
			mselectView.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		} 
	}

	// 网络访问的回调接口对象
	class AbFileHttpResponseListener extends AbStringHttpResponseListener 
	{
		@Override
		public void onSuccess(int statusCode, String content) 
		{
			System.out.println("content  success  "+content);
				// A response that does not decode as successful goes to onFailure, so the paging
				// state is rolled back just as for a network failure.
				NetDataDecode jd = new NetDataDecode(content);
				if (jd.isLoadOk()) {
					list = jd.getList();

					if(LOAD_MORE==true)
					{
						handler.sendEmptyMessage(1011);
					}else
					{
						handler.sendEmptyMessage(1012);
					}

				} else {
					onFailure(statusCode, content, null);
				}
		

		}

		@Override
		public void onFailure(int statusCode, String content,Throwable error)
		{
			System.out.println("content fail  "+content+error+statusCode);
			// A failed load-more undoes the page increment. For example, if page 3 fails, pageNum
			// returns to 2 and the next load-more asks for page 3 again.
			if (LOAD_MORE) {
				mListView.stopLoadMore();
				pageNum--;
			} else {
				mListView.stopRefresh();
			}
		}

		@Override
		public void onStart() 
		{
			
		}

		@Override
		public void onFinish() 
		{
			
		}

	}

	@Override
	public void onRefresh() {
		LOAD_MORE=false;
		pageNum=1;
		reqSer();
	}

	@Override
	public void onLoadMore() {
		LOAD_MORE=true;
		pageNum++;
		reqSer();
	}

}
