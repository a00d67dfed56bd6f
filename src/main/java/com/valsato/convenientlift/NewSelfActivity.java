/*
 * Shows a user profile page for the dada_no passed in the starting intent. loadData asks
 * DadaNewSelfModel for the profile JSON, and handleNewSelfData parses it into databaseInfo and one
 * list per section, hiding each section whose array is empty or missing. It then posts numbered
 * messages to handler, which writes the header, gifts, cars, route, post, interest labels and
 * finally reveals the page. The photo pager is driven by PageAdapter over the shared viewList, and
 * interest labels are grouped into eight category lists that addLables turns into tag clouds.
 * Tapping the follow button calls reqRelation, whose response flips the follow state held in b.
 */
package com.valsato.convenientlift;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.talbetor.application.DadaApplication;
import com.talbetor.model.DadaNewSelfModel;
import com.talbetor.pojo.User;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.adapter.CarStylePersonAdapter;
import com.valsato.convenientlift.bean.MedalBean;
import com.valsato.convenientlift.label.TagCloudLayout;
import com.valsato.convenientlift.label.TagCloudLayout.TagItemClickListener;
import com.valsato.convenientlift.person.AssociatorActivity;
import com.valsato.convenientlift.person.EditSelfInfo_Activity;
import com.valsato.convenientlift.url.ACache;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick switch serves every view registered with this in findView; the share icon gets its
 * own listener once the profile loads.
 */
public class NewSelfActivity extends SinaShareActivity implements OnClickListener {
	public Context mContext;
	private CustomProgressDialog progress;
	private ImageView back,iv,iv_avater_sex,iv_gz,share,iv_avater,iv_rz,hy_img;
	private TextView tv_name,tv_level,tv_city,tv_msg,tv_role,tv_date,tv_time,tv_start,tv_end;
	private TextView tv_carstyle,tv_message,tv_gz,desc,tv_open_photo,num;
	private ScrollView scroll;
	private RelativeLayout rl_info,rl_car,rl_interest,rl_gift,gz,ll,route_list;
	private RelativeLayout rl_dynamic,rl_route,rl_all,rl_viewpager,rl_btn;	
	/**
	 * The starting intent, read once in findView for the dada_no extra.
	 */
	private Intent in ;
	/**
	 * dada is the viewed profile's dada_no: it keys the profile request, the chat intent and the
	 * share thumbnail URL; web_url is built in handler case 1001 and used only by the share
	 * dialog.
	 */
	private String dada,car_name,nick_name,userid,web_url,md5local;
	private JSONObject info;
	private MyGridView mGridView,mGridViewcar;
	private ImageView dynamic_pic;
	private ACache mCache;
	private Bitmap bitmap;
	/**
	 * Medals parsed from u_medal, handed to BaseSelfInforActivity as a Serializable extra; it
	 * stays null if the response has no u_medal array.
	 */
	private List<MedalBean> medalbeanlist;
	private List<CommonDataInfo> presentlist,mycarslist,contentslist,routeslist;
	private List<CommonDataInfo> ywlist,gxlist,zwlist,dylist,yslist,yylist,tylist,mhlist;
	private List<CommonDataInfo> medalslist1,photoslist,photoslist1;
	private List<String> ll1;
	private LinearLayout ll_interest;
	private Map<String, List<String>> labs;
	private GiftPersonAdapter giftAdapter;
	private ViewPager viewpager;
	/**
	 * One inflated viewpager_item page per photo, added in response order so that index i matches
	 * ll1 and photoslist1 at index i; PageAdapter reads pages from here by position.
	 */
	private List<View> viewList;
	private int pos;
	
	/**
	 * Backing lists of the gift and car grid adapters; they start empty and handler cases 1002 and
	 * 1003 append the parsed lists to them.
	 */
	private List<CommonDataInfo> mList,carList;
	
	private CarStylePersonAdapter carAdapter;
	private String token;
	/**
	 * Profile header fields copied from the response; null until handleNewSelfData runs, so every
	 * onClick branch and handler case that reads it depends on the profile having loaded.
	 */
	private CommonDataInfo databaseInfo;
	private AbHttpUtil mAbHttpUtil;
	/**
	 * Local follow state: true once relationforme is non-empty, then flipped after each successful
	 * relation request.
	 */
	private boolean b;
	
	@Override
	protected int loadLayout() {
		return R.layout.activity_newself;
	}
	
	@Override
	protected void findView() {
		// Adapters are attached here on empty lists so that the later handler messages only need
		// to add items and invalidate.
		rl_all=(RelativeLayout) findViewById(R.id.rl_all);
		scroll=(ScrollView) findViewById(R.id.scroll);
		back=(ImageView) findViewById(R.id.back);
		iv=(ImageView) findViewById(R.id.iv);
		route_list=(RelativeLayout) findViewById(R.id.route_list);
		tv_gz=(TextView) findViewById(R.id.tv_gz);
		num=(TextView) findViewById(R.id.num);
		
		mGridView=(MyGridView) findViewById(R.id.mGridView);
		rl_info=(RelativeLayout) findViewById(R.id.rl_info);
		iv_avater=(ImageView) findViewById(R.id.iv_avater);
		iv_avater_sex=(ImageView) findViewById(R.id.iv_avater_sex);
		share=(ImageView) findViewById(R.id.share);
		iv_rz=(ImageView) findViewById(R.id.iv_rz);
		
		tv_name=(TextView) findViewById(R.id.tv_name);
		hy_img=(ImageView) findViewById(R.id.hy_img);
		tv_level=(TextView) findViewById(R.id.tv_level);
		
		tv_city=(TextView) findViewById(R.id.tv_city);
		tv_msg=(TextView) findViewById(R.id.tv_msg);
		
		rl_car=(RelativeLayout) findViewById(R.id.rl_car);
		rl_interest=(RelativeLayout) findViewById(R.id.rl_interest);
		rl_dynamic=(RelativeLayout) findViewById(R.id.rl_dynamic);
		
		rl_route=(RelativeLayout) findViewById(R.id.rl_route);
		rl_gift=(RelativeLayout) findViewById(R.id.rl_gift);
		gz=(RelativeLayout) findViewById(R.id.gz);
		ll=(RelativeLayout) findViewById(R.id.ll);
		dynamic_pic=(ImageView) findViewById(R.id.dynamic_pic);
		desc=(TextView) findViewById(R.id.desc);
		
		tv_role=(TextView) findViewById(R.id.tv_role);
		
		tv_date=(TextView) findViewById(R.id.tv_date);
		tv_time=(TextView) findViewById(R.id.tv_time);
		tv_start=(TextView) findViewById(R.id.tv_start);
		tv_end=(TextView) findViewById(R.id.tv_end);
		tv_open_photo=(TextView) findViewById(R.id.tv_open_photo);
		
		ll_interest=(LinearLayout) findViewById(R.id.ll_interest);
		tv_carstyle=(TextView) findViewById(R.id.tv_carstyle);
		tv_message=(TextView) findViewById(R.id.tv_message);
		mGridViewcar=(MyGridView) findViewById(R.id.mGridViewcar);
		rl_btn=(RelativeLayout) findViewById(R.id.rl_btn);
		rl_viewpager=(RelativeLayout) findViewById(R.id.rl_viewpager);
		viewpager=(ViewPager) findViewById(R.id.viewpager);
		iv_gz=(ImageView) findViewById(R.id.iv_gz);
		back.setOnClickListener(this);
		rl_info.setOnClickListener(this);
		iv.setOnClickListener(this);
		share.setOnClickListener(this);
		rl_dynamic.setOnClickListener(this);
		rl_route.setOnClickListener(this);
		ll.setOnClickListener(this);
		gz.setOnClickListener(this);
		// The dada_no extra must be present; it is concatenated into the profile request and the
		// share avatar URL.
		in=getIntent();
		dada=in.getStringExtra("dada_no");
		in.getStringExtra("type");
		System.out.println("dada"+dada);
		User user = dadaApplication.user;
		if (user != null) {
			token = user.getToken();
		}
		// The photo pages, gift list and car list are created before any response arrives, because
		// handleNewSelfData and the handler append to them rather than replacing them.
		viewList=new ArrayList<View>();
		mList=new ArrayList<CommonDataInfo>();
		carList=new ArrayList<CommonDataInfo>();
		giftAdapter=new GiftPersonAdapter(this, mList);
		carAdapter=new CarStylePersonAdapter(this, carList);
		mGridView.setAdapter(giftAdapter);
		mGridViewcar.setAdapter(carAdapter);
		scroll.smoothScrollTo(0, 0);
		// Concatenating with "" turns the numeric id into a String so it can be compared with
		// equals against the user_id string from the response, which decides whether this is the
		// user's own profile.
		userid = dadaApplication.user.getId()+"";
	}
	@Override
	protected void regListener() {
		
	}

	@Override
	protected void loadData() {
		mContext = this;
		reqPersonData();
	}

	@Override
	protected void reqServer() {

	}
	
	
	/**
	 * Sends a GET to the relation endpoint built from the current token and the profile's user_id,
	 * with the result handled by AbFileHttpResponseListenerIm; requires databaseInfo to be loaded.
	 * Without a network connection it only shows a "please check network" toast and the follow
	 * state stays unchanged.
	 */
	protected void reqRelation() {
		if (NetUtil.hasNetwork(mContext)) {// 判断是否有网络可以连接
			// 创建对象
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			DadaApplication dadaApplication = DadaApplication.getInstance();
			String token = dadaApplication.user.getToken();
			
			mAbHttpUtil.get("https://29.rideshare.example/userinfo/relation/"+token+"/"+databaseInfo.getString("user_id"),new AbFileHttpResponseListenerIm(),DadaApplication.context);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}
	
	 /**
	  * The same request is sent whether following or unfollowing; this listener decides which way
	  * to switch the follow button from b. A response that does not decode as OK leaves both the
	  * UI and b untouched.
	  */
	 class AbFileHttpResponseListenerIm extends AbStringHttpResponseListener {
			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
				System.out.println("content  success  "+content);
				NetDataDecode decode = new NetDataDecode(content);
				
				if (decode.isLoadOk()) {
					// Not followed yet, so show the "followed" text and icon and the
					// gender-coloured background; otherwise hide them and restore the
					// gender-specific follow background, inverting b in each case.
					if(!b){
						tv_gz.setVisibility(View.VISIBLE);
						iv_gz.setVisibility(View.VISIBLE);
						tv_gz.setText("已关注");
						if("male".equals(databaseInfo.getString("gender"))){
							gz.setBackgroundResource(R.drawable.ll_boy);
						}else{
							gz.setBackgroundResource(R.drawable.ll_bgg);
						}
						b=true;
					}else{
						tv_gz.setVisibility(View.GONE);
						iv_gz.setVisibility(View.GONE);
						if("male".equals(databaseInfo.getString("gender"))){
							gz.setBackgroundResource(R.drawable.gz_to_boy);
						}else{
							gz.setBackgroundResource(R.drawable.gz_to_girl);
						}
						b=false;
					}
				}
			}
		}
	/**
	 * The model receives this activity, and its successful result arrives in handleNewSelfData;
	 * with no network only a toast is shown and the page is never filled.
	 */
	protected void reqPersonData() {

		if (NetUtil.hasNetwork(this)) {// 判断是否有网络可以连接
			// 创建对象
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			HashMap<String, String> map = new HashMap<String, String>();
			DadaApplication dadaApplication = DadaApplication.getInstance();
			String token = dadaApplication.user.getToken();
			DadaNewSelfModel dadaSelfModel = new DadaNewSelfModel(mContext, this);
			dadaSelfModel.getNewSelfData(token,dada);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	

	/**
	 * 网络加载数据成功后回调方法
	 */
	public void handleNewSelfData(String content) {
		System.out.println("content  success  "+content);
		removeProgressDialog();
		try {
			// The casts require userstatus to be a JSON integer and relationforme a string. Each
			// later section has its own try so a malformed section hides only its own block, while
			// a JSONException in the header jumps to the outer catch and skips every later
			// section.
			JSONObject info = new JSONObject(content);
			int userstatus=(Integer)info.get("userstatus");
			String relationforme=(String) info.get("relationforme");
			
			JSONObject userinfo=info.getJSONObject("userinfo");
			
			// Message 1001 is sent right after this map is filled, because the header case reads
			// only databaseInfo and does not depend on the section lists parsed below.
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
			databaseInfo.put("constellation", userinfo.get("constellation"));
			handler.sendEmptyMessage(1001);
			try {
				// Each medal must carry string name, img and intro fields; a missing key throws
				// JSONException and leaves the list partly filled.
				JSONArray medalsArr = info.getJSONArray("u_medal");
				medalbeanlist = new ArrayList<MedalBean>();
				medalslist1 = new ArrayList<CommonDataInfo>();
				for (int i = 0; i <medalsArr.length() ; i++) {
					JSONObject  temp = (JSONObject) medalsArr.get(i);
					String  name= (String) temp.get("name");
					String  img= (String) temp.get("img");
					String  intro= (String) temp.get("intro");
					
					MedalBean bean = new MedalBean();
					bean.img=img;
					bean.name=name;
					bean.intro=intro;
					medalbeanlist.add(bean);
				}
				System.out.println("bean"+medalbeanlist.size());
				handler.sendEmptyMessage(999);
			} catch (JSONException e) {
			}
			
			try {
				JSONArray presentArr = info.getJSONArray("presents");
				// An empty array hides the gift block but still posts 1002, which then appends
				// nothing; only a missing presents key falls into the catch.
				if(presentArr.length()==0){
					rl_gift.setVisibility(View.GONE);
				}
				presentlist = new ArrayList<CommonDataInfo>();
				for (int i = 0; i <presentArr.length() ; i++) {
					JSONObject  temp = (JSONObject) presentArr.get(i);
					
					String  present_name= (String) temp.get("present_name");
					String  present_img= (String) temp.get("present_img");
					String  sendCount= (String) temp.get("sendCount");
					String  vip= (String) temp.get("vip");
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
			
			try {
				// Posts 1005 only for a non-empty list, since that case reads element 0; an empty
				// array leaves the block visible without content, and only a missing contents key
				// hides it.
				JSONArray contentsArr = info.getJSONArray("contents");
				
				contentslist = new ArrayList<CommonDataInfo>();
				for (int i = 0; i <contentsArr.length() ; i++) {
					JSONObject  temp = (JSONObject) contentsArr.get(i);
					
					String  con_text= (String) temp.get("con_text");
					String  con_create_time= (String) temp.get("con_create_time");
					String  con_pic= (String) temp.get("con_pic");
					String  con_address= (String) temp.get("con_address");
					String  con_city= (String) temp.get("con_city");
					String  nick_name= (String) temp.get("nick_name");
					
					CommonDataInfo con = new CommonDataInfo();
					con.put("con_text", con_text);
					con.put("con_pic", con_pic);
					con.put("con_address", con_address);
					con.put("con_city", con_city);
					con.put("nick_name", nick_name);
					con.put("con_create_time", con_create_time);
					contentslist.add(con);
				}
				if(!contentslist.isEmpty()){
					handler.sendEmptyMessage(1005);
				}
			} catch (JSONException e) {
				rl_dynamic.setVisibility(View.GONE);
			}
			try {
				ll1 = new ArrayList<String>();
				JSONArray photosArr = info.getJSONArray("photos");
				// The counter starts at the first page, e.g. 3 photos give "1/3"; with 0 photos
				// the pager is hidden.
				num.setText("1"+"/"+photosArr.length());
				if(photosArr.length()==0){
					rl_viewpager.setVisibility(View.GONE);
				}
				photoslist1 = new ArrayList<CommonDataInfo>();
				for (int i = 0; i <photosArr.length() ; i++) {
					JSONObject  temp = (JSONObject) photosArr.get(i);
					String  img = (String) temp.get("img");
					
					
					// Each photo gets a freshly inflated page, appended to viewList in the same
					// order as its URL in ll1.
					final View view = LinearLayout.inflate(mContext, R.layout.viewpager_item, null);
					viewList.add(view);
					CommonDataInfo con = new CommonDataInfo();
					ll1.add(img);
					con.put("img", img);
					photoslist1.add(con);
				}
				final List<CommonDataInfo> lis = photoslist1;
				//把ll1赋给lli
				final List<String> lli=ll1;
				System.out.println(ll1.size()+"LLLLLLLLLLLLLOOOO");

				viewpager.setAdapter(new PageAdapter(lis,lli));
				// onPageSelected shows the 1-based position over the total, e.g. position 2 of 3
				// photos gives "3/3".
				viewpager.setOnPageChangeListener(new OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						for(int i=0;i<lis.size();i++){
							if(position==i){
								num.setText((i+1)+"/"+lis.size());
							}
						}
								
					}
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}
					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
			} catch (JSONException e) {
				// A missing photos key hides the pager; on the user's own profile the open-photo
				// hint is shown and boo is set so that tapping iv opens the profile editor.
				rl_viewpager.setVisibility(View.GONE);
				if(userid.equals(databaseInfo.getString("user_id"))){
					tv_open_photo.setVisibility(View.VISIBLE);
					boo=true;
				}else{
					tv_open_photo.setVisibility(View.INVISIBLE);
				}
				iv.setVisibility(View.VISIBLE);
			}
			try {
				// An empty routes array hides the route block and skips 1004, which reads element
				// 0.
				JSONArray routesArr = info.getJSONArray("routes");
				if(routesArr.length()==0){
					rl_route.setVisibility(View.GONE);
				}
				routeslist = new ArrayList<CommonDataInfo>();
				for (int i = 0; i <routesArr.length() ; i++) {
					JSONObject  temp = (JSONObject) routesArr.get(i);
					
					String  from_addr= (String) temp.get("from_addr");
					String  to_addr= (String) temp.get("to_addr");
					String  distance= (String) temp.get("distance");
					String  message= (String) temp.get("message");
					String  type= (String) temp.get("type");
					// car_name is the activity field, so it is read only for non-passenger routes
					// and only those entries get a car_name key; handler case 1004 reads car_name
					// only for such routes.
					if(!"passenger".equals(type)){
						System.out.println(type+"car_name");
						car_name= (String) temp.get("car_name");
					}
					String  start_time= (String) temp.get("start_time");
					// start_time must be a date and a time separated by a space, with the date
					// split on '-' into three parts; month and day become the "月…日" text and the
					// second token becomes the time. A value without a space or with fewer dash
					// parts throws ArrayIndexOutOfBoundsException, which no catch here handles.
					String[] split = start_time.split(" ");
					String d = split[0];
					String[] tim = d.split("-");
					d=tim[1]+"月"+tim[2]+"日";
					String time = split[1];
					String  from_lng= (String) temp.get("from_lng");
					String  from_lat= (String) temp.get("from_lat");
					String  to_lng= (String) temp.get("to_lng");
					String  to_lat= (String) temp.get("to_lat");
					CommonDataInfo con = new CommonDataInfo();
					if(!"passenger".equals(type)){
						con.put("car_name", car_name);
					}
					con.put("type", type);
					con.put("from_addr", from_addr);
					con.put("to_addr", to_addr);
					con.put("distance", distance);
					con.put("message", message);
					con.put("date", d);
					con.put("time", time);
					con.put("from_lng", from_lng);
					con.put("from_lat", from_lat);
					con.put("to_lng", to_lng);
					con.put("to_lat", to_lat);
					con.put("start_time", start_time);
					routeslist.add(con);
				}
				if(!routeslist.isEmpty()){
					handler.sendEmptyMessage(1004);
				}
			} catch (JSONException e1) {
				rl_route.setVisibility(View.GONE);
			}
			try {
				// labels is an object keyed "1" to "7", each holding a labelcate_name and a labels
				// array; a missing key throws and hides the whole interest block.
				JSONObject lablesArr = info.getJSONObject("labels");
				
				ywlist = new ArrayList<CommonDataInfo>();
				gxlist = new ArrayList<CommonDataInfo>();
				zwlist = new ArrayList<CommonDataInfo>();
				dylist = new ArrayList<CommonDataInfo>();
				yslist = new ArrayList<CommonDataInfo>();
				yylist = new ArrayList<CommonDataInfo>();
				tylist = new ArrayList<CommonDataInfo>();
				mhlist = new ArrayList<CommonDataInfo>();
				// a starts at 1 and gains 1 per empty category, so it reaches 8 only when all
				// seven read categories are empty, which hides the interest block.
				int a=1;
				for (int i = 1; i <8 ; i++) {
					JSONObject  temp = (JSONObject) lablesArr.getJSONObject(i+"");
					String  labelcate_name= (String) temp.get("labelcate_name");
					
					JSONArray labels = temp.getJSONArray("labels");
					if(labels.length()==0){
						a++;
					}
					for (int j = 0; j <labels.length() ; j++) {
						JSONObject obj = (JSONObject) labels.get(j);
						
						String  mylabel_label_name= (String) obj.get("mylabel_label_name");
						String  mylabel_label_id= (String) obj.get("mylabel_label_id");
						CommonDataInfo c = new CommonDataInfo();
						
						c.put("labelcate_name", labelcate_name);
						c.put("mylabel_label_name", mylabel_label_name);
						c.put("mylabel_label_id", mylabel_label_id);
						
						// Labels are sorted into lists by their Chinese category name; a name
						// matching none of the eight is dropped.
						if("个性".equals(labelcate_name)){
							gxlist.add(c);
						}else if("自我".equals(labelcate_name)){
							zwlist.add(c);
						}else if("美食".equals(labelcate_name)){
							yslist.add(c);
						}else if("音乐".equals(labelcate_name)){
							yylist.add(c);
						}else if("影视".equals(labelcate_name)){
							dylist.add(c);
						}else if("书籍".equals(labelcate_name)){
							mhlist.add(c);
						}else if("运动".equals(labelcate_name)){
							tylist.add(c);
						}else if("游玩".equals(labelcate_name)){
							ywlist.add(c);
						}
					}
				}
				if(a==8){
					rl_interest.setVisibility(View.GONE);
				}
				handler.sendEmptyMessage(1006);
			} catch (JSONException e) {
				rl_interest.setVisibility(View.GONE);
			}
			System.out.println("*****"+gxlist+ywlist+mhlist);
			try {
				// Every car must carry string status, b_name and car_name; an empty array hides
				// the car block while 1003 still appends nothing.
				JSONArray mycarsArr = info.getJSONArray("mycars");
				
				mycarslist = new ArrayList<CommonDataInfo>();
				for (int i = 0; i <mycarsArr.length() ; i++) {
					JSONObject  temp = (JSONObject) mycarsArr.get(i);
					
					String  status= (String) temp.get("status");
					String  b_name= (String) temp.get("b_name");
					String  car_name= (String) temp.get("car_name");
					CommonDataInfo con = new CommonDataInfo();
					con.put("status", status);
					con.put("b_name", b_name);
					con.put("car_name", car_name);
					mycarslist.add(con);
				}
				if(mycarslist.size()==0){
					rl_car.setVisibility(View.GONE);
				}
				handler.sendEmptyMessage(1003);
			} catch (JSONException e) {
				rl_car.setVisibility(View.GONE);
			}
			// 100 reveals the page container; it is reached only when the header parse succeeds,
			// since a header JSONException jumps past it.
			handler.sendEmptyMessage(100);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Set only in the photos catch branch for the user's own profile; it gates the iv click that
	 * opens EditSelfInfo_Activity.
	 */
	Boolean boo=false;
	@Override
	public void onClick(View v) {
		// Every branch except back and iv reads databaseInfo, so they rely on the profile having
		// been loaded before the view is tapped.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ll:
			// Opens a one-to-one chat, with the viewed dada_no used as both dada_no and
			// to_username.
			Intent i = new Intent(NewSelfActivity.this, DadaSingleChatActivity.class);
			
			i.putExtra("chatType", 1);
			i.putExtra("dada_no", dada);
			i.putExtra("to_username", dada);
			i.putExtra("userId", databaseInfo.getString("user_id"));
			i.putExtra("nick_name", databaseInfo.getString("nick_name"));
			startActivity(i);
			break;
		case R.id.iv:
			if(boo){
				Intent in1 = new Intent(NewSelfActivity.this, EditSelfInfo_Activity.class);
				startActivity(in1);
			}
			break;
		case R.id.rl_info:
			Intent intent = new Intent(NewSelfActivity.this, BaseSelfInforActivity.class);
			// medalbeanlist is sent as a Serializable extra and may be null when the response had
			// no u_medal; databaseInfo goes along as the "nick" extra.
			intent.putExtra("list",(Serializable) medalbeanlist);
			System.out.println("medalbeanlist"+medalbeanlist);
			intent.putExtra("nick",databaseInfo);
			startActivity(intent);
			break;
		case R.id.rl_dynamic:
			Intent intent1 = new Intent(NewSelfActivity.this, DynamicDetailActivity.class);
			intent1.putExtra("userId", databaseInfo.getString("user_id"));
			intent1.putExtra("nickname", databaseInfo.getString("nick_name"));
			intent1.putExtra("dada_no", dada);
			startActivity(intent1);
			break;
		case R.id.rl_route:
			Intent in1 = new Intent(NewSelfActivity.this, RouteDetailActivity.class);
			in1.putExtra("userId", databaseInfo.getString("user_id"));
			in1.putExtra("nickname", databaseInfo.getString("nick_name"));
			in1.putExtra("gender", databaseInfo.getString("gender"));
			in1.putExtra("dada_no", dada);
			startActivity(in1);
			break;
		// The follow button only sends the relation request; the visual switch waits for the
		// successful response.
		case R.id.gz:
			reqRelation();
			break;
		default:
			break;
		}
	}
	/**
	 * Adapter for one category's tags inside a TagCloudLayout; items are CommonDataInfo entries
	 * holding labelcate_name, mylabel_label_name and mylabel_label_id.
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
		public Object getItem(int position) {
			return mList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Standard holder reuse: the tag TextView is looked up once per inflated row and
			// cached in the view's tag.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.near_label_item, null);
				holder = new ViewHolder();

				holder.tagBtn = (TextView) convertView
						.findViewById(R.id.tag_btn);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tagBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					System.out.println("shabuaaaaaaaaaaaaaaaaa");
					Intent in = new Intent(NewSelfActivity.this, SameLabelActivity.class);
					in.putExtra("label_id", mList.get(position).getString("mylabel_label_id"));
					in.putExtra("label_name", mList.get(position).getString("mylabel_label_name"));
					startActivity(in);
				}
			});
			System.out.println("smemememememememaa");
			// The colour and background are chosen from the category name; an unmatched name keeps
			// whatever style the recycled view already had.
			if("自我".equals(mList.get(position).getString("labelcate_name"))){
				holder.tagBtn.setBackgroundResource(R.drawable.selfbox);
				holder.tagBtn.setTextColor(mContext.getResources().getColor(R.color.self));
			}else if("个性".equals(mList.get(position).getString("labelcate_name"))){
				holder.tagBtn.setBackgroundResource(R.drawable.kidneybox);
				holder.tagBtn.setTextColor(mContext.getResources().getColor(R.color.kidney));
			}else if("美食".equals(mList.get(position).getString("labelcate_name"))){
				holder.tagBtn.setBackgroundResource(R.drawable.eatbox);
				holder.tagBtn.setTextColor(mContext.getResources().getColor(R.color.eat));
			}else if("音乐".equals(mList.get(position).getString("labelcate_name"))){
				holder.tagBtn.setBackgroundResource(R.drawable.musicbox);
				holder.tagBtn.setTextColor(mContext.getResources().getColor(R.color.music));
			}else if("影视".equals(mList.get(position).getString("labelcate_name"))){
				holder.tagBtn.setBackgroundResource(R.drawable.moviebox);
				holder.tagBtn.setTextColor(mContext.getResources().getColor(R.color.movie));
			}else if("书籍".equals(mList.get(position).getString("labelcate_name"))){
				holder.tagBtn.setBackgroundResource(R.drawable.bookbox);
				holder.tagBtn.setTextColor(mContext.getResources().getColor(R.color.book));
			}else if("运动".equals(mList.get(position).getString("labelcate_name"))){
				holder.tagBtn.setBackgroundResource(R.drawable.sportsbox);
				holder.tagBtn.setTextColor(mContext.getResources().getColor(R.color.sports));
			}else if("游玩".equals(mList.get(position).getString("labelcate_name"))){
				holder.tagBtn.setBackgroundResource(R.drawable.tourbox);
				holder.tagBtn.setTextColor(mContext.getResources().getColor(R.color.tour));
			}
			holder.tagBtn.setText(mList.get(position).getString("mylabel_label_name"));// 给按钮设置名称啊
			// Tapping a tag opens SameLabelActivity with that label's id and name.
			holder.tagBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent in = new Intent(NewSelfActivity.this, SameLabelActivity.class);
					in.putExtra("label_id", mList.get(position).getString("mylabel_label_id"));
					in.putExtra("label_name", mList.get(position).getString("mylabel_label_name"));
					startActivity(in);
					
				}
			});
			System.out.println("smemememememememaa");
			return convertView;
		}
		
		class ViewHolder {
			TextView tagBtn;// 显示的按钮
		}
	}
	/**
	 * 生成一个兴趣分类的标签区域
	 */
	public View addLables(final List<CommonDataInfo> values) {
		// The category icon is taken from element 0, so values must be non-empty; handler case
		// 1006 calls this only for lists with at least one entry.
		View view = LinearLayout.inflate(mContext, R.layout.item_interest_lable,null);
		ImageView lablename = (ImageView) view.findViewById(R.id.lablename);
		TagCloudLayout ll_lable = (TagCloudLayout) view.findViewById(R.id.ll_lable);
		if("自我".equals(values.get(0).getString("labelcate_name"))){
			lablename.setBackgroundResource(R.drawable.self);
		}else if("个性".equals(values.get(0).getString("labelcate_name"))){
			lablename.setBackgroundResource(R.drawable.kidney);
		}else if("美食".equals(values.get(0).getString("labelcate_name"))){
			lablename.setBackgroundResource(R.drawable.eat);
		}else if("音乐".equals(values.get(0).getString("labelcate_name"))){
			lablename.setBackgroundResource(R.drawable.music);
		}else if("影视".equals(values.get(0).getString("labelcate_name"))){
			lablename.setBackgroundResource(R.drawable.movie);
		}else if("书籍".equals(values.get(0).getString("labelcate_name"))){
			lablename.setBackgroundResource(R.drawable.book);
		}else if("运动".equals(values.get(0).getString("labelcate_name"))){
			lablename.setBackgroundResource(R.drawable.sports);
		}else if("游玩".equals(values.get(0).getString("labelcate_name"))){
			lablename.setBackgroundResource(R.drawable.tour);
		}
		// Both the cloud's item click and each tag's own click listener open SameLabelActivity for
		// the same label.
		ll_lable.setItemClickListener(new TagItemClickListener() {
					@Override
					public void itemClick(int position) {
						Intent in = new Intent(NewSelfActivity.this, SameLabelActivity.class);
						in.putExtra("label_id", values.get(position).getString("mylabel_label_id"));
						in.putExtra("label_name", values.get(position).getString("mylabel_label_name"));
						startActivity(in);
					}
				});
		LebelAdapter adapter=new LebelAdapter(mContext, values );
		ll_lable.setAdapter(adapter);
		adapter.notifyDataSetInvalidated();
		return view;
	}
	
	/**
	 * Receives the numbered messages posted by handleNewSelfData and fills the matching sections;
	 * the field s holds the first image URL of the latest post.
	 */
	private Handler handler = new Handler() {
		private String s;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 1001:
				// 1001 fills the header from databaseInfo and wires the share icon.
				ImageLoaderManager.getInstance().displayImage(databaseInfo.getString("avatar_img"), iv_avater, R.drawable.ic_launcher, 120);
			
				tv_name.setText(databaseInfo.getString("nick_name"));
				
				System.out.println("&&&&&&&&"+userid+"&&&"+databaseInfo.getString("user_id"));
				
				web_url="http://29.rideshare.example/user/info/"+token+"/"+databaseInfo.getString("user_id");
				// On the user's own profile the bottom button bar is hidden and the scroll padding
				// reserved for it is removed.
				if(!userid.equals(databaseInfo.getString("user_id"))){
					rl_btn.setVisibility(View.VISIBLE);
				}else{
					rl_btn.setVisibility(View.GONE);
					scroll.setPadding(0, 0, 0, 0);
				}
				if(1==databaseInfo.getInt("userstatus")){
					iv_rz.setVisibility(View.VISIBLE);
				}else{
					iv_rz.setVisibility(View.INVISIBLE);
				}
				
				// Level is a points string: points / 1000 + 1, capped at 40, e.g. "2500" gives 2 +
				// 1 = "Lv.3" and "45000" gives 46, shown as "Lv.40". A non-numeric value throws
				// NumberFormatException.
				String le = databaseInfo.getString("level");
				int l=Integer.parseInt(le)/1000+1;
				
				if(l>40){
					tv_level.setText("Lv."+40);
				}else{
					tv_level.setText("Lv."+l);
				}
				// vip "1" shows a gold badge that opens AssociatorActivity, "2" a silver badge
				// with no click, and any other value hides the badge.
				if("1".equals(databaseInfo.getString("vip"))){
					hy_img.setBackgroundResource(R.drawable.gold);
					hy_img.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent in = new Intent(mContext,AssociatorActivity.class);
							mContext.startActivity(in);
						}
					});
				}else if("2".equals(databaseInfo.getString("vip"))){
					hy_img.setBackgroundResource(R.drawable.silver);
				}else{
					hy_img.setVisibility(View.GONE);
				}
				tv_msg.setText(databaseInfo.getString("signature"));
				tv_city.setText(databaseInfo.getString("city"));
				
				if("male".equals(databaseInfo.getString("gender"))){
					rl_info.setBackgroundColor(getResources().getColor(R.color.sex_boy));
					iv_avater_sex.setBackgroundResource(R.drawable.header_ronud_boy);
					ll.setBackgroundResource(R.drawable.ll_boy);
					route_list.setBackgroundResource(R.drawable.ll_boy);
				}else{
					rl_info.setBackgroundColor(getResources().getColor(R.color.sex_girl));
					iv_avater_sex.setBackgroundResource(R.drawable.header_ronud_gril);
					ll.setBackgroundResource(R.drawable.ll_bgg);
					route_list.setBackgroundResource(R.drawable.ll_bgg);
				}
				// An empty relationforme means the current user does not follow this profile; any
				// other value marks it followed and sets b so the next follow tap takes the
				// unfollow path.
				if("".equals(databaseInfo.getString("relationforme"))){
					tv_gz.setVisibility(View.GONE);
					iv_gz.setVisibility(View.GONE);
					if("male".equals(databaseInfo.getString("gender"))){
						gz.setBackgroundResource(R.drawable.gz_to_boy);
					}else{
						gz.setBackgroundResource(R.drawable.gz_to_girl);
					}
				}else{
					b=true;
					tv_gz.setVisibility(View.VISIBLE);
					iv_gz.setVisibility(View.VISIBLE);
					tv_gz.setText("已关注");
					if("male".equals(databaseInfo.getString("gender"))){
						gz.setBackgroundResource(R.drawable.ll_boy);
					}else{
						gz.setBackgroundResource(R.drawable.ll_bgg);
					}
		
				}
				// Replaces the share listener set in findView, since the share text needs web_url,
				// which exists only after the profile loads.
				share.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							StringBuffer des=new StringBuffer();
							final ShareManager manager = new ShareManager(NewSelfActivity.this);
							// The share image is the thumbnail derived from dada, loaded
							// asynchronously; the dialog opens in the callback with the loaded
							// bitmap, and any exception while preparing it is caught and ignored.
							final String avater_img = "http://29.rideshare.example/img/avatar/"+dada+"/thumb";
							System.out.println("avater_img"+avater_img);
							if (avater_img != null) {
								AsyncImageLoader ay=new AsyncImageLoader(NewSelfActivity.this);
								ay.loadImage(avater_img, new AsyncImageLoader.ImageCallback() {
									@Override
									public void imageCallback(Bitmap bitmap, String url) {
										manager.showSelectDialog("这个人看起来很有趣。",
												des.toString(), avater_img, Integer.parseInt(userid), web_url, bitmap,"route","","");
									}
								});
							} else {
								manager.showSelectDialog("这个人看起来很有趣。",
										des.toString(), avater_img, Integer.parseInt(userid), web_url, null,"route","","");
							}
						} catch (Exception e) {
						}
					}
				});
				break;
				
			// 1002 and 1003 append the parsed lists to the adapters' backing lists, so each
			// message must be handled only once per load to avoid duplicate items.
			case 1002:
				mList.addAll(presentlist);
				giftAdapter.notifyDataSetInvalidated();
				scroll.smoothScrollTo(0, 0);
				break;
			case 1003:
				carList.addAll(mycarslist);
				carAdapter.notifyDataSetInvalidated();
				scroll.smoothScrollTo(0, 0);
				break;
			case 1004:
				CommonDataInfo con = routeslist.get(0);
				if("passenger".equals(con.getString("type"))){
					tv_role.setText("我是乘客 求车主");
				}else{
					tv_role.setText("我是车主 求乘客");
					if("".equals(con.getString("car_name"))){
					}
				}
				tv_date.setText(con.getString("date"));
				tv_time.setText(con.getString("time"));
				tv_start.setText(con.getString("from_addr"));
				tv_end.setText(con.getString("to_addr"));
				if("".equals(con.getString("message"))){
					
				}
				break;
			case 1005:
				CommonDataInfo conn = contentslist.get(0);
				
				String string = conn.getString("con_pic");
				// con_pic may list several URLs separated by commas; only the first is shown, e.g.
				// "a.jpg,b.jpg" shows "a.jpg".
				if(string.contains(",")){
					s = string.split(",")[0];
				}else{
					s = string;
				}
				ImageLoaderManager.getInstance().displayImage(s, dynamic_pic);
				desc.setText(conn.getString("con_text"));
				break;
				
			// Appends one tag block per non-empty category, in this fixed display order, which
			// differs from the order in which categories were parsed.
			case 1006:
				if(zwlist.size()>0){
					ll_interest.addView(addLables(zwlist));
				}
				if(gxlist.size()>0){
					ll_interest.addView(addLables(gxlist));
				}
				if(yslist.size()>0){
					ll_interest.addView(addLables(yslist));
				}
				if(ywlist.size()>0){
					ll_interest.addView(addLables(ywlist));
				}
				if(yylist.size()>0){
					ll_interest.addView(addLables(yylist));
				}
				
				if(dylist.size()>0){
					ll_interest.addView(addLables(dylist));
				}
				if(mhlist.size()>0){
					ll_interest.addView(addLables(mhlist));
				}
				if(tylist.size()>0){
					ll_interest.addView(addLables(tylist));
				}
				break;
			case 1008:
				ImageView h = new ImageView(mContext);
				h.setImageBitmap(bitmap);
				viewpager.addView(h);
				break;
			// Sent last, so the page container becomes visible only after all sections have been
			// queued.
			case 100:
				rl_all.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Downloads and decodes an image synchronously and returns null when decoding or I/O fails; on
	 * Android it must run off the main thread, since network I/O there throws
	 * NetworkOnMainThreadException.
	 */
	public Bitmap returnBitMap(String url) {
		URL myFileUrl = null; // 新建URL链接地址
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
			System.out.println("OOOOOOO"+url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		HttpURLConnection conn = null; // 新建连接httpurlconnection对象
		try {
			// The input stream is closed only on success; an IOException is printed and null is
			// returned.
			conn = (HttpURLConnection) myFileUrl.openConnection();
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
	/**
	 * Pages come from the shared viewList rather than being inflated here, so photoslist, lli and
	 * viewList must hold one entry per photo at matching indexes.
	 */
	class PageAdapter extends PagerAdapter {
		
		List<CommonDataInfo> photoslist;
		List<String> lli;
		PageAdapter( List<CommonDataInfo> photoslist,List<String> lli){
			this.photoslist=photoslist;
			this.lli=lli;
		}
		
		@Override
		public int getCount() {
			return photoslist.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so identity comparison is enough to
			// match a page to its key.
			return arg0 == arg1;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {		
			// Removes the cached page for this position; the same View is added again when the
			// pager needs it.
			container.removeView(viewList.get(position));
		}
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each time a page is shown its image is requested again from lli at the same index.
			View view=viewList.get(position);
			ImageView view1 = (ImageView) view.findViewById(R.id.view);
			ImageLoaderManager.getInstance().displayImage(lli.get(position), view1);
			// Tapping a page opens the photo viewer with every photo URL and the tapped index.
			viewList.get(position).setOnClickListener(new OnClickListener() {		
				@Override
				public void onClick(View v) {
					ArrayList<String> filepaths=new ArrayList<String>();
					filepaths.addAll(lli);
					int s=filepaths.size();
					Intent in = new Intent(mContext,Show_person_PhotoActivity.class);
					in.putExtra("filepaths",filepaths);
					in.putExtra("index", position);
					mContext.startActivity(in);
				}
			});
			// Adding at index 0 is safe because pages are matched by identity, not by child order.
			container.addView(view, 0);
			return view;
		}
	}
}
