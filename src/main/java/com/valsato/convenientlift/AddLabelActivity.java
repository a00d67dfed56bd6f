/*
 * Lets the user choose labels: a left list of categories and a right grid of labels for the
 * selected category. loadData reads the "type" extra ("new" shows the overlay and requires five
 * labels; "old" shows the back button), then reqServer loads the categories with the first
 * category's labels. Tapping a category calls req for its labels and re-marks those already
 * chosen. Tapping a label toggles it in map, which keeps choices across categories. subLabel posts
 * every chosen id and name; for a new user, success updates the cached user info and opens the
 * invitation screen.
 */
package com.valsato.convenientlift;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.syrezo.jiaoyouban.R;
import com.umeng.analytics.MobclickAgent;
import com.valsato.convenientlift.adapter.Label_Left_Adapter;
import com.valsato.convenientlift.adapter.Label_Right_Adapter;
import com.valsato.convenientlift.bean.Label_First;
import com.valsato.convenientlift.bean.Label_First_Info;
import com.valsato.convenientlift.bean.Label_Info;
import com.valsato.convenientlift.bean.Label_Secend;
import com.valsato.convenientlift.bean.VerificationCode;
import com.valsato.convenientlift.parser.Label_First_Parser;
import com.valsato.convenientlift.parser.Label_Secend_Parser;
import com.valsato.convenientlift.parser.VerificationCode_Parser;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddLabelActivity extends BaseActivity implements View.OnClickListener {
	private TextView mSkipLabel;
	private LinearLayout mSubmitLabel;
	private View mLoadView;
	private ListView mListView;
	private GridView mGridView;
	private ImageButton mBack;
	private List<Label_First> list;
	private Label_Left_Adapter adapter;
	private AbHttpUtil mAbHttpUtil;
	private Label_Right_Adapter rightAdapter;
	private List<Label_First_Info> rightList;
	private TextView mSub;
	/**
	 * The "type" intent extra, "new" or "old", which decides the overlay, the button text, the
	 * five-label minimum and what happens after a successful submit.
	 */
	private String extra;
	/**
	 * Chosen labels across all categories, label id to label name; it is never cleared while the
	 * screen lives.
	 */
	private Map<String, String> map;
	/**
	 * Becomes true once a submit reply arrives and blocks further submits until a non-200 reply or
	 * a failure clears it.
	 */
	private boolean clickCount = false;
	/**
	 * Counts failed submits so the retry toast is shown only on the first failure.
	 */
	private int clickCount1 = 0;
	private JSONObject json = null;
	@Override
	protected int loadLayout() {
		return R.layout.activity_label;
	}

	@Override
	protected void findView() {
		mSkipLabel = (TextView) findViewById(R.id.skip_label);
		mSubmitLabel = (LinearLayout) findViewById(R.id.label_submit);
		mLoadView = findViewById(R.id.load_label);
		mListView = (ListView) findViewById(R.id.first_listview);
		mGridView = (GridView) findViewById(R.id.secend_gridview);
		mBack = (ImageButton) findViewById(R.id.back);
		mSub = (TextView) findViewById(R.id.sub);
	}

	@Override
	protected void regListener() {
		mSkipLabel.setOnClickListener(this);
		mSubmitLabel.setOnClickListener(this);
		mLoadView.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		extra = getIntent().getStringExtra("type");
		// Any other value leaves the overlay, back button and button text as the layout defines
		// them.
		if (extra.equals("new")) {
			mLoadView.setVisibility(View.VISIBLE);
			mBack.setVisibility(View.GONE);
			mSub.setText("下一步");
		} else if(extra.equals("old")){
			mLoadView.setVisibility(View.GONE);
			mBack.setVisibility(View.VISIBLE);
			mSub.setText("确定");
		}
		// The collections below are created after this request is sent; the first-load callback
		// assigns list and rightList outright rather than adding to them.
		reqServer();
		map = new HashMap<String, String>();
		list = new ArrayList<Label_First>();
		rightList = new ArrayList<Label_First_Info>();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int i = (int) id;
				// Only the tapped category is marked and only its labels are fetched; every other
				// category is unmarked, so the left list shows one selection.
				for (int k = 0; k < list.size(); k++) {
					if (k == i) {
						list.get(i).setCheck(true);
						Label_First item = (Label_First) adapter.getItem(i);
						req(item.getLabelcate_id());
					} else {
						list.get(k).setCheck(false);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Toggling both the item flag and the map entry keyed by label id lets a choice
				// survive switching categories, since req re-marks items from the map.
				int i = (int) id;
				Label_First_Info item = (Label_First_Info) rightAdapter.getItem(i);
				if (item.isCheck() == true) {
					rightList.get(i).setCheck(false);
					map.remove(item.getLabel_id());
				} else {
					map.put(item.getLabel_id(), item.getLabel_name());
					rightList.get(i).setCheck(true);
				}
				rightAdapter.notifyDataSetChanged();
			}
		});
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

	/**
	 * Fetches the labels of one category by appending its id to the path, and hands the reply to
	 * AbFileHttpResponseListenerImpl.
	 */
	private void req(String labelcate_id) {
		if(NetUtil.hasNetwork(mContext)){
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			String token = dadaApplication.user.getToken();
			String url = "http://api.example/label/get/" + labelcate_id;
			mAbHttpUtil.post(url, params, new AbFileHttpResponseListenerImpl(), DadaApplication.context,token);
		}else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success" + "  " + content);
			Label_Secend_Parser parser = new Label_Secend_Parser();
			Label_Secend ls = parser.parse(content);
			if (ls != null) {
				if (ls.getCode().equals("200")) {
					rightList = ls.getFirstInfo();
					// Re-marks labels already chosen: with map key "12", a returned label whose id
					// is 12 matches, is checked and the scan stops; with no match the last
					// comparison leaves it unchecked. With an empty map the loop body never runs,
					// so flags stay as parsed.
					for(int i=0;i<rightList.size();i++){
						for (Map.Entry<String, String> entry : map.entrySet()) {
							System.out.println("key= " + entry.getKey()
									+ " and value= " + entry.getValue());
							if(entry.getKey().equals(rightList.get(i).getLabel_id()+"")){
								rightList.get(i).setCheck(true);
								break;
							}else {
								rightList.get(i).setCheck(false);
							}
						}
					}
					// A new adapter is built for each reply because rightList now refers to a
					// different list object.
					rightAdapter = new Label_Right_Adapter(mContext,rightList);
					mGridView.setAdapter(rightAdapter);
				} else {
					ToastUtil.show(mContext, ls.getMsg());
				}
			}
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

	@Override
	protected void reqServer() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			String token = dadaApplication.user.getToken();
			mAbHttpUtil.post("http://api.example/label/get", params,
					new AbFileHttpResponseListener(), DadaApplication.context,token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	class AbFileHttpResponseListener extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success" + "  " + content);
			Label_First_Parser parser = new Label_First_Parser();
			Label_Info l_info = parser.parse(content);
			if (l_info != null) {
				l_info.getCode();
				if (l_info.getCode().equals("200")) {
					list = l_info.getList();
					// The first category is marked because the same reply also carries that
					// category's labels, read from getFirstInfo below.
					list.get(0).setCheck(true);
					adapter = new Label_Left_Adapter(mContext, list);
					mListView.setAdapter(adapter);
					rightList = l_info.getFirstInfo();
					rightAdapter = new Label_Right_Adapter(mContext, rightList);
					mGridView.setAdapter(rightAdapter);
				} else {
					ToastUtil.show(mContext, l_info.getMsg());
				}
			}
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.label_submit:
			if (extra.equals("new")) {
				// New users must choose at least five labels across all categories; "old" users
				// may submit any number, even none.
				if (map.size() >= 5) {		
					subLabel();
				}else {
					ToastUtil.show(mContext, "最少选择5个标签");
				}
			} else {
				subLabel();
			}
			break;
		case R.id.load_label:
			mLoadView.setVisibility(View.GONE);
			break;
		}
	}

	private void subLabel() {
		// After a submit reply has set clickCount, later taps show the same network toast and post
		// nothing.
		if(NetUtil.hasNetwork(mContext) == false || clickCount == true){
			ToastUtil.show(mContext, "请检查网络");
		}else {
				mAbHttpUtil = AbHttpUtil.getInstance(mContext);
				mAbHttpUtil.setDebug(true);
				AbRequestParams params = new AbRequestParams();
				String token = dadaApplication.user.getToken();
				int i = 0;
				StringBuffer ids = new StringBuffer();
				StringBuffer names = new StringBuffer();
				// Ids and names share one index per entry, so label_ids[k] and label_names[k]
				// always describe the same label.
				for (Map.Entry<String, String> entry : map.entrySet()) {
					System.out.println("key= " + entry.getKey() + " and value= " + entry.getValue());
					params.put("label_ids["+i+"]", entry.getKey());
					params.put("label_names["+i+"]", entry.getValue());
					i++;
				}
				mAbHttpUtil.post("http://api.example/label/select", params, new AbFileHttpResponseListenerImp(),DadaApplication.context,token);
		}
	}

	class AbFileHttpResponseListenerImp extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success" + "  " + content);
			// Set before parsing: a null parse result returns with the flag still true, and only a
			// non-200 code below clears it.
			clickCount = true;
			VerificationCode_Parser parser = new VerificationCode_Parser();
			VerificationCode v_code = parser.parse(content);
			if (v_code == null) {
				return;
			}
			if (v_code.getCode().equals("200")) {
				if(extra.equals("new")){
					// For a new user the in-memory level and the cached user JSON are both
					// updated: "step" becomes "3" and "level" "4000", so the cache matches the
					// session.
					dadaApplication.user.setLevel(4000);
					dadaApplication.user.getLevel();
					String userInfo = DadaApplication.dadaUserInfoCache.getContent("userInfo");
					try {
						json = new JSONObject(userInfo);
						json.put("step", "3");
						json.put("level", "4000");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String userInfo_new = json.toString();
					DadaApplication.dadaUserInfoCache.setUserInfo(userInfo_new);
					intentTo(Invitation_activity.class);
					finish();
				}else {
					finish();
				}

				finish();
			} else {
				clickCount = false;
				ToastUtil.show(mContext, v_code.getMsg());
			}
		}

		@Override
		public void onStart() {
			showProgressDialog();
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("error*****"+content);
			// Clearing the flag lets the user submit again after a failed request.
			clickCount = false;
			removeProgressDialog();
			clickCount1 ++;
			// Only the first failure in this screen's life shows the retry toast; later failures
			// just remove the dialog.
			if(clickCount1 == 1){
				Toast.makeText(mContext, "请再点击一次", Toast.LENGTH_SHORT).show();		
			}
		}

		@Override
		public void onFinish() {
			removeProgressDialog();
		}
	}

}
