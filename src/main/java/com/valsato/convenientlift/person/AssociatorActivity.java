/*
 * Shows the membership page: nickname, number and level read from the "userinfo" preferences, plus
 * two grids of gold and silver perks drawn from parallel static arrays. After filling the local
 * values, loadData asks the server for the user's VIP status, and the response restyles the
 * header, swaps the icon and shows or hides the expiry date. The buttons open the payment or rules
 * screens. The static instance points to the live page and is cleared in onDestroy.
 */
package com.valsato.convenientlift.person;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.PayAssociatorActivity;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.conventlift.weight.MyGridView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AssociatorActivity extends BaseActivity {

	private ImageButton back;
	private TextView howtogold;
	private TextView dada;
	private TextView tvNick;
	private TextView tvLevel;
	private ImageView icon;
	private TextView date;
	private Button becomevip;
	private MyGridView grid1;
	private MyGridView grid2;
	private MyAdapter goldAdapter;
	private MyAdapter2 silverAdapter;
	private TextView be_vip;
	/**
	 * Points to the current page while it exists so other code can reach it; it is set in loadData
	 * and cleared in onDestroy.
	 */
	public static Activity instance = null;
	private AbHttpUtil mAbHttpUtil;
	private String vip;
	/**
	 * Must stay parallel to name_gold (seven entries each): MyAdapter counts rows by name_gold and
	 * uses the same position here.
	 */
	static int[] imgs_gold = {
			R.drawable.j1,
			R.drawable.j2,
			R.drawable.j3,
			R.drawable.j15,
			R.drawable.j5,
			R.drawable.j6,
			R.drawable.j7,
	};
	
	static String[] name_gold={
		"1万经验值赠送",
		"红色昵称",
		"无限创建群",
		"成长速度1.5倍",
		"独享礼物",
		"用户排名靠前",
		"身份铭牌"
	};
	
	/**
	 * Parallel to name_silver (four entries each); MyAdapter2 counts rows by this array and
	 * indexes both.
	 */
	static int[] imgs_silver = {
		R.drawable.j1,
		R.drawable.j13,
		R.drawable.j7,
		R.drawable.j3
	};
	
	static String[] name_silver={
		"1千经验值赠送",
		"成长速度1.3倍",
		"身份铭牌",
		"创建更多群"
	};

	@Override
	protected int loadLayout() {
		return R.layout.activity_asso;
	}

	@Override
	protected void findView() {
		back = (ImageButton) findViewById(R.id.back);
		howtogold = (TextView) findViewById(R.id.how_to);
		dada = (TextView) findViewById(R.id.dada);
		date = (TextView) findViewById(R.id.date);
		becomevip = (Button) findViewById(R.id.becomevip);
		be_vip = (TextView) findViewById(R.id.be_vip);

		grid1 = (MyGridView) findViewById(R.id.grid1);
		grid2 = (MyGridView) findViewById(R.id.grid2);
		tvNick=(TextView) findViewById(R.id.name);
		tvLevel=(TextView) findViewById(R.id.level);
		icon=(ImageView) findViewById(R.id.img_icon);
	}

	@Override
	protected void regListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		howtogold.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(AssociatorActivity.this,
						AssociatorRoleActivity.class);
				startActivity(in);
			}
		});
		
		// This button and be_vip both open the same payment screen.
		becomevip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(AssociatorActivity.this,
						PayAssociatorActivity.class);
				startActivity(in);
			}
		});
		
		be_vip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(AssociatorActivity.this,
						PayAssociatorActivity.class);
				startActivity(in);
			}
		});
		
	}

	@Override
	protected void loadData() {
		instance = this;
		goldAdapter = new MyAdapter();
		silverAdapter=new MyAdapter2();
		SharedPreferences share = mContext.getSharedPreferences("userinfo", MODE_PRIVATE);
		grid1.setAdapter(goldAdapter);
		grid2.setAdapter(silverAdapter);
		String nick_name = share.getString("nick_name", "");
		String dadano = share.getString("dada_no", "");
		int level=0;
		try{
			// The stored value is divided by 1000 and then 1 is added: "2500" gives 2 + 1 = 3,
			// shown as "LV.3". A missing or non-numeric value leaves level at 0.
			level = Integer.parseInt(share.getString("level", "")) / 1000 + 1;
		} catch (NumberFormatException e) {

			e.printStackTrace();
		}
		
		dada.setText(dadano);
		tvNick.setText(nick_name);
		// Capped for display: "45000" gives 46, shown as "LV.40".
		if(level>40){
			tvLevel.setText("LV.40");
		}else {
			tvLevel.setText("LV."+level);
		}
		
		// The status request runs after the local values are set, so the server result can then
		// recolor them.
		resq();
	}

	/**
	 * Left empty; the status request is made from loadData through resq.
	 */
	@Override
	protected void reqServer() {

	}

	@Override
	protected void onDestroy() {
		// Cleared only if it still points here, so a newer page that already replaced it keeps its
		// reference.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	
	private void resq() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);

			AbRequestParams params = new AbRequestParams();
			String token = dadaApplication.user.getToken();
			// The token goes in the URL path of a GET request, and params is not sent.
			mAbHttpUtil.get("http://api.carpool.example/pay/vipPage/" + token, new AbFileHttpResponseListenerImpl2(),
					DadaApplication.context);
		}
		else {
			ToastUtil.show(mContext, "请检查网络");
		}
		
	}
	
	// 去掉时间部分，只保留日期
	public static Date getNowDateShort(Date currentTime) { 
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");  
		String dateString = formatter.format(currentTime); 
		ParsePosition pos = new ParsePosition(0); 
		Date currentTime_2 = formatter.parse(dateString, pos); 
		return currentTime_2; 
		} 
	
	/**
	 * Posts to the advert endpoint with the token; its listener only prints the response.
	 */
	protected void reqSer() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);

			AbRequestParams params = new AbRequestParams();
			
			String url="http://api.carpool.example/advert/getAdvert/";
			String token=dadaApplication.user.getToken();
			
			mAbHttpUtil.post(url, params, new AbFileHttpResponseListenerIm(),DadaApplication.context,token);
		}else {
			ToastUtil.show(mContext, "请检查网络");
		}	
	}
	
	class AbFileHttpResponseListenerIm extends AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  successYINGY9ING  " + content);
			
		}
	}

	class AbFileHttpResponseListenerImpl2 extends AbStringHttpResponseListener {

		@Override
		public void onStart() {
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("content  fail ban " + content);
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			try {
				// The "info" field holds nested JSON as a string, so it is parsed a second time to
				// reach status and end.
				JSONObject all1 = new JSONObject(content);
				String info = all1.getString("info");
				JSONObject all = new JSONObject(info);
				String status = all.getString("status");
				
				// Status "1" gets gold styling and hides be_vip. Any other status gets white text,
				// and "2" also gets the silver icon.
				if ("1".equals(status)) {
					tvNick.setTextColor(getResources().getColor(R.color.vip_page));
					tvLevel.setTextColor(getResources().getColor(R.color.vip_page));
					dada.setTextColor(getResources().getColor(R.color.vip_page));
					icon.setBackgroundResource(R.drawable.gold_img);
					becomevip.setText("续费金牌会员");
					be_vip.setVisibility(View.INVISIBLE);
				}else {
					tvNick.setTextColor(getResources().getColor(R.color.white));
					tvLevel.setTextColor(getResources().getColor(R.color.white));
					dada.setTextColor(getResources().getColor(R.color.white));
					if ("2".equals(status)) {
						icon.setBackgroundResource(R.drawable.silver_img);
					}
				}
			
				// The end value is expected as "YYYY-MM-DD time": the first space-separated part
				// is split on hyphens, and the year, month and day are joined with the Chinese
				// date markers.
				if ("1".equals(status)) {
					String end = all.getString("end");
					String split[] = end.split(" ");
					String split2[] = split[0].split("-");
					String s = split2[0] + "年" + split2[1] + "月" + split2[2] + "日";
					date.setText("有效期到："+s);
				}else {
					date.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Each call inflates a new cell without reusing convertView; getItem and getItemId return
	 * placeholders because the grid is only for display.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return name_gold.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = new ViewHolder();
			convertView = LinearLayout.inflate(mContext,
					R.layout.item_associator, null);
			viewHolder.g_name = (TextView) convertView.findViewById(R.id.tv);
			viewHolder.mImage = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(viewHolder);
			viewHolder.g_name.setText(name_gold[position]);
			viewHolder.mImage.setBackgroundResource(imgs_gold[position]);
			return convertView;
		}

	}
	
	/**
	 * Same cell layout as MyAdapter, filled from the silver arrays.
	 */
	class MyAdapter2 extends BaseAdapter {

		@Override
		public int getCount() {
			return imgs_silver.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = new ViewHolder();
			convertView = LinearLayout.inflate(mContext,
					R.layout.item_associator, null);
			viewHolder.g_name = (TextView) convertView.findViewById(R.id.tv);
			viewHolder.mImage = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(viewHolder);
			viewHolder.g_name.setText(name_silver[position]);
			viewHolder.mImage.setBackgroundResource(imgs_silver[position]);
			return convertView;
		}

	}
	
	class ViewHolder {
		TextView g_name;
		ImageView mImage;
	}
}
