/*
 * Lists the routes of one user named in the launching intent and lets each route be opened or
 * deleted. loadData reads the user fields, binds a Route_Detail_Adapter to the empty mList and
 * requests the routes. The load listener stores the decoded rows in list and posts message 1010,
 * which copies them into mList. The handler is also given to the adapter and shows a delete
 * confirmation on message 1012. A confirmed delete sends a request using the adapter's routeid,
 * and a successful delete triggers a fresh route request.
 */
package com.valsato.convenientlift;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.adapter.Route_Detail_Adapter;
import com.valsato.convenientlift.dialog.Del_Dialog;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;

import java.util.ArrayList;
import java.util.List;

public class RouteDetailActivity extends BaseActivity {

	private ImageView back;
	private TextView title;
	private ListView lv;
	private Route_Detail_Adapter adapter;
	/**
	 * list holds the latest decoded response; mList is the list handed to the adapter and is only
	 * refilled from list on message 1010.
	 */
	private List<CommonDataInfo> list;
	private List<CommonDataInfo> mList;
	private AbHttpUtil mAbHttpUtil;
	private String userid, nickname, dadanum,gender;
	private int TYPE;
	private int DEL = 1005;
	private Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1010:// 获取路线
				// mList is refilled in place rather than reassigned, since it is the reference
				// given to the adapter in loadData.
				mList.clear();
				mList.addAll(list);
				adapter.notifyDataSetChanged();
				break;
			case 1012://删除路线
				Del_Dialog.Builder builder = new Del_Dialog.Builder(mContext);
				builder.setMessage("确定删除吗？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The delete request is sent only after confirmation; the negative button
						// just closes the dialog.
						reqDeleteRoute();
					}
				});
				builder.setNegativeButton("取消", null);
				Dialog dialog = builder.create();
				dialog.show();

				break;
			}
		}
	};

	@Override
	protected int loadLayout() {
		return R.layout.activity_route_detail_person;
	}

	@Override
	protected void findView() {
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		lv = (ListView) findViewById(R.id.lv);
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
		dadanum = in.getStringExtra("dada_no");
		gender = in.getStringExtra("gender");
		title.setText(nickname + "的路线");
		mList = new ArrayList<CommonDataInfo>();
		// The adapter is created on the empty mList before the request, so message 1010 only has
		// to refill it. It also receives the handler, userid and gender.
		adapter = new Route_Detail_Adapter(mContext, mList, handler, userid, gender);
		lv.setAdapter(adapter);
		// 加载数据
		reqRoute();
		//跳转到详情页面
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row is looked up by its id cast to int, not by position.
				CommonDataInfo info=(CommonDataInfo) adapter.getItem((int) id);
				info.getString("publisher_id");
				//跳入更多路线详情页面
				Intent in=new Intent(mContext,RouteInfoActivity.class);
				in.putExtra("dada_no", dadanum);
				in.putExtra("message", info.getString("message"));
				in.putExtra("nick_name", nickname);
				// The route's type value is sent under both the role and type keys.
				in.putExtra("role", info.getString("type"));
				in.putExtra("type", info.getString("type"));
				in.putExtra("startadd", info.getString("from_addr"));
				in.putExtra("endadd", info.getString("to_addr"));
				in.putExtra("route_id", info.getString("id"));
				in.putExtra("time", info.getString("start_time"));
				in.putExtra("publisher_id", info.getString("publisher_id"));
				in.putExtra("status", info.getString("status"));
				// 车辆类型
				in.putExtra("cartype", info.getString("car_name"));
				// Coordinates are held as strings and parsed here. A null value makes parseDouble
				// throw NullPointerException and non-numeric text throws NumberFormatException,
				// both inside this click handler.
				in.putExtra("start_lat", Double.parseDouble(info.getString("from_lat")));
				in.putExtra("start_lng", Double.parseDouble(info.getString("from_lng")));
				in.putExtra("end_lat", Double.parseDouble(info.getString("to_lat")));
				in.putExtra("end_lng", Double.parseDouble(info.getString("to_lng")));
				startActivity(in);
			}
		});
	}
	@Override
	protected void reqServer() {
		
	}
/*
 * 删除路线
 */
	protected void reqDeleteRoute() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			new AbRequestParams();
			String token = dadaApplication.user.getToken();
			System.out.println("token" + token);
			// The token and route id go into the path. The route id is read from the adapter's
			// routeid field when the delete is confirmed.
			mAbHttpUtil.get("https://api.carpool.example/userinfo/delroute/" + token + "/" + adapter.routeid,
					new AbFileHttpResponseListenerImp(), DadaApplication.context);

		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	protected void reqRoute() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			new AbRequestParams();
			String token = dadaApplication.user.getToken();
			System.out.println("token" + token);
			// This uses the same path pattern with the shown user's id, and the result goes to the
			// load listener rather than the delete one.
			mAbHttpUtil.get("https://api.carpool.example/userinfo/route/" + token + "/" + userid,
					new AbFileHttpResponseListenerImpl(), DadaApplication.context);

		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	/**
	 * After a successful delete the whole list is requested again, so the removed route disappears
	 * through message 1010. On a failed decode nothing is shown.
	 */
	class AbFileHttpResponseListenerImp extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("dddddjieguo"+content);
			NetDataDecode decode = new NetDataDecode(content);
			 if (decode.isLoadOk()) {
					if(decode.isLoadOk()) {
					reqRoute();
				}
			}
		}
	}

	/**
	 * 加载路线列表的回调
	 */
	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
			NetDataDecode decode = new NetDataDecode(content);
			// On failure a toast is shown and the base listener's onSuccess also runs; list and
			// mList keep their previous rows.
			if (decode.isLoadOk()) {
				list = decode.getList();
				System.out.println("dadadadada"+list.toString());
				// Rows reach the adapter only through the handler, not from this callback.
				handler.sendEmptyMessage(1010);
			} else {
				ToastUtil.show(mContext, "加载失败");
				super.onSuccess(statusCode, content);
			}
		}
	}

}
