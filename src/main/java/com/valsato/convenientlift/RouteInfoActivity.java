/*
 * Shows one posted ride route: it reads the route details from the launching Intent into labels,
 * runs an asynchronous AMap driving-route search between the start and end coordinates, and draws
 * the first returned path with its length in kilometres. searchRouteResult opens a spinner that
 * onDriveRouteSearched closes before it fills the map and distance label. The share button builds
 * a share dialog around the poster's avatar thumbnail. The by-car button posts an answer to the
 * route; on result_code 200 the inner listener sends a chat message carrying the route as JSON and
 * opens DadaSingleChatActivity. The fields that loadData fills are reused by both the share and
 * the request paths.
 */
package com.valsato.convenientlift;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.talbetor.hx.util.DadaHXCommonUtils;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.util.AsyncImageLoader;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.convenientlift.wxapi.ShareManager;
import com.valsato.convenientlift.wxapi.SinaShareActivity;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteInfoActivity extends SinaShareActivity implements
		View.OnClickListener, RouteSearch.OnRouteSearchListener {

	private TextView mByCar;
	private ImageButton mBack;
	private ImageButton mShare;
	private BaseActivity baseActivity;
	public Context mContext;
	private TextView mTime;
	private TextView mLength;
	private TextView mStartAdd;
	private TextView mEndAdd;
	private TextView mCarType;
	private TextView mRouteMessage;
	private LinearLayout lRouteMessage;
	private LinearLayout lCarType;
	private String dada_no;
	private String route_id;
	private String time;
	private String role;
	private AbHttpUtil mAbHttpUtil;
	private String publisher_id;
	private MapView mapView;
	private AMap aMap;
	private RouteSearch routeSearch;
	private String startAdd;
	/**
	 * Passed unchanged as the mode argument of every DriveRouteQuery, and nothing in this class
	 * reassigns it.
	 */
	private int drivingMode = 0;// 驾车模式
	private LatLonPoint startPoint = null;
	private LatLonPoint endPoint = null;
	/**
	 * Set only when a search returns at least one path, so it keeps the last route that was drawn.
	 */
	private DriveRouteResult driveRouteResult;
	/**
	 * Replaced on each search, and removeMapProgressDialog dismisses whichever dialog was made
	 * last, so dismissal must follow showMapProgressDialog.
	 */
	ProgressDialog progress;
	private String status;
	private String nick_name;
	private String endAdd;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The MapView must get savedInstanceState here, and the resume, pause and destroy
		// overrides forward to it so the map follows the activity lifecycle.
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		init();
		baseActivity = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	private void init() {
		// The null check makes the map fetch and listener registration happen once, even if init
		// runs again.
		if (aMap == null) {
			aMap = mapView.getMap();
			registerListener();
		}
		mContext = this;
	}

	private void registerListener() {

	}

	@Override
	protected void regListener() {
		mBack.setOnClickListener(this);
		mShare.setOnClickListener(this);
		mByCar.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		Intent in = getIntent();
		in.getStringExtra("route");

		// role and type both come from the "type" extra: role is sent as the request's "type"
		// parameter, while type goes into the chat route JSON.
		role = in.getStringExtra("type");

		startAdd = in.getStringExtra("startadd");
		// Concatenating with "" turns a missing extra into the text "null" rather than passing
		// null to setText.
		mStartAdd.setText(startAdd + "");
		endAdd = in.getStringExtra("endadd");
		mEndAdd.setText(endAdd + "");
		route_id = in.getStringExtra("route_id");
		time = in.getStringExtra("time");
		mTime.setText(in.getStringExtra("time") + "");
		dada_no = in.getStringExtra("dada_no");
		publisher_id = in.getStringExtra("publisher_id");
		status = in.getStringExtra("status");
		nick_name = in.getStringExtra("nick_name");
		type = in.getStringExtra("type");
		String mess = in.getStringExtra("message");

		// The message row shows for any non-null extra, even an empty one, while the car-type row
		// below also needs a non-empty value.
		if (mess != null) {
			lRouteMessage.setVisibility(View.VISIBLE);
			mRouteMessage.setText(mess);
		} else {
			lRouteMessage.setVisibility(View.GONE);
		}

		String cartype = in.getStringExtra("cartype");
		if (cartype != null && cartype.length() > 0) {
			lCarType.setVisibility(View.VISIBLE);
			mCarType.setText(cartype);
		} else {
			lCarType.setVisibility(View.GONE);
		}

		// A missing coordinate extra defaults to 0, so the search would then use 0,0 as that
		// endpoint.
		Double start_lat = in.getDoubleExtra("start_lat", 0);
		Double start_lng = in.getDoubleExtra("start_lng", 0);
		Double end_lat = in.getDoubleExtra("end_lat", 0);
		Double end_lng = in.getDoubleExtra("end_lng", 0);
		startPoint = new LatLonPoint(start_lat, start_lng);
		endPoint = new LatLonPoint(end_lat, end_lng);
		// The search starts only after every label is filled, so the result callback finds the
		// views ready.
		searchRouteResult(startPoint, endPoint);
	}

	public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) {
		showMapProgressDialog();

		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				startPoint, endPoint);

		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
				fromAndTo, drivingMode, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
		routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.share:
			ShareManager manager = new ShareManager(this);
			// The avatar thumbnail URL is keyed by dada_no, and on this branch the share dialog
			// opens only once the loader calls back with the bitmap.
			final String img = "http://app-server.example/img/avatar/"
					+ dada_no + "/thumb";
			// For startAdd "A" and endAdd "B" the share text is "A去B,约吗？".
			final String content = startAdd + "去" + endAdd + ",约吗？";
			final String web_url = "http://app-server.example/share/r/"
					+ route_id;
			if (img != null) {
				AsyncImageLoader ay = new AsyncImageLoader(this);
				ay.loadImage(img, new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageCallback(Bitmap bitmap, String url) {
						manager.showSelectDialog(
								"谁知道开车往往比坐车还孤独，只是没有人愿意认输", content, img, 0,
								web_url, bitmap, "route", "", "");
					}
				});
			} else {
				manager.showSelectDialog("谁知道开车往往比坐车还孤独，只是没有人愿意认输", content,
						img, 0, web_url, null, "route", "", "");
			}

			break;
		case R.id.by_car:
			reqRoute();
			break;
		default:
			break;
		}
	}

	public void showMapProgressDialog() {
		progress = new ProgressDialog(this);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setCanceledOnTouchOutside(false);
		progress.setMessage("请稍候···");
		progress.show();
	}

	public void removeMapProgressDialog() {
		progress.dismiss();
	}

	@Override
	public void onBusRouteSearched(BusRouteResult arg0, int arg1) {

	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// The spinner is dismissed before any branch, so every result code clears it.
		removeMapProgressDialog();
		// Code 0 is success; 27 and 32 show the network and key error strings; any other code is
		// appended to the generic error text.
		if (rCode == 0) {
			DrivePath drivePath;
			double distance;
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {

				driveRouteResult = result;

				drivePath = driveRouteResult.getPaths().get(0);
				// The path distance divided by 1000 is shown as kilometres with one decimal, e.g.
				// 12345 becomes 12.345 and formats as "12.3".
				distance = (drivePath.getDistance() / 1000.0F);
				DecimalFormat df = new DecimalFormat("0.0");

				String dis = df.format(distance);
				mLength.setText("行程距离" + dis + "公里");

				System.out.println(distance);

				// Clearing first keeps a repeated search from stacking overlays on top of the
				// previous route.
				aMap.clear();// 清理地图上的所有覆盖物
				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
						this, aMap, drivePath, driveRouteResult.getStartPos(),
						driveRouteResult.getTargetPos());
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				// Moves the camera so the whole drawn route fits on screen.
				drivingRouteOverlay.zoomToSpan();
			} else {
				ToastUtil.show(this, R.string.no_result);
			}
		} else if (rCode == 27) {
			ToastUtil.show(this, R.string.error_network);
		} else if (rCode == 32) {
			ToastUtil.show(this, R.string.error_key);
		} else {
			ToastUtil.show(this,
					getString(R.string.error_other) + rCode);
		}
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {

	}

	private void reqRoute() {
		// With no network only a toast is shown and no request is sent.
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			// 请求参数
			AbRequestParams params = new AbRequestParams();
			DadaApplication dadaApplication = DadaApplication.getInstance();
			String token = dadaApplication.user.getToken();
			params.put("route_id", route_id);
			params.put("publisher_id", publisher_id);
			params.put("from_addr", startAdd);
			params.put("to_addr", endAdd);
			params.put("start_time", time);
			params.put("type", role);
			params.put("token", token);
			// The listener's onStart shows the progress dialog again, and onFailure and onFinish
			// both remove it.
			showProgressDialog();
			mAbHttpUtil.post("http://app-server.example/route/answer/",
					params, new AbFileHttpResponseListenerImp(),
					DadaApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	@Override
	protected int loadLayout() {
		return R.layout.activity_route_info;
	}

	@Override
	protected void findView() {
		mByCar = (TextView) findViewById(R.id.by_car);
		mBack = (ImageButton) findViewById(R.id.back);
		mShare = (ImageButton) findViewById(R.id.share);
		mTime = (TextView) findViewById(R.id.time);
		mLength = (TextView) findViewById(R.id.len);
		mStartAdd = (TextView) findViewById(R.id.tv_start);
		mEndAdd = (TextView) findViewById(R.id.tv_end);
		mCarType = (TextView) findViewById(R.id.tv_carstyle);
		mRouteMessage = (TextView) findViewById(R.id.tv_msg);
		lCarType = (LinearLayout) findViewById(R.id.route_cartype);
		lRouteMessage = (LinearLayout) findViewById(R.id.route_message);
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		regListener();

	}

	@Override
	protected void reqServer() {

	}

	/**
	 * Handles the answer request's response using the outer activity's fields, so those must
	 * already be set by loadData.
	 */
	class AbFileHttpResponseListenerImp extends AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("contenthahahahahh  success  " + content);
			try {
				JSONObject json = new JSONObject(content);
				// A missing result_code reads as 0, and any code other than 200 leaves the screen
				// as it is apart from closing the dialog.
				int result_code = json.optInt("result_code", 0);

				if (result_code == 200) {
					JSONObject result_token = json.optJSONObject("info");
					JSONObject url = result_token.optJSONObject("info");

					Intent in = new Intent(RouteInfoActivity.this,
							DadaSingleChatActivity.class);
					// The route is hand-built JSON: status is always "1", ask_id is the current
					// user and answer_id is the route publisher.
					String route = "{\"from_address\":\"" + startAdd
							+ "\",\"to_addr\":\"" + endAdd
							+ "\",\"publisher_id\":\"" + publisher_id
							+ "\",\"route_id\":\"" + route_id
							+ "\",\"start_time\":\"" + time
							+ "\",\"status\":\"" + 1 + "\",\"type\":\"" + type
							+ "\",\"ask_id\":\""
							+ dadaApplication.user.getId()
							+ "\",\"answer_id\":\"" + publisher_id + "\"}";
					in.putExtra("status", status);
					in.putExtra("nick_name", nick_name);
					in.putExtra("userId", dada_no);
					in.putExtra("route_id", route_id);
					in.putExtra("publisher_id", publisher_id);
					in.putExtra("from_addr", startAdd);
					in.putExtra("to_addr", endAdd);
					in.putExtra("route", route);
					in.putExtra("to_username", dada_no);
					// The same route string is sent as a chat message to dada_no before the chat
					// screen opens.
					DadaHXCommonUtils.sendDadaDache(dada_no, route);
					System.out.println(status + "+" + nick_name + "+" + dada_no
							+ "+" + route_id + "+" + publisher_id + "+"
							+ startAdd + "+" + endAdd + time);
					startActivity(in);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onStart() {
			showProgressDialog();
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			removeProgressDialog();

		}

		@Override
		public void onFinish() {
			removeProgressDialog();

		}

	}
}
