/*
 * Shows a grid of recommended users from the server and lets the user pick some before moving on
 * to MainActivity. loadData creates the selection map, the list and the adapter, then calls
 * reqServer. On a 200 reply the list is replaced, every returned user id is put into the map by
 * grid position, and the adapter is attached. Grid taps toggle an item's check flag and its map
 * entry. The submit button posts the map's ids through sub, and both a 200 reply and the skip
 * label open MainActivity and close this screen.
 */
package com.valsato.convenientlift;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.bumptech.glide.Glide;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.syrezo.jiaoyouban.R;
import com.umeng.analytics.MobclickAgent;
import com.valsato.convenientlift.bean.Homepage_interest;
import com.valsato.convenientlift.bean.RG_Add_interest;
import com.valsato.convenientlift.bean.VerificationCode;
import com.valsato.convenientlift.parser.AddInterest_parser;
import com.valsato.convenientlift.parser.VerificationCode_Parser;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddInterestActivity extends BaseActivity{
	private TextView mSkipLabel;
	private AbHttpUtil mAbHttpUtil;
	private GridView mGridView;
	/**
	 * Chosen users, keyed by grid position with the user id as value; the submit button posts only
	 * when this holds at least one entry.
	 */
	private Map<Integer,String> map;
	private MyAdapter adapter;
	/**
	 * Backing data for the grid; the server reply replaces it wholesale, and MyAdapter reads this
	 * field on each call, so it follows the replacement.
	 */
	private List<Homepage_interest> list;
	private Button mNext;
	@Override
	protected int loadLayout() {
		return R.layout.activity_interest;
	}

	@Override
	protected void findView() {
		mSkipLabel = (TextView) findViewById(R.id.skip_label);
		mGridView = (GridView) findViewById(R.id.gridview);
		mNext = (Button) findViewById(R.id.btn_submit);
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

	@Override
	protected void regListener() {
		mSkipLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in=new Intent(AddInterestActivity.this,MainActivity.class);
				startActivity(in);
				finish();
			}
		});
		
		mNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With an empty map nothing is posted and only a toast is shown.
				if(map.size()>0){
					sub();
				}else{
					ToastUtil.show(mContext, "请选择有趣的人");
				}
			}
		});
	}

	private void sub() {
		// The index is renumbered from zero, so two remaining entries go out as user_ids[0] and
		// user_ids[1] whatever grid positions they held.
		int i = 0;
		if(NetUtil.hasNetwork(mContext)){
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			// keys are grid positions and may have gaps after deselection
			for(String userId : map.values()){
				System.out.println("user_ids["+i+"]#####"+userId);
				params.put("user_ids["+i+"]", userId);
				i++;
			}
			// The logged-in user's token is passed with the post alongside the form parameters.
			String token = dadaApplication.user.getToken();
			mAbHttpUtil.post("https://api.example/relation/bf", params,   new AbFileHttpResponseListener(), DadaApplication.context,token);
		}else {
		ToastUtil.show(mContext, "请检查网络");	
		}
	}

	/**
	 * Handles the submit reply: code 200 shows the message and replaces this screen with
	 * MainActivity; any other code shows the server message and stays; a null parse result does
	 * nothing.
	 */
	class AbFileHttpResponseListener extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success" + "  " + content);
			VerificationCode_Parser parser = new VerificationCode_Parser();
			VerificationCode v_code = parser.parse(content);
			if (v_code != null) {
				if("200".equals(v_code.getCode())){
					ToastUtil.show(mContext, v_code.getMsg());
					Intent in=new Intent(AddInterestActivity.this,MainActivity.class);
					startActivity(in);
					finish();	
				}else {
					ToastUtil.show(mContext, v_code.getMsg());
				}
			}
		}

		@Override
		public void onStart() {
			showProgressDialog();
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("content  failure" + "  " + content);
			// The dialog is removed on failure as well as in onFinish, so it does not stay up
			// after an error.
			removeProgressDialog();
		}

		@Override
		public void onFinish() {
			removeProgressDialog();
		}
	}

	@Override
	protected void loadData() {
		// These are created before reqServer because its reply callback writes into map and
		// replaces list.
		map = new HashMap<Integer, String>();
		list = new ArrayList<Homepage_interest>();
		adapter = new MyAdapter();
		reqServer();
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// getItemId returns the position, so this id indexes both list and the map keys
				// directly.
				int i = (int) id;
				Homepage_interest item = (Homepage_interest) adapter.getItem(i);
				if(item.isCheck()){
					list.get(i).setCheck(false);
					// Removing by the boxed position drops the same key that selection put in.
					map.remove(i);
				}else {
					list.get(i).setCheck(true);
					map.put(i,item.getRec_user_id());
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Adapter over the activity's list field; it holds no copy, so notifyDataSetChanged picks up
	 * changed check flags.
	 */
	class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {

			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when no recycled view is offered, and its holder is
			// stored as the tag for later reuse.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LinearLayout.inflate(mContext, R.layout.inter_item, null);
				holder.mAvatar = (ImageView) convertView.findViewById(R.id.avatar_img);
				holder.ck = (CheckBox) convertView.findViewById(R.id.checkbox_is_add);
				holder.mName = (TextView) convertView.findViewById(R.id.username);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			Homepage_interest item = list.get(position);
			holder.mName.setText(item.getRec_mom());
			list.get(position).getRec_user_id();
			Glide.with(mContext).load(item.getAvatar_img()).into(holder.mAvatar);
			// The checkbox is set both ways because a recycled row still shows the previous item's
			// state.
			if(item.isCheck()){
				holder.ck.setChecked(true);
			}else {
				holder.ck.setChecked(false);
			}
			return convertView;
		}
	}
	
	class ViewHolder{
		private TextView mName;
		private ImageView mAvatar;
		private CheckBox ck;
	}
	
	@Override
	protected void reqServer() {
		if(NetUtil.hasNetwork(mContext)){
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			String token = dadaApplication.user.getToken();
			mAbHttpUtil.post("http://api.example/user/recommend", params, new AbFileHttpResponseListenerImpl(), DadaApplication.context,token);
		}else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success" + "  " + content);
			AddInterest_parser parser = new AddInterest_parser();
			RG_Add_interest rai = parser.parse(content);
			if (rai != null) {
				if(rai.getCode().equals("200")){
					// An empty result leaves the grid with no adapter, so nothing is shown.
					if(rai.getInterList().size()>0){
						list = rai.getInterList();
						// Every returned user starts out in the map, so pressing submit without
						// touching the grid sends all of them; tapping an item first re-puts it
						// and a second tap removes it.
						for(int i=0;i<list.size();i++){
							map.put(i, list.get(i).getRec_user_id());
						}
						mGridView.setAdapter(adapter);
					}
				}else {
					ToastUtil.show(mContext, rai.getMsg());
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

}
