/*
 * Shows the result of publishing a route. loadData reads the device's current location from
 * LocationManager, falling back to a fixed city name, and reads the route type, start coordinates,
 * city and type from the launching Intent. reqRoot then posts those values to a recommendation
 * endpoint. The response listener shows a grid of recommended users, or, when the list is empty,
 * one of two invite panels chosen by the "ok" entry in the "userinfo" preferences. The buttons
 * pass either the route start point or the device location to NearOwner2Activity. Leaving the
 * screen also finishes NewPubRouteActivity.newpub.
 */
package com.syrezo.jiaoyouban;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.valsato.convenientlift.adapter.SameRouteGridAdapter;
import com.valsato.convenientlift.application.MApplication;
import com.valsato.convenientlift.bean.ContactBean;
import com.valsato.convenientlift.util.LocationManager;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.conventlift.weight.MyGridView;
import com.valsato.conventlift.weight.Tip_dialog;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;

import java.util.List;

public class RouteSuccIntereActivity extends BaseActivity {

	private FrameLayout rl_intere;
	private FrameLayout rl_invate;
	private FrameLayout rl_same;
	private RelativeLayout rl_btn;
	private ImageView back;
	private MyGridView myGrid;
	private TextView more;
	private Button invatesame;
	private SameRouteGridAdapter adapter;
	private ContactBean c;
	/**
	 * JSON-array text built by getContact, in the form [{"name":...,"phonenum":...},...].
	 */
	private String str;
	/**
	 * Written by getContactone and kept between calls, so a later call can return a value left by
	 * an earlier one.
	 */
	private int phoneCount;
	private Button invate;
	private LocationManager locationManager;

	/**
	 * Route start coordinates kept as the raw Intent strings; they are used both in the recommend
	 * URL and by the rl_btn handler.
	 */
	private String from_lng;

	private String from_lat;

	private String city;

	private SharedPreferences share;

	private String routetype;

	/**
	 * Device location; it stays 0.0 when LocationManager has no fix.
	 */
	private double latistar;

	private double lngistar;

	/**
	 * Device city when a location fix exists, otherwise the fixed fallback set in loadData.
	 */
	String city2;

	private String type;

	@Override
	protected int loadLayout() {
		return R.layout.route_succ_interest_activity;
	}

	@Override
	protected void findView() {
		rl_btn = (RelativeLayout) findViewById(R.id.rl_btn);
		back = (ImageView) findViewById(R.id.back);
		rl_intere = (FrameLayout) findViewById(R.id.rl_intere);
		myGrid = (MyGridView) findViewById(R.id.myGrid);
		rl_invate = (FrameLayout) findViewById(R.id.rl_invate);
		invate = (Button) findViewById(R.id.invate);
		rl_same = (FrameLayout) findViewById(R.id.rl_same);
		invatesame = (Button) findViewById(R.id.invatesame);
	}

	@Override
	public void onBackPressed() {

		finish();
		// Back closes this screen and the route-publishing screen together, so the user does not
		// return to the filled-in form.
		NewPubRouteActivity.newpub.finish();
	}

	@Override
	protected void regListener() {
		// Searches near the published route's start point; a missing extra is sent as the text
		// "null", because null + "" gives "null".
		rl_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 附近司机
				Intent in = new Intent(mContext, NearOwner2Activity.class);
				in.putExtra("type_id", routetype);
				System.out.println("luxian*******" + routetype);
				in.putExtra("lat", from_lat + "");
				in.putExtra("lon", from_lng + "");
				System.out.println(from_lng + "***" + from_lat);
				in.putExtra("city", city);
				mContext.startActivity(in);
			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				NewPubRouteActivity.newpub.finish();
			}
		});

		// Searches near the device's own position; with no location fix it sends "0.0" for both
		// coordinates.
		invatesame.setOnClickListener(new View.OnClickListener() {
			//邀请身边司机
			
			@Override
			public void onClick(View v) {
				// 附近司机
				Intent in = new Intent(mContext, NearOwner2Activity.class);
				in.putExtra("type_id", routetype);
				in.putExtra("lat", latistar + "");
				in.putExtra("lon", lngistar + "");
				in.putExtra("city", city2 + "");
				 System.out.println(latistar+"LL"+lngistar+"KK"+routetype+city2);
				

				mContext.startActivity(in);
			}
		});
		invate.setOnClickListener(new View.OnClickListener() {
			//邀请通讯录朋友

			@Override
			public void onClick(View v) {
				
				Tip_dialog.Builder builder = new Tip_dialog.Builder(mContext);
				builder.setMessage("搭撘顺风车想访问您的通讯录");
				builder.setPositiveButton("好",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// 读取通讯录，用于判断是否有通讯录权限
								int contactCount = getContactone();
								if (contactCount > 0) {
									Intent ins = new Intent(
											RouteSuccIntereActivity.this,
											RouteSuccInvite2Activity.class);
									startActivity(ins);
									finish();

								} else {
									Toast.makeText(
											mContext,
											"邀请失败，请到设置内将搭搭顺风车的通讯录权限设置为允许。",
											3000).show();
								}
							}
						});
				builder.setNegativeButton("不允许", null);
				Dialog dialog = builder.create();
				dialog.show();
				dialog.show();
			}
		});

	}

	@Override
	protected void loadData() {
		 // The location is read before the Intent extras, so city2, latistar and lngistar are
		 // ready for the invatesame button.
		 locationManager = LocationManager.getInstance();
  		if (locationManager != null
  				&& locationManager.getAMapLocation() != null) {
  			city2 = locationManager.getAMapLocation().getCity();

  			latistar = locationManager.getAMapLocation().getLatitude();
  			lngistar = locationManager.getAMapLocation().getLongitude();

  			city2 = locationManager.getAMapLocation().getCity();

  		} else {
  			city2 = "北京市";
  		}
  		Intent in = getIntent();
  		routetype = in.getStringExtra("routetype");
  		from_lng = in.getStringExtra("from_lng");
  		from_lat = in.getStringExtra("from_lat");
  		System.out.println(from_lng + "JJJJ" + from_lat);
  		city = in.getStringExtra("city");
  		type = in.getStringExtra("type");
  		
		// The row id is cast to int and used as the adapter index; adapter is only assigned once a
		// non-empty list arrives, and only then does the grid have items to click.
		myGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final int navi = (int) id;
				CommonDataInfo info = (CommonDataInfo) adapter.getItem(navi);
				{
					Intent in = new Intent(mContext, NewSelfActivity.class);
					in.putExtra("dada_no", info.getString("dada_no"));
					 in.putExtra("nick_name", info.getString("nick_name"));
					startActivity(in);
				}

			}
		});
		
		// Called last because the request URL is built from the extras read just above.
		reqRoot();
	}

	@Override
	protected void reqServer() {

	}

	/**
	 * The path segments go in a fixed order: routetype, lng, lat, city, type. share is assigned
	 * here and read later in onSuccess, so the listener relies on this call having run first.
	 */
	public void reqRoot() {
		if (NetUtil.hasNetwork(mContext)) {
			AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			share = getSharedPreferences("userinfo", MODE_PRIVATE);
			String token = share.getString("token", "");
			mAbHttpUtil.post("https://app.rideshare.example/route_type/recommend/"
					+ routetype + "/" + from_lng + "/" + from_lat + "/" + city
					+ "/" + type, new AbFileHttpResponseListen(), MApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}

	}

	class AbFileHttpResponseListen extends AbStringHttpResponseListener {
		// 获取数据成功会调用这里
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  " + "success " + "rootying " + content);
			NetDataDecode decode = new NetDataDecode(content);
			// When decoding fails, no panel visibility is changed and the layout keeps its initial
			// state.
			if (decode.isLoadOk()) {

				List<CommonDataInfo> list = decode.getList();
				// A non-empty list shows only the recommendation grid and hides both invite
				// panels.
				if (list.size() > 0) {
					rl_intere.setVisibility(View.VISIBLE);
					rl_invate.setVisibility(View.GONE);
					rl_same.setVisibility(View.GONE);
					adapter = new SameRouteGridAdapter(mContext, list);
					myGrid.setAdapter(adapter);

				} else {
					// An empty list shows rl_same when the saved flag equals "ok" and rl_invate
					// otherwise; only the chosen panel is set visible and the grid is hidden.
					String ok = share.getString("ok", "");
					System.out.println("OOOOOOOOO" + ok);
					if ("ok".equals(ok)) {
						System.out.println("PPPPPPPPPPP");
						rl_same.setVisibility(View.VISIBLE);
					} else {
						rl_invate.setVisibility(View.VISIBLE);
					}
					rl_intere.setVisibility(View.GONE);
					
					
				}
			}
			super.onSuccess(statusCode, content);
		}

		@Override
		public void onStart() {
			 // The progress dialog opened here is removed in both onFailure and onFinish.
			 showProgressDialog();

		}

		// 失败
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			removeProgressDialog();
		}

		@Override
		public void onFinish() {
			removeProgressDialog();
		}
	}

	/**
	 * Walks every contact, queries the phone numbers of each one that has any, and adds one
	 * name/phonenum object per number. If no contact has a number, str ends up as "[]"; if the
	 * contacts cursor is empty, str stays "[".
	 */
	public void getContact() {
		str = "[";
		Cursor cur = mContext.getContentResolver().query(Contacts.CONTENT_URI,
				null, null, null, null);
		if (cur.moveToFirst()) {
			int idColumn = cur.getColumnIndex(Contacts._ID);
			int displayNameColumn = cur.getColumnIndex(Phone.DISPLAY_NAME);
			do {
				// 获得联系人的ID号
				String contactId = cur.getString(idColumn);
				// 获得联系人姓名
				String disPlayName = cur.getString(displayNameColumn);
				// 查看该联系人有多少个电话号码。如果没有这返回值为0
				int phoneCount = cur.getInt(cur
						.getColumnIndex(Contacts.HAS_PHONE_NUMBER));
				if (phoneCount > 0) {
					// 获得联系人的电话号码列表
					Cursor phones = mContext.getContentResolver().query(
							Phone.CONTENT_URI,
							null,
							Phone.CONTACT_ID + " = " + contactId,
							null,
							null);
					if (phones.moveToFirst()) {
						do {
							// 遍历所有的电话号码
							String phoneNumber = phones.getString(phones
									.getColumnIndex(Phone.NUMBER)).replace(" ",
									"");
							ContactBean c = new ContactBean();
							c.name = disPlayName;
							c.phonenum = phoneNumber;
							str += "{\"name\":\"" + disPlayName + "\",\"phonenum\":\""
									+ phoneNumber + "\"}," ;
							System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@@");

						} while (phones.moveToNext());
					}
				}
			} while (cur.moveToNext());
			// Every entry ends in "},", so the last comma is always the trailing one; removing it
			// before adding "]" gives valid array syntax. For example, two numbers give
			// [{...},{...}].
			int lastComma = str.lastIndexOf(",");
			if (lastComma >= 0) {
				str = str.substring(0, lastComma);
			}
			str+="]";

		}
	}
	/**
	 * Scans contacts until one has a nonzero HAS_PHONE_NUMBER and returns that value. If no
	 * contact has a number, it returns 0; on an empty cursor, it returns whatever phoneCount
	 * already held.
	 */
	public int getContactone() {
		Cursor cur = mContext
				.getContentResolver()
				.query(Contacts.CONTENT_URI, null, null, null, null);
		if (cur.moveToFirst()) {// 游标移至第一条记录的位置
			do {
				// 查看该联系人有多少个电话号码，如果没有则返回为0
				phoneCount = cur
						.getInt(
								cur.getColumnIndex(
										Contacts.HAS_PHONE_NUMBER));
			} while (phoneCount == 0 && cur.moveToNext());
		}
		System.out.println("&&&&&"+phoneCount);
		return phoneCount;
	}
	

}
