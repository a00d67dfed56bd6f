/*
 * Shows a paged, pull-to-refresh list of routes posted near the user, filtered by trip category,
 * role and gender, and opens a publisher's profile when a row is tapped. loadData reads the
 * category, coordinates and city from the launching Intent, picks the role opposite to the user's
 * own, and requests page 1 through reqSer. reqSer builds a path-style URL and hands it to
 * DadaRouteListModel, which reports back through handlerRouteList. That callback stores the page
 * in list and posts message 1010 (replace) or 1011 (append) to the handler, chosen by the shared
 * TYPE field, so TYPE and pageNum must be set before each request. A panel of check boxes edits
 * role and sex, saves them in the "userinfo" preferences and re-runs the refresh on confirm.
 */
package com.valsato.convenientlift;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.talbetor.model.DadaRouteListModel;
import com.talbetor.pojo.DadaCarPojo;
import com.talbetor.pojo.DadaRoutePojo;
import com.talbetor.pojo.User;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.adapter.NearOwnerAdapter;
import com.valsato.convenientlift.bean.VerificationCode;
import com.valsato.convenientlift.dialog.SelectRoutedialog;
import com.valsato.convenientlift.parser.VerificationCode_Parser;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.conventlift.xlistview.XListView;
import com.valsato.conventlift.xlistview.XListView.IXListViewListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: NearOwner2Activity
 * @Description: 上下班 长途 约玩儿 市内出行
 */

public class NearOwner2Activity extends BaseActivity implements
		IXListViewListener, OnClickListener {

	private TextView mTile;
	private ImageButton back;
	private TextView selectsex;
	private XListView mListView;
	/**
	 * Holds REFRESH or LOAD for the request in flight; handlerRouteList, the JSON listener and the
	 * no-network branch of reqSer read it to choose between replacing and appending, and which
	 * XListView indicator to stop.
	 */
	private int TYPE;
	/**
	 * REFRESH and LOAD are only compared against TYPE, never sent to the server.
	 */
	private int REFRESH = 10014;
	private int LOAD = 10015;
	private NearOwnerAdapter adapter;
	/**
	 * mList backs the adapter and accumulates every loaded page, while list holds only the most
	 * recent page delivered by a callback.
	 */
	ArrayList<DadaRoutePojo> mList;
	List<DadaRoutePojo> list;
	private AbHttpUtil mAbHttpUtil;
	/**
	 * One-based page index sent to the server; raised before a load-more request and lowered again
	 * if there is no network.
	 */
	private int pageNum;
	private String geolat, geolng, city;

	private Intent in;
	private String typeid, sex;
	private RelativeLayout mView;
	private Button mNoRouteBtn;
	private RelativeLayout mselectView;

	private CheckBox cb_owner, cb_pass, cb_all, cb_male, cb_famale, cb_cancel,
			cb_ok;
	/**
	 * Route role sent in the request URL, set from the user's own role in loadData and overwritten
	 * by the filter panel.
	 */
	String role;
	private String shenfen;
	private SharedPreferences share;
	private SharedPreferences.Editor editor;

	@Override
	protected int loadLayout() {

		return R.layout.activity_nearowner2;
	}

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);

	}

	@Override
	protected void onStart() {
		super.onStart();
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

		cb_owner = (CheckBox) findViewById(R.id.cb_owner);
		cb_pass = (CheckBox) findViewById(R.id.cb_pass);
		cb_all = (CheckBox) findViewById(R.id.cb_all);
		cb_male = (CheckBox) findViewById(R.id.cb_male);
		cb_famale = (CheckBox) findViewById(R.id.cb_famale);
		cb_cancel = (CheckBox) findViewById(R.id.cb_cancel);
		cb_ok = (CheckBox) findViewById(R.id.cb_ok);
	}

	@Override
	protected void regListener() {
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mNoRouteBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final SelectRoutedialog dialog = new SelectRoutedialog(
						mContext, R.style.SelectRouteDialog);
				Window win = dialog.getWindow();
				win.getDecorView().setPadding(0, 0, 0, 0);
				WindowManager.LayoutParams lp = win.getAttributes();
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.MATCH_PARENT;
				win.setAttributes(lp);
				dialog.show();

			}
		});

		cb_owner.setOnClickListener(this);
		cb_pass.setOnClickListener(this);
		cb_all.setOnClickListener(this);
		cb_male.setOnClickListener(this);
		cb_famale.setOnClickListener(this);
		cb_cancel.setOnClickListener(this);
		cb_cancel.setOnClickListener(this);
		cb_ok.setOnClickListener(this);
		selectsex.setOnClickListener(this);

	}

	@Override
	protected void loadData() {

		share = this.getSharedPreferences("userinfo", Context.MODE_PRIVATE);

		// Any role other than "owner", including null, maps to "owner", so the request asks for
		// routes from the other side of a ride.
		shenfen = dadaApplication.user.getRole(); // 本人的身份，可以为车主也可以为坐车
		System.out.println("shenfen" +shenfen);
		if ("owner".equals(shenfen)) {
			role = "passenger";
		} else {
			role = "owner";
		}

		in = getIntent();
		typeid = in.getStringExtra("type_id");
		geolat = in.getStringExtra("lat");
		geolng = in.getStringExtra("lon");
		city = in.getStringExtra("city");
		mselectView.setVisibility(View.GONE);

		sex = "all"; // 默认全部

		// Type ids "1" to "4" pick the title; any other value leaves the layout's own title text.
		if ("1".equals(typeid)) {
			mTile.setText("上下班");
		} else if ("2".equals(typeid)) {
			mTile.setText("长途搭车");
		} else if ("3".equals(typeid)) {
			mTile.setText("约玩儿");
		} else if ("4".equals(typeid)) {
			mTile.setText("市内出行");
		}
		mList = new ArrayList<DadaRoutePojo>();

		mListView.setXListViewListener(this);

		mNoRouteBtn.setVisibility(View.GONE);

		System.out.println("role*******"+role);
		if ("".equals(role) || role == null) {
			role = "role";
		}

		// The first load follows the same steps as onRefresh: refresh mode, page 1, with the
		// progress dialog shown.
		showProgressDialog();
		TYPE = REFRESH;
		pageNum = 1;
		reqSer(pageNum);

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int id, long rowId) {

				// The row id, not the click position, indexes the adapter; the publisher's number
				// goes to the profile screen as a string together with the nickname.
				int index = (int) rowId;
				DadaRoutePojo info = (DadaRoutePojo) adapter.getItem(index);

				Intent in = new Intent(mContext, NewSelfActivity.class);
				in.putExtra("dada_no", info.getUser().getDada_no() + "");
				in.putExtra("nick_name", info.getUser().getNick_name());
				startActivity(in);
			}
		});

	}

	@Override
	protected void reqServer() {

	}

	@Override
	public void onRefresh() {
		// A refresh always restarts at page 1 and shows the progress dialog; load-more does not
		// show it.
		showProgressDialog();
		TYPE = REFRESH;
		pageNum = 1;
		reqSer(pageNum);

	}

	@Override
	public void onLoadMore() {
		TYPE = LOAD;
		// The page is advanced before the request; reqSer decrements it again when offline so the
		// next attempt asks for the same page.
		pageNum++;
		reqSer(pageNum);

	}

	/**
	 * Posts the user's token with no parameters to the route endpoint; the reply goes to
	 * AbFileHttpResponseListenerImpl, which may re-issue reqSer for the current page.
	 */
	protected void reS() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);

			AbRequestParams params = new AbRequestParams();

			String token = dadaApplication.user.getToken();
			mAbHttpUtil
					.post("http://api.example/my/route",
							params,
							new AbFileHttpResponseListenerImpl(),
							DadaApplication.context,token);

		} else {

			ToastUtil.show(mContext, "请检查网络");
		}

	}

	/**
	 * Reads the pageNum field rather than the page argument; every shown caller passes pageNum, so
	 * both agree.
	 */
	protected void reqSer(int page) {

		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			mAbHttpUtil.setTimeout(15000);

			AbRequestParams params = new AbRequestParams();
			params.put("page", pageNum + "");
			params.put("type", role);
			params.put("lng", geolng);
			params.put("lat", geolat);
			params.put("city", city);
			params.put("type_id", typeid);
			params.put("gender", sex);
			System.out.println("params" + params.toString());

			dadaApplication.user.getToken();

			// The model receives this activity as its callback target and delivers results to
			// handlerRouteList.
			DadaRouteListModel model = new DadaRouteListModel(mContext, this);
			// Segments go in the order type id, role, sex, longitude, latitude, city, with only
			// the city URL-encoded; for example "1", "owner", "all", "116.3", "39.9", "Beijing" on
			// page 2 gives "route_type/getRouteType/1/owner/all/116.3/39.9/Beijing?page=2".
			String url = "route_type/getRouteType/" + typeid +"/" + role + "/" +
					sex + "/" + geolng + "/" + geolat + "/" + URLEncoder.encode(city) + "?page="+ pageNum;
			model.getRouteList(pageNum, url);

		} else {

			// Offline, the request is skipped, so the dialog and whichever list indicator matches
			// TYPE must be stopped here or they would keep spinning.
			ToastUtil.show(mContext, "请检查网络");
			removeProgressDialog();
			if (TYPE == LOAD) {
				pageNum--;
				mListView.stopLoadMore();
			} else {
				mListView.stopRefresh();
			}
		}

	}
	
	/**
	 * Interprets the status code in the reply: 200 hides the empty view and reloads the current
	 * page, 1000 shows the no-route view with its publish button and hides the gender filter, and
	 * 1100 opens the login screen.
	 */
	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {

			System.out.println("content fail is " + content);

		}

		@Override
		public void onFinish() {

		}

		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(int statusCode, String content) {
			VerificationCode_Parser paser = new VerificationCode_Parser();
			VerificationCode v_code = (VerificationCode) paser.parse(content);
			if (v_code != null) {

				if ("200".equals(v_code.getCode())) {

					mView.setVisibility(View.GONE);

					showProgressDialog();

					reqSer(pageNum);

				} else if ("1000".equals(v_code.getCode())) { // 暂无路线
					mNoRouteBtn.setVisibility(View.VISIBLE);
					mView.setVisibility(View.VISIBLE);
					selectsex.setVisibility(View.GONE);
					mView.setBackgroundResource(R.drawable.demo_pes);

				} else if ("1100".equals(v_code.getCode())) {
					intentTo(LoginActivity.class);
				}
				System.out.println("content is " + content);
			}

		}
	}

	/**
	 * Turns a JSON reply with an "info" array into DadaRoutePojo entries, each carrying a nested
	 * User and DadaCarPojo, then dispatches the page the same way handlerRouteList does; onFinish
	 * always closes the progress dialog.
	 */
	class AbFileHttpResponseListenerImpl2 extends AbStringHttpResponseListener {
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {

			System.out.println("content fail is " + content);
			Log.i("YING", error.toString());

		}

		@Override
		public void onFinish() {
			removeProgressDialog();
		}

		@Override
		public void onStart() {
			Log.i("TAG", "11111111111");
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("ddddd" + content);
			// A fresh page list is built for each reply, so the handler never sees entries from an
			// earlier page.
			list = new ArrayList<DadaRoutePojo>();

			try {
				JSONObject jsonMain = new JSONObject(content);
				JSONArray arrary = jsonMain.getJSONArray("info");
				if (arrary != null) {
					for (int i = 0; i < arrary.length(); i++) {
						JSONObject temp = (JSONObject) arrary.get(i);
						DadaRoutePojo route = new DadaRoutePojo();
						// Absent fields fall back to defaults such as 0, an empty string, "male"
						// for gender or level 1, so one incomplete entry still produces a row.
						route.setId(temp.optInt("id", 0));
						route.setPublisherId(temp.optInt("publisher_id", 0));
						route.setFromAddr(temp.optString("from_addr", ""));
						route.setToAddr(temp.optString("to_addr", ""));
						route.setFromLat(temp.optDouble("from_lat", 0));
						route.setFromLng(temp.optDouble("from_lng", 0));
						route.setToLat(temp.optDouble("to_lat", 0));
						route.setToLng(temp.optDouble("to_lng", 0));
						route.setDis(temp.optString("dis", ""));
						route.setCarAuthenticated(temp.optString(
								"car_authenticated", ""));
						route.setMessage(temp.optString("message", ""));
						// Reads the key spelled "lables" in the reply into the labels property.
						route.setLabels(temp.optString("lables", ""));
						route.setStart_time(temp.optString("start_time", ""));
						route.setStartDate(temp.optString("s_date",""));
						route.setStartTime(temp.optString("s_time", ""));
						route.setUser_authenticated(temp.optString(
								"user_authenticated", ""));

						User user = new User();
						// The avatar address is the publisher's number followed by "/thumb", using
						// "admin" when the number is absent.
						user.setAvatar_url("http://api.example"
								+ "/img/avatar/"
								+ temp.optString("dada_no", "admin")
								+ "/thumb");
						user.setDada_no(temp.optInt("dada_no", 0));
						user.setGender(temp.optString("gender", "male"));
						user.setId(temp.optInt("publisher_id", 0));
						user.setLevel(temp.optInt("level", 1));
						user.setNick_name(temp.optString("nick_name", ""));
						user.setSignature(temp.optString("signature", ""));
						user.setToken("");
						user.setRole("");
						route.setUser(user);

						DadaCarPojo car = new DadaCarPojo();
						car.setBrandId(temp.optInt("car_brand_id", 0));
						// Both the car id and the brand id are taken from "car_brand_id".
						car.setId(temp.optInt("car_brand_id", 0));
						car.setName(temp.optString("car_name", ""));
						car.setBrandName("");
						car.setLogo(temp.optString("car_img", ""));
						route.setCar(car);

						list.add(route);
					}

					if (TYPE == REFRESH) {
						mListView.stopRefresh();
						handler.sendEmptyMessage(1010);
					}
					if (TYPE == LOAD) {
						handler.sendEmptyMessage(1011);
					}
				} else {
					selectsex.setVisibility(View.GONE);
					return;
				}

			} catch (JSONException e) {

				// When parsing fails, a toast is shown, no message is posted and the adapter keeps
				// its previous rows.
				Toast.makeText(mContext, "内容加载失败", 0).show();

				e.printStackTrace();
			}

		}
	}

	/**
	 * 路线查询完成时调用的方法
	 * 
	 * @param arrary 查询到的路线
	 */
	public void handlerRouteList(List<DadaRoutePojo> arrary) {

		// Stores the page where the handler reads it; the message sent next decides whether it
		// replaces or extends mList.
		list = arrary;

		removeProgressDialog();

		if (TYPE == REFRESH) {
			mListView.stopRefresh();
			handler.sendEmptyMessage(1010);
		}
		if (TYPE == LOAD) {
			handler.sendEmptyMessage(1011);
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1010:
				// A refresh copies the page into mList and installs a new adapter, replacing
				// whatever was shown.
				mList.clear();
				mList.addAll(list);
				adapter = new NearOwnerAdapter(mContext, mList);
				mListView.setAdapter(adapter);

				// Fewer than 10 rows is taken as the last page and turns pull-to-load off; for
				// example 7 rows disables it, while exactly 10 leaves it on.
				if (list.size() < 10) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}

				adapter.notifyDataSetChanged();
				break;

			// Appending relies on the adapter created by an earlier 1010 message, so a load-more
			// result must follow at least one refresh.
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

	@Override
	public void onClick(View v) {
		// A new editor is taken on every click; only the cancel and confirm branches commit it.
		editor = share.edit();
		switch (v.getId()) {
		case R.id.back:
			finish();

			break;
		case R.id.select_sex:
			mselectView.setVisibility(View.VISIBLE);

			break;
		// Each pair or triple of boxes behaves like a radio group: the clicked box is forced
		// checked and its siblings cleared, so clicking a checked box never unchecks it.
		case R.id.cb_owner: // 车主
			if (cb_pass.isChecked()) {
				cb_pass.setChecked(false);
			}
			cb_owner.setChecked(true);
			role = "owner";
			break;
		case R.id.cb_pass: // 坐车
			if (cb_owner.isChecked()) {
				cb_owner.setChecked(false);
			}
			cb_pass.setChecked(true);
			role = "passenger";

			break;
		case R.id.cb_all: // 全部
			if (cb_famale.isChecked() || cb_male.isChecked()) {
				cb_famale.setChecked(false);
				cb_male.setChecked(false);
			}
			cb_all.setChecked(true);
			sex = "all";

			break;
		case R.id.cb_male: // 男生
			sex = "male";
			if (cb_famale.isChecked() || cb_all.isChecked()) {
				cb_famale.setChecked(false);
				cb_all.setChecked(false);
			}
			cb_male.setChecked(true);

			break;
		case R.id.cb_famale: // 女生
			sex = "female";
			if (cb_all.isChecked() || cb_male.isChecked()) {
				cb_all.setChecked(false);
				cb_male.setChecked(false);
			}
			cb_famale.setChecked(true);
			break;
		// Restores the boxes from the saved "routrole" and "routesex" values and writes the same
		// values back; a missing role falls back to owner and any sex other than "all" or "male"
		// to female.
		case R.id.cb_cancel: // 取消
			String selectRole = share.getString("routrole", "");
			if ("pass".equals(selectRole)) {
				cb_pass.setChecked(true);
				cb_owner.setChecked(false);
				editor.putString("routrole", "pass");
			} else {
				cb_owner.setChecked(true);
				cb_pass.setChecked(false);
				editor.putString("routrole", "owner");
			}

			String selectSex = share.getString("routesex", "");
			if ("all".equals(selectSex)) {
				cb_all.setChecked(true);
				cb_famale.setChecked(false);
				cb_male.setChecked(false);
				editor.putString("routesex", "all");
			} else if ("male".equals(selectSex)) {
				cb_male.setChecked(true);
				cb_all.setChecked(false);
				cb_famale.setChecked(false);
				editor.putString("routesex", "male");
			} else {
				cb_famale.setChecked(true);
				cb_all.setChecked(false);
				cb_male.setChecked(false);
				editor.putString("routesex", "female");
			}
			editor.commit();
			// The cancel and confirm boxes are unchecked right after use so they act like buttons.
			cb_cancel.setChecked(false);

			mselectView.setVisibility(View.GONE);

			break;
		case R.id.cb_ok: // 确定
			cb_ok.setChecked(false);

			// The saved role is "pass" while the request value is "passenger"; the cancel branch
			// reads the saved form.
			if (cb_pass.isChecked()) {
				editor.putString("routrole", "pass");
				role = "passenger";
			} else {
				role = "owner";
				editor.putString("routrole", "owner");
			}

			if (cb_all.isChecked()) {
				sex = "all";
				editor.putString("routesex", "all");
			} else if (cb_male.isChecked()) {
				sex = "male";
				editor.putString("routesex", "male");
			} else {
				sex = "female";
				editor.putString("routesex", "female");
			}
			editor.commit();

			// onRefresh reloads page 1 with the newly chosen role and sex before the panel is
			// hidden.
			onRefresh();

			mselectView.setVisibility(View.GONE);
			break;

		default:
			break;
		}

	};

}
