/*
 * Builds a home screen made of a paged list of users from the server, topped by a header holding a
 * swipeable banner and four shortcut buttons. loadData wires it all: initHeader must run first
 * because it creates the ViewPager the later listeners attach to, then one post fills the list
 * through AbFileHttpResponseListenerImpls and another fills the banner through
 * AbFileHttpResponseListenerImpl. A Timer posts message 2 every 5 s, and the handler advances the
 * banner index p unless the shared isLongClick flag says a finger is on the banner. Most
 * navigation checks the NO_ROOT argument and otherwise sends the user to the login screen.
 */
package com.valsato.convenientlift.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.amap.api.location.AMapLocation;
import com.lidroid.xutils.BitmapUtils;
import com.syrezo.jiaoyouban.PubRouteActivity;
import com.syrezo.jiaoyouban.R;
import com.syrezo.jiaoyouban.Self_Activity;
import com.talbetor.application.DadaApplication;
import com.valsato.convenientlift.BannerInfoActivity;
import com.valsato.convenientlift.LoginActivity;
import com.valsato.convenientlift.NearOwner2Activity;
import com.valsato.convenientlift.Near_Group_Activity;
import com.valsato.convenientlift.adapter.Homepage_Adapter;
import com.valsato.convenientlift.bean.HomepageBean;
import com.valsato.convenientlift.bean.Homepage_BN;
import com.valsato.convenientlift.bean.VerificationCode;
import com.valsato.convenientlift.parser.Homepage_parser;
import com.valsato.convenientlift.parser.VerificationCode_Parser;
import com.valsato.convenientlift.util.LocationManager;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "CutPasteId" })
public class NewHomepageFragment extends  BaseFragment implements OnClickListener{


	// Root view kept from findView so initIndicator can later search it for the indicator
	// container.
	private View parentView;
	private AbHttpUtil mAbHttpUtil;  
	// One inflated page per banner entry, appended in the banner response and read by PageAdapter
	// by position.
	private List<View> viewList;  // 滑动的图片集合  
	private TextView mPubRoute;
	private TextView mNearOwner;
	private TextView mNearPessenger;
	private TextView mNearGroup;
	private double latitude;
	private double longitude;
	ViewPager vPager;
	// One dot per banner, index i matching page i; sized in the banner response before
	// initIndicator fills it.
	private ImageView[] indicator_imgs;  //存放引导点
	// Index of the banner page the next timer tick shows; also set by onPageSelected and wrapped
	// to 0 at list.size().
	private int p=0;
	// Static, so it is shared by every instance of this fragment; true while the pager or a banner
	// image is held, false after ACTION_UP.
	private static boolean isLongClick = false;
	private LocationManager location;
	private Timer timer;
	// Banner entries; starts empty in loadData and is replaced wholesale by a non-empty banner
	// response.
	private List<Homepage_BN> list;
	private ListView mListView;
	private ImageView topBack;
	private LinearLayout mrlLayout;
	private String city;
	//消息处理机制
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		// The Handler is created on the main thread, so this runs there and may move the
		// ViewPager; the Timer thread only posts message 2.
		@Override
		public void handleMessage(Message msg) {
		    switch (msg.what){   
			    case 2:    
				// With 3 banners, ticks show p = 0, 1, 2, 0 …; each tick shows p and then
				// increments it, while a held finger skips both steps so rotation resumes from the
				// same index.
				if(!isLongClick){     //如果没有触摸滑动
				    vPager.setCurrentItem(p, true);   //选中p位置的view
				    if(!isLongClick){   //如果不是滑动状态
					p++;
					if(p>=list.size()){
					    p=0;
					}
				    }
				}
			}
		}	
	};
	
	
	//加载布局文件
	@Override
	protected int loadLayout() {
		return R.layout.fragment_new_homepage;
	}
	
	@SuppressLint("CutPasteId") 
	@Override
	protected void findView(View view) {
		parentView=view;
		mListView=(ListView) view.findViewById(R.id.xListView);
		topBack=(ImageView) view.findViewById(R.id.top_back);
		// The back-to-top button and its bar start hidden; onScroll shows them once the header
		// scrolls away.
		topBack.setVisibility(View.GONE);
		mrlLayout=(LinearLayout) view.findViewById(R.id.rlLayout);
		mrlLayout.setVisibility(View.GONE);
}
		
		@Override
		protected void regListener() {
			// Only topBack is registered here; the four header buttons get this listener in
			// initHeader.
			topBack.setOnClickListener(this);	
	}
		
		// Session token read in loadData and passed with every post.
		private String token;
		// Taken from the "no_root" argument; when false, navigation taps call Login_First instead
		// of opening the target screen.
		boolean NO_ROOT;
		@SuppressLint("WorldWriteableFiles")
		@Override
		protected void loadData(LayoutInflater inflater) {   
			// Must precede the listeners below, which use vPager; it also adds the header before
			// setAdapter, which older Android versions require.
			initHeader(); 
			list = new ArrayList<Homepage_BN>();
			// Fires at once and then every 5000 ms on a background thread; cancelled in
			// onDestroyView.
			timer = new Timer();  //定时器
			timer.schedule(new TimerTask() {   //设置时间表 
				@Override
				public void run() {
				    handler.obtainMessage(2).sendToTarget();  //发送2的队列消息
				}
			},0, 5000);
			viewList = new ArrayList<View>();
			lists=new ArrayList<CommonDataInfo>();
			SharedPreferences sp=mContext.getSharedPreferences("userinfo",Context.MODE_PRIVATE);
			token=sp.getString("token", "");
			Bundle b=getArguments();
			// The fragment must be created with an arguments Bundle, or this call throws.
			NO_ROOT=b.getBoolean("no_root");
			adapter=new Homepage_Adapter(mContext, lists);
			mListView.setAdapter(adapter);
			location = LocationManager.getInstance();
			// Both requests send pageNum; only the list response advances it.
			pageNum=1;
			noMore=false;
			requestInt();	
			requestServer();
			mListView.setOnScrollListener(new OnScrollListener() {			
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// State 0 is SCROLL_STATE_IDLE: the next page loads only when scrolling stops,
					// more rows may remain and the last row (count includes the header) is
					// visible.
					if(scrollState==0&&!noMore&&view.getLastVisiblePosition()==view.getCount()-1){
						requestInt();		
					}
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// Position 0 is the header, so the back-to-top controls appear once any row
					// above the list items has scrolled off.
					int min=mListView.getFirstVisiblePosition();
					if(min==0){
						mrlLayout.setVisibility(View.GONE);
						topBack.setVisibility(View.GONE);
					}else{
						topBack.setVisibility(View.VISIBLE);
						mrlLayout.setVisibility(View.VISIBLE);
					}				
				}
			});
			mListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// arg3 is the id the list reports for the row and is used as the adapter
					// index; arg2 would count the header as position 0.
					int position=(int) arg3;
					CommonDataInfo info=(CommonDataInfo) adapter.getItem(position);
					if(NO_ROOT){
						Intent in=new Intent(mContext, Self_Activity.class);
						in.putExtra("nick_name", info.getString("rec_name"));
						in.putExtra("dada_no", info.getString("dada_no"));
						mContext.startActivity(in);
					}else{
						Login_First();
					}
					
				}
			});
			vPager.setOnPageChangeListener(new OnPageChangeListener() {   //监听事件 
						
						@Override
						public void onPageSelected(int position) {
						    // Syncing p with manual swipes makes the timer continue from the page
						    // the user chose; the loop then marks only that dot as current.
						    p=position;
						    for(int i=0;i<indicator_imgs.length;i++){
							if(position == i){
							    indicator_imgs[i].setBackgroundResource(R.drawable.dian);
							}else{
							    indicator_imgs[i].setBackgroundResource(R.drawable.dian2);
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
			//触摸图片时
				vPager.setOnTouchListener(new OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
						    // Any event other than ACTION_UP (down, move, cancel) pauses rotation;
						    // returning false still lets the pager handle the swipe.
						    switch (event.getAction()){
							case MotionEvent.ACTION_UP:
							    isLongClick = false;  //松手后恢复自动轮播
							    break;
							
							default:
							    isLongClick = true;   //触摸中，暂停自动轮播
							    break;
						    }
						    return false;
						}
					});
			
		}
		
		private void initHeader() 
		{
				// Inflated without a parent; addHeaderView below attaches it to the list.
				View view=LinearLayout.inflate(mContext, R.layout.fragment_homepage_header, null);			
				vPager=(ViewPager)view.findViewById(R.id.homepage_viewpager);
				mPubRoute=(TextView) view.findViewById(R.id.pub_round);
				mNearOwner=(TextView) view.findViewById(R.id.near_owner);
				mNearPessenger=(TextView) view.findViewById(R.id.near_passenger);
				mNearGroup=(TextView) view.findViewById(R.id.near_group);
				mPubRoute.setOnClickListener(this);
				mNearOwner.setOnClickListener(this);
				mNearPessenger.setOnClickListener(this);
				mNearGroup.setOnClickListener(this);
				mListView.addHeaderView(view);
		}
		

		// Posts the current page number to the user-list endpoint; AbFileHttpResponseListenerImpls
		// appends the rows. Without network it only shows a toast.
		private void requestInt() {
			if(NetUtil.hasNetwork(mContext)){
				mAbHttpUtil = AbHttpUtil.getInstance(mContext); 
				mAbHttpUtil.setDebug(true);
				AbRequestParams params =new AbRequestParams(); 
				params.put("page", pageNum+"");
				mAbHttpUtil.post("https://203.0.113.10:8081/home/you", params, new AbFileHttpResponseListenerImpls(),DadaApplication.context,token);
			}else{
	    		
	    		ToastUtil.show(mContext, "请检查网络");
	    	}
		}			

	@Override
		public void requestServer() {
			if(NetUtil.hasNetwork(mContext)){
				mAbHttpUtil = AbHttpUtil.getInstance(mContext); 
				mAbHttpUtil.setDebug(true);
				AbRequestParams params =new AbRequestParams();
				params.put("page", pageNum+"");
				mAbHttpUtil.post("http://203.0.113.10:8081/home/index", params, new AbFileHttpResponseListenerImpl(),DadaApplication.context,token);
			}else{
	    		ToastUtil.show(mContext, "请检查网络");
	    	}
		}
	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener{  
        @Override  
        public void onSuccess(int statusCode, String content) {  
        	// A null parse result or an empty banner list leaves the previous banners untouched.
        	HomepageBean hb=(HomepageBean) new Homepage_parser().parse(content);
    		if(hb!=null){
    			List<Homepage_BN> bnList=hb.getBnList();			
    			if(bnList.size()>0){
    				list=bnList;
    				// Array, list and new pages are all sized from bnList so page i, dot i and
    				// entry i line up.
    				indicator_imgs = new ImageView[bnList.size()];
    				for(int i=0;i<list.size();i++){ 	
    					View view=LinearLayout.inflate(mContext, R.layout.viewpager_item, null);		
    					viewList.add(view);
    				}
    				// Dots are created before the adapter is set so onPageSelected finds them
    				// filled.
    				initIndicator();  //初始化引导点	
    				vPager.setAdapter(new PageAdapter());  //页面适配器					
    			}
    		}
        }
        @Override  
        public void onStart() {}  
        @Override  
        public void onFinish() {}   
        @Override  
        public void onFailure(int statusCode, String content, Throwable error) {   
        }    
};

// Adds one 15×15 px dot (margins 7 and 10) per banner to the indicator container; the first is
// drawn as current. indicator_imgs must already be sized to list.size().
private void initIndicator() {
	
    View v = parentView.findViewById(R.id.indicator);
    for(int i=0;i<list.size();i++){
	ImageView imgView = new ImageView(mContext);
	LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(15,15);
	params_linear.setMargins(7, 10, 7, 10);
	imgView.setLayoutParams(params_linear);
	indicator_imgs[i] = imgView;
	if(i==0){
	    indicator_imgs[i].setBackgroundResource(R.drawable.dian); //当前页
	}else{
	    indicator_imgs[i].setBackgroundResource(R.drawable.dian2); //其他页
	}
	((ViewGroup)v).addView(indicator_imgs[i]);
    }
}

// Posts an empty parameter set with the token to the sign-in endpoint; AbFileHttpResponseListener
// reports success.
private void sign() {
	if(NetUtil.hasNetwork(mContext)){
		mAbHttpUtil = AbHttpUtil.getInstance(mContext); 
		mAbHttpUtil.setDebug(true);
		AbRequestParams params =new AbRequestParams();
		mAbHttpUtil.post("http://203.0.113.10:8081/signin/d", params, new AbFileHttpResponseListener(),DadaApplication.context,token);
	}else{
		
		ToastUtil.show(mContext, "请检查网络");
	}
}

class AbFileHttpResponseListener extends AbStringHttpResponseListener{  
    @Override  
    public void onSuccess(int statusCode, String content) {  
    	VerificationCode v_code=(VerificationCode) new VerificationCode_Parser().parse(content);
 	   if(v_code!=null){
    		// Only code "200" gives feedback; other codes, parse failures and network failures
    		// stay silent.
    		if("200".equals(v_code.getCode())){
    			ToastUtil.show(mContext,"已签到，经验值+20");
    		}
    	}
    }
    @Override  
    public void onStart() {}  
    @Override  
    public void onFinish() {}   
    @Override  
    public void onFailure(int statusCode, String content, Throwable error) {     
    }    
};
			
	// Rows of the user list, shared with adapter and appended across pages, never cleared here.
	List<CommonDataInfo> lists;
	Homepage_Adapter adapter;
	private int pageNum;
	// Set when a page returns fewer than 15 rows; stops the scroll listener from requesting more.
	private boolean noMore;
	class AbFileHttpResponseListenerImpls extends AbStringHttpResponseListener{  
        @Override  
        public void onSuccess(int statusCode, String content) {  
        	System.out.println("content is all   "+content);
        	NetDataDecode decode=new NetDataDecode(content);
    		// Rows are added only when NetDataDecode reports a successful load.
    		if(decode.isLoadOk()){
    			CommonDataInfo info=decode.getDataInfo();
    			JSONArray array=info.getJSONArray("userlist");
    			// Page size is 15: a full page of 15 moves pageNum from 1 to 2 and keeps loading
    			// on; a page of 7 sets noMore and leaves pageNum as it is.
    			noMore=array.length()<15;
    			if(array.length()>=15){
    				pageNum++;
    			}
    			for(int i=0;i<array.length();i++){
    				// Each row is handled alone: JSONObject.get throws on a missing key, so that
    				// row is skipped while the others are still added.
    				try {
						JSONObject obj=(JSONObject) array.get(i);
						CommonDataInfo dataInfo=new CommonDataInfo();
						dataInfo.put("dada_no", obj.get("dada_no"));
						dataInfo.put("rec_id", obj.get("rec_id"));
						dataInfo.put("rec_user_id", obj.get("rec_user_id"));
						dataInfo.put("rec_create_time", obj.get("rec_create_time"));
						dataInfo.put("rec_status", obj.get("rec_status"));
						dataInfo.put("rec_avatar_path", obj.get("rec_avatar_path"));
						dataInfo.put("rec_admin_id", obj.get("rec_admin_id"));
						dataInfo.put("rec_user_weight", obj.get("rec_user_weight"));
						dataInfo.put("rec_name", obj.get("rec_name"));
						dataInfo.put("rec_mom", obj.get("rec_mom"));
						dataInfo.put("gender", obj.get("gender"));
						dataInfo.put("car_authenication", obj.get("car_authenication"));
						dataInfo.put("car_img", obj.get("car_img"));
						dataInfo.put("avatar_thumb_img", obj.get("avatar_thumb_img"));
						lists.add(dataInfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
    			}
    			// Notified once after the whole page so the list redraws a single time.
    			adapter.notifyDataSetChanged();
    		}
        }
        @Override  
        public void onStart() {}  
        @Override  
        public void onFinish() {}   
        @Override  
        public void onFailure(int statusCode, String content, Throwable error) {  
        	System.out.println("  con   fail  "+content);
        }    
};


//控制滑动主页
class PageAdapter extends PagerAdapter{
	@Override
	public int getCount() {  
	    // Page count follows viewList, so it must match list for instantiateItem's
	    // list.get(position).
	    return viewList.size(); 
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
	    return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) { 
	    container.removeView(viewList.get(position)); //删除页卡  
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Reuses the page inflated for this position and loads the banner image from the entry at
		// the same index.
		View view=viewList.get(position);
		ImageView im=(ImageView) view.findViewById(R.id.view);
		BitmapUtils bitmapUtils=new BitmapUtils(mContext);
		bitmapUtils.display(im, list.get(position).getImg());
		im.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// A long press pauses rotation and consumes the event; the touch listener below
				// resumes it on ACTION_UP.
				isLongClick=true;
				return true;
			}
		});
		im.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()){
				case MotionEvent.ACTION_UP:
				    isLongClick = false;
				    break;
				}
				return false;
			}
		});
		im.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens BannerInfoActivity with the entry's id, url, title, content and share
				// image; without NO_ROOT it sends the user to login.
				if(NO_ROOT){
					Homepage_BN homepage_BN=list.get(position);
				    Intent in=new Intent(mContext, BannerInfoActivity.class);
				    in.putExtra("activity_id", homepage_BN.getActivity_id());
				    in.putExtra("url", homepage_BN.getActivity_url());
				    in.putExtra("title", homepage_BN.getActivity_title());
				    in.putExtra("content", homepage_BN.getActivity_content());
				    in.putExtra("img", homepage_BN.getActivity_share_img());
				    startActivity(in);
				}else{
					Login_First();
				}
				
				
			}
		});
		// Added at index 0; isViewFromObject matches the returned view against the page.
		container.addView(view, 0);  //添加页卡
		return view;
	}
}

	// Opens the login screen and finishes the host activity, so Back does not return here.
	public void Login_First(){
		Intent in=new Intent(mContext, LoginActivity.class);
		startActivity(in);
		getActivity().finish();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stopping the timer ends new ticks, and removing queued message 2 stops already-posted
		// ticks from moving a destroyed pager.
		if(timer!=null){
			timer.cancel();
		}
		handler.removeMessages(2);
	}

	@Override
	public void onClick(View v) 
	{
		// Location is refreshed before every click; any exception, such as a null location, is
		// caught and the previous coordinates (initially 0.0) are sent.
		try {
			if(location!=null){
				AMapLocation aMapLocation=location.getAMapLocation();
				latitude=aMapLocation.getLatitude();
				longitude=aMapLocation.getLongitude();
				city=aMapLocation.getCity();
				System.out.println("???"+latitude+longitude);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Each shortcut opens its screen only when NO_ROOT is true and otherwise calls
		// Login_First.
		switch (v.getId()) {
		case R.id.near_owner:  //附近车主
			if(NO_ROOT){
				intentTo(NearOwner2Activity.class, "owner", latitude, longitude,"");
			}else{
				Login_First();
			}	
			break;
		case R.id.near_passenger:  //附近搭友
			if(NO_ROOT){
				intentTo(NearOwner2Activity.class, "passenger", latitude, longitude,"");
			}else{
				Login_First();
			}	
			break;
		case R.id.near_group:  //附近圈子
			if(NO_ROOT){
				// Only the group screen receives the city; the owner and passenger screens get an
				// empty string.
				intentTo(Near_Group_Activity.class, "group", latitude, longitude,city);
			}else{
				Login_First();
			}
			break;
		case R.id.pub_round:   // 发布行程
			if(NO_ROOT){
				intentTo(PubRouteActivity.class);
			}else{
				Login_First();
			}
		
			break;
		case R.id.top_back:
			// Jumps back to the first row (the header) and hides the back-to-top controls at once.
			mListView.setSelection(0);
			mrlLayout.setVisibility(View.GONE);
			topBack.setVisibility(View.GONE);
			break;
		}		
	}
	

	private void intentTo(Class<?> clas)
	{
		Intent intent =new Intent(mContext, clas);
		mContext.startActivity(intent);
	}

	// Coordinates travel as strings built by concatenation, so 31.2 arrives as "31.2".
	private void intentTo(Class<?> clas,String type,Double lat,Double lon,String city)
	{
		Intent intent =new Intent(mContext, clas);
		intent.putExtra("type", type);
		intent.putExtra("lat", lat+"");
		intent.putExtra("lon", lon+"");
		intent.putExtra("city", city);
		
		mContext.startActivity(intent);
	}


}
