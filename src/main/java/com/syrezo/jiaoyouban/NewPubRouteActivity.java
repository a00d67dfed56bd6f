/*
 * This activity lets a user publish a carpool route. On load it fetches the user's cars and
 * preselects the newest approved one, fills the start point from the current location fix, and
 * restores the role saved in the "userinfo" preferences. Clicks on the role, mode, address, date
 * and car rows update shared fields (roleType, coordinates, city, carId, the date tag); address
 * and car picks come back through onActivityResult. The publish button runs reqServer, which
 * validates those fields and posts them with the stored token. On success the listener either
 * calls reqRoot, when the launching "type" extra is "user_gride", or opens RouteSuccIntereActivity
 * and finishes.
 */
package com.syrezo.jiaoyouban;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ParseException;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.amap.api.maps2d.model.LatLng;
import com.umeng.analytics.MobclickAgent;
import com.valsato.convenientlift.application.MApplication;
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
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewPubRouteActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton mBack;

	/**
	 * These are request codes for startActivityForResult. onActivityResult matches each one
	 * together with its own result code: 1003 for FROM, 1004 for TO, and 1005 or 1234 for CAR.
	 */
	private int FROM = 1021, TO = 1022, CAR = 1023;
	private RelativeLayout startAdd, endAdd, auto_context, carType;
	private TextView tvDate, tvstartadd, tvendadd, tvCarType, mTxtMessage;
	private View mSelectAddressView;
	private Button pubBtn;
	private LatLng mToLocation, mFromLocation;
	private AbHttpUtil mAbHttpUtil;
	LocationManager locationManager;
	private double latistart, lngistart;
	/**
	 * roleType becomes "passenger" or "owner" once a role is set, and reqServer refuses to publish
	 * while it is empty. type holds the launching intent's "type" extra, which picks the path
	 * after a successful publish. typeid is sent as type_id.
	 */
	private String city, carId, roleType, typeid, plate_number, type;
	private CheckBox iamOwner, iamPassagers, ck_autoContext, ls;
	private CheckBox week1, week2, week3, week4, week5, week6, week7;
	/**
	 * This map is cleared and refilled on each publish from the seven weekday boxes. Each key "1"
	 * to "7" maps to the same number.
	 */
	private Map<String, Integer> weekMap;
	private ProgressDialog progress;
	private int root;
	private RelativeLayout dataTime;
	/**
	 * This holds the instance that most recently ran loadData.
	 */
	public static NewPubRouteActivity newpub;

	@Override
	protected int loadLayout() {
		return R.layout.activity_pubroute_new;
	}

	@Override
	protected void findView() {
		mBack = (ImageButton) findViewById(R.id.back);
		tvDate = (TextView) findViewById(R.id.date);
		weekMap = new HashMap<String, Integer>();
		startAdd = (RelativeLayout) findViewById(R.id.start_add);
		endAdd = (RelativeLayout) findViewById(R.id.end_add);
		dataTime = (RelativeLayout) findViewById(R.id.datatime);
		auto_context = (RelativeLayout) findViewById(R.id.normalroad_context);
		iamOwner = (CheckBox) findViewById(R.id.iamowner);
		iamPassagers = (CheckBox) findViewById(R.id.iampassagers);
		ck_autoContext = (CheckBox) findViewById(R.id.set_normalroad);
		ls = (CheckBox) findViewById(R.id.ls);
		week1 = (CheckBox) findViewById(R.id.week1);
		week2 = (CheckBox) findViewById(R.id.week2);
		week3 = (CheckBox) findViewById(R.id.week3);
		week4 = (CheckBox) findViewById(R.id.week4);
		week5 = (CheckBox) findViewById(R.id.week5);
		week6 = (CheckBox) findViewById(R.id.week6);
		week7 = (CheckBox) findViewById(R.id.week7);
		pubBtn = (Button) findViewById(R.id.df_publishBtn);
		carType = (RelativeLayout) findViewById(R.id.carType);
		tvendadd = (TextView) findViewById(R.id.endaddtext);
		tvstartadd = (TextView) findViewById(R.id.startaddtext);
		tvCarType = (TextView) findViewById(R.id.cartext);
		mTxtMessage = (TextView) findViewById(R.id.txt_message);
	}

	@Override
	protected void regListener() {
		mBack.setOnClickListener(this);
		iamOwner.setOnClickListener(this);
		iamPassagers.setOnClickListener(this);
		ck_autoContext.setOnClickListener(this);
		ls.setOnClickListener(this);
		startAdd.setOnClickListener(this);
		endAdd.setOnClickListener(this);
		dataTime.setOnClickListener(this);
		carType.setOnClickListener(this);
		pubBtn.setOnClickListener(this);
		week1.setOnClickListener(this);
		week2.setOnClickListener(this);
		week3.setOnClickListener(this);
		week4.setOnClickListener(this);
		week5.setOnClickListener(this);
		week6.setOnClickListener(this);
		week7.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		// The car list request is sent first and answers asynchronously. Its listener fills
		// tvCarType and carId, so a car is preselected without the user opening the car picker.
		getRZCarData();
		newpub = this;
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		typeid = intent.getStringExtra("typeid");
		// The launching intent must carry a "typeid" extra, because equals is called on it. The
		// value "1" opens the recurring section with the recurring box on and the one-off box off.
		if (typeid.equals("1")) {
			auto_context.setVisibility(View.VISIBLE);
			ck_autoContext.setChecked(true);
			ls.setChecked(false);
		}
		locationManager = LocationManager.getInstance();
		// With a location fix, the start coordinates, city and start text are seeded from it.
		// Without one, only city falls back to Beijing, and latistart/lngistart stay 0 until a
		// start address is picked.
		if (locationManager != null && locationManager.getAMapLocation() != null) {
			city = locationManager.getAMapLocation().getCity();
			latistart = locationManager.getAMapLocation().getLatitude();
			lngistart = locationManager.getAMapLocation().getLongitude();
			city = locationManager.getAMapLocation().getCity();
			mFromLocation = new LatLng(latistart, lngistart);
			tvstartadd.setText(locationManager.getAMapLocation().getAddress());
		} else {
			city = "北京市";
		}

		// A saved role other than "passenger" or "owner" leaves both role boxes unchecked and
		// roleType null, so the user must pick one before publishing.
		SharedPreferences sp = getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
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

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void reqServer() {
		// Checks run in this order: role, start address, end address (empty or still the " 选择终点"
		// placeholder), then start time. The first check that fails shows a toast and nothing is
		// sent.
		String from_addr = tvstartadd.getText().toString();
		String to_addr = tvendadd.getText().toString();
		String start_time = null;
		// The start time comes from tvDate's tag, not its text. The tag is only set when the date
		// dialog is confirmed.
		if (tvDate.getTag() != null) {
			start_time = tvDate.getTag().toString();
		}
		String type = tvCarType.getText().toString();
		String message = mTxtMessage.getText().toString();

		if (TextUtils.isEmpty(roleType)) {
			ToastUtil.show(mContext, "请选择身份");
		} else if (TextUtils.isEmpty(from_addr)) {
			ToastUtil.show(mContext, getString(R.string.publish_itinerary_start_address_tips));
		} else if (TextUtils.isEmpty(to_addr) || " 选择终点".equals(to_addr)) {
			ToastUtil.show(mContext, getString(R.string.publish_itinerary_end_address_tips));
		} else if (TextUtils.isEmpty(start_time)) {
			ToastUtil.show(mContext, getString(R.string.publish_itinerary_start_time_tips));
		} else {
			if (NetUtil.hasNetwork(mContext)) {
				mAbHttpUtil = AbHttpUtil.getInstance(mContext);
				mAbHttpUtil.setDebug(true);
				AbRequestParams param = new AbRequestParams();
				param.put("from_addr", from_addr);
				param.put("to_addr", to_addr);
				// The start coordinates come from the fields set by the location fix or the FROM
				// result. The end coordinates come from mToLocation, which only the TO result
				// sets.
				param.put("from_lng", lngistart + "");
				param.put("from_lat", latistart + "");
				param.put("to_lng", mToLocation.longitude + "");
				param.put("to_lat", mToLocation.latitude + "");
				param.put("start_time", start_time);
				param.put("message", message);
				param.put("type_id", typeid);
				System.out.println(param + "??????");
				if (city != null) {
					param.put("city", city);
				} else {
					param.put("city", "北京市");
				}
				// In recurring mode auto is "true". route_type "2" is sent only when at least one
				// weekday is ticked; with none ticked, repeatweek is empty and route_type is not
				// sent.
				if (ck_autoContext.isChecked()) {
					param.put("auto", "true");
					System.out.println("..............................");

					StringBuffer sb = new StringBuffer();
					weekMap.clear();
					if (week1.isChecked() == true) {
						weekMap.put("1", 1);
					}
					if (week2.isChecked() == true) {
						weekMap.put("2", 2);
					}
					if (week3.isChecked() == true) {
						weekMap.put("3", 3);
					}
					if (week4.isChecked() == true) {
						weekMap.put("4", 4);
					}
					if (week5.isChecked() == true) {
						weekMap.put("5", 5);
					}
					if (week6.isChecked() == true) {
						weekMap.put("6", 6);
					}
					if (week7.isChecked() == true) {
						weekMap.put("7", 7);
					}
					if (weekMap.size() > 0) {
						// The keys are single digits, so sorting them as strings gives numeric
						// order. For example, ticking week1, week3 and week5 builds ",1,3,5", and
						// substring(1) sends "1,3,5".
						Object[] key = weekMap.keySet().toArray();
						Arrays.sort(key);
						for (int i = 0; i < key.length; i++) {
							System.out.println(weekMap.get(key[i]));
							int s = weekMap.get(key[i]).intValue();
							sb.append("," + s);
						}
						String week = sb.toString().substring(1);
						System.out.println("weekMap" + weekMap.size() + weekMap.toString() + week);
						param.put("repeatweek", week);
						param.put("route_type", "2");
					} else {
						param.put("repeatweek", "");
					}
				} else {
					// One-off mode sends auto "false", an empty repeatweek and route_type "1".
					param.put("auto", "false");
					param.put("repeatweek", "");
					param.put("route_type", "1");
				}
				// Owners send plate_number only when it is non-empty, and carId as it stands.
				// Publishing stops if the car row still reads "座驾选择". Here type is the local copy
				// of tvCarType's text, which shadows the field.
				if ("owner".equals(roleType)) {
					if (TextUtils.isEmpty(roleType)) {
						ToastUtil.show(mContext, getString(R.string.publish_itinerary_car_type_tips));
						return;
					} else {
						if (!TextUtils.isEmpty(plate_number)) {
							param.put("plate_number", plate_number);
						}
						param.put("car_brand_id", carId);
						if ("座驾选择".equals(type)) {
							ToastUtil.show(mContext, "请选择座驾");
							return;
						}
					}
				}
				param.put("type", roleType);
				SharedPreferences sp = getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
				// The token is an empty string if none was stored.
				final String token = sp.getString("token", "");
				System.out.println(param);
				mAbHttpUtil.post("https://api.carpool.example/route_type/publish", param,
						new AbFileHttpResponseListenerImpl(), MApplication.context, token);
			} else {
				ToastUtil.show(mContext, "请检查网络");
			}
		}
	}

	/**
	 * This runs only after a successful publish when the activity was opened with type
	 * "user_gride". It posts empty parameters with the token, and its listener finishes the
	 * activity on success.
	 */
	public void reqRoot() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			SharedPreferences sp;
			sp = getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
			final String token = sp.getString("token", "");
			mAbHttpUtil.post("http://api.carpool.example/user/user_guide_route_finish", params,
					new AbFileHttpResponseListen(), MApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	@Override
	public void onClick(View v) {
		// The last clicked view is recorded before dispatching on its id.
		mSelectAddressView = v;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.iampassagers:
			// The two role boxes act as a radio pair: clicking either one forces it checked and
			// unchecks the other. The car row is shown only for owners, because only owners send a
			// car.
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
		case R.id.carType:
			Intent intent = new Intent(this, AllCarListActivity.class);
			startActivityForResult(intent, CAR);
			break;
		case R.id.start_add:
			Intent in = new Intent(this, SearchAddressActivity.class);
			in.putExtra("type", "from");
			startActivityForResult(in, FROM);
			break;
		case R.id.end_add:
			Intent ins = new Intent(this, SearchAddressActivity.class);
			ins.putExtra("type", "to");
			startActivityForResult(ins, TO);
			break;
		case R.id.datatime:
			// On confirm, the tag gets getFullTime, which is the value sent as start_time, and the
			// text gets the shorter getTime for display.
			final DayDialog dialog = new DayDialog(this);
			dialog.show();
			dialog.setOnConfirmListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					tvDate.setTag(dialog.getFullTime());
					tvDate.setText(dialog.getTime());
					tvDate.setTextColor(getResources().getColor(R.color.chat_content_color));
				}
			});
			break;
		case R.id.set_normalroad:
			// The recurring and one-off boxes form the same kind of radio pair. Only recurring
			// mode shows the weekday section.
			if (ls.isChecked()) {
				ls.setChecked(false);
			}
			ck_autoContext.setChecked(true);
			auto_context.setVisibility(View.VISIBLE);
			break;
		case R.id.ls:
			if (ck_autoContext.isChecked()) {
				ck_autoContext.setChecked(false);
			}
			ls.setChecked(true);
			auto_context.setVisibility(View.GONE);
			break;

		case R.id.df_publishBtn:
			reqServer();
			break;

		default:
			break;
		}
	}

	/**
	 * Shows the recurring section exactly when the recurring box is checked.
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
		// A start pick replaces the start text, coordinates and city. lat and lng arrive as
		// strings and go through parseDouble, so the picker must return both as numbers.
		if (requestCode == FROM && resultCode == 1003) {
			tvstartadd.setText(data.getStringExtra("title"));
			latistart = Double.parseDouble(data.getStringExtra("lat"));
			lngistart = Double.parseDouble(data.getStringExtra("lng"));
			mFromLocation = new LatLng(latistart, lngistart);
			System.out.println(latistart + "****" + lngistart + "*from****" + mFromLocation);
			city = data.getStringExtra("city");
			System.out.println(">>>>>>>>>>>" + city);
		}
		// An end pick is the only place mToLocation is set. It also recolours the end text from
		// its placeholder colour.
		if (requestCode == TO && resultCode == 1004) {
			tvendadd.setText(data.getStringExtra("title"));
			tvendadd.setTextColor(getResources().getColor(R.color.chat_content_color));
			double lati = Double.parseDouble(data.getStringExtra("lat"));
			double lngi = Double.parseDouble(data.getStringExtra("lng"));
			mToLocation = new LatLng(lati, lngi);
			System.out.println(Double.parseDouble(data.getStringExtra("lat")) + "****" + data.getStringExtra("lat")
					+ "*to****" + mToLocation);
		}
		// Result codes 1005 and 1234 are handled the same way. The label becomes "pname", two
		// spaces, then "name", and carId becomes the returned "id".
		if (requestCode == CAR && resultCode == 1005) {
			tvCarType.setText(data.getStringExtra("pname") + " " + " " + data.getStringExtra("name"));
			carId = data.getStringExtra("id");
			System.out.println("1005#" + carId);
		} else if (requestCode == CAR && resultCode == 1234) {
			tvCarType.setText(data.getStringExtra("pname") + " " + " " + data.getStringExtra("name"));
			carId = data.getStringExtra("id");
			System.out.println("4444" + carId);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	// string类型的时间转换为毫秒时间戳，解析失败时返回0
	// strTime的时间格式必须要与formatType的时间格式相同
	public static long stringToLong(String strTime, String formatType) throws ParseException {
		// The declared android.net.ParseException is unchecked, so callers need no try block. A
		// string that does not match formatType makes parse fail, and the method returns 0.
		SimpleDateFormat formatter = new SimpleDateFormat(formatType);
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
	 * Unlike the publish listeners, this request's listener has no onStart, so no progress dialog
	 * appears while the car list loads.
	 */
	private void getRZCarData() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			SharedPreferences sp;
			sp = getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
			final String token = sp.getString("token", "");
			mAbHttpUtil.post("http://api.carpool.example/car/getList", params, new AbFileHttpResponseListene(),
					MApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	class AbFileHttpResponseListene extends AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  " + content);
			// A null parse result shows a failure toast. A code other than "200" does nothing.
			// Otherwise only cars with status "approved" are kept.
			AuthCar_Bean ab = (AuthCar_Bean) new AuthCar_Parser().parse(content);
			if (ab != null) {
				if (ab.getCode().equals("200")) {
					ArrayList<Car_listitem> rzdataList = new ArrayList<Car_listitem>();
					List<Car_listitem> dataList = ab.getList();
					for (int i = 0; i < dataList.size(); i++) {
						Car_listitem car_listitem = dataList.get(i);
						if ("approved".equals(car_listitem.getStatus())) {
							rzdataList.add(car_listitem);
						}
					}
					// The raw list collects each approved car's recorded time as a boxed Long, for
					// maidn to scan.
					List ll = new ArrayList();
					if (rzdataList.size() > 0) {// 有通过的车辆
						for (int i = 0; i < rzdataList.size(); i++) {
							long stringToLong = stringToLong(rzdataList.get(i).getDate_recorded(),
									"yyyy-MM-dd HH:mm:ss");
							System.out.println("9999999" + stringToLong);
							ll.add(stringToLong);
						}
						Long max = maidn(ll);
						for (int i = 0; i < rzdataList.size(); i++) {
							long stringToLong = stringToLong(rzdataList.get(i).getDate_recorded(),
									"yyyy-MM-dd HH:mm:ss");
							// The Long max unboxes for this comparison. If several cars share the
							// newest time, each match overwrites the last, so the later one in the
							// list wins. Unparseable dates count as 0.
							if (stringToLong == max) {
								tvCarType.setText(rzdataList.get(i).getName());
								carId = rzdataList.get(i).getCar_brand_id();
								System.out.println("LLLLLLLLLLLLLLLLLLLLLL"+carId);
							}
						}

					} else {
						System.out.println("______"+ab.getMsg());
					}

				}

			} else {
				ToastUtil.show(mContext, "获取车辆信息失败");
			}

		}

	}

	// 返回列表中最大的时间戳
	public Long maidn(List dlist) {
		// The scan starts from the first element, so the list must not be empty; the caller only
		// calls this when approved cars exist. For example, [5, 9, 7] returns 9.
		Long max = (Long) dlist.get(0);
		for (int i = 0; i < dlist.size(); i++) {
			if (max < (Long) dlist.get(i)) {
				max = (Long) dlist.get(i);
			}
		}
		return max;
	}

	/**
	 * Opens the given screen with an "address_type" extra set to type.
	 */
	private void intentTo(Class<?> clas, String type) {
		Intent intent = new Intent(mContext, clas);
		intent.putExtra("address_type", type);
		startActivity(intent);
	}

	private void intentTo(Class<?> clas) {
		Intent intent = new Intent(mContext, clas);
		startActivity(intent);
	}

	// 网络请求接口实现监听
	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  " + content);
			// A "200" code takes the success path. Any other code shows the server's msg, and a
			// null parse result is ignored silently.
			VerificationCode v_code = (VerificationCode) new VerificationCode_Parser().parse(content);
			if (v_code != null) {
				if ("200".equals(v_code.getCode())) {
					// When type is "user_gride", reqRoot runs and this screen stays open until
					// that response arrives. Any other non-null type opens the success screen with
					// the start coordinates, role, typeid and city (Beijing if null), then
					// finishes.
					if (type != null) {
						if (type.equals("user_gride")) {
							reqRoot();

						} else {
							ToastUtil.show(mContext, v_code.getMsg());
							Intent in = new Intent(NewPubRouteActivity.this, RouteSuccIntereActivity.class);
							in.putExtra("from_lng", lngistart + "");
							in.putExtra("from_lat", latistart + "");
							System.out.println(lngistart+"PPPPPPP"+latistart);
							in.putExtra("type", roleType);
							in.putExtra("routetype", typeid);
							System.out.println("luxian*&&&&&&&&&&&&&&&&&&&fa" + typeid);
							if (city != null) {
								in.putExtra("city", city);
							} else {
								in.putExtra("city", "北京市");
							}
							startActivity(in);
							finish();
						}
					} else {
						ToastUtil.show(mContext, v_code.getMsg());
						ToastUtil.show(mContext, v_code.getMsg());
						Intent in = new Intent(NewPubRouteActivity.this, RouteSuccIntereActivity.class);
						in.putExtra("from_lng", lngistart + "");
						in.putExtra("from_lat", latistart + "");
						System.out.println(lngistart+"HHHHHH"+latistart);
						in.putExtra("type", roleType);
						in.putExtra("routetype", typeid);
						System.out.println("luxian*&&&&&&&&&&&&&&&&&&&fa" + typeid);
						if (city != null) {
							in.putExtra("city", city);
						} else {
							in.putExtra("city", "北京市");
						}
						System.out.println();
						startActivity(in);
						finish();
					}

				} else {
					ToastUtil.show(mContext, v_code.getMsg());
				}
			}
		}

		@Override
		public void onStart() {
			// 显示进度框
			showProgressDialog();
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			// 移除进度框
			removeProgressDialog();
			ToastUtil.show(mContext, "发布失败，请重试");
		}

		@Override
		public void onFinish() {
			// 移除进度框
			removeProgressDialog();
		}
	}

	class AbFileHttpResponseListen extends AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success root " + content);
			// Any successful response closes the screen, whatever the content.
			finish();
		}

		@Override
		public void onStart() {
			// 显示进度框
			showProgressDialog();
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			// 移除进度框
			removeProgressDialog();
		}

		@Override
		public void onFinish() {
			// 移除进度框
			removeProgressDialog();
		}
	}

	@Override
	public void showProgressDialog() {
		// Any dialog still showing is dismissed before a new one is created, so overlapping
		// requests never stack two spinners. Touching outside the dialog does not cancel it.
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		progress = new ProgressDialog(mContext);
		progress.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
		progress.setCanceledOnTouchOutside(false);
		progress.setMessage("请稍候···");
		progress.show();
	}

	// 移除ProgressDialog
	@Override
	public void removeProgressDialog() {
		// This dismisses the most recently created dialog, so showProgressDialog must have run
		// first, as it does from each listener's onStart.
		progress.dismiss();
	}

}
