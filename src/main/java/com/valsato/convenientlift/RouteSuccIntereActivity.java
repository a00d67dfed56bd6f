/*
 * Shows, after a route is published, the users the server recommends for the same route, and
 * offers ways to invite others. loadData reads the route extras and the device location, then
 * calls reqRoot. reqRoot posts them in the URL path. AbFileHttpResponseListen parses the reply
 * into list, which feeds the grid and its click handler. The two invite buttons open
 * NearOwner2Activity, one with the route's start point and one with the device location. The
 * invite button first checks through a dialog whether any contact with a phone number can be read.
 */
package com.valsato.convenientlift;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.ContactsContract;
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
import com.amap.api.location.AMapLocation;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.adapter.SameRouteGridAdapter;
import com.valsato.convenientlift.bean.ContactBean;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.conventlift.weight.MyGridView;
import com.valsato.conventlift.weight.Tip_dialog;
import com.galnelix.data.NetDataDecode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteSuccIntereActivity extends BaseActivity {
	private RelativeLayout rl_btn;
	private ImageView back;
	private FrameLayout rl_intere, rl_invate,rl_same;
	private MyGridView myGrid;
	private String type;
	/** 邀请同路线时使用的城市 ** */
	String city2;
	/** 路线类型id ** */
	private String routetype;
	/** 出发地址经度 ** */
	private String from_lng;
	/** 出发地址纬度 ** */
	private String from_lat;
	/** 出发地址城市 ***/
	private String city;
	private Button invate;
	private Button invatesame;
	private SharedPreferences share;
	/**
	 * Device longitude and latitude, copied in loadData from the application's last map fix; they
	 * stay 0.0 when no fix exists and are only used by the invatesame button.
	 */
	private double lngistar;
	private double latistar;
	private ContactBean c;
	/**
	 * JSON array text built by getContact from the address book, one object per phone number.
	 */
	private String str;
	private TextView more;
	/**
	 * Rows of the recommend response, each map holding avatar_img, nick_name, gender and dada_no;
	 * null until a successful reply with at least one entry.
	 */
	private List<Map<String, Object>> list;
	private SameRouteGridAdapter adapter;
	/**
	 * HAS_PHONE_NUMBER value of the last contact getContactone looked at; 0 means no number was
	 * found.
	 */
	private int phoneCount;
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
		rl_same =(FrameLayout) findViewById(R.id.rl_same);
		invatesame = (Button) findViewById(R.id.invatesame);
	}

	@Override
	protected void regListener() {
		rl_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the route's own start point; the extras are strings, so a missing
				// coordinate goes through "+ \"\"" as the text "null".
				Intent in = new Intent(mContext, NearOwner2Activity.class);
				in.putExtra("type_id", routetype);
				System.out.println("luxian*******" + routetype);
				in.putExtra("lat", from_lat + "");
				in.putExtra("lon", from_lng + "");
				System.out.println(from_lng+"***"+from_lat);
				in.putExtra("city", city);
				mContext.startActivity(in);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes this screen and also the publishing screen held in the static
				// NewPubRouteActivity.newpub, if one is still open.
				finish();
				if (NewPubRouteActivity.newpub != null) {
					NewPubRouteActivity.newpub.finish();
				}
			}
		});
		invatesame.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(mContext, NearOwner2Activity.class);
				in.putExtra("type_id", routetype);
				// Unlike rl_btn, uses the device location and city2 instead of the route's start
				// point.
				in.putExtra("lat", latistar + "");
				in.putExtra("lon", lngistar + "");
				in.putExtra("city", city2 + "");
				System.out.println(latistar+"LL"+lngistar+"KK"+routetype+city2);
				mContext.startActivity(in);
			}
		});
		invate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			Tip_dialog.Builder builder = new Tip_dialog.Builder(mContext);
			builder.setMessage("搭撘顺风车想访问您的通讯录");
			// On consent, getContactone reports whether a contact with a phone number is readable;
			// if so the user moves on to RouteSuccInvite2Activity and this screen closes,
			// otherwise a long toast asks them to allow contacts access in settings.
			builder.setPositiveButton("好",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					int contactone=getContactone();
					if (contactone>0) {
						Intent ins = new Intent(RouteSuccIntereActivity.this, RouteSuccInvite2Activity.class);
						RouteSuccIntereActivity.this.startActivity(ins);
						RouteSuccIntereActivity.this.finish();
					}else{
						Toast.makeText(mContext, "邀请失败，请到设置内将搭搭顺风车的通讯录权限设置为允许。", Toast.LENGTH_LONG).show();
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
		// city2 is fixed to one city here; only the coordinates come from the location.
		city2 = "北京市";
		// The location may be null before a first fix, leaving both coordinates at 0.0.
		AMapLocation location = dadaApplication.getMapLocation();
		if (location != null) {
			latistar = location.getLatitude();
			lngistar = location.getLongitude();
		}
		Intent in = getIntent();
		routetype = in.getStringExtra("routetype");
		from_lng = in.getStringExtra("from_lng");
		from_lat = in.getStringExtra("from_lat");
		System.out.println(from_lng+"JJJJ"+from_lat);
		city = in.getStringExtra("city");
		type = in.getStringExtra("type");
		myGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row id is taken as the index into list, so list must already hold the
				// response rows when a cell is tapped.
				int arg4 = (int) arg3;
				Map<String, Object> map = list.get(arg4);
				if (map.size()>0 && map!=null) {
					Intent in = new Intent(mContext, NewSelfActivity.class);
					String dada_no = (String) map.get("dada_no");
					String nick_name = (String) map.get("nick_name");
					// NewSelfActivity receives the chosen user's number and nickname, both empty
					// strings if the server omitted them.
					in.putExtra("dada_no", dada_no);
					in.putExtra("nick_name", nick_name);
					startActivity(in);
				} else {
					ToastUtil.show(mContext, "操作失败");
				}
			}
		});
		// Only request made by this screen; its reply decides whether the recommendation grid
		// replaces the invite panels.
		reqRoot();
	}


	@Override
	protected void reqServer() {

	}
	/**
	 * Without a network only a toast appears, so the panels stay as the layout defines them.
	 */
	public void reqRoot() {
		if (NetUtil.hasNetwork(mContext)) {
			AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			String token =dadaApplication.user.getToken();
			// Path segments go in a fixed order; for example routetype "3", from_lng "116.4",
			// from_lat "39.9", city "C" and type "1" give .../recommend/3/116.4/39.9/C/1.
			mAbHttpUtil.post("https://api.rideshare.example/route_type/recommend/" + routetype
					+ "/" + from_lng + "/" + from_lat + "/" + city + "/"
					+ type, new AbFileHttpResponseListen(),
					DadaApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	/**
	 * Walks every contact, and for each one with HAS_PHONE_NUMBER above 0 queries its phone rows.
	 * Each number becomes a {"name","phonenum"} object appended to str. If the contacts cursor is
	 * empty, str stays "[".
	 */
	public void getContact() {
		str = "[";
		Cursor cur = mContext.getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI, null, null, null, null);// 查询所有的联系人
		if (cur.moveToFirst()) {
			int idColumn = cur.getColumnIndex(ContactsContract.Contacts._ID);// 标识ID
			int displayNameColumn = cur
					.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);// 标识联系人的名字
			do {
				String contactId = cur.getString(idColumn);// 联系人id
				String disPlayName = cur.getString(displayNameColumn);// 联系人名字
				int phoneCount = cur.getInt(cur
						.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));// 该联系人是否有电话号码
				if (phoneCount > 0) {
					Cursor phones = mContext
							.getContentResolver()
							.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID
											+ " = " + contactId, null, null);
					if (phones.moveToFirst()) {
						do {
							String phoneNumber = phones
									.getString(phones
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							// Spaces are stripped, so "138 0000 0000" is stored as "13800000000".
							String phoneNumber2 = phoneNumber.replace(" ",
									"");
							ContactBean c = new ContactBean();
							c.name = disPlayName;
							c.phonenum = phoneNumber2;
							str += "{\"name\":\"" + disPlayName
									+ "\",\"phonenum\":\"" + phoneNumber2
									+ "\"},";
							System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
						} while (phones.moveToNext());
					}
				}
			} while (cur.moveToNext());
			// 去掉最后一个逗号（没有号码时不存在）
			if (str.lastIndexOf(",") >= 0) {
				str = str.substring(0, str.lastIndexOf(","));
			}
			str += "]";
		}
	}
	/**
	 * Returns nonzero as soon as one contact has a phone number, and 0 when none has one.
	 */
	public int getContactone() {
		Cursor cur = mContext.getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		if (cur.moveToFirst()) {
			do {
				phoneCount = cur.getInt(cur
						.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
			} while (phoneCount == 0 && cur.moveToNext());
		}
		cur.close();
		System.out.println("&&&&&"+phoneCount);
		return phoneCount;	
	}
	/**
	 * Shows the progress dialog on start and removes it on finish or failure, so it never outlives
	 * the request.
	 */
	class AbFileHttpResponseListen extends AbStringHttpResponseListener {
		public AbFileHttpResponseListen() {
			super();
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success rootying " + content);
			NetDataDecode decode = new NetDataDecode(content);
			try {
				JSONObject json = new JSONObject(content);
				// A missing result_code reads as 0, so anything but 200 leaves the screen
				// untouched.
				int result = json.optInt("result_code", 0);
				if (result == 200) {
					JSONArray array = json.getJSONArray("info");
					// An empty info array also leaves list and the panels unchanged.
					if (array.length() > 0) {
						list = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject json1 = array.getJSONObject(i);
							String avatar_img = json1.optString("avatar_img", "");
							String nick_name = json1.optString("nick_name","");
							String gender = json1.optString("gender","");
							String dada_no = json1.optString("dada_no","");
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("avatar_img", avatar_img);
							map.put("nick_name", nick_name);
							map.put("gender", gender);
							map.put("dada_no", dada_no);
							list.add(map);
						}
						// At least one recommendation: the grid panel is shown and both invite
						// panels are hidden.
						rl_intere.setVisibility(View.VISIBLE);
						rl_invate.setVisibility(View.GONE);
						rl_same.setVisibility(View.GONE);
						adapter = new SameRouteGridAdapter(mContext, list);
						myGrid.setAdapter(adapter);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The base listener's onSuccess runs after parsing, including when parsing threw.
			super.onSuccess(statusCode, content);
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
