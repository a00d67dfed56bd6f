/*
 * Lets the user pick labels from a two-level catalogue, with categories in a list on the left and
 * the chosen category's labels in a grid on the right. reqServer loads the categories together
 * with an initial label set, and each category tap calls req to load that category's labels and
 * re-mark those already picked. Picked labels live in map, keyed by label id with the name as
 * value, so choices persist across category switches. The submit area posts map through subLabel;
 * the intent's "type" extra decides the submit text, whether at least five labels are required and
 * where the screen goes after a successful submit.
 */
package com.syrezo.jiaoyouban;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.umeng.analytics.MobclickAgent;
import com.valsato.convenientlift.adapter.Label_Left_Adapter;
import com.valsato.convenientlift.adapter.Label_Right_Adapter;
import com.valsato.convenientlift.application.MApplication;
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

/**
 * 添加标签
 */
public class AddLabelActivity extends BaseActivity implements View.OnClickListener{
	private TextView mSkipLabel;
	private ListView mListView;
	private GridView mGridView;
	private List<Label_First> list;
	private List<Label_First_Info> rightList;
	private Label_Left_Adapter adapter;
	private Label_Right_Adapter rightAdapter;
	private AbHttpUtil mAbHttpUtil;
	/**
	 * Picked labels keyed by label id with name as value; they survive category switches because
	 * each response replaces only rightList.
	 */
	private Map<String, String>map;
	private LinearLayout mSubmitLabel;
	private View mLoadView;
	/**
	 * The launching intent's "type" extra, read in loadData and checked again on submit and in the
	 * submit response handler.
	 */
	private String extra;
	/**
	 * share and editor are assigned in subLabel and used by the submit listener to save the step
	 * value.
	 */
	SharedPreferences share;
	SharedPreferences.Editor editor; 
	private ImageButton mBack;
	private TextView mSub;
	@Override
	protected int loadLayout() {
		return R.layout.activity_label;
	}

	@Override
	protected void findView() {
		mSkipLabel=(TextView) findViewById(R.id.skip_label);
		mSubmitLabel=(LinearLayout) findViewById(R.id.label_submit);
		mLoadView=findViewById(R.id.load_label);
		mListView=(ListView) findViewById(R.id.first_listview);
		mGridView=(GridView) findViewById(R.id.secend_gridview);
		mBack=(ImageButton) findViewById(R.id.back);
		mSub=(TextView) findViewById(R.id.sub);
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
		// "new" shows the overlay view and hides back, and "old" does the reverse; the submit text
		// differs per mode, and any other value keeps the layout defaults.
		if(extra.equals("new")){
			mLoadView.setVisibility(View.VISIBLE);
			mBack.setVisibility(View.GONE);
			mSub.setText("下一步");
		}else if(extra.equals("old")){
			mLoadView.setVisibility(View.GONE);
			mBack.setVisibility(View.VISIBLE);
			mSub.setText("确定");
		}
		// reqServer is started before the collections below are created; its response listener
		// later replaces list and rightList with the response's own lists.
		reqServer();
		map = new HashMap<String, String>();
		list = new ArrayList<Label_First>();
		rightList = new ArrayList<Label_First_Info>();
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 int index=(int) id;
				 // Checks only the tapped category, clears every other one and requests its
				 // labels; a tap on position 2 of four clears entries 0, 1 and 3 and runs req once
				 // with entry 2's category id.
				 for (int i = 0; i < list.size(); i++) {
					 if(i==index){
						 list.get(index).setCheck(true);
						 Label_First labelfisrt = (Label_First) adapter.getItem(index)	;
						 req(labelfisrt.getLabelcate_id());
					 }else{
						 list.get(i).setCheck(false);
					 }
				 }
				 adapter.notifyDataSetChanged();
			}
		});
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int index = (int) id;
				Label_First_Info info =(Label_First_Info) rightAdapter.getItem(index);
				// A tap flips the label's flag in rightList and adds or removes its id in map;
				// keying by id means the same label is stored at most once.
				if(info.isCheck()){
					rightList.get(index).setCheck(false);
					map.remove(info.getLabel_id());
				}else{
					map.put(info.getLabel_id(), info.getLabel_name());
					rightList.get(index).setCheck(true);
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
	 * Appends the category id to the label URL, posts empty params with the saved token and hands
	 * the reply to AbFileHttpResponseListenerImpl.
	 */
	private void req(String labelcate_id){
		if(NetUtil.hasNetwork(mContext)){
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			SharedPreferences share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			String token = share.getString("token", "");
			String url = "http://203.0.113.10:8081/label/get/"+labelcate_id;
			mAbHttpUtil.post(url, params, new AbFileHttpResponseListenerImpl(), MApplication.context, token);
		}else{
			ToastUtil.show(mContext, "请检查网络");
		}
	}
	
	@Override
	protected void reqServer() {
		if(NetUtil.hasNetwork(mContext)){
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			SharedPreferences share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			String token = share.getString("token", "");
			mAbHttpUtil.post("http://203.0.113.10:8081/label/get", params, new AbFileHttpResponseListener(), MApplication.context, token);
		}else{
			ToastUtil.show(mContext, "请检查网络");
		}
	}
	
	/**
	 * Handles the catalogue load: a "200" code rebuilds both adapters from the response, and other
	 * codes show the server message.
	 */
	class AbFileHttpResponseListener extends AbStringHttpResponseListener {
		@Override
		public void onStart() {
			showProgressDialog();
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  " + content);
			Label_Info l_info = (Label_Info) new Label_First_Parser().parse(content);
			if(l_info!=null){
				if(l_info.getCode().equals("200")){
					list = l_info.getList();
					// The first category is pre-checked to match the right-hand labels from the
					// same response, so this step needs at least one category.
					list.get(0).setCheck(true);
					adapter = new Label_Left_Adapter(mContext, list);
					mListView.setAdapter(adapter);
					
					rightList = l_info.getFirstInfo();
					rightAdapter = new Label_Right_Adapter(mContext, rightList);
					mGridView.setAdapter(rightAdapter);
				}else{
					ToastUtil.show(mContext, l_info.getMsg());
				}
			}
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
	/**
	 * Handles one category's labels and restores check marks from map before showing them.
	 */
	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {

		@Override
		public void onStart() {
			showProgressDialog();
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  " + content);
			Label_Secend ls = (Label_Secend) new Label_Secend_Parser().parse(content);
			if(ls!=null){
				if(ls.getCode().equals("200")){
					rightList = ls.getFirstInfo();
					// For each label, map's keys are scanned until one equals the label id as a
					// string: a match sets the flag and breaks, and each key before it clears the
					// flag. With keys {a, b} and label id b, the flag is cleared at a and then set
					// at b. An empty map leaves the flags as parsed.
					for (int i = 0; i < rightList.size(); i++) {
						for (Map.Entry<String, String> entry : map.entrySet()) {
							  System.out.println("key= " + entry.getKey() + " and value= " + entry.getValue());
							  if(entry.getKey().equals(rightList.get(i).getLabel_id()+"")){
								  rightList.get(i).setCheck(true);
								  break;
							  }else{
								  rightList.get(i).setCheck(false);
							  }
						}
					}	
					rightAdapter = new Label_Right_Adapter(mContext, rightList);
					mGridView.setAdapter(rightAdapter);
				}else{
					ToastUtil.show(mContext, ls.getMsg());
				}
			}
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
		case R.id.skip_label:
			intentTo(AddInterestActivity.class);
			finish();
			break;
		case R.id.label_submit:
			// In "new" mode at least five labels must be picked; in any other mode subLabel runs
			// even with none picked.
			if(extra.equals("new")){
				if(map.size()>=5){
					subLabel();
				}else{
					ToastUtil.show(mContext, "最少选择5个标签");
				}
			}else{
				subLabel();
			}
			break;
		case R.id.load_label:
			mLoadView.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Posts each map entry as a pair of indexed params, label_ids[i] and label_names[i], sharing
	 * one i in map iteration order; two labels give index 0 and 1 in both arrays.
	 */
	private void subLabel() {
		if(NetUtil.hasNetwork(mContext)){
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			share = getSharedPreferences("userinfo", MODE_PRIVATE);
			editor=share.edit();
			String token = share.getString("token", "");
			StringBuffer sb = new StringBuffer();
			StringBuffer sb2 = new StringBuffer();
			int i=0;
	  		for (Map.Entry<String, String> entry : map.entrySet()) {
	  			System.out.println("key= " + entry.getKey() + " and value= " + entry.getValue());
	  			params.put("label_ids["+i+"]", entry.getKey());
	  			params.put("label_names["+i+"]", entry.getValue());
	  			  i++;
	  		}
			mAbHttpUtil.post("http://203.0.113.10:8081/label/select", params, new AbFileHttpResponseListenerImp(),
					MApplication.context,token);
		}else{
			ToastUtil.show(mContext, "请检查网络");
		}
	}
	
	/**
	 * Starts the given activity from mContext without closing this one; callers call finish
	 * themselves.
	 */
	private void intentTo(Class<?> clas) {
		Intent intent = new Intent(mContext,clas);
		mContext.startActivity(intent);
	}
	/**
	 * Handles the submit response; a null parse result returns without any message.
	 */
	class AbFileHttpResponseListenerImp extends AbStringHttpResponseListener{

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success@@@@@@  "+content);
			 VerificationCode v_code = (VerificationCode) new VerificationCode_Parser().parse(content);
			if(v_code==null){
				return;
			}
			if(v_code.getCode().equals("200")){
				// In "new" mode the step value "3" is committed to userinfo and the invitation
				// screen opens; in both modes this activity is then finished.
				if(extra.equals("new")){
					editor.putString("step", "3");
					editor.commit();
					intentTo(Invitation_activity.class);
				}else{
					finish();
				}
				finish();
			}else{
				ToastUtil.show(mContext,v_code.getMsg());
			}
			
		}

		@Override
		public void onStart() {
			showProgressDialog();
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("error*****"+content);
			removeProgressDialog();
		}

		@Override
		public void onFinish() {
			removeProgressDialog();
		}
		   
	   }

}
