/*
 * Shows groups near a given location in a paged pull-to-refresh XListView. loadData reads the lat,
 * lon and city extras, binds the adapter to the shared list and requests page 1. onRefresh clears
 * the list and starts again at page 1, and onLoadMore asks for the next page. One response
 * listener serves both list and join requests: TYPE decides whether a body is read as a list, and
 * LOAD_MORE decides whether the header group comes first or rows are only appended. The adapter
 * sends messages to handler to open a group chat, or to apply to join through EMGroupManager and
 * then report the join to the server, using group ids held in Near_Group_Item.
 */
package com.syrezo.jiaoyouban;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.valsato.convenientlift.adapter.Near_Group_Item;
import com.valsato.convenientlift.application.MApplication;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.conventlift.xlistview.XListView;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近群
 */
public class Near_Group_Activity extends BaseActivity implements
		XListView.IXListViewListener {
	private ImageButton mBack;
	private Button createGroup;
	private XListView mListView;
	private List<CommonDataInfo> list;
	private Near_Group_Item nearAdapter;
	private String lat;
	private String lng;
	private String city;
	private TextView serach_near_group;
	/**
	 * False for the first page and for refresh, where the "groupinfo" header row is added; true
	 * for later pages, where rows are only appended.
	 */
	private boolean LOAD_MORE;
	/**
	 * Counts from 1. It goes up before a load-more request and back down if that request fails.
	 */
	private int pageNum;
	private int LOADDATA = 1010;
	private int JOINGROUP = 1011;
	/**
	 * Either LOADDATA or JOINGROUP; the listener only reads a body when this is LOADDATA.
	 */
	private int TYPE;
	private AbHttpUtil mAbHttpUtil = null;

	@Override
	protected int loadLayout() {
		return R.layout.activity_near_group;
	}

	@Override
	protected void findView() {
		mBack = (ImageButton) findViewById(R.id.back);
		createGroup = (Button) findViewById(R.id.create_group);
		mListView = (XListView) findViewById(R.id.list);
		serach_near_group = (TextView) findViewById(R.id.serach_near_group);
	}

	@Override
	protected void regListener() {
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		createGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Near_Group_Activity.this,
						CreateGroupActivity.class);
				startActivity(in);
				// Finishing here means going back from group creation does not return to this
				// list.
				finish();
			}
		});
		serach_near_group.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Near_Group_Activity.this,
						NearGroupSearchActivity.class);
				// A missing coordinate is passed on as the text "null".
				intent.putExtra("lat", lat + "");
				intent.putExtra("lon", lng + "");
				startActivity(intent);
			}
		});

	}

	@Override
	protected void loadData() {
		// 读取位置和城市
		Intent intent = getIntent();
		// Read as strings; a missing extra is null and is sent as such in the params.
		lat = intent.getStringExtra("lat");
		lng = intent.getStringExtra("lon");
		city = intent.getStringExtra("city");

		System.out.println("+++++++++++++++++" + lat + "..." + lng);
		
		list = new ArrayList<CommonDataInfo>();

		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		// 创建adapter
		nearAdapter = new Near_Group_Item(mContext, list, handler);
		mListView.setAdapter(nearAdapter);
		TYPE = LOADDATA;
		LOAD_MORE = false;
		pageNum = 1;
		reqServer();

	}

	@Override
	protected void reqServer() {
		if (NetUtil.hasNetwork(mContext)) {
			// 获取网络请求工具
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			params.put("lat", lat);
			params.put("lng", lng);
			params.put("city", city);
			params.put("page", pageNum + "");
			// 获取token
			String token = getSharedPreferences("userinfo",
					MODE_PRIVATE).getString("token", "");
			// 获取群组列表
			mAbHttpUtil.post("http://203.0.113.1:8081/group/get",
					params, new AbFileHttpResponseListener(),
					MApplication.context, token);
		}else {
			ToastUtil.show(mContext, "请检查网络");
			mListView.stopRefresh();
			mListView.stopLoadMore();
		}
	}

	/**
	 * Created when the activity is built, so messages are handled on the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 1011 opens group chat for the hx id last stored by the adapter.
			case 1011:
				Intent in = new Intent(Near_Group_Activity.this,
						ChatActivity.class);
				in.putExtra("groupId", Near_Group_Item.gethxGroupId);
				in.putExtra("chatType", 2);
				startActivity(in);
				break;
			case 1012:
				// The Easemob join application is made on a new thread. Only if it does not throw
				// are TYPE and message 1013 set, so the server join request runs back on the
				// handler thread.
				new Thread(new Runnable() {
					public void run() {
						final SharedPreferences share = mContext
								.getSharedPreferences("userinfo",
										MODE_PRIVATE);

						try {
							// 群组申请需要验证的
							EMGroupManager.getInstance().applyJoinToGroup(
									Near_Group_Item.gethxGroupId,
									share.getString("nick_name", ""));
							// Set before 1013 is sent, so the join response is not read as a group
							// list.
							TYPE = JOINGROUP;
							Looper.prepare();
							handler.sendEmptyMessage(1013);
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
					}
				}).start();
				break;
			case 1013:
				joinGroupReq();
				break;
			}
		}

	};

	/**
	 * Sends both the server group id and the hx group id that the adapter stored for the tapped
	 * row.
	 */
	protected void joinGroupReq() {
		if (NetUtil.hasNetwork(mContext)) {
			// 获取网络请求工具
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			params.put("group_id", Near_Group_Item.getGroupId);
			params.put("group_hx_id", Near_Group_Item.gethxGroupId);
			// 取出token
			String token = getSharedPreferences("userinfo",
					MODE_PRIVATE).getString("token", "");
			// 加入群组
			mAbHttpUtil.post("https://203.0.113.1:8081/group/join", params,
					new AbFileHttpResponseListener(),
					MApplication.context, token);
		}else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	class AbFileHttpResponseListener extends AbStringHttpResponseListener {

		// 获取数据成功会调用这里
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  " + content);
			NetDataDecode decode = new NetDataDecode(content);

			if (decode.isLoadOk()) {
				if (TYPE == LOADDATA) {
					CommonDataInfo dataInfo = decode.getDataInfo();
					// First page: the header group is added before the list rows.
					if (!LOAD_MORE) {
						mListView.stopRefresh();
						// 头部群信息
						HashMap<String, Object> hashMapByKey = dataInfo
								.getHashMapByKey("groupinfo");
						if (hashMapByKey != null && hashMapByKey.size() > 0) {
							addDataFirst(hashMapByKey);
						}
						// 群组列表
						JSONArray jsonArray = dataInfo
								.getJSONArray("grouplist");
						if (jsonArray != null && jsonArray.length() > 0) {
							addDataList(jsonArray);
						}

					} else {
						JSONArray jsonArray = dataInfo
								.getJSONArray("grouplist");
						if (jsonArray != null && jsonArray.length() > 0) {
							System.out.println("添加");
							addDataList(jsonArray);
						}
						// A page with fewer than 10 groups is taken as the last one. For example,
						// 7 rows on page 3 turns pull-up loading off. Only load-more pages change
						// this setting.
						if (jsonArray == null || jsonArray.length() < 10) {
							mListView.setPullLoadEnable(false);
						} else {
							mListView.setPullLoadEnable(true);
						}
						mListView.stopLoadMore();
					}
				}
			}

		}

		// 开始执行前
		@Override
		public void onStart() {
		}

		// 失败，调用
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("content  failure  " + content);
			mListView.stopRefresh();
			mListView.stopLoadMore();
			// This rolls back the page counter from onLoadMore. For example, a failed request for
			// page 3 sets pageNum back to 2, so the next pull asks for page 3 again.
			if (TYPE == LOADDATA && LOAD_MORE) {
				pageNum--;
			}
			ToastUtil.show(mContext, "请求失败，请稍后重试");
		}

		// 完成后调用，失败，成功
		@Override
		public void onFinish() {
		}

	}

	// 添加群组列表
	private void addDataList(JSONArray jsonArray) {
		// Each element becomes one entry appended after the rows already there.
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject j = null;
			;
			try {
				j = jsonArray.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			list.add(addCommonDataInfo(j));
		}
		if (list != null) {
			System.out.println("刷新");
			nearAdapter.notifyDataSetChanged();
		}
	}

	// 解析单个群组
	private CommonDataInfo addCommonDataInfo(JSONObject jsonObject) {
		// If any key is missing, a JSONException is caught and the entry keeps only the fields put
		// before it.
		CommonDataInfo data = new CommonDataInfo();
		try {
			data.put("group_id", jsonObject.getString("group_id"));
			data.put("group_title", jsonObject.getString("group_title"));
			data.put("group_create_time",
					jsonObject.getString("group_create_time"));
			data.put("group_status", jsonObject.getString("group_status"));
			data.put("group_type", jsonObject.getString("group_type"));
			data.put("group_mn_id", jsonObject.getString("group_mn_id"));
			data.put("group_rong_id", jsonObject.getString("group_rong_id"));
			data.put("is_owner", jsonObject.getString("is_owner"));
			// 群所在城市
			String city = jsonObject.getString("group_city");
			// 截取到"省"或"市"为止，否则最多保留6个字
			if (city.indexOf("省") > 0)
				city = city.substring(0, city.indexOf("省") + 1);
			else if (city.indexOf("市") > 0)
				city = city.substring(0, city.indexOf("市")+1);
			else if (city.length() > 6)
				city = city.substring(0, 6);
			// Examples: "广东省深圳市" becomes "广东省", and "深圳市南山区" becomes "深圳市". Because the index must
			// be above 0, a name that starts with either character falls through to the
			// six-character limit.
			data.put("group_city", city);
			data.put("group_lng", jsonObject.getString("group_lng"));
			data.put("group_lat", jsonObject.getString("group_lat"));
			data.put("group_desc", jsonObject.getString("group_desc"));
			data.put("group_join_status", jsonObject.getString("group_join_status"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	private void addDataFirst(HashMap<String, Object> jsonObject) {
		// Reads the header group from a map, so missing keys give null values instead of throwing.
		CommonDataInfo data = new CommonDataInfo();
		data.put("group_id", jsonObject.get("group_id"));
		data.put("group_title", jsonObject.get("group_title"));
		data.put("group_create_time", jsonObject.get("group_create_time"));
		data.put("group_status", jsonObject.get("group_status"));
		data.put("group_type", jsonObject.get("group_type"));
		data.put("group_mn_id", jsonObject.get("group_mn_id"));
		data.put("group_rong_id", jsonObject.get("group_rong_id"));
		// 添加headItem
		String city = jsonObject.get("group_city") + "";
		// 服务端返回数据的中都带有"省"字，为了剪切掉省字
		if (city.indexOf("省") > 0)
			city = city.substring(0, city.indexOf("省"));
		else if (city.indexOf("市") > 0)
			city = city.substring(0, city.indexOf("市")+1);
		else if (city.length() > 6)
			city = city.substring(0, 6);
		// Unlike list rows, the header drops the "省" character itself; for example, "广东省" becomes
		// "广东".
		data.put("group_city", city);
		data.put("group_lng", jsonObject.get("group_lng"));
		data.put("group_lat", jsonObject.get("group_lat"));
		data.put("group_desc", jsonObject.get("group_desc"));
		// An absent status becomes the text "null".
		data.put("group_join_status", jsonObject.get("group_join_status") + "");
		// This lands at the top only because the list is empty on the first page, being new in
		// loadData or cleared in onRefresh.
		list.add(data);
		nearAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		TYPE = LOADDATA;
		LOAD_MORE = false;
		pageNum = 1;
		// Clearing before the request means old rows vanish at once, and the header and page 1
		// rebuild the list.
		list.clear();
		nearAdapter.notifyDataSetChanged();
		reqServer();
	}

	@Override
	public void onLoadMore() {
		TYPE = LOADDATA;
		LOAD_MORE = true;
		// Incremented before the request; onFailure decrements it again if the request fails.
		pageNum++;
		reqServer();
	}
}
