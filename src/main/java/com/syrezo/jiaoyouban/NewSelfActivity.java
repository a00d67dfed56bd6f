/*
 * Shows a user's profile page, which may be the viewer's own. onCreate binds the views, reads the
 * login token and the viewer's id from the "userinfo" preferences and the profile number from the
 * "dada_no" extra, then reqPersonData sends one request. AbFileHttpResponseListenerImpl parses the
 * reply section by section into fields and lists, hides sections that are empty or malformed, and
 * posts numbered messages to handler. The handler fills the header, gifts, cars, first route,
 * first post and interest tags. The follow button calls reqRelation, whose listener flips the flag
 * b that message 1001 first set from the reply.
 */
package com.syrezo.jiaoyouban;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.lidroid.xutils.BitmapUtils;
import com.syrezo.jiaoyouban.label.TagCloudLayout;
import com.valsato.convenientlift.adapter.CarStylePersonAdapter;
import com.valsato.convenientlift.adapter.GiftPersonAdapter;
import com.valsato.convenientlift.application.MApplication;
import com.valsato.convenientlift.bean.MedalBean;
import com.valsato.convenientlift.person.AssociatorActivity;
import com.valsato.convenientlift.person.EditSelfInfo_Activity;
import com.valsato.convenientlift.util.AsyncImageLoader;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.convenientlift.wxapi.ShareManager;
import com.valsato.convenientlift.wxapi.SinaShareActivity;
import com.valsato.conventlift.weight.CustomProgressDialog;
import com.valsato.conventlift.weight.MyGridView;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.ImageLoaderManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewSelfActivity extends SinaShareActivity implements
		View.OnClickListener {

	/**
	 * Launch intent; only the "dada_no" extra is kept, in dada.
	 */
	private Intent in;
	/**
	 * Profile number of the user being shown, taken from the intent and used in the profile
	 * request path, the chat and detail screens and the share thumbnail path.
	 */
	private String dada;
	/**
	 * Login token from the "userinfo" preferences, read once in onCreate and used to build the
	 * share page link.
	 */
	private String token;
	/**
	 * Backing list of giftAdapter. Message 1002 appends presentlist to this same list object, so
	 * the grid sees the new items without a new adapter.
	 */
	private List<CommonDataInfo> mList;
	/**
	 * Gifts parsed from the "presents" array, copied into mList by message 1002.
	 */
	private List<CommonDataInfo> presentlist;
	private GiftPersonAdapter giftAdapter;
	/**
	 * Backing list of carAdapter, filled from mycarslist by message 1003.
	 */
	private List<CommonDataInfo> carList;
	/**
	 * Cars parsed from the "mycars" array.
	 */
	private List<CommonDataInfo> mycarslist;
	private CarStylePersonAdapter carAdapter;
	private AbHttpUtil mAbHttpUtil;
	public Context mContext;
	private RelativeLayout rl_all;
	private ImageView back, iv_avater;
	private TextView tv_gz, num, desc,tv_open_photo;
	private ImageView iv, iv_rz, iv_avater_sex;
	private ImageView share;
	private RelativeLayout rl_info, rl_route, route_list, rl_gift, rl_car,
			rl_dynamic, rl_interest, rl_viewpager, rl_btn;
	private RelativeLayout gz, ll;
	private MyGridView mGridView, mGridViewcar;
	private TextView tv_name, tv_level, tv_msg, tv_city;
	private ImageView hy_img,dynamic_pic;
	/**
	 * The "info" object of the last profile reply.
	 */
	private JSONObject info;
	private ScrollView scroll;
	/**
	 * Interest tags grouped by category name, one list per category. Message 1006 turns each
	 * non-empty list into one tag block. routeslist and contentslist hold parsed routes and posts,
	 * of which only the first entry is displayed.
	 */
	private List<CommonDataInfo> dylist, mhlist, tylist, gxlist, zwlist,
			yslist, ywlist, yylist, photoslist, routeslist, contentslist;
	private CustomProgressDialog progress;
	private String nick_name;
	private TextView tv_time, tv_start, tv_end, tv_role, tv_date, tv_carstyle,
			tv_message;
	private ViewPager viewpager;
	/**
	 * Header data of the shown user, built in onSuccess before message 1001 is posted. onClick and
	 * the follow listener read it, so they depend on a completed profile load.
	 */
	private CommonDataInfo databaseInfo;
	/**
	 * web_url is the share link built by message 1001. userid is the viewer's own id from
	 * preferences, compared with the shown user's id to tell an own profile from someone else's.
	 */
	private String web_url, userid;
	private Bitmap bitmap;
	/**
	 * One inflated page view per photo, filled during parsing and indexed by PageAdapter by page
	 * position, so its order must match the photo list.
	 */
	private List<View> viewList;
	/**
	 * Medals parsed from "u_medal", passed to BaseSelfInforActivity when the info area is clicked.
	 */
	private List<MedalBean> medalbeanlist;
	private Map<String, List<String>> labs;
	private LinearLayout ll_interest;
	/**
	 * Set true only when the photos section fails to parse and the profile is the viewer's own; it
	 * enables the iv click to EditSelfInfo_Activity.
	 */
	Boolean boo = false;

	/**
	 * Views must be bound, click listeners set and adapters attached before reqPersonData runs,
	 * because the response code and the handler write to all of them. A missing "token" or "id"
	 * preference becomes an empty string rather than null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newself);
		mContext = this;
		rl_all = (RelativeLayout) findViewById(R.id.rl_all);
		scroll = (ScrollView) findViewById(R.id.scroll);
		back = (ImageView) findViewById(R.id.back);
		iv = (ImageView) findViewById(R.id.iv);
		route_list = (RelativeLayout) findViewById(R.id.route_list);
		tv_gz = (TextView) findViewById(R.id.tv_gz);
		num = (TextView) findViewById(R.id.num);
		mGridView = (MyGridView) findViewById(R.id.mGridView);
		rl_info = (RelativeLayout) findViewById(R.id.rl_info);
		iv_avater = (ImageView) findViewById(R.id.iv_avater);
		iv_avater_sex = (ImageView) findViewById(R.id.iv_avater_sex);
		share = (ImageView) findViewById(R.id.share);
		iv_rz = (ImageView) findViewById(R.id.iv_rz);
		tv_name = (TextView) findViewById(R.id.tv_name);
		hy_img = (ImageView) findViewById(R.id.hy_img);
		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		rl_car = (RelativeLayout) findViewById(R.id.rl_car);
		rl_interest = (RelativeLayout) findViewById(R.id.rl_interest);
		rl_dynamic = (RelativeLayout) findViewById(R.id.rl_dynamic);
		rl_route = (RelativeLayout) findViewById(R.id.rl_route);
		rl_gift = (RelativeLayout) findViewById(R.id.rl_gift);
		gz = (RelativeLayout) findViewById(R.id.gz);
		ll = (RelativeLayout) findViewById(R.id.ll);
		dynamic_pic = (ImageView) findViewById(R.id.dynamic_pic);
		desc = (TextView) findViewById(R.id.desc);
		tv_role = (TextView) findViewById(R.id.tv_role);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_start = (TextView) findViewById(R.id.tv_start);
		tv_end = (TextView) findViewById(R.id.tv_end);
		tv_open_photo = (TextView) findViewById(R.id.tv_open_photo);
		ll_interest = (LinearLayout) findViewById(R.id.ll_interest);
		tv_carstyle = (TextView) findViewById(R.id.tv_carstyle);
		tv_message = (TextView) findViewById(R.id.tv_message);
		mGridViewcar = (MyGridView) findViewById(R.id.mGridViewcar);
		rl_btn = (RelativeLayout) findViewById(R.id.rl_btn);
		rl_viewpager = (RelativeLayout) findViewById(R.id.rl_viewpager);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		back.setOnClickListener(this);
		rl_info.setOnClickListener(this);
		iv.setOnClickListener(this);
		share.setOnClickListener(this);
		rl_dynamic.setOnClickListener(this);
		rl_route.setOnClickListener(this);
		ll.setOnClickListener(this);
		gz.setOnClickListener(this);
		in = getIntent();
		dada = in.getStringExtra("dada_no");
		in.getStringExtra("type");
		System.out.println("dada" + dada);
		SharedPreferences sha = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		token = sha.getString("token", "");
		viewList = new ArrayList<View>();
		mList = new ArrayList<CommonDataInfo>();
		carList = new ArrayList<CommonDataInfo>();
		// Adapters keep references to mList and carList, which the handler later fills in place
		// with addAll before invalidating.
		giftAdapter = new GiftPersonAdapter(mContext, mList);
		carAdapter = new CarStylePersonAdapter(mContext, carList);
		mGridView.setAdapter(giftAdapter);
		mGridViewcar.setAdapter(carAdapter);
		scroll.smoothScrollTo(0, 0);
		userid = sha.getString("id", "");
		// Starts the single profile load. Everything else on the page is driven by its response.
		reqPersonData();
	}

	/** 添加/取消关注 **/
	protected void reqRelation() {
		// Sends a GET to the relation path built from the token and the shown user's "user_id".
		// The server toggles the relation, and the response listener mirrors the toggle in the UI.
		// Without a network it only shows a toast.
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			SharedPreferences sha = getSharedPreferences("userinfo",
					Context.MODE_PRIVATE);
			String token = sha.getString("token", "");
			mAbHttpUtil.get("https://api.example/userinfo/relation/" + token
					+ "/" + databaseInfo.getString("user_id"),
					new AbFileHttpResponseListenerIm(), MApplication.context);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	/**
	 * Current follow state: true means the viewer already follows the shown user. Message 1001
	 * sets it from whether "relationforme" is non-empty, and each successful relation call inverts
	 * it.
	 */
	private boolean b;

	/**
	 * Handles the follow/unfollow reply. When NetDataDecode reports success it flips b and
	 * switches the button text and background. The followed state uses the boy or girl background
	 * by gender, and the unfollowed state uses gz_bgg. A failed decode leaves the button
	 * unchanged.
	 */
	class AbFileHttpResponseListenerIm extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  " + content);
			NetDataDecode decode = new NetDataDecode(content);

			if (decode.isLoadOk()) {
				// b still holds the state from before this request, so false here means the call
				// has just made the viewer a follower.
				if (!b) {
					tv_gz.setText("已关注");
					if ("male".equals(databaseInfo.getString("gender"))) {
						gz.setBackgroundResource(R.drawable.ll_boy);
					} else {
						gz.setBackgroundResource(R.drawable.ll_bgg);
					}
					b = true;
				} else {
					tv_gz.setText("加关注");
					gz.setBackgroundResource(R.drawable.gz_bgg);
					b = false;
				}
			}
		}

	}

	// 请求个人信息
	protected void reqPersonData() {
		// POSTs empty params to the profile path built from the stored token and dada, with
		// AbFileHttpResponseListenerImpl as the listener. That listener shows the progress dialog
		// on start and removes it on failure or finish.
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();

			SharedPreferences sha = getSharedPreferences("userinfo",
					Context.MODE_PRIVATE);
			String token = sha.getString("token", "");
			mAbHttpUtil.post(
					"https://api.example/userinfo/dadainfo/" + token + "/"
							+ dada, params,
					new AbFileHttpResponseListenerImpl(), MApplication.context,
					token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}

	}

	/**
	 * Click dispatch for the views registered in onCreate. The chat, info, dynamic and route
	 * branches read databaseInfo, so they rely on the profile reply having been parsed first.
	 */
	@Override
	public void onClick(View v) {
		Intent in;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ll:
			in = new Intent(this, ChatActivity.class);
			in.putExtra("chatType", 1);
			in.putExtra("dada_no", dada);
			// The chat screen gets the profile number both as "dada_no" and as "userId".
			in.putExtra("userId", dada);
			in.putExtra("nick_name", databaseInfo.getString("nick_name"));
			startActivity(in);
			break;
		case R.id.iv:
			// boo is only set when the photos section failed to parse on the viewer's own profile,
			// so iv opens the editor only in that case.
			if (boo) {
				in = new Intent(this, EditSelfInfo_Activity.class);
				startActivity(in);
			}
			break;
		case R.id.rl_info:
			in = new Intent(this, BaseSelfInforActivity.class);
			in.putExtra("list", (Serializable) medalbeanlist);
			System.out.println("medalbeanlist" + medalbeanlist);
			in.putExtra("nick", databaseInfo);
			startActivity(in);
			break;
		case R.id.rl_dynamic:
			in = new Intent(this, DynamicDetailActivity.class);
			in.putExtra("userId", databaseInfo.getString("user_id"));
			in.putExtra("nickname", databaseInfo.getString("nick_name"));
			in.putExtra("dada_no", dada);
			startActivity(in);
			break;
		case R.id.rl_route:
			in = new Intent(this, RouteDetailActivity.class);
			in.putExtra("userId", databaseInfo.getString("user_id"));
			in.putExtra("nickname", databaseInfo.getString("nick_name"));
			in.putExtra("gender", databaseInfo.getString("gender"));
			in.putExtra("dada_no", dada);
			startActivity(in);
			break;
		// reqRelation toggles the relation on the server. The label change happens later, in
		// AbFileHttpResponseListenerIm.
		case R.id.gz:
			reqRelation();
			break;
		default:
			break;
		}
	}

	/**
	 * Parses the profile reply. Each section (medals, gifts, posts, photos, routes, tags, cars) is
	 * in its own try block, so a malformed section hides or skips only itself. car_name, ll,
	 * medalslist and photoslist are scratch fields reused across sections.
	 */
	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {
		private String car_name;
		private List<String> ll;
		private List<CommonDataInfo> medalslist;
		private List<CommonDataInfo> photoslist;
		/**
		 * Does nothing unless "code" is 200. A missing or mistyped header field in "userinfo"
		 * throws into the outer catch, which only prints the stack trace, so rl_all is then never
		 * made visible. The header, gift, post, route, tag and car sections each post their own
		 * message to handler for drawing.
		 */
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  " + content);
			JSONObject json;
			try {
				json = new JSONObject(content);
				int code = json.getInt("code");
				if (200 == code) {
					info = json.getJSONObject("info");
					// The casts require "userstatus" to be a JSON number and "relationforme" to be
					// a string. Any other type throws ClassCastException, which none of the catch
					// blocks handle.
					int userstatus = (Integer) info.get("userstatus");
					String relationforme = (String) info.get("relationforme");
					JSONObject userinfo = info.getJSONObject("userinfo");
					databaseInfo = new CommonDataInfo();
					databaseInfo.put("dada_no", userinfo.get("dada_no"));
					databaseInfo.put("nick_name", userinfo.get("nick_name"));
					databaseInfo.put("gender", userinfo.get("gender"));
					databaseInfo.put("avatar_img", userinfo.get("avatar_img"));
					databaseInfo.put("signature", userinfo.get("signature"));
					databaseInfo.put("city", userinfo.get("city"));
					databaseInfo.put("vip", userinfo.get("vip"));
					databaseInfo.put("level", userinfo.get("level"));
					databaseInfo.put("userstatus", userstatus);
					databaseInfo.put("user_id", userinfo.get("user_id"));
					databaseInfo.put("relationforme", relationforme);
					databaseInfo.put("constellation",
							userinfo.get("constellation"));
					// Posted before the remaining sections are parsed, and the handler reads
					// databaseInfo, which is already complete at this point.
					handler.sendEmptyMessage(1001);
                
					/** 勋章 **/
					try {
						JSONArray medalsArr = info.getJSONArray("u_medal");
						medalbeanlist = new ArrayList<MedalBean>();
						medalslist = new ArrayList<CommonDataInfo>();
						for (int i = 0; i < medalsArr.length(); i++) {
						
							JSONObject temp = (JSONObject) medalsArr.get(i);
							String name = (String) temp.get("name");
							String img = (String) temp.get("img");
							String intro = (String) temp.get("intro");
							MedalBean bean = new MedalBean();
							bean.img = img;
							bean.name = name;
							bean.intro = intro;
							medalbeanlist.add(bean);
						}
						System.out.println("bean" + medalbeanlist.size());
						handler.sendEmptyMessage(999);
					} catch (JSONException e) {

					}
					/** 礼物 **/
					try {
						JSONArray presentArr = info.getJSONArray("presents");
						// An empty gift array hides the section but still posts 1002 with an empty
						// list.
						if (presentArr.length() == 0) {
							rl_gift.setVisibility(View.GONE);
						}
						presentlist = new ArrayList<CommonDataInfo>();
						for (int i = 0; i < presentArr.length(); i++) {
							JSONObject temp = (JSONObject) presentArr.get(i);
							String present_name = (String) temp
									.get("present_name");
							String present_img = (String) temp
									.get("present_img");
							String sendCount = (String) temp.get("sendCount");
							String vip = (String) temp.get("vip");
							CommonDataInfo con = new CommonDataInfo();
							con.put("present_name", present_name);
							con.put("present_img", present_img);
							con.put("sendCount", sendCount);
							con.put("vip", vip);
							presentlist.add(con);
						}
						handler.sendEmptyMessage(1002);
					} catch (JSONException e) {
						rl_gift.setVisibility(View.GONE);
					}
					/** 动态碎片 **/
					try {
						JSONArray contentsArr = info.getJSONArray("contents");
						contentslist = new ArrayList<CommonDataInfo>();
						for (int i = 0; i < contentsArr.length(); i++) {
							JSONObject temp = (JSONObject) contentsArr.get(i);
							String con_text = (String) temp.get("con_text");
							String con_create_time = (String) temp
									.get("con_create_time");
							String con_pic = (String) temp.get("con_pic");
							String con_address = (String) temp
									.get("con_address");
							String con_city = (String) temp.get("con_city");
							String nick_name = (String) temp.get("nick_name");
							CommonDataInfo con = new CommonDataInfo();
							con.put("con_text", con_text);
							con.put("con_pic", con_pic);
							con.put("con_address", con_address);
							con.put("con_city", con_city);
							con.put("nick_name", nick_name);
							con.put("con_create_time", con_create_time);
							contentslist.add(con);
							
						}
						handler.sendEmptyMessage(1005);

					} catch (JSONException e) {
						rl_dynamic.setVisibility(View.GONE);
					}

					/** 图片 **/
					ll = new ArrayList<String>();
					try {
						JSONArray photosArr = info.getJSONArray("photos");
						// Counter shows "1/N" for N photos. With an empty array it shows "1/0",
						// but the pager is hidden in that case.
						num.setText("1/" + photosArr.length());
						if (photosArr.length()==0) {
							rl_viewpager.setVisibility(View.GONE);
						}
						photoslist = new ArrayList<CommonDataInfo>();
						for (int i = 0; i < photosArr.length(); i++) {
							JSONObject temp = (JSONObject) photosArr.get(i);
							String img = (String) temp.get("img");
							View view = View.inflate(mContext,
									R.layout.viewpager_item, null);
							// One page view is inflated per photo here and looked up by position
							// in PageAdapter. ll collects the raw image paths for the full-screen
							// viewer.
							viewList.add(view);
							CommonDataInfo con = new CommonDataInfo();
							ll.add(img);
							con.put("img", img);
							photoslist.add(con);
						}
						System.out
								.println("&&&&&&&&&&&&&&&&&&&&&&&&"+photoslist.size());
						final List<CommonDataInfo> photoList = photoslist;
						final List<String> imgList = ll;
						System.out
								.println(ll.size() + "LLLLLLLLLLLLLOOOO");
						viewpager.setAdapter(new PageAdapter(photoList, imgList));
						viewpager
								.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
									@Override
									public void onPageScrollStateChanged(int arg0) {
									}

									@Override
									public void onPageScrolled(int arg0,
											float arg1, int arg2) {
									}

									@Override
									public void onPageSelected(int position) {
										for (int i = 0; i < photoList.size(); i++) {
											if (position == i) {
												num.setText((i + 1) + "/"
														+ photoList.size());
											}
										}
									}
								});

					} catch (JSONException e) {
						// Reached when "photos" is missing or a photo entry is malformed. The
						// pager is hidden, and only on the viewer's own profile is the open-photo
						// hint shown and boo set.
						rl_viewpager.setVisibility(View.GONE);
						if (userid.equals(databaseInfo.getString("user_id"))) {
							tv_open_photo.setVisibility(View.VISIBLE); 
							boo = true;
						}else{
							tv_open_photo.setVisibility(View.INVISIBLE); 
						}
						iv.setVisibility(View.VISIBLE);
					}
					/** 路线 **/
					try {
						JSONArray routesArr = info.getJSONArray("routes");
						if (routesArr.length() == 0) {
							rl_route.setVisibility(View.GONE);
						}
						routeslist = new ArrayList<CommonDataInfo>();
						for (int i = 0; i < routesArr.length(); i++) {
							JSONObject temp = (JSONObject) routesArr.get(i);
							String from_addr = (String) temp.get("from_addr");
							String to_addr = (String) temp.get("to_addr");
							String distance = (String) temp.get("distance");
							String message = (String) temp.get("message");
							String type = (String) temp.get("type");
							// Only routes whose type is not "passenger" carry a car name. The
							// value is held in the listener field car_name and stored only for
							// those routes.
							if (!"passenger".equals(type)) {
								System.out
										.println(type + "car_name");
								car_name = (String) temp.get("car_name");
							} 
							String start_time = (String) temp.get("start_time");
							// start_time must contain a space and a dash-separated date, otherwise
							// the array indexing throws. For "YYYY-MM-DD hh:mm", date becomes MM +
							// 月 + DD + 日 and time becomes "hh:mm".
							String[] split = start_time.split(" ");
							String date = split[0];
							String[] split2 = date.split("-");
							date = split2[1] + "月" + split2[2] + "日";
							String time = split[1];
							String from_lng = (String) temp.get("from_lng");
							String from_lat = (String) temp.get("from_lat");
							String to_lng = (String) temp.get("to_lng");
							String to_lat = (String) temp.get("to_lat");

							CommonDataInfo con = new CommonDataInfo();
							if (!"passenger".equals(type)) {
								con.put("car_name", car_name);
							} 
							con.put("type", type);
							con.put("from_addr", from_addr);
							con.put("to_addr", to_addr);
							con.put("distance", distance);
							con.put("message", message);
							con.put("date", date);
							con.put("time", time);
							con.put("from_lng", from_lng);
							con.put("from_lat", from_lat);
							con.put("to_lng", to_lng);
							con.put("to_lat", to_lat);
							con.put("start_time", start_time);
							routeslist.add(con);
						}
						// Message 1004 displays only the first route.
						handler.sendEmptyMessage(1004);
					} catch (JSONException e) {
						rl_route.setVisibility(View.GONE);
					}
					
					/** 兴趣标签 **/
					try {
						ywlist = new ArrayList<CommonDataInfo>();
						gxlist = new ArrayList<CommonDataInfo>();
						zwlist = new ArrayList<CommonDataInfo>();
						dylist = new ArrayList<CommonDataInfo>();
						yslist = new ArrayList<CommonDataInfo>();
						yylist = new ArrayList<CommonDataInfo>();
						tylist = new ArrayList<CommonDataInfo>();
						mhlist = new ArrayList<CommonDataInfo>();
						// "labels" is an object keyed "1" through "7", each holding a category
						// name and its tag array. A missing key throws and hides the whole
						// interest section.
						JSONObject lablesArr = info.getJSONObject("labels");
						// ii starts at 1 and gains one for each of the seven categories with an
						// empty tag array, so ii reaches 8 only when all seven are empty. Example:
						// three empty categories leave ii at 4 and the section stays visible.
						int ii = 1;
						for (int i = 1; i < 8; i++) {
							JSONObject temp = lablesArr
									.getJSONObject(i+"");
							String labelcate_name = (String) temp
									.get("labelcate_name");
							JSONArray labels = temp.getJSONArray("labels");
							if (labels.length()==0) {
								ii=ii+1;
							}
							for (int j = 0; j < labels.length(); j++) {
								JSONObject temp2 = (JSONObject) labels.get(j);
								String mylabel_label_name = (String) temp2
										.get("mylabel_label_name");
								String mylabel_label_id = (String) temp2
										.get("mylabel_label_id");
								CommonDataInfo c = new CommonDataInfo();
								c.put("labelcate_name", labelcate_name);
								c.put("mylabel_label_name", mylabel_label_name);
								c.put("mylabel_label_id", mylabel_label_id);
								// Tags are bucketed by their category name into the eight lists. A
								// name outside those eight is dropped.
								if ("个性".equals(labelcate_name)) {
									gxlist.add(c);
								} else if ("自我".equals(labelcate_name)) {
									zwlist.add(c);
								} else if ("美食".equals(labelcate_name)) {
									yslist.add(c);
								} else if ("音乐".equals(labelcate_name)) {
									yylist.add(c);
								} else if ("影视".equals(labelcate_name)) {
									dylist.add(c);
								} else if ("书籍".equals(labelcate_name)) {
									mhlist.add(c);
								} else if ("运动".equals(labelcate_name)) {
									tylist.add(c);
								} else if ("游玩".equals(labelcate_name)) {
									ywlist.add(c);
								}
							}
						}
					if (ii == 8) {
						rl_interest.setVisibility(View.GONE);
					}
					} catch (JSONException e) {
						rl_interest.setVisibility(View.GONE);
					}
					// Posted even when the tag parse failed. The lists were created before any
					// parsing, so 1006 sees them empty and adds nothing.
					handler.sendEmptyMessage(1006);
					System.out.println("*****"+gxlist+ywlist+mhlist);
					/** 车 **/
					try {
						JSONArray mycarsArr = info.getJSONArray("mycars");
						mycarslist = new ArrayList<CommonDataInfo>();
						for (int i = 0; i < mycarsArr.length(); i++) {
							JSONObject temp = (JSONObject) mycarsArr.get(i);
							String status = (String) temp.get("status");
							String b_name = (String) temp.get("b_name");
							String car_name = (String) temp.get("car_name");
							CommonDataInfo con = new CommonDataInfo();
							con.put("status", status);
							con.put("b_name", b_name);
							con.put("car_name", car_name);
							mycarslist.add(con);
						}
						// An empty car array hides the car section, and 1003 then appends nothing.
						if (mycarslist.size() == 0) {
							rl_car.setVisibility(View.GONE);
						}
						handler.sendEmptyMessage(1003);

					} catch (JSONException e) {
						rl_car.setVisibility(View.GONE);
					}
					// The page becomes visible only after every section has been processed with a
					// 200 reply.
					rl_all.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		/**
		 * Starts the progress dialog for the profile request. onFailure and onFinish both remove
		 * it, and removeProgressDialog's null check makes the second removal a no-op.
		 */
		@Override
		public void onStart() {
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
	 * Builds one tag block for a single category list. The list must be non-empty because the icon
	 * is chosen from the first item's category, and message 1006 only calls this for lists with
	 * items. All items share a category, since the parser grouped them by name. Tapping a tag
	 * opens SameLabelActivity with that tag's id and name.
	 */
	public View addLables(final List<CommonDataInfo> values) {
		View view = LinearLayout.inflate(mContext, R.layout.item_interest_lable,
				null);
		ImageView lablename = (ImageView) view.findViewById(R.id.lablename);
		TagCloudLayout ll_lable = (TagCloudLayout) view
				.findViewById(R.id.ll_lable);
		if (("自我").equals(values.get(0).getString("labelcate_name"))) {
			lablename.setBackgroundResource(R.drawable.self);
		} else if (("个性").equals(values.get(0).getString("labelcate_name"))) {
			lablename.setBackgroundResource(R.drawable.kidney);
		} else if (("美食").equals(values.get(0).getString("labelcate_name"))) {
			lablename.setBackgroundResource(R.drawable.eat);
		} else if (("音乐").equals(values.get(0).getString("labelcate_name"))) {
			lablename.setBackgroundResource(R.drawable.music);
		} else if (("影视").equals(values.get(0).getString("labelcate_name"))) {
			lablename.setBackgroundResource(R.drawable.movie);
		} else if (("书籍").equals(values.get(0).getString("labelcate_name"))) {
			lablename.setBackgroundResource(R.drawable.book);
		} else if (("运动").equals(values.get(0).getString("labelcate_name"))) {
			lablename.setBackgroundResource(R.drawable.sports);
		} else if (("游玩").equals(values.get(0).getString("labelcate_name"))) {
			lablename.setBackgroundResource(R.drawable.tour);
		}
		ll_lable.setItemClickListener(new TagCloudLayout.TagItemClickListener() {
			@Override
			public void itemClick(int position) {
				Intent in = new Intent(NewSelfActivity.this, SameLabelActivity.class);
				in.putExtra("label_id", values.get(position).getString("mylabel_label_id"));
				in.putExtra("label_name", values.get(position).getString("mylabel_label_name"));
				startActivity(in);
			}
		});
		LebelAdapter adapter = new LebelAdapter(mContext, values);
		ll_lable.setAdapter(adapter);
		// Invalidating after setAdapter makes the TagCloudLayout build its tag views from the
		// list.
		adapter.notifyDataSetInvalidated();
		return view;
	}

	/**
	 * Adapter for one category's tags. It reuses row views through ViewHolder and colours each tag
	 * by its category name.
	 */
	class LebelAdapter extends BaseAdapter {
		private Context mContext;
		private List<CommonDataInfo> mList;

		public LebelAdapter(Context context, List<CommonDataInfo> list) {
			mContext = context;
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			ViewHolder holder;
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.near_label_item, null);
				holder = new ViewHolder();
				holder.tagBtn = (TextView) view.findViewById(R.id.tag_btn);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// 设置button背景、文字、监听器
			holder.tagBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					System.out.println("shabuaaaaaaaaaaaaaaaaa");
					Intent in = new Intent(NewSelfActivity.this, SameLabelActivity.class);
					in.putExtra("label_id", mList.get(position).getString("mylabel_label_id"));
					in.putExtra("label_name", mList.get(position).getString("mylabel_label_name"));
					startActivity(in);
				}
			});
			System.out.println("smemememememememaa");
			// Each category gets its own box drawable and text colour. A category name outside the
			// eight keeps whatever background a recycled view already had.
			if (("自我").equals(mList.get(position).getString("labelcate_name"))) {
				holder.tagBtn.setBackgroundResource(R.drawable.selfbox);
				holder.tagBtn.setTextColor(mContext.getResources().getColor(R.color.self));
			} else if (("个性").equals(mList.get(position).getString("labelcate_name"))) {
				holder.tagBtn.setBackgroundResource(R.drawable.kidneybox);
				holder.tagBtn.setTextColor(mContext.getResources().getColor(R.color.kidney));
			} else if (("美食").equals(mList.get(position).getString("labelcate_name"))) {
				holder.tagBtn.setBackgroundResource(R.drawable.eatbox);
				holder.tagBtn.setTextColor(mContext.getResources().getColor(R.color.eat));
			} else if (("音乐").equals(mList.get(position).getString("labelcate_name"))) {
				holder.tagBtn.setBackgroundResource(R.drawable.musicbox);
				holder.tagBtn.setTextColor(mContext.getResources().getColor(R.color.music));
			} else if (("影视").equals(mList.get(position).getString("labelcate_name"))) {
				holder.tagBtn.setBackgroundResource(R.drawable.moviebox);
				holder.tagBtn.setTextColor(mContext.getResources().getColor(R.color.movie));
			} else if (("书籍").equals(mList.get(position).getString("labelcate_name"))) {
				holder.tagBtn.setBackgroundResource(R.drawable.bookbox);
				holder.tagBtn.setTextColor(mContext.getResources().getColor(R.color.book));
			} else if (("运动").equals(mList.get(position).getString("labelcate_name"))) {
				holder.tagBtn.setBackgroundResource(R.drawable.sportsbox);
				holder.tagBtn.setTextColor(mContext.getResources().getColor(R.color.sports));
			} else if (("游玩").equals(mList.get(position).getString("labelcate_name"))) {
				holder.tagBtn.setBackgroundResource(R.drawable.tourbox);
				holder.tagBtn.setTextColor(mContext.getResources().getColor(R.color.tour));
			}
			holder.tagBtn.setText(mList.get(position).getString("mylabel_label_name"));
			holder.tagBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent in = new Intent(NewSelfActivity.this, SameLabelActivity.class);
					in.putExtra("label_id", mList.get(position).getString("mylabel_label_id"));
					in.putExtra("label_name", mList.get(position).getString("mylabel_label_name"));
					startActivity(in);
				}
			});
			System.out.println("smemememememememaa");
			return view;
		}

		class ViewHolder {
			TextView tagBtn;
		}
	}
	/**
	 * Draws parsed data on the UI in response to the codes posted by the reply listener. It reads
	 * the activity's fields rather than message contents, so each list must be assigned before its
	 * code is posted. The field s holds the chosen post picture.
	 */
	private Handler handler = new Handler() {
		private String s;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 基本信息
			case 1001:
				ImageLoaderManager.getInstance().displayImage(
						databaseInfo.getString("avatar_img"), iv_avater,
						R.drawable.ic_launcher, 120);
				tv_name.setText(databaseInfo.getString("nick_name"));
				System.out.println("&&&&&&&&" + userid + "&&&"
						+ databaseInfo.getString("user_id"));
				web_url = "http://api.example/user/info/"
						+ token + "/" + databaseInfo.getString("user_id");
				// The chat/follow bar is shown only for someone else's profile. On the viewer's
				// own profile it is hidden and the scroll padding is removed.
				if (!userid.equals(databaseInfo.getString("user_id"))) {
					rl_btn.setVisibility(View.VISIBLE);
				} else {
					rl_btn.setVisibility(View.GONE);
					scroll.setPadding(0, 0, 0, 0);
				}
				if (1 == databaseInfo.getInt("userstatus")) {
					iv_rz.setVisibility(View.VISIBLE);
				} else {
					iv_rz.setVisibility(View.INVISIBLE);
				}
				String le = databaseInfo.getString("level");
				// Level is the raw value divided by 1000, plus one, capped at 40. Example: "2500"
				// gives 2 + 1 = 3, shown as "Lv.3", and "45000" gives 46, shown as "Lv.40". A
				// non-numeric value throws NumberFormatException.
				int level = Integer.parseInt(le) / 1000 + 1;
				if (level > 40) {
					tv_level.setText("Lv.40");
				} else {
					tv_level.setText("Lv." + level);
				}
				// vip "1" gets the gold badge and a click that opens AssociatorActivity. "2" gets
				// the silver badge without a click. Any other value hides the badge.
				if ("1".equals(databaseInfo.getString("vip"))) {
					hy_img.setBackgroundResource(R.drawable.gold);
					hy_img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent in = new Intent(mContext,
									AssociatorActivity.class);
							mContext.startActivity(in);
						}
					});
				} else if ("2".equals(databaseInfo.getString("vip"))) {
					hy_img.setBackgroundResource(R.drawable.silver);
				} else {
					hy_img.setVisibility(View.GONE);
				}
				tv_msg.setText(databaseInfo.getString("signature"));
				tv_city.setText(databaseInfo.getString("city"));
				if ("male".equals(databaseInfo.getString("gender"))) {
					rl_info.setBackgroundColor(getResources().getColor(
							R.color.sex_boy));
					iv_avater_sex
							.setBackgroundResource(R.drawable.header_ronud_boy);
					ll.setBackgroundResource(R.drawable.ll_boy);
					route_list.setBackgroundResource(R.drawable.ll_boy);
				} else {
					rl_info.setBackgroundColor(getResources().getColor(
							R.color.sex_girl));
					iv_avater_sex
							.setBackgroundResource(R.drawable.header_ronud_gril);
					ll.setBackgroundResource(R.drawable.ll_bgg);
					route_list.setBackgroundResource(R.drawable.ll_bgg);
				}
				// Initial follow state comes from the reply: an empty "relationforme" means not
				// followed. AbFileHttpResponseListenerIm inverts b from this starting point.
				b = !"".equals(databaseInfo.getString("relationforme"));
				if ("".equals(databaseInfo.getString("relationforme"))) {
					tv_gz.setText("加关注");
					gz.setBackgroundResource(R.drawable.gz_bgg);
				} else {
					tv_gz.setText("已关注");
					if ("male".equals(databaseInfo.getString("gender"))) {
						gz.setBackgroundResource(R.drawable.ll_boy);
					} else {
						gz.setBackgroundResource(R.drawable.ll_bgg);
					}
				}
				// Replaces the share listener set in onCreate. The share thumbnail is fetched
				// asynchronously from a path built from dada, and the share dialog opens in the
				// callback with the loaded bitmap, the share link and the viewer's id parsed as an
				// int.
				share.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) { 
						try {
							final StringBuffer des = new StringBuffer();
							final ShareManager manager = new ShareManager(
									NewSelfActivity.this);
							final String avater_img = "http://api.example/img/avatar/"
									+ dada + "/thumb";
							System.out.println("avater_img" + avater_img);
							if (avater_img != null) {
								AsyncImageLoader ay = new AsyncImageLoader(
										NewSelfActivity.this);
								ay.loadImage(avater_img,
										new AsyncImageLoader.ImageCallback() {
											@Override
											public void imageCallback(
													Bitmap bitmap,
													String imageUrl) {
                                                    manager.showSelectDialog(
															"这个人看起来很有趣。", des.toString(),
															avater_img,
															Integer.parseInt(userid),
															web_url,
															bitmap,"route", "", "");
											}
										});
							} else {
								manager.showSelectDialog("这个人看起来很有趣。",
										des.toString(), avater_img,
										Integer.parseInt(userid), web_url,
										null,"route", "", "");
							}
						} catch (Exception e) {

						}

					}
					
				});
				break;
			// 礼物信息
			case 1002:
				// Appends into the adapter's own list, so a second 1002 would add the gifts again.
				mList.addAll(presentlist);
				giftAdapter.notifyDataSetInvalidated();
				scroll.smoothScrollTo(0, 0);
				break;
			// 车
			case 1003:
				carList.addAll(mycarslist);
				carAdapter.notifyDataSetInvalidated();
				scroll.smoothScrollTo(0, 0);
				break;
			case 1004:
				// 没有路线时不填充
				if (routeslist.isEmpty()) {
					break;
				}
				// Only the first route is shown. A passenger route hides the car style, and a
				// driver route shows it only when car_name is non-empty.
				CommonDataInfo con = routeslist.get(0);
				if ("passenger".equals(con.getString("type"))) {
					tv_role.setText("我是乘客 求车主");
					tv_carstyle.setVisibility(View.GONE);
				} else {
					tv_role.setText("我是车主 求乘客");
					if (!"".equals(con.getString("car_name"))) {
						tv_carstyle.setText(con.getString("car_name"));
					} else {
						tv_carstyle.setVisibility(View.GONE);
					}
				}
				tv_date.setText(con.getString("date"));
				tv_time.setText(con.getString("time"));
				tv_start.setText(con.getString("from_addr"));
				tv_end.setText(con.getString("to_addr"));
				if (!"".equals(con.getString("message"))) {
					tv_message.setText(con.getString("message"));
				} else {
					tv_message.setVisibility(View.GONE);
				}
				break;
			case 1005:
				// 没有动态时不填充
				if (contentslist.isEmpty()) {
					break;
				}
				CommonDataInfo conn = contentslist.get(0);
				String string = conn.getString("con_pic");
				// con_pic may hold several comma-separated paths, and only the first is displayed.
				// Example: "a.jpg,b.jpg" shows "a.jpg".
				if (string.contains(",")) {
					String[] split = string.split(",");
					s = split[0];
				}else{
					s=string;
				}
				ImageLoaderManager.getInstance().displayImage(s,dynamic_pic);
				desc.setText(conn.getString("con_text"));
				break;
			case 1006:
				// Tag blocks are added in a fixed category order, independent of the key order in
				// the reply, and empty categories are skipped.
				if (zwlist.size()>0) {
					ll_interest.addView(addLables(zwlist));
				}
				if (gxlist.size()>0) {
					ll_interest.addView(addLables(gxlist));
				}
				if (yslist.size()>0) {
					ll_interest.addView(addLables(yslist));
				}
				if (ywlist.size()>0) {
					ll_interest.addView(addLables(ywlist));
				}
				if (yylist.size()>0) {
					ll_interest.addView(addLables(yylist));
				}
				if (dylist.size()>0) {
					ll_interest.addView(addLables(dylist));
				}
				if (mhlist.size()>0) {
					ll_interest.addView(addLables(mhlist));
				}
				if (tylist.size()>0) {
					ll_interest.addView(addLables(tylist));
				}
				break;
			case 1008:
				ImageView imageView = new ImageView(mContext);
				imageView.setImageBitmap(bitmap);
				viewpager.addView(imageView);
				break;
			}
		}
	};

	/**
	 * Creates the dialog lazily and reuses it until removeProgressDialog clears it. The dialog
	 * cannot be cancelled by the user.
	 */
	public void showProgressDialog() {
		if (progress == null) {
			progress = CustomProgressDialog.createDialog(mContext);
		}
		if (progress != null) {
			progress.show();
			progress.setCancelable(false);
		}
	}

	/**
	 * 取消等待Dialog
	 */
	public void removeProgressDialog() {
		// Clearing the reference makes the next showProgressDialog create a fresh dialog.
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
	}

	/**
	 * Pager over the photo list. Pages are the views prebuilt in viewList, so photoslist and
	 * viewList must line up by index. lli holds the image paths passed to the full-screen viewer.
	 */
	class PageAdapter extends PagerAdapter {
		List<CommonDataInfo> photoslist;
		List<String> lli;

		PageAdapter(List<CommonDataInfo> photoslist, List<String> lli) {
			this.photoslist = photoslist;
			this.lli = lli;
		}

		@Override
		public int getCount() {
			return photoslist.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so identity is the match test.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// The view for a position is loaded with its image each time it is instantiated, using
			// a new BitmapUtils per call.
			View view = viewList.get(position);
			ImageView im = (ImageView) view.findViewById(R.id.view);
			BitmapUtils bitmapUtils = new BitmapUtils(mContext);
			bitmapUtils.display(im, photoslist.get(position).getString("img"));
			// Tapping a page opens Show_person_PhotoActivity with every image path and the tapped
			// index, so it can start on the same photo.
			viewList.get(position).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> filepaths = new ArrayList<String>();
					filepaths.addAll(lli);
					filepaths.size();
					Intent in = new Intent(mContext,
							Show_person_PhotoActivity.class);
					in.putExtra("filepaths", filepaths);
					in.putExtra("index", position);
					mContext.startActivity(in);
				}
			});
			// Added at index 0 of the container. The pager tracks pages by the returned object,
			// not by child order.
			container.addView(view, 0);
			return view;
		}
	}

	/**
	 * Opens an HttpURLConnection to the URL and decodes the whole stream into a Bitmap. It returns
	 * null when reading fails or the data cannot be decoded. The call blocks on the network, so it
	 * must not run on the main thread.
	 */
	public Bitmap returnBitMap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
			System.out.println("OOOOOOO" + url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
