/*
 * Shows a posted route: the addresses, time, optional message and vehicle text come from Intent
 * extras, and a driving route between the start and end coordinates is searched asynchronously and
 * drawn on the map. onCreate runs initView, which registers click handlers and calls loadData,
 * which starts the search. The map itself is fetched afterwards in init, and onDriveRouteSearched
 * draws the first returned path and its distance. The share button builds share text and links
 * from the route fields. The ride button posts an answer for the route and opens a chat screen
 * with the same fields. The map view's lifecycle calls are forwarded from the activity's.
 */
package com.syrezo.jiaoyouban;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.valsato.convenientlift.application.MApplication;
import com.valsato.convenientlift.util.AsyncImageLoader;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.convenientlift.wxapi.ShareManager;
import com.valsato.convenientlift.wxapi.SinaShareActivity;

import java.text.DecimalFormat;

public class RouteInfoActivity extends SinaShareActivity implements View.OnClickListener,RouteSearch.OnRouteSearchListener {
	private ImageButton mBack;
	private ImageButton mShare;
	private TextView mByCar;
	private MapView mapView;
	private AMap aMap;
	private DriveRouteResult driveRouteResult;
	/**
	 * Passed as the mode of every drive query.
	 */
	private int drivingMode = 0;
	private LatLonPoint startPoint = null;
	private LatLonPoint endPoint = null;
	private RouteSearch routeSearch;
	private TextView mTime,mLength,mStartAdd,mEndAdd,mCarType,mRouteMessage;
	private LinearLayout lCarType,lRouteMessage;
	private AbHttpUtil mAbHttpUtil;
	/**
	 * Route fields copied from the Intent in loadData and reused by the share action, the chat
	 * screen and the answer request.
	 */
	private String publisher_id,startAdd,endAdd,route_id,status,nick_name,dada_no,role,time;
	/**
	 * Assigned in init, after loadData has run; reqRoute reads it, so it is only used from clicks.
	 */
	public Context mContext;
	ProgressDialog progress;


	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_info);
        // Runs before mapView and aMap are assigned and already starts the route search; the
        // result arrives later through onDriveRouteSearched, which needs aMap by then.
        initView();
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        init();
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
		// Guarded so the map is fetched once per activity instance.
		if (aMap == null) {
			aMap = mapView.getMap();
			registerListener();
		}
		mContext = this;
	}
	
	private void registerListener() {
	}
	
	private void initView() {
		mByCar = (TextView) findViewById(R.id.by_car);
		mBack = (ImageButton) findViewById(R.id.back);
		mTime = (TextView) findViewById(R.id.time);
		mLength = (TextView) findViewById(R.id.len);
		mStartAdd = (TextView) findViewById(R.id.tv_start);
		mEndAdd = (TextView) findViewById(R.id.tv_end);
		mCarType = (TextView) findViewById(R.id.tv_carstyle);
		mRouteMessage = (TextView) findViewById(R.id.tv_msg);
		lCarType = (LinearLayout) findViewById(R.id.route_cartype);
		lRouteMessage = (LinearLayout) findViewById(R.id.route_message);
		// Results come back to this activity through the On...RouteSearched callbacks.
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		regListener();
	}
	
	protected void regListener() {
		mBack.setOnClickListener(this);
		mByCar.setOnClickListener(this);
		
		loadData();
		
	}

	protected void loadData(){
		Intent in = this.getIntent();
		role = in.getStringExtra("role");
		
		startAdd = in.getStringExtra("startadd");
		// Concatenating with "" means a missing extra is displayed as the text null.
		mStartAdd.setText(startAdd+"");
		
		endAdd = in.getStringExtra("endadd");
		mEndAdd.setText(endAdd+"");
		
		route_id = in.getStringExtra("route_id");
		
		time = in.getStringExtra("time");
		mTime.setText(in.getStringExtra("time")+"");
		
		dada_no = in.getStringExtra("dada_no");
		publisher_id = in.getStringExtra("publisher_id");
		
		status = in.getStringExtra("status");
		nick_name = in.getStringExtra("nick_name");
		
		String mess = in.getStringExtra("message");
		// Only a null message hides the row and an empty string still shows it, unlike the vehicle
		// text below, which is hidden when empty too.
		if (mess!=null) {
			lRouteMessage.setVisibility(View.VISIBLE);
			mRouteMessage.setText(mess);
		}else {
			lRouteMessage.setVisibility(View.GONE);
		}
		
		String cartype = in.getStringExtra("cartype");
		if (cartype!=null&&cartype.length()>0) {
			lCarType.setVisibility(View.VISIBLE);
			mCarType.setText(cartype);
		}else {
			lCarType.setVisibility(View.GONE);
		}
		
		
		// Missing coordinates default to 0, so the search then uses the point 0,0.
		Double start_lat = in.getDoubleExtra("start_lat", 0);
		Double start_lng = in.getDoubleExtra("start_lng", 0);
		Double end_lat = in.getDoubleExtra("end_lat", 0);
		Double end_lng = in.getDoubleExtra("end_lng", 0);
		startPoint = new LatLonPoint(start_lat, start_lng);
		endPoint = new LatLonPoint(end_lat, end_lng);
		searchRouteResult(startPoint, endPoint);
	}
	/**
	 * 开始搜索路径规划方案
	 */
	public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) {
		// The dialog shown here is dismissed by onDriveRouteSearched whatever the result code.
		showProgressDialog();
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, drivingMode, null,
				null, "");
		routeSearch.calculateDriveRouteAsyn(query);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.share:
			ShareManager manager = new ShareManager(this);
			// The thumbnail and link are built from dada_no and route_id, so they contain "null"
			// if those extras were absent.
			String img = "http://203.0.113.2:8081/img/avatar/"+ dada_no +"/thumb";
			String content = startAdd + "去" + endAdd + ",约吗？";
			String web_url = "http://203.0.113.2:8081/share/r/" + route_id;
			if(img!=null){
				AsyncImageLoader ay = new AsyncImageLoader(this);
				// The share dialog opens only from the image callback, once the thumbnail has
				// loaded, and it receives the bitmap.
				ay.loadImage(img, new AsyncImageLoader.ImageCallback() {
					
					@Override
					public void imageCallback(Bitmap bitmap, String s) {
						manager.showSelectDialog( "谁知道开车往往比坐车还孤独，只是没有人愿意认输" ,
								content,img,0, 
								web_url,bitmap,"route","","");
					}
				});
			}else{
				manager.showSelectDialog( "谁知道开车往往比坐车还孤独，只是没有人愿意认输" ,
						content,img,0, 
						web_url,null,"route","","");
			}
			break;
		case R.id.by_car:
			// The answer request runs in the background; the chat screen opens at once without
			// waiting for its response.
			reqRoute();
			Intent in = new Intent(RouteInfoActivity.this,ChatActivity.class);
			in.putExtra("status", status);
			in.putExtra("nick_name", nick_name);
			in.putExtra("userId", dada_no);
			in.putExtra("route_id", route_id);
			in.putExtra("publisher_id", publisher_id);
			in.putExtra("from_addr", startAdd);
			in.putExtra("to_addr", endAdd);
			in.putExtra("start_time", time);
			System.out.println(status+"+"+nick_name+"+"+dada_no+"+"+route_id+"+"+publisher_id+"+"+startAdd+"+"+endAdd+time);
			startActivity(in);
			break;
		default:
			break;
		}
	}
	
	public void showProgressDialog() {
		// Each call replaces the field with a new dialog, so removeProgressDialog dismisses only
		// the latest one.
		progress = new ProgressDialog(this);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setCanceledOnTouchOutside(false);
		progress.setMessage("请稍候···");
		progress.show();
	}
	
	public void removeProgressDialog() {
		progress.dismiss();
	}

	@Override
	public void onBusRouteSearched(BusRouteResult arg0, int arg1) {
		
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		removeProgressDialog();
		// Only code 0 counts as success. Codes 27 and 32 get their own messages, and any other
		// code is appended to the generic error text; for example, 30 shows that text followed by
		// 30.
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				driveRouteResult = result;
				DrivePath drivePath = driveRouteResult.getPaths()
						.get(0);
				
				// The distance is divided by 1000 and formatted to one decimal; for example, 12345
				// gives 12.345, shown as 行程距离12.3公里.
				double distance = drivePath.getDistance()/1000.0f;
				DecimalFormat df = new DecimalFormat("0.0");//格式化小数
				String dis = df.format(distance);
				
				mLength.setText("行程距离"+dis+"公里");
				System.out.println(distance);
				
				// Clearing every overlay keeps repeated searches from stacking routes.
				aMap.clear();// 清理地图上的所有覆盖物
				
				
				// Only the first path is drawn; any further paths in the result are ignored.
				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
						this, aMap, drivePath,
						driveRouteResult.getStartPos(),
						driveRouteResult.getTargetPos());
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				// Moves the camera so the whole route fits on screen.
				drivingRouteOverlay.zoomToSpan();
			} else {
				ToastUtil.show(this,
						R.string.no_result);
			}
		} else if (rCode == 27) {
			ToastUtil.show(this,
					R.string.error_network);
		} else if (rCode == 32) {
			ToastUtil.show(this,
					R.string.error_key);
		} else {
			ToastUtil.show(this,
					getString(R.string.error_other) + rCode);
		}
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {
		
	}

	private void reqRoute(){
		if(NetUtil.hasNetwork(mContext)){
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			SharedPreferences sp = mContext.getSharedPreferences("userinfo", MODE_PRIVATE);
			String token = sp.getString("token", "");
			// The route id and the stored token both go into the URL path, and the token is also
			// passed to post; an empty token is used when none is stored.
			String url =  "http://203.0.113.2:8081/route/answer/"+ route_id +"/"+ token;
			params.put("route_id",route_id);
			params.put("publisher_id",publisher_id);
			params.put("from_addr",startAdd);
			params.put("to_addr",endAdd);
			params.put("start_time",time);
			// The role from the Intent is sent as the answer type.
			params.put("type",role);
			mAbHttpUtil.post(url, params,  new AbFileHttpResponseListenerImp() , MApplication.context, token);
		}else{
			ToastUtil.show(mContext, "请检查网络");
		}
	}
	
	/**
	 * Only prints the answer response; nothing on screen depends on it.
	 */
	class AbFileHttpResponseListenerImp extends AbStringHttpResponseListener{
		public void onSuccess(int statusCode, String content) {
			System.out.println("contenthahahahahh  success  " + content);
		}
		
	}
}
