/*
 * Lets the user pick contacts from a friend list fetched from the server, then either creates a
 * new chat group with them or adds them to an existing group, depending on the "type" extra
 * ("create" or "add"). loadData reads the extras and wires the side bar and row clicks, then
 * reqServer fetches friends, and AbFileHttpResponseListener fills the list. Tapped rows are kept
 * in map. On submit, map is copied into members and a worker thread makes the Hyphenate call. The
 * handler then runs on the main thread and reports the group or members to the server, and
 * AbFileHttpResponseListenerw opens the group chat when the reply code is "200".
 */
package com.valsato.convenientlift;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.syrezo.jiaoyouban.R;
import com.umeng.analytics.MobclickAgent;
import com.valsato.convenientlift.adapter.Select_Contacts_Adapter;
import com.valsato.convenientlift.bean.MyFriendBean;
import com.valsato.convenientlift.bean.MyFriendList;
import com.valsato.convenientlift.bean.VerificationCode;
import com.valsato.convenientlift.parser.MyContactsFriend_Parser;
import com.valsato.convenientlift.parser.VerificationCode_Parser;
import com.valsato.convenientlift.slidbar.SideBar;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectContactsActivity extends BaseActivity implements View.OnClickListener{
	private ImageButton backBtn;
	private TextView mSubmit;
	private ListView mListView;
	private EditText search_edit;
	private SideBar sideBar;
	private TextView dialog;
	private Select_Contacts_Adapter adapter;
	private List<MyFriendList> list;
	/**
	 * Holds each checked contact's dada_no as both key and value, so a contact appears at most
	 * once; members follows the HashMap's iteration order, not the order of taps.
	 */
	private Map<String,String> map;
	private String GroupId;
	private String groupName;
	private Bitmap bimp;
	private String des;
	private Double lat;
	private Double lng;
	private String city;
	/**
	 * True only in "create" mode; it picks the submit branch and which group id the chat screen
	 * receives.
	 */
	private boolean CREATED;
	private String type;
	private String[] members;
	private AbHttpUtil mAbHttpUtil;
	/**
	 * True only when the group is in the local group manager and its owner is the current user; it
	 * picks addUsersToGroup over inviteUser.
	 */
	private boolean OWNER;
	private String owgroupid;
	private ArrayList<String> dadaMemberList;
	private String addGroupId;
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
	protected int loadLayout() {
		return R.layout.activity_selectcontacts;
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.back);
		mSubmit = (TextView) findViewById(R.id.contacts_submit);
		mListView = (ListView) findViewById(R.id.listview);
		search_edit = (EditText) findViewById(R.id.search_edit);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
		
	}

	@Override
	protected void regListener() {
		backBtn.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		Intent intent = getIntent();
		groupName = intent.getStringExtra("gn");
		type = intent.getStringExtra("type");
		bimp = (Bitmap) intent.getParcelableExtra("bimp");
		// The intent must carry a "type" extra; any value other than "add" or "create" leaves
		// CREATED false with no add-mode fields set.
		if(type.equals("add")){
			CREATED = false;
			addGroupId = intent.getStringExtra("hxgroup_id");
			owgroupid = intent.getStringExtra("owner_group_id");
			dadaMemberList = intent.getStringArrayListExtra("members");
			EMGroup group = EMClient.getInstance().groupManager().getGroup(addGroupId);
			// A group missing from the local cache gives null here, so OWNER stays false and
			// submit takes the invite path.
			OWNER = group != null && group.getOwner().equals(EMClient.getInstance().getCurrentUser());
		}else if(type.equals("create")){
			CREATED = true;
			des = intent.getStringExtra("sn");
			// Missing coordinates default to 0, which later reaches the server as "0.0".
			lat = intent.getDoubleExtra("lat", 0);
			lng = intent.getDoubleExtra("lng", 0);
			city= intent.getStringExtra("city");
		}
		list = new ArrayList<MyFriendList>();
		map = new HashMap<String, String>();
		map.clear();
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Looks up the first row whose section matches the touched letter's first
                // character; -1 means no such row, so the list is not scrolled.
                int position = adapter.getPositionForSection(s.charAt(0));
                if(position != -1){
                	mListView.setSelection(position);
                }
            }
        });
		reqServer();
		search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				int index = (int) id;
				MyFriendList mfl = (MyFriendList) adapter.getItem(index);
				// The check flag and map change together, so map matches the rows tapped in this
				// screen. Rows pre-checked as existing members are not in map: the first tap
				// unchecks them and the removal does nothing, and only a second tap adds them.
				if(mfl.isCheck()){
					mfl.setCheck(false);
					map.remove(mfl.getDada_no());
					adapter.notifyDataSetChanged();
				}else{
					mfl.setCheck(true);
					map.put(mfl.getDada_no(), mfl.getDada_no());
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	protected void reqServer() {
		// Posts empty params with the session token; the reply is handled by
		// AbFileHttpResponseListener.
		if(NetUtil.hasNetwork(mContext)){
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			String token = dadaApplication.user.getToken();
			String url = "";
			url = "http://api.rideshare.example/my/friend";
			mAbHttpUtil.post(url, params, new AbFileHttpResponseListener(), DadaApplication.context, token);
		}else{
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.contacts_submit:
			 // members is rebuilt from map on every submit, so it reflects the selection at the
			 // moment of the tap.
			 members = new String[map.size()];
			 int i = 0;
			 for (Map.Entry<String, String> entry : map.entrySet()) {
				 members[i] = entry.getValue();
				 i++;
			 }
			if(CREATED){
				// Creating a group needs at least two picked contacts; with fewer, only a toast is
				// shown.
				if(map.size()>=2){
					showProgressDialog();
					new Thread(new Runnable() {
						public void run() {
							try {
								// createGroup blocks, so it runs on a worker thread; the new id is
								// stored in GroupId before message 100 asks the handler to send it
								// to the server.
								GroupId = EMClient.getInstance().groupManager().createGroup(groupName, des, members, "", null).getGroupId();
								getGroupList();
							} catch (HyphenateException e) {
								e.printStackTrace();
								// The failure path posts to the handler because the dialog and
								// toast must be touched on the main thread.
								handler.post(new Runnable() {
									public void run() {
										removeProgressDialog();
										ToastUtil.show(mContext, "群组创建失败");
									}
								});
							}
						}
					}).start();
				}else{
					ToastUtil.show(mContext, "请选择群成员");
				}
			}else{
				if(OWNER){
					new Thread(new Runnable() {
						public void run() {
							try {
								EMClient.getInstance().groupManager().addUsersToGroup(addGroupId, members);
								removeProgressDialog();
								// Message 10012 makes the handler send the member list to the
								// server and close this screen.
								handler.sendEmptyMessage(10012);
							} catch (HyphenateException e) {
								e.printStackTrace();
								onAddMembersFailed();
							}
						}
					}).start();
				}else{
					new Thread(new Runnable() {
						public void run() {
							try {
								EMClient.getInstance().groupManager().inviteUser(addGroupId, members, null);
								removeProgressDialog();
								handler.sendEmptyMessage(10012);
							} catch (HyphenateException e) {
								e.printStackTrace();
								onAddMembersFailed();
							}
						}
					}).start();
				}
			}
			
			break;
		}
	}
	
	/**
	 * Only posts message 100, so sendGroupInfo(GroupId) runs on the main thread after the worker
	 * has set GroupId.
	 */
	private void getGroupList() {
		handler.sendEmptyMessage(100);
	}

	/**
	 * Called from worker threads, so the UI work is posted to the handler.
	 */
	private void onAddMembersFailed() {
		handler.post(new Runnable() {
			public void run() {
				removeProgressDialog();
				ToastUtil.show(mContext, "添加群成员失败");
			}
		});
	}
	
	class AbFileHttpResponseListener extends AbStringHttpResponseListener{
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  " + content);
			MyFriendBean mf = (MyFriendBean) new MyContactsFriend_Parser().parse(content);
			// A reply that fails to parse is ignored. A code other than "200" hides the side bar
			// and shows the server's message. An empty list leaves the adapter unset.
			if(mf!=null){
				if(mf.getCode().equals("200")){
					if(mf.getList().size()>0){
						sideBar.setVisibility(View.VISIBLE);
						list = mf.getList();
						if(type.equals("add")){
							// Marks every fetched friend whose dada_no is already a group member;
							// e.g. members ["a","c"] against friends a, b, c checks rows a and c.
							for(int i=0;i<dadaMemberList.size();i++){
								for(int j=0;j<list.size();j++){
									if(dadaMemberList.get(i).equals(list.get(j).getDada_no())){
										list.get(j).setCheck(true);
									}
								}
							}
						}
						adapter = new Select_Contacts_Adapter(mContext, list);
						mListView.setAdapter(adapter);
					}
				}else{
					sideBar.setVisibility(View.GONE);
					ToastUtil.show(mContext, mf.getMsg());
				}
			}
		}
		@Override
		public void onStart() {
			showProgressDialog();
		}
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("content  Failure  " + content);
			removeProgressDialog();
		}

		@Override
		public void onFinish() {
			removeProgressDialog();
		}
	}
	/**
	 * Created with the activity, so handleMessage runs on the main thread; 100 follows a group
	 * creation and 10012 follows adding or inviting members.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				sendGroupInfo(GroupId);
				break;
			case 10012:
				removeProgressDialog();
				sendMembersToReq(addGroupId);
				finish();
				break;
			}
		};
	};
	private void sendMembersToReq(String groupId){
		if(NetUtil.hasNetwork(mContext)){
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			String token = dadaApplication.user.getToken();
			String url = "";
			url = "http://api.rideshare.example/group/addmember";
			params.put("group_hxid",groupId);
			params.put("group_id", owgroupid);
			// Sends members as indexed keys; e.g. members {"x","y"} gives group_dada_nos[0]=x and
			// group_dada_nos[1]=y.
			for(int i=0;i<members.length;i++){
				params.put("group_dada_nos["+i+"]", members[i]);
			}
			// 打印Param
			System.out.println("params  is  ****" + params);
			mAbHttpUtil.post(url, params, new AbFileHttpResponseListenerw(), DadaApplication.context, token);
		}else{
			ToastUtil.show(mContext, "请检查网络");
		}
	}
	private void sendGroupInfo(String groupId){
		if(NetUtil.hasNetwork(mContext)){
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			// Unlike the other requests, the token and creator dada_no come from the "userinfo"
			// preferences, and each defaults to an empty string.
			SharedPreferences share = SelectContactsActivity.this.getSharedPreferences("userinfo",
					Context.MODE_PRIVATE);
			String token = share.getString("token", "");
			String url = "";
			url = "http://api.rideshare.example/group/create";
			params.put("group_hxid",groupId);
			params.put("group_create_user_id", share.getString("dada_no", ""));
			params.put("group_name", groupName);
			params.put("group_desc", des);
			// lat and lng are Double objects, so string concatenation turns 0.0 into "0.0".
			params.put("group_lat", lat+"");
			params.put("group_lng", lng+"");
			params.put("group_city", city);
			if(bimp!=null){
				try {  
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					// The photo is sent as JPEG at quality 50, Base64-encoded; with DEFAULT flags
					// the text is broken into lines. If encoding throws, the request goes out
					// without "img".
					bimp.compress(Bitmap.CompressFormat.JPEG, 50, stream);  
					byte[] bytes = stream.toByteArray();  
					String img;  
					img = new String(Base64.encodeToString(bytes, Base64.DEFAULT)); 
					params.put("img", img);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			 for(int i=0;i<members.length;i++){
				  params.put("group_dada_nos["+i+"]", members[i]);
			  }
			// 打印Param
			System.out.println("params  is  ****" + params);
			mAbHttpUtil.post(url, params, new AbFileHttpResponseListenerw(), DadaApplication.context, token);
		}else{
			ToastUtil.show(mContext, "请检查网络");
		}
	}
	/**
	 * Handles the replies from both the group-create and add-member requests.
	 */
	class AbFileHttpResponseListenerw extends AbStringHttpResponseListener {

		// 获取数据成功会调用这里
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  " + content);
			VerificationCode v_code = (VerificationCode) new VerificationCode_Parser().parse(content);
			if(v_code!=null){
				if("200".equals(v_code.getCode())){
					Intent in = new Intent(SelectContactsActivity.this, DadaGroupChatActivity.class);
					// Create mode opens the newly made group; add mode opens the group passed in
					// as "hxgroup_id". chatType 2 is passed to the chat screen.
					in.putExtra("to_username", CREATED ? GroupId : addGroupId);
					in.putExtra("chatType", 2);
					startActivity(in);
					finish();
					ToastUtil.show(mContext, v_code.getMsg());
				}else{
					ToastUtil.show(mContext, v_code.getMsg());
				}
			}
		}
		// 开始执行前
		@Override
		public void onStart() {
			showProgressDialog();
		}
		// 失败，调用
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("content  Failure  " + content);
			removeProgressDialog();
		}
		// 完成后调用，失败，成功
		@Override
		public void onFinish() {
			removeProgressDialog();
		}

	}

}
