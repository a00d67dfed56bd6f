/*
 * Lets the user publish a ride route as a passenger or a car owner, then sends it to the server.
 * loadData starts a request for the user's approved cars, fills in the start point from the
 * current location fix and picks the role saved in "userinfo" preferences. Clicks open the address
 * search, car list and date dialog, and onActivityResult copies their results into the shared
 * fields from, to, city and carId. The publish button runs reqServer, which checks the form and
 * posts it. On success the activity closes, or, when the intent type is "user_gride", it first
 * posts the guide-finish request through reqRoot.
 */
package com.syrezo.jiaoyouban;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ParseException;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.amap.api.maps2d.model.LatLng;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.umeng.analytics.MobclickAgent;
import com.valsato.convenientlift.SearchAddressActivity;
import com.valsato.convenientlift.bean.AuthCar_Bean;
import com.valsato.convenientlift.bean.Car_listitem;
import com.valsato.convenientlift.bean.VerificationCode;
import com.valsato.convenientlift.dialog.DayDialog;
import com.valsato.convenientlift.parser.AuthCar_Parser;
import com.valsato.convenientlift.parser.VerificationCode_Parser;
import com.valsato.convenientlift.person.AllCarListActivity;
import com.valsato.convenientlift.util.LocationManager;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every widget field is filled by findView, so findView must run before regListener and loadData,
 * which use those widgets.
 */
public class PubRouteActivity extends BaseActivity implements
		OnClickListener {

	private String city;
	private CheckBox iamOwner;
	private TextView mTxtMessage;
	private CheckBox ck_autoContext;
	private TextView tvDate;
	/**
	 * Holds the weekday digits "1" to "7" ticked at publish time; key and value are the same
	 * digit, so only the key set matters.
	 */
	private Map<String, String> weekMap;
	private CheckBox week1;
	private CheckBox week2;
	private CheckBox week3;
	private CheckBox week4;
	private CheckBox week5;
	private CheckBox week6;
	private CheckBox week7;
	private LinearLayout auto_context;
	private LinearLayout startAdd;
	private LinearLayout endAdd;
	private LinearLayout carType;
	private LinearLayout dataTime;
	private ImageButton mBack;
	private Button pubBtn;
	private CheckBox iamPassagers;
	private String roleType;
	private String plate_number;
	private String carId;
	private AbHttpUtil mAbHttpUtil;

	private View mSelectAddressView;
	/**
	 * FROM, TO and CAR tell the three sub-screens apart in onActivityResult, together with the
	 * result code each screen sends back.
	 */
	private int FROM = 1021;
	private int TO = 1022;
	private int CAR = 1023;
	LocationManager locationManager;

	private TextView tvstartadd;
	private TextView tvendadd;
	private TextView tvCarType;

	/**
	 * Set either from the location fix in loadData or from the start-address picker; to is set
	 * only by the end-address picker.
	 */
	private LatLng from;
	private LatLng to;

	/**
	 * Intent extra "type"; the value "user_gride" makes a successful publish go on to reqRoot
	 * instead of closing at once.
	 */
	private String type;
	private int root;
	
	private ProgressDialog progress;

	protected int loadLayout() {
		return R.layout.activity_pubroute;
	}

	protected void findView() {
		mBack = (ImageButton) findViewById(R.id.back);

		tvDate = (TextView) findViewById(R.id.date);

		weekMap = new HashMap<String, String>();

		startAdd = (LinearLayout) findViewById(R.id.start_add);
		endAdd = (LinearLayout) findViewById(R.id.end_add);

		dataTime = (LinearLayout) findViewById(R.id.datatime);

		auto_context = (LinearLayout) findViewById(R.id.normalroad_context);

		iamOwner = (CheckBox) findViewById(R.id.iamowner);
		iamPassagers = (CheckBox) findViewById(R.id.iampassagers);
		ck_autoContext = (CheckBox) findViewById(R.id.set_normalroad);
		week1 = (CheckBox) findViewById(R.id.week1);
		week2 = (CheckBox) findViewById(R.id.week2);
		week3 = (CheckBox) findViewById(R.id.week3);
		week4 = (CheckBox) findViewById(R.id.week4);
		week5 = (CheckBox) findViewById(R.id.week5);
		week6 = (CheckBox) findViewById(R.id.week6);
		week7 = (CheckBox) findViewById(R.id.week7);

		pubBtn = (Button) findViewById(R.id.df_publishBtn);

		carType = (LinearLayout) findViewById(R.id.carType);

		tvendadd = (TextView) findViewById(R.id.endaddtext);
		tvstartadd = (TextView) findViewById(R.id.startaddtext);
		tvCarType = (TextView) findViewById(R.id.cartext);
		mTxtMessage = (TextView)findViewById(R.id.txt_message);

	}

	protected void regListener() {
		mBack.setOnClickListener(this);
		iamOwner.setOnClickListener(this);

		iamPassagers.setOnClickListener(this);
		ck_autoContext.setOnClickListener(this);

		startAdd.setOnClickListener(this);
		endAdd.setOnClickListener(this);
		dataTime.setOnClickListener(this);
		carType.setOnClickListener(this);

		pubBtn.setOnClickListener(this);
	}

	/**
	 * The car-list request starts first so an approved car can be preselected. Without a location
	 * fix, city falls back to "北京市" and the start fields stay empty.
	 */
	protected void loadData() {
		getRZCarData();
		type = this.getIntent().getStringExtra("type");

		locationManager = LocationManager.getInstance();

		if (locationManager == null || locationManager.getAMapLocation() == null) {
			city = "北京市";
		} else {
			city = locationManager.getAMapLocation().getCity();
			Double geoLat = locationManager.getAMapLocation().getLatitude();
			Double geoLng = locationManager.getAMapLocation().getLongitude();
			city = locationManager.getAMapLocation().getCity();
			from = new LatLng(geoLat, geoLng);
			tvstartadd.setText(locationManager.getAMapLocation().getAddress());

		}

		// A saved role other than "passenger" or "owner" leaves roleType null, so reqServer stops
		// with the "choose identity" toast until a role box is clicked.
		SharedPreferences sp = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		String role = sp.getString("role", "");
		if (role.equals("passenger")) {
			iamPassagers.setChecked(true);
			carType.setVisibility(View.GONE);
			roleType = "passenger";
		} else if (role.equals("owner")) {
			iamOwner.setChecked(true);
			carType.setVisibility(View.VISIBLE);
			roleType = "owner";

		}
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Checks run in a fixed order: role, start address, end address, start time, then network. The
	 * first failure shows a toast and returns without posting.
	 */
	protected void reqServer() {
		String from_addr = tvstartadd.getText().toString();
		String to_addr = tvendadd.getText().toString();
		String start_time = null;
		// The tag holds the full time from DayDialog, and that is what gets sent; the visible text
		// is only the short display form.
		if (tvDate.getTag() != null) {
			start_time = tvDate.getTag().toString();
		}
		tvCarType.getText().toString();
		String message = mTxtMessage.getText().toString();

		if (TextUtils.isEmpty(roleType)) {
			ToastUtil.show(mContext, "请选择身份");
			return;
		}

		if (TextUtils.isEmpty(from_addr)) {
			ToastUtil.show(mContext,
					getString(R.string.publish_itinerary_start_address_tips)); 
			return;
		}

		if (TextUtils.isEmpty(to_addr)) {
			ToastUtil.show(mContext,
					getString(R.string.publish_itinerary_end_address_tips)); // 终点不能为空
			return;
		}

		if (TextUtils.isEmpty(start_time)) {
			ToastUtil.show(mContext,
					getString(R.string.publish_itinerary_start_time_tips)); // 出发时间不能为空
			return;
		}

		if (!NetUtil.hasNetwork(mContext)) {
			ToastUtil.show(mContext, "请检查网络");
			return;
		}
		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
		mAbHttpUtil.setDebug(true);

		AbRequestParams param = new AbRequestParams();
		// 发布行程
		param.put("from_addr", from_addr);
		param.put("to_addr", to_addr);
		// Coordinates are sent as strings by concatenation, so a longitude of 116.4 is posted as
		// "116.4".
		param.put("from_lng", from.longitude + "");
		param.put("from_lat", from.latitude + "");
		param.put("to_lng", to.longitude + "");
		param.put("to_lat", to.latitude + "");
		param.put("start_time", start_time);
		param.put("message", message);
		if (city != null) {
			param.put("city", city);
		} else
			param.put("city", "北京市");

		// When repeat is on, the ticked days are joined with commas in HashMap key order. For
		// example, ticking week2 and week5 builds ",2,5", and substring(1) turns it into "2,5".
		// With no days ticked, an empty repeatweek is sent.
		if (ck_autoContext.isChecked()) { // 自动发布
			param.put("auto", "true");

			if (week1.isChecked()) {
				weekMap.put("1", "1");
			}
			if (week2.isChecked()) {
				weekMap.put("2", "2");
			}
			if (week3.isChecked()) {
				weekMap.put("3", "3");
			}
			if (week4.isChecked()) {
				weekMap.put("4", "4");
			}
			if (week5.isChecked()) {
				weekMap.put("5", "5");
			}
			if (week6.isChecked()) {
				weekMap.put("6", "6");
			}
			if (week7.isChecked()) {
				weekMap.put("7", "7");
			}
			StringBuffer sb = new StringBuffer();
			if (weekMap.size() > 0) {
				Set<String> key = weekMap.keySet();
				for (Iterator<String> it = key.iterator(); it.hasNext();) {
					String s1 = (String) it.next();
					sb.append("," + s1);
				}
				String week = sb.toString().substring(1);
				param.put("repeatweek", week);
			} else {
				param.put("repeatweek", "");
			}

		} else {
			param.put("auto", "false");
		}

		// Owners need a carId, either preselected by getRZCarData or picked in the car list. This
		// check comes after the other parameters are built, so a missing car just returns without
		// posting.
		if ("owner".equals(roleType)) {
			if (TextUtils.isEmpty(carId)) {
				ToastUtil.show(mContext,
						getString(R.string.publish_itinerary_car_type_tips));
				return;
			}
			if (!TextUtils.isEmpty(plate_number)) {
				param.put("plate_number", plate_number);
			}
			param.put("car_brand_id", carId);
		}
		param.put("type", roleType);
		SharedPreferences sp = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		// The saved login token, empty if none is stored, is passed to every post in this class.
		String token = sp.getString("token", "");
		System.out.println(param);
		mAbHttpUtil.post("https://203.0.113.10:8081/route/publish", param,
				new AbFileHttpResponseListenerImpl(), DadaApplication.context,
				token);
	}

	/**
	 * Posts empty parameters with the token to mark the guide route as done; its listener closes
	 * the activity on success.
	 */
	public void reqRoot() {
		if (!NetUtil.hasNetwork(mContext)) {
			ToastUtil.show(mContext, "请检查网络");
			return;
		}

		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
		mAbHttpUtil.setDebug(true);
		final AbRequestParams params = new AbRequestParams();
		SharedPreferences sp = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		String token = sp.getString("token", "");
		mAbHttpUtil.post("http://203.0.113.10:8081/user/user_guide_route_finish",
				params, new AbFileHttpResponseListen(), DadaApplication.context,
				token);
	}

	/**
	 * The two role boxes act as a radio pair: clicking either one forces it checked and unchecks
	 * the other, so a box can't be cleared by clicking it again. The car row is shown only for
	 * owners.
	 */
	@Override
	public void onClick(View v) {
		mSelectAddressView = v;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.iampassagers:
			if (iamOwner.isChecked()) {
				iamOwner.setChecked(false);
			}
			iamPassagers.setChecked(true);
			roleType = "passenger";
			carType.setVisibility(View.GONE);

			break;

		case R.id.iamowner:
			if (iamPassagers.isChecked()) {
				iamPassagers.setChecked(false);
			}
			iamOwner.setChecked(true);
			roleType = "owner";
			carType.setVisibility(View.VISIBLE);

			break;

		case R.id.start_add:
			Intent in=new Intent(this,SearchAddressActivity.class);
			in.putExtra("type", "from");
			startActivityForResult(in, FROM);
			break;

		case R.id.end_add:
			Intent ins=new Intent(this,SearchAddressActivity.class);
			ins.putExtra("type", "to");
			startActivityForResult(ins, TO);
			break;

		case R.id.datatime:

			// On confirm the dialog is dismissed, the full time is stored as the tag for reqServer
			// and the short time is shown as text.
			final DayDialog dialog = new DayDialog(this);
			dialog.show();
			dialog.setOnConfirmListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					tvDate.setTag(dialog.getFullTime());
					tvDate.setText(dialog.getTime());

				}
			});

			break;

		case R.id.carType:
			Intent intent = new Intent(this, AllCarListActivity.class);
			startActivityForResult(intent, CAR);

			break;

		case R.id.set_normalroad:

			AutoCheckboxStatus();

			break;

		case R.id.df_publishBtn:

			reqServer();

			// The map is cleared after every publish attempt, whatever the outcome, so the next
			// press rebuilds the day list from the current boxes.
			weekMap.clear();
			break;
		}
	}

	/**
	 * Shows the weekday panel only while the repeat box is checked.
	 */
	public void AutoCheckboxStatus() {
		if (ck_autoContext.isChecked()) {
			auto_context.setVisibility(View.VISIBLE);

		} else {
			auto_context.setVisibility(View.GONE);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Each branch needs both its request code and one specific result code; any other pair,
		// such as backing out of a picker, leaves the fields as they were. Latitude and longitude
		// arrive as strings and are parsed with Double.parseDouble.
		if (requestCode == FROM && resultCode == 1003) {
			tvstartadd.setText(data.getStringExtra("title"));
			double lati = Double.parseDouble(data.getStringExtra("lat"));
			double lngi = Double.parseDouble(data.getStringExtra("lng"));
			from = new LatLng(lati, lngi);
			// Only the start pick updates city, so the city posted is the start address's city.
			city = data.getStringExtra("city");
		} else if (requestCode == TO && resultCode == 1004) {
			tvendadd.setText(data.getStringExtra("title"));
			double lati = Double.parseDouble(data.getStringExtra("lat"));
			double lngi = Double.parseDouble(data.getStringExtra("lng"));
			to = new LatLng(lati, lngi);
			System.out.println(Double.parseDouble(data.getStringExtra("lat"))
					+ "****" + data.getStringExtra("lat") + "******" + to);
		} else if (requestCode == CAR && resultCode == 1005) {

			// The label is "pname", two spaces, then "name". Result codes 1005 and 1234 are
			// handled the same way.
			tvCarType.setText(data.getStringExtra("pname") + " " + " "
					+ data.getStringExtra("name"));

			carId = data.getStringExtra("id");
			System.out.println("1005#"+carId);
		} else if (requestCode == CAR && resultCode == 1234) {

			tvCarType.setText(data.getStringExtra("pname") + " " + " "
					+ data.getStringExtra("name"));

			carId = data.getStringExtra("id");
			System.out.println("4444"+carId);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 发布行程回调
	 * 
	 */
	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {

		/**
		 * 成功
		 */
		public void onSuccess(int statusCode, String content) {
			// A parsed code of "200" counts as success. With type "user_gride" it goes straight to
			// reqRoot with no toast; otherwise it shows the server message and closes. Any other
			// code shows the message and keeps the form open. A null parse does nothing.
			System.out.println("content  success  "+content);
			VerificationCode v_code = (VerificationCode) new VerificationCode_Parser()
					.parse(content);
			if (v_code != null) {

				if ("200".equals(v_code.getCode())) {
					if (null != type) {
						if (type.equals("user_gride")) {
							reqRoot();

						} else {
							ToastUtil.show(mContext, v_code.getMsg());
							finish();
						}
					} else {
						ToastUtil.show(mContext, v_code.getMsg());
						finish();
					}
				} else {
					ToastUtil.show(mContext, v_code.getMsg());
				}
			}
		}

		/**
		 * A spinner is shown for the whole request and dismissed from both onFailure and onFinish.
		 */
		public void onStart() {
			showProgressDialog();
		}

		// 失败，调用
		public void onFailure(int statusCode, String content, Throwable error) {
			removeProgressDialog();
		}

		public void onFinish() {
			removeProgressDialog();
		}

	}

	/**
	 * 处理进入新手引导页回调
	 * 
	 */
	class AbFileHttpResponseListen extends AbStringHttpResponseListener {

		// 获取数据成功会调用这里
		public void onSuccess(int statusCode, String content) {
			// Closes the activity on any successful response; the content is only printed.
			System.out.println("content  success root " + content);

			finish();

		}

		// 开始执行前
		public void onStart() {
			showProgressDialog();
		}

		// 失败，调用
		public void onFailure(int statusCode, String content, Throwable error) {
			removeProgressDialog();
		}

		// 完成后调用，失败，成功
		public void onFinish() {
			removeProgressDialog();
		}
	}

	/**
	 * Parses strTime with the given pattern and returns epoch milliseconds. A java.text parse
	 * error is printed and 0 is returned, so bad dates sort as the oldest.
	 */
	public static long stringToLong(String strTime, String formatType)
			throws ParseException {
		SimpleDateFormat formatter = new SimpleDateFormat(formatType); //初始化Formatter的转换格式。
		Date date = null;
		try {
			date = formatter.parse(strTime);
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		if (date == null) {
			return 0;
		} else {
			long l = date.getTime();
			return l;
		}

	}

	/**
	 * Fetches the user's car list; the listener below preselects the most recently recorded
	 * approved car.
	 */
	private void getRZCarData() {
		if (!NetUtil.hasNetwork(mContext)) {
			ToastUtil.show(mContext, "请检查网络");
			return;
		}

		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
		mAbHttpUtil.setDebug(true);
		final AbRequestParams params = new AbRequestParams();
		SharedPreferences sp = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		String token = sp.getString("token", "");
		mAbHttpUtil.post("http://203.0.113.10:8081/car/getList", params,
				new AbFileHttpResponseListene(), DadaApplication.context, token);
	}

	/**
	 * 获取车辆列表回调
	 * 
	 */
	class AbFileHttpResponseListene extends AbStringHttpResponseListener {

		// 获取数据成功会调用这里
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  "+content);

			AuthCar_Bean ab = (AuthCar_Bean) new AuthCar_Parser().parse(content);
			if (ab != null) {
				if ("200".equals(ab.getCode())) {

					// Only cars with status "approved" are kept; if none are, the label and carId
					// stay unchanged.
					ArrayList<Car_listitem> rzdataList = new ArrayList<Car_listitem>();
					List<Car_listitem> dataList = ab.getList();
					for (int i = 0; i < dataList.size(); i++) {
						Car_listitem car_listitem = dataList.get(i);
						if ("approved".equals(car_listitem.getStatus())) {
							rzdataList.add(car_listitem);
						}
					}
					// First pass turns each approved car's recorded time into milliseconds, and
					// maidn finds the largest.
					List ll = new ArrayList();
					if (rzdataList.size() > 0) {
						for (int i = 0; i < rzdataList.size(); i++) {
							long stringToLong = stringToLong(
									rzdataList.get(i).getDate_recorded(),
									"yyyy-MM-dd HH:mm:ss");
							System.out.println("9999999" + stringToLong);
							ll.add(stringToLong);
						}
						Long max = maidn(ll);
						// Second pass recomputes the times and takes every car whose time equals
						// the maximum, so on a tie the last one wins. For times 1000, 3000 and
						// 3000, the third car is chosen.
						for (int i = 0; i < rzdataList.size(); i++) {
							long stringToLong = stringToLong(
									rzdataList.get(i).getDate_recorded(),
									"yyyy-MM-dd HH:mm:ss");
							if (stringToLong == max) {
								tvCarType.setText(rzdataList.get(i).getName());
								carId = rzdataList.get(i).getCar_brand_id();
							}
						}
					} else {
						System.out.println("______" + ab.getMsg());
					}

				} else {

					ToastUtil.show(mContext, ab.getMsg());

				}
			}

		}
	}

	/**
	 * Starts from the first element and keeps the largest Long; for [5, 9, 2] it returns 9. The
	 * list must be non-empty, which the caller ensures by checking size() > 0 first.
	 */
	public Long maidn(List dlist) {
		Long max = (Long) dlist.get(0);
		for (int i = 0; i < dlist.size(); i++) {
			if (max < (Long) dlist.get(i)) {
				max = (Long) dlist.get(i);
			}
		}
		return max;
	}

	
	/**
	 * Each call makes a new dialog and overwrites the field, so removeProgressDialog dismisses
	 * only the latest one. Touching outside does not close it.
	 */
	public void showProgressDialog() {
		progress = new ProgressDialog(mContext);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setCanceledOnTouchOutside(false);
		progress.setMessage("请稍候···");
		progress.show();
	}
	
	/**
	 * Called from both onFailure and onFinish of each listener, so it may run twice for one
	 * request.
	 */
	public void removeProgressDialog() {
		progress.dismiss();
	}
	
}
