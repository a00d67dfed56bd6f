/*
 * Builds and fills the app's home screen: an XListViewLoad list whose header holds a top image, a
 * banner strip, a strip of fixed blocks, a route button and four category buttons, with label rows
 * below it. loadData reads the login flag and application from the activity, builds the header,
 * requests home data through a DadaHomeModel and then attaches a DadaLabelAdapter. The setGB,
 * setBandleView, setGDitemView, setLabels and addLables methods each copy one part of the stored
 * homePojo into the views, so setHomePojo must be called before them. Pulling the list past its
 * end calls onLoadMore, which asks the model for the next label page. Most header clicks check the
 * login flag first and open the login screen when it is false.
 */
package com.valsato.convenientlift.fragment;

import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.talbetor.adapter.DadaLabelAdapter;
import com.talbetor.application.DadaApplication;
import com.talbetor.handler.DadaHomeHandler;
import com.talbetor.model.DadaHomeModel;
import com.talbetor.pojo.DadaLabel;
import com.talbetor.pojo.FixBlockPojo;
import com.talbetor.pojo.HomePojo;
import com.talbetor.utils.DadaCommonMethods;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.BannerInfoActivity;
import com.valsato.convenientlift.DynamicSectionDetail;
import com.valsato.convenientlift.LoginActivity;
import com.valsato.convenientlift.NearOwner2Activity;
import com.valsato.convenientlift.Near_Group_Activity;
import com.valsato.convenientlift.SquareActivity;
import com.valsato.convenientlift.dialog.SelectRoutedialog;
import com.valsato.convenientlift.util.LocationManager;
import com.valsato.conventlift.xlistview.XListViewLoad;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.decode.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 * 
 */
public class NewHomeFragment extends BaseFragment implements XListViewLoad.IXListViewListener {
	// ListView
	private XListViewLoad mListView;
	/**
	 * Created in findView; sendMessageForui and sendMessageForui1 post messages to it with this
	 * fragment as its target.
	 */
	private DadaHomeHandler homHandler;
	// headerViewItem中的控件
	private ImageView head_topimg;
	private ViewPager vPager;
	private LinearLayout bandle;
	private ImageButton sendRoute;
	/**
	 * Points first to the header's daoyu text, but setGDitemView reassigns it to each block's desc
	 * view, so the view setGB writes to depends on call order.
	 */
	public TextView desc;
	private TextView nickName;
	private LinearLayout gd;
	private HomePojo homePojo;
	/**
	 * Copied from the application once in loadData and not refreshed anywhere in this class.
	 */
	private boolean isLogin = false;
	private ArrayList<ArrayList<DadaLabel>> labelList;
	private DadaLabelAdapter adapter;
	/**
	 * Label page number: reset to 1 in loadData and raised by one in onLoadMore before each
	 * more-labels request.
	 */
	private int page = 1;
	/**
	 * Set in loadData; every click handler that reads the map location dereferences it, so they
	 * rely on loadData having run.
	 */
	private DadaApplication application;
    private ImageView iv_play;
    private ImageView iv_room;
    private ImageView iv_dacar;
    private ImageView iv_work;
	private LocationManager location;
	/**
	 * These three fields are overwritten only when a fixed-block click finds a location; otherwise
	 * they keep their previous values (null and 0.0 at first).
	 */
	private String city;
	private double latitude;
	private double longitude;
	private boolean isLast;
	XListViewLoad.IXListViewListener ixlistener;
	List<CommonDataInfo> mList;
	List<CommonDataInfo> mList2;
	List<CommonDataInfo> fixSectionList;
	List<CommonDataInfo> dynamicSectionList;
	String dyntype;
	public static int state=0;

	/**
	 * Appends the rows to the adapter rather than replacing them, so the adapter must already
	 * exist (after loadData).
	 */
	public void setLabelList(ArrayList<ArrayList<DadaLabel>> labelList) {
		this.labelList = labelList;
		adapter.addLableLists(labelList);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected int loadLayout() {
		return R.layout.fragment_new_home;
	}

	public void setHomePojo(HomePojo home) {
		this.homePojo = home;
	}

	public HomePojo getHomePojo() {
		return homePojo;
	}

	@Override
	protected void findView(View view) {
		// Must be set before initHeader runs, since initHeader adds its header view to this list.
		mListView = (XListViewLoad)view.findViewById(R.id.lv_home);
		//首页的handler
		homHandler = new DadaHomeHandler(mContext, this);

	}

	// 初始化headerView
	private void initHeader() {
		// 头部
		View view = LinearLayout.inflate(mContext, R.layout.newhome_header,null);
		// 初始化headerView中的控件
		head_topimg = (ImageView) view.findViewById(R.id.head_topimg);
		vPager = (ViewPager) view.findViewById(R.id.homepage_viewpager);
		desc = (TextView) view.findViewById(R.id.daoyu);
		nickName = (TextView) view.findViewById(R.id.user_name);
		sendRoute = (ImageButton) view.findViewById(R.id.send_route);
		gd = (LinearLayout) view.findViewById(R.id.gd);
		bandle = (LinearLayout) view.findViewById(R.id.bandle);
		// 设置昵称
		setNickname();
		// Logged in: shows the route dialog with decor padding cleared and width and height set to
		// MATCH_PARENT so it fills the window; otherwise opens the login screen.
		sendRoute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLogin) {
					SelectRoutedialog dialog = new SelectRoutedialog(mContext,R.style.SelectRouteDialog);
					Window win = dialog.getWindow();
					win.getDecorView().setPadding(0, 0, 0, 0);
					WindowManager.LayoutParams lp = win.getAttributes();
					lp.width = WindowManager.LayoutParams.MATCH_PARENT;
					lp.height = WindowManager.LayoutParams.MATCH_PARENT;
					win.setAttributes(lp);
					dialog.show();
				} else {
					Login_First();
				}
			}
		});

		iv_play = (ImageView) view.findViewById(R.id.iv_play);
		iv_room = (ImageView) view.findViewById(R.id.iv_room);
		iv_dacar = (ImageView) view.findViewById(R.id.iv_dacar);
		iv_work = (ImageView) view.findViewById(R.id.iv_work);

		// The four category buttons share one pattern and differ only in type_id: iv_play 3,
		// iv_room 4, iv_dacar 2, iv_work 1. Coordinates travel as strings built by concatenation,
		// e.g. 31.2 becomes "31.2"; with no map location a toast is shown and no screen opens.
		iv_play.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isLogin) {
					Intent in = new Intent(mContext, NearOwner2Activity.class);
					AMapLocation location = application.getMapLocation();
					if (location != null) {
						double latitude = location.getLatitude();
						double longitude = location.getLongitude();
						String city = location.getCity();
						in.putExtra("type_id", "3");
						in.putExtra("lat", latitude + "");
						in.putExtra("lon", longitude + "");
						in.putExtra("city", city);
						mContext.startActivity(in);
					} else {
						Toast.makeText(mContext, "定位失败。。。。", Toast.LENGTH_SHORT).show();
					}
				} else {
					Login_First();
				}
			}
		});
		
		
		iv_room.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isLogin) {
					Intent in = new Intent(mContext, NearOwner2Activity.class);
					AMapLocation location = application.getMapLocation();
					if (location != null) {
						double latitude = location.getLatitude();
						double longitude = location.getLongitude();
						String city = location.getCity();
						in.putExtra("type_id", "4");
						in.putExtra("lat", latitude + "");
						in.putExtra("lon", longitude + "");
						in.putExtra("city", city);
						mContext.startActivity(in);
					} else {
						Toast.makeText(mContext, "定位失败。。。。", Toast.LENGTH_SHORT).show();
					}
				} else {
					Login_First();
				}
			}
		});
		
		iv_dacar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isLogin) {
					Intent in = new Intent(mContext, NearOwner2Activity.class);
					AMapLocation location = application.getMapLocation();
					if (location != null) {
						double latitude = location.getLatitude();
						double longitude = location.getLongitude();
						String city = location.getCity();
						in.putExtra("type_id", "2");
						in.putExtra("lat", latitude + "");
						in.putExtra("lon", longitude + "");
						in.putExtra("city", city);
						mContext.startActivity(in);
					} else {
						Toast.makeText(mContext, "定位失败。。。。", Toast.LENGTH_SHORT).show();
					}
				} else {
					Login_First();
				}
			}
		});
		
		iv_work.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isLogin) {
					Intent in = new Intent(mContext, NearOwner2Activity.class);
					AMapLocation location = application.getMapLocation();
					if (location != null) {
						double latitude = location.getLatitude();
						double longitude = location.getLongitude();
						String city = location.getCity();
						in.putExtra("type_id", "1");
						in.putExtra("lat", latitude + "");
						in.putExtra("lon", longitude + "");
						in.putExtra("city", city);
						System.out.println("?????????????" + latitude +longitude);
						mContext.startActivity(in);
					} else {
						Toast.makeText(mContext, "定位失败。。。。", Toast.LENGTH_SHORT).show();
					}
				} else {
					Login_First();
				}
			}
		});
		
	
		// Runs inside initHeader, which loadData calls before setAdapter; older ListView versions
		// require headers to be added before the adapter is set.
		mListView.addHeaderView(view);

	}

	// 获取首页信息
	public void getHomeData() {
		// Each call builds a fresh model, handing it the context and this fragment.
		DadaHomeModel home = new DadaHomeModel(mContext, this);
		home.getHomeInfo();
	}

	@Override
	protected void regListener() {

	}


	@Override
	public void onLoadMore() {
		// Further pages are requested only once the adapter holds at least 5 items; with 3 items
		// nothing is sent and page stays unchanged.
		if(adapter.getCount()>=5){
			page = page + 1;
			DadaHomeModel home = new DadaHomeModel(mContext, this);
			home.getMoreLabels(page);	
		}
	}

	
	
	@Override
	protected void loadData(LayoutInflater inflater) {
		// 获取应用
		application = (DadaApplication) getActivity().getApplication();
		isLogin = application.isLogin;
		// 初始化页数
		page = 1;
		// 初始化headerView
		initHeader();
		getHomeData();
		// Starts with null data; rows arrive later through setLabels, setLabelList or addLables.
		adapter = new DadaLabelAdapter(mContext, null);
		mListView.setAdapter(adapter);
		// Without this the list would never call onLoadMore.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);

	}

	/**
	 * 设置条目数据 通过handler发送消息
	 */
	public void sendMessageForui() {
		// Message codes 10 here and 11 below are the only signal the handler receives; their
		// handling is defined in DadaHomeHandler.
		Message msg = homHandler.obtainMessage();
		msg.what = 10;
		homHandler.sendMessage(msg);
	}

	public void sendMessageForui1() {
		Message msg = homHandler.obtainMessage();
		msg.what = 11;
		homHandler.sendMessage(msg);
	}

	/**
	 * 设置昵称
	 **/

	private void setNickname() {
		// Falls back to an empty string when there is no user or no nickname, so setText is never
		// given null.
		String name = "";
		if (user != null) {
			name = user.getNick_name();
			if (name == null) {
				name = "";
			}
		}
		nickName.setText(name);
	}

	/**
	 * 设置GD
	 */
	public void setGDitemView() {
		// Inflates one home_top_item per fixed block and appends it to gd; gd is not cleared
		// first, so a second call adds a second set of blocks.
		ArrayList<FixBlockPojo> arr = homePojo.getFixList();
		for (int i = 0; i < arr.size(); i++) {
			View gdview = LinearLayout.inflate(mContext, R.layout.home_top_item, null);
			TextView tv_title = (TextView) gdview.findViewById(R.id.tv_title);
			ImageView trun = (ImageView) gdview.findViewById(R.id.trun);
			ImageView item1 = (ImageView) gdview.findViewById(R.id.item1);
			desc = (TextView) gdview.findViewById(R.id.desc);
			
			final FixBlockPojo block = arr.get(i);
			tv_title.setText(block.getName());
			desc.setText(block.getDesc());
			ImageLoaderManager.getInstance().displayImage(block.getImgUrl(), item1);
			trun.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Read at click time; if the location is null the fields keep whatever the
					// last successful click stored.
					AMapLocation location = application.getMapLocation();
					if (location != null) {
						latitude = location.getLatitude();
						longitude = location.getLongitude();
						city = location.getCity();
					}
					String type = block.getType();
					System.out.println("type" + type);
					System.out.println("打印了2");
					System.out.println(latitude + longitude);
					// Each block's type picks its target: "2" opens the section detail, "group"
					// the nearby groups, "4" the passenger list, "5" the square. The checks are
					// separate ifs, but the values differ, so at most one runs; any other type
					// does nothing.
					if ("2".equals(type)) {
						if (isLogin) {
							// 动态说说详情
							Intent in = new Intent(mContext,DynamicSectionDetail.class);
							in.putExtra("name", block.getName());
							startActivity(in);
						} else {
							DadaCommonMethods.Login_First(mContext);
						}
					}
					if ("group".equals(type)) {
						System.out.println("??????????????????????"	+ latitude + longitude);
						if (isLogin) {
							DadaCommonMethods.intentTo(mContext,Near_Group_Activity.class, "group",latitude,
																longitude, city);
						} else {
							// 开启登陆界面
							DadaCommonMethods.Login_First(mContext);
						}
					}
					if ("4".equals(type)) {
						System.out.println("打印了3");
						if (isLogin) {
							// Unlike the group branch, this passes an empty city.
							DadaCommonMethods.intentTo(mContext,NearOwner2Activity.class, "passenger",latitude,longitude, "");
						} else {
							DadaCommonMethods.Login_First(mContext);
						}
					}
					if ("5".equals(type)) {
						System.out.println("打印了4");
						if (isLogin) {
							DadaCommonMethods.intentTo(mContext,SquareActivity.class);
						} else {
							DadaCommonMethods.Login_First(mContext);
						}
					}
				}
			});

			gd.addView(gdview);
		}

	}

	// 设置轮播图
	public void setBandleView() {
		// Adds one image per banner to bandle without clearing it; each click forwards banner_id,
		// url, img_url and name to the banner page when logged in.
		ArrayList<CommonDataInfo> arrb = homePojo.getBannerList();
		for (int i = 0; i < arrb.size(); i++) {
			final CommonDataInfo _gd = arrb.get(i);
			View gdview = LinearLayout.inflate(mContext, R.layout.item_bandleview, null);
			ImageView bandleview = (ImageView) gdview.findViewById(R.id.iv_bandle);
			ImageLoaderManager.getInstance().displayImage(_gd.getString("img_url"), bandleview);
			final CommonDataInfo GD=_gd;
			bandleview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isLogin) {
						Intent in = new Intent(mContext, BannerInfoActivity.class);
						in.putExtra("banner_id", GD.getString("banner_id"));
						in.putExtra("url", GD.getString("url"));
						in.putExtra("img_url", GD.getString("img_url"));
						System.out.println("banner_id@@@@@@"+GD.getString("banner_id")+GD.getString("url")+GD.getString("img_url"));
						in.putExtra("name", GD.getString("name"));
						startActivity(in);
					} else {
						DadaCommonMethods.Login_First(mContext);
					}
				}
			});
			bandle.addView(gdview);
		}
	}

	// 设置标签数据
	public void setLabels() {
		// Replaces the adapter's rows and refreshes the list; a null label list leaves the current
		// rows in place.
		ArrayList<ArrayList<DadaLabel>> arrLabel = homePojo.getLabelList();
		if (arrLabel != null) {
			adapter.setLableLists(arrLabel);
			adapter.notifyDataSetChanged();
		}
	}

	// 添加标签数据
	public void addLables() {
		ArrayList<ArrayList<DadaLabel>> addLabel = homePojo.getLabelList();
		if (addLabel != null) {
			// Appends without calling notifyDataSetChanged, so the list does not redraw until
			// something else triggers it.
			adapter.addLableLists(addLabel);
		}
	}

	// 设置大图
	public void setGB() {
		// Fills the header's top image and then the text view that desc currently points to.
		ImageLoaderManager.getInstance().displayImage(homePojo.getFirstImg(),head_topimg);
		desc.setText(homePojo.getDesc());
	}

	@Override
	public void requestServer() {
	}

	public void getListLables(ArrayList<ArrayList<DadaLabel>> labelList) {
		this.labelList = labelList;
	}

	/**
	 * Opens LoginActivity from this fragment; the fixed-block and banner clicks use
	 * DadaCommonMethods.Login_First instead.
	 */
	public void Login_First() {
		Intent in = new Intent(mContext, LoginActivity.class);
		startActivity(in);
	}

}
