/*
 * Shows a leaderboard of users for either the user's own province or the whole country, with a
 * header row for the current user's own rank. Each tab click sets TYPE, flips the two check boxes
 * and underline colours, and calls reqServer, which posts to the ranking endpoint with the stored
 * login token. The response listener replaces placardList, fills the header through addHeader,
 * stores dada_no, and then posts message 1900 to the handler. The handler builds a new
 * Top100Adapter from that list. Tapping a row opens Self_Activity for that user, and tapping the
 * header opens MyLevelActivity.
 */
package com.syrezo.jiaoyouban;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.valsato.convenientlift.adapter.Top100Adapter;
import com.valsato.convenientlift.application.MApplication;
import com.valsato.convenientlift.person.MyLevelActivity;
import com.valsato.convenientlift.util.LocationManager;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.conventlift.weight.MyListVIew;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.ImageLoaderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * 排行榜
 */
public class Top100Activity extends BaseActivity{

	private ImageButton mBack;
	private MyListVIew mListView;
	/**
	 * Rows of the current ranking; onSuccess replaces this reference with a new list rather than
	 * filling it, so the adapter has to be rebuilt to see new data.
	 */
	private List<CommonDataInfo> placardList;
	private AbHttpUtil mAbHttpUtil;
	private Top100Adapter adapter;
	private CheckBox cPri,cGlo;
	private String province;
	private LocationManager locationManager;
	/**
	 * Current user's number from the response's "my_top_list_data", handed to Top100Adapter; it
	 * stays unchanged when that block is absent.
	 */
	private String dada_no;
	private View line1,line2;
	private LinearLayout mPri,mGlo,all;
	/**
	 * TYPE holds either AREA or GLOBLE and decides in reqServer whether the province filter is
	 * sent; the two constants only need to differ.
	 */
	private int TYPE,AREA = 1011,GLOBLE = 1012;
	/**
	 * Assigned in reqServer and read again by addHeader for the VIP flag, so reqServer must run
	 * before any response is handled.
	 */
	private SharedPreferences share;
	@Override
	protected int loadLayout() {
		return R.layout.activity_top100;
	}

	@Override
	protected void findView() {
		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);
		mBack = (ImageButton)findViewById(R.id.back);
		all = (LinearLayout)findViewById(R.id.title);
		mListView = (MyListVIew)findViewById(R.id.top100listview);
		mPri = (LinearLayout)findViewById(R.id.mpri);
		mGlo = (LinearLayout)findViewById(R.id.mglo);
		cPri = (CheckBox)findViewById(R.id.item_sheng);
		cGlo = (CheckBox)findViewById(R.id.item_quanguo);
	}

	@Override
	protected void regListener() {
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Province tab: the own-rank header row is shown only in this mode; the first colour marks
		// the active tab, while "#00000000" is fully transparent.
		mPri.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TYPE = AREA;
				cPri.setChecked(true);
				cGlo.setChecked(false);
				reqServer();
				all.setVisibility(View.VISIBLE);
				line1.setBackgroundColor(Color.parseColor("#f3741e"));
				line2.setBackgroundColor(Color.parseColor("#00000000"));
			}
		});
		
		// Nationwide tab: same steps as the province tab with the check boxes and underlines
		// swapped, and the own-rank header hidden.
		mGlo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TYPE = GLOBLE;
				cGlo.setChecked(true);
				cPri.setChecked(false);
				reqServer();
				all.setVisibility(View.GONE);
				line1.setBackgroundColor(Color.parseColor("#00000000"));
				line2.setBackgroundColor(Color.parseColor("#f3741e"));
			}
		});
	}

	@Override
	protected void loadData() {
		locationManager = LocationManager.getInstance();
		// Opens on the province ranking by default, matching the state the province tab click
		// would set.
		TYPE = AREA;
		reqServer();
		all.setVisibility(View.VISIBLE);
		// The list only has to exist before onSuccess calls clear on it.
		placardList = new ArrayList<>();
		line1.setBackgroundColor(Color.parseColor("#f3741e"));
		line2.setBackgroundColor(Color.parseColor("#00000000"));

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is used as the adapter index.
                int pos = (int) id;
                final CommonDataInfo dataInfo = (CommonDataInfo) adapter.getItem(pos);
                Intent in = new Intent(mContext,Self_Activity.class);
                in.putExtra("dada_no", dataInfo.getString("dada_no"));
                in.putExtra("nick_name", dataInfo.getString("nick_name"));
				startActivity(in);
            }
        });
        all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Top100Activity.this,MyLevelActivity.class);
				startActivity(in);
			}
		});
	}

	@Override
	protected void reqServer() {
		if (NetUtil.hasNetwork(mContext)) {
            mAbHttpUtil = AbHttpUtil.getInstance(mContext);
            mAbHttpUtil.setDebug(true);
            AbRequestParams params = new AbRequestParams();
            // For AREA, the province is added only when a location fix is available; without one,
            // or for GLOBLE, the request carries no province and no filter is sent.
            if(TYPE == AREA){
            	if(locationManager!=null){
            		if(locationManager.getAMapLocation()!=null)
            			params.put("province_name", locationManager.getAMapLocation().getProvince());
            	}
            }
            // The token defaults to "" when the user has none stored, and it is passed with the
            // request.
            share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
            String token = share.getString("token", "");
            mAbHttpUtil.post("https://203.0.113.2:8081/user/getTopUsersList", params, new AbFileHttpResponseListenerImpl(),MApplication.context,token);
        } else {
            ToastUtil.show(mContext, "请检查网络");
        }
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A new adapter is built instead of calling notifyDataSetChanged, because placardList
			// now points to a different list object.
			case 1900:
				adapter = new Top100Adapter( mContext, placardList,dada_no);
				mListView.setAdapter(adapter);
				break;
			default:
				break;
			}
		}
		
	};

	class AbFileHttpResponseListenerImpl extends
			AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  "+content);
			NetDataDecode decode = new NetDataDecode(content);
            if (decode.isLoadOk()) {
                CommonDataInfo dataInfo = decode.getDataInfo();
                if (dataInfo != null) {
                	// If "user_top_list_data" is missing, the list stays empty after this clear,
                	// and the rebuilt adapter shows no rows.
                	placardList.clear();
                	JSONArray placardsArray = dataInfo.getJSONArray("user_top_list_data");
                    if (placardsArray != null) {
                    	placardList = CommonDataInfo.doHttpStaff(placardsArray);
                    }
					HashMap<String, Object> hashMapByKey = dataInfo.getHashMapByKey("my_top_list_data");
					if (hashMapByKey != null) {
						addHeader(hashMapByKey);
						// When the key is missing, string concatenation yields the text "null",
						// not a null reference.
						dada_no = hashMapByKey.get("dada_no")+"";
					}
					// doHttpStaff's result is checked because it replaced the list; a null result
					// skips the adapter rebuild.
					if (placardList != null) {
						handler.sendEmptyMessage(1900);
					}
                }
            }
		}

		@Override
		public void onStart() {
			showProgressDialog();
		}

		/**
		 * Both failure and finish remove the progress dialog that onStart opened.
		 */
		@Override
		public void onFailure(int statusCode, String content,
				Throwable error) {
			removeProgressDialog();
		}

		@Override
		public void onFinish() {
			removeProgressDialog();
		}

	}
	
	private void addHeader(HashMap<String, Object> jsonObject) {
        ImageView mAvatar = (ImageView) findViewById(R.id.avater_img);
        TextView level = (TextView)findViewById(R.id.level);
        TextView name =  (TextView)findViewById(R.id.chat_name);
        TextView diji =  (TextView)findViewById(R.id.dijiji);

        // Any exception here, such as a non-numeric level, is printed and skips the fields set
        // after it, so the rank text may stay unset.
        try {
            String img_url = (String) jsonObject.get("avatar_img");
            ImageLoaderManager.getInstance().displayImage(img_url, mAvatar, R.drawable.ic_launcher, 120);
            name.setText(jsonObject.get("nick_name")+"");
          //是VIP标红名字
            if("1".equals(share.getString("vip", ""))){
            	name.setTextColor(mContext.getResources().getColor(R.color.VIP));
            }
            String le = (String) jsonObject.get("level");
            // Level points become a display level of points/1000 + 1, capped at 40. For example,
            // "25300" gives 26, and "45000" gives 46, shown as 40.
            int levels = (Integer.parseInt(le)/1000)+1;
            if(levels>40){
            	level.setText("40");
            }else{
            	level.setText(levels+"");
            }
            // Displays the rank as 第N名, where N is the server's "sort" value.
            diji.setText("第"+jsonObject.get("sort")+"名");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
