/*
 * Shows a ranking of users, with the current user's own entry as a header, and lets the user
 * switch between a province ranking and a nationwide one. loadData first draws whatever response
 * text was cached under "topdata" and keeps that text's SHA hash. It then asks the server. The
 * response listener caches the new text and redraws only when the hash differs or no cache
 * existed. Both paths decode into placardList and dada_no and post message 1900, on which the
 * handler builds a fresh list adapter. Each tab listener sets TYPE before calling reqServer,
 * because the request reads TYPE to decide whether to send the province.
 */
package com.valsato.convenientlift;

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
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.talbetor.utils.DadaCommonMethods;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.adapter.Top100Adapter;
import com.valsato.convenientlift.person.MyLevelActivity;
import com.valsato.convenientlift.url.ACache;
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

public class Top100Activity extends BaseActivity {

	private ImageButton mBack;
	private AbHttpUtil mAbHttpUtil;
	private MyListVIew mListView;
	/**
	 * Rows of the ranking. Each successful decode swaps in a new list object, so the handler
	 * builds a new adapter instead of notifying the old one.
	 */
	private List<CommonDataInfo> placardList;
	/**
	 * SHA hash of the cached response, set only in loadData. Each server response is compared with
	 * it.
	 */
	private String md5local;
	private ACache mCache;
	private View HeaderView;
	private Top100Adapter adapter;
	/**
	 * Values for TYPE. reqServer adds the province name only when TYPE equals AREA.
	 */
	private int AREA = 1011;
	private int GLOBLE = 1012;
	private LinearLayout all;
	private int TYPE;
	private View line1, line2;
	/**
	 * Taken from the my_top_list_data entry and passed to each new adapter. A missing key yields
	 * the text "null" because of the string concatenation.
	 */
	private String dada_no;
	private LinearLayout mGlo, mPri;
	private CheckBox cGlo, cPri;
	private String province;
	private SharedPreferences share;

	/**
	 * Message 1900 follows each decode. The adapter is rebuilt from the current placardList so
	 * that the replaced list object is the one shown.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1900:
				adapter = new Top100Adapter(mContext, placardList, dada_no);
				mListView.setAdapter(adapter);

				break;

			default:
				break;
			}

		}

	};

	@Override
	protected int loadLayout() {
		return R.layout.activity_top100;
	}

	@Override
	protected void findView() {
		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);
		mBack = (ImageButton) findViewById(R.id.back);
		all = (LinearLayout) findViewById(R.id.title);
		mListView = (MyListVIew) findViewById(R.id.top100listview);
		mPri = (LinearLayout) findViewById(R.id.mpri);
		mGlo = (LinearLayout) findViewById(R.id.mglo);
		cPri = (CheckBox) findViewById(R.id.item_sheng);
		cGlo = (CheckBox) findViewById(R.id.item_quanguo);

	}

	@Override
	protected void regListener() {
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mPri.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// TYPE must be set before reqServer so that the request carries the province. The
				// header row "all" stays visible only in this tab.
				TYPE = AREA;
				cPri.setChecked(true);
				cGlo.setChecked(false);
				reqServer();
				all.setVisibility(View.VISIBLE);
				line1.setBackgroundColor(Color.parseColor("#f3741e"));
				line2.setBackgroundColor(Color.parseColor("#00000000"));

			}
		});
		mGlo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nationwide mode sends the request without a province and hides the header row.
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
		mCache = ACache.get(mContext);
		// Read by addHeader for the "vip" flag that colours the user's own name.
		share = getSharedPreferences("userinfo", MODE_PRIVATE);
		
		// The province tab is the default, which matches the highlight that is set after reqServer
		// below.
		TYPE = AREA;

		placardList = new ArrayList<CommonDataInfo>();

		// show the cached list first, the server response replaces it if it differs
		String topdatasql = mCache.getAsString("topdata");
		// An absent or empty cache leaves md5local null, and the listener then applies the first
		// response without comparing.
		if (topdatasql != null && topdatasql.length() > 0) {
			System.out.println(topdatasql);
			md5local = DadaCommonMethods.getSHA(topdatasql);

			NetDataDecode decode = new NetDataDecode(topdatasql);
			if (decode.isLoadOk()) {
				CommonDataInfo dataInfo = decode.getDataInfo();
				if (dataInfo != null) {
					placardList.clear();
					JSONArray placardsArray = dataInfo
							.getJSONArray("user_top_list_data");
					if (placardsArray != null) {
						// If the array is absent, placardList stays the cleared empty list.
						placardList = CommonDataInfo
								.doHttpStaff(placardsArray);
					}

					HashMap<String, Object> hashMapByKey = dataInfo
							.getHashMapByKey("my_top_list_data");
					if (hashMapByKey != null) {
						addHeader(hashMapByKey);
						dada_no = hashMapByKey.get("dada_no") + "";
					}

					if (placardList != null) {
						handler.sendEmptyMessage(1900);
					}

				}
			}
		}

		// The request is sent even after the cache has been drawn. The reply replaces the list
		// only if its hash differs.
		reqServer();
		all.setVisibility(View.VISIBLE);
		line1.setBackgroundColor(Color.parseColor("#f3741e"));
		line2.setBackgroundColor(Color.parseColor("#00000000"));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// The row id is cast to int and used as the adapter position, so this assumes the
				// adapter's ids equal its positions.
				int arg4 = (int) arg3;
				CommonDataInfo dataInfo = (CommonDataInfo) adapter
						.getItem(arg4);
				Intent in = new Intent(mContext, NewSelfActivity.class);
				in.putExtra("dada_no", dataInfo.getString("dada_no"));
				in.putExtra("nick_name", dataInfo.getString("nick_name"));
				startActivity(in);
			}
		});
		// Tapping the own-entry header opens MyLevelActivity.
		all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(Top100Activity.this,
						MyLevelActivity.class);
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

			// The province is added only in province mode and only when a location exists.
			// Otherwise the request goes without it.
			if (TYPE == AREA && dadaApplication.getMapLocation() != null) {
				params.put("province_name", dadaApplication.getMapLocation().getProvince());
			}

			String token = dadaApplication.user.getToken();

			mAbHttpUtil.post("https://api.carpool.example/user/getTopUsersList", params,
					new AbFileHttpResponseListenerImpl(), DadaApplication.context, token);

		} else {
			ToastUtil.show(mContext, "请检查网络");

		}
	}

	/**
	 * Receives the ranking reply. It closes the progress dialog on failure and on finish.
	 */
	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {

		// 获取数据成功会调用这里
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  " + content);
			// The text is cached before the comparison, so the next launch draws this response
			// first.
			mCache.put("topdata", content);
			String md5req = DadaCommonMethods.getSHA(content);
			// Because md5local is never updated here, every response is compared with the text
			// cached at launch. An equal hash leaves the shown list untouched.
			if (md5local != null) {// !=null
				if (md5req.equals(md5local)) {// 列表相等不更新
				} else {// 不相等更新
					NetDataDecode decode = new NetDataDecode(content);
					if (decode.isLoadOk()) {
						CommonDataInfo dataInfo = decode.getDataInfo();
						if (dataInfo != null) {
							placardList.clear();
							JSONArray placardsArray = dataInfo
									.getJSONArray("user_top_list_data");
							if (placardsArray != null) {
								placardList = CommonDataInfo
										.doHttpStaff(placardsArray);
							}
							HashMap<String, Object> hashMapByKey = dataInfo
									.getHashMapByKey("my_top_list_data");
							if (hashMapByKey != null) {
								addHeader(hashMapByKey);
								dada_no = hashMapByKey.get("dada_no") + "";
							}

							if (placardList != null) {
								handler.sendEmptyMessage(1900);
							}

						}
					}
				}
			} else {// =null 直接赋值
				// With no cache at launch, every successful response is decoded and drawn.
				NetDataDecode decode = new NetDataDecode(content);
				if (decode.isLoadOk()) {
					CommonDataInfo dataInfo = decode.getDataInfo();
					if (dataInfo != null) {
						placardList.clear();
						JSONArray placardsArray = dataInfo
								.getJSONArray("user_top_list_data");
						if (placardsArray != null) {
							placardList = CommonDataInfo
									.doHttpStaff(placardsArray);
						}
						HashMap<String, Object> hashMapByKey = dataInfo
								.getHashMapByKey("my_top_list_data");
						if (hashMapByKey != null) {
							addHeader(hashMapByKey);
							dada_no = hashMapByKey.get("dada_no") + "";
						}

						if (placardList != null) {
							handler.sendEmptyMessage(1900);
						}

					}
				}
			}

		}

		// 开始执行前
		public void onStart() {
		}

		// 失败，调用
		public void onFailure(int statusCode, String content, Throwable error) {
			// A failure only closes the dialog, and the previous list stays on screen.
			removeProgressDialog();
		}

		// 完成后调用，失败，成功，都调用
		public void onFinish() {
			removeProgressDialog();
		}

	}

	/**
	 * Finds the header views by id on each call. Any exception, such as a non-string or
	 * non-numeric level, is caught and printed, and the views not yet set keep their old text.
	 */
	private void addHeader(HashMap<String, Object> jsonObject) {
		ImageView mAvatar = (ImageView) findViewById(R.id.avater_img);
		TextView level = (TextView) findViewById(R.id.level);
		TextView name = (TextView) findViewById(R.id.chat_name);
		TextView diji=(TextView)findViewById(R.id.dijiji);
		try {

			String img_url = (String) jsonObject.get("avatar_img");
			ImageLoaderManager.getInstance().displayImage(img_url, mAvatar,
					R.drawable.ic_launcher, 120);
			name.setText("" + jsonObject.get("nick_name"));
			// Only a stored "vip" value of "1" changes the name colour. Otherwise the colour is
			// left as it was.
			if ("1".equals(share.getString("vip", ""))) {
				name.setTextColor(mContext.getResources().getColor(
						R.color.VIP));
			}
		

			// one level per 1000 points, capped at 40
			String le = (String) jsonObject.get("level");
			// For example, "2500" gives 2500 / 1000 + 1 = 3, and "45000" gives 46, which is shown
			// as 40.
			int levels = Integer.parseInt(le) / 1000 + 1;
			if(levels>40){
				level.setText("40");
				}else{
					level.setText(levels + "");
				}
			// A sort value of 7 shows as "第7名".
			diji.setText("第" + jsonObject.get("sort") + "名");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
