/*
 * Lets the user pick friends from a contact list fetched from the server, then either creates a
 * new public chat group with them or adds them to an existing group. The "type" extra, "create" or
 * "add", chooses the path. loadData reads the extras, sets up the letter side bar and the click
 * toggling, and calls reqServer to fill the list. On submit the chat SDK call runs on a worker
 * thread, and its result comes back through handler, which then reports the group and its members
 * to the app server. A success reply from that server opens ChatActivity on the group and closes
 * this screen.
 */
package com.syrezo.jiaoyouban;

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
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.umeng.analytics.MobclickAgent;
import com.valsato.convenientlift.adapter.Select_Contacts_Adapter;
import com.valsato.convenientlift.application.MApplication;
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

/**
 * @ClassName: SelectContactsActivity
 * @Description: 选择联系人页面：用于创建群聊或向已有群组添加成员
 */
public class SelectContactsActivity extends BaseActivity
		implements View.OnClickListener {
	private ImageButton backBtn;
	private TextView mSubmit;
	private ListView mListView;
	private List<MyFriendList> list;
	private EditText search_edit;

	private SideBar sideBar;
	private TextView dialog;

	private Select_Contacts_Adapter adapter;
	private AbHttpUtil mAbHttpUtil;

	/**
	 * Selected friends, keyed by dada_no with the same string as the value, so selecting the same
	 * friend twice keeps one entry. onClick turns its values into members.
	 */
	private Map<String, String> map;

	/**
	 * Snapshot of map taken on submit. The worker threads and the server requests that follow all
	 * read it, so it must be filled before any of them runs.
	 */
	private String[] members;
	/**
	 * CREATED is true only for type "create". OWNER is true only when adding to a group this user
	 * owns, and it decides between adding users directly and sending invitations.
	 */
	private boolean CREATED;
	private boolean OWNER;
	private String groupName;
	private String des;
	/**
	 * Set by getGroupList to the id of the newly created group, found by name; handler case 100
	 * passes it to sendGroupInfo.
	 */
	private String GroupId;
	private Bitmap bimp;
	private String type;
	/**
	 * addGroupId is the chat SDK group id used in add mode; owgroupid is the server-side group id
	 * sent alongside it as group_id.
	 */
	private String addGroupId;
	private String owgroupid;
	/**
	 * dada_no values of the group's current members, used only to pre-check the matching rows in
	 * the fetched list.
	 */
	private ArrayList<String> dadaMemberList;

	/**
	 * Location for a new group; it is 0.00 when the extra is missing and is sent to the server as
	 * a string such as "0.0".
	 */
	private Double lat;
	private Double lng;
	private String city;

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
		// Only "add" and "create" set state here; with any other type, CREATED and OWNER stay
		// false and the add-mode fields stay null.
		Intent intent = getIntent();
		groupName = intent.getStringExtra("gn");
		type = intent.getStringExtra("type");
		bimp = intent.getParcelableExtra("bimp");
		if (type.equals("add")) {
			CREATED = false;
			addGroupId = intent.getStringExtra("hxgroup_id");
			owgroupid = intent.getStringExtra("owner_group_id");
			dadaMemberList = intent.getStringArrayListExtra("members");
			EMGroup group = EMGroupManager.getInstance().getGroup(addGroupId);
			// Ownership is checked against the locally cached group. If the SDK has no cached
			// copy, group is null and the user is treated as a non-owner, so invitations are sent
			// instead.
			OWNER = group != null && group.getOwner().equals(EMChatManager.getInstance().getCurrentUser());
		} else if (type.equals("create")) {
			CREATED = true;
			des = intent.getStringExtra("sn");
			lat = intent.getDoubleExtra("lat", 0.00);
			lng = intent.getDoubleExtra("lng", 0.00);
			city = intent.getStringExtra("city");

		}

		list = new ArrayList<MyFriendList>();
		map = new HashMap<String, String>();
		map.clear();
		sideBar.setTextView(dialog);
		// Scrolls the list to the first row for the touched letter. getPositionForSection returns
		// -1 when no row starts with that letter, and then the list stays where it is.
		sideBar.setOnTouchingLetterChangedListener(
				new SideBar.OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(String s) {
						int position = adapter.getPositionForSection((s.charAt(0)));
						if (position != -1) {
							mListView.setSelection(position);
						}
					}
				});

		reqServer();

		/**
		 * 搜索监听事件*
		 */
		search_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}

		});

		/**
		 * 每个 ListView 的监听事件*
		 */
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				int index = (int) arg3;
				MyFriendList mfl = (MyFriendList) adapter.getItem(index);

				// Keeps each row's check flag and map in step. Rows pre-checked for existing
				// members are not in map, so they are not sent again unless the user unchecks them
				// and checks them again.
				if (mfl.isCheck()) {
					mfl.setCheck(false);
					map.remove(mfl.getDada_no());
					adapter.notifyDataSetChanged();
				} else {
					mfl.setCheck(true);
					map.put(mfl.getDada_no(), mfl.getDada_no());
					adapter.notifyDataSetChanged();
				}

			}
		});
	}

	@Override
	protected void reqServer() {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			SharedPreferences share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			String token = share.getString("token", "");
			mAbHttpUtil.post("http://203.0.113.1:8081/my/friend", params, new AbFileHttpResponseListener(),
					MApplication.context, token);

		} else {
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
				// Copies map values into members. HashMap has no fixed order, so selecting friends
				// A and B gives a two-element array in either order.
				members = new String[map.size()];
				int i = 0;
				for (Map.Entry<String, String> entry : map.entrySet()) {
					members[i] = entry.getValue();
					i++;
				}
				if (CREATED) {
					// Creating a group needs at least two chosen friends; with zero or one, the
					// user is only told to pick members.
					if (map.size() >= 2) {
						showProgressDialog();
						// The SDK call blocks, so it runs off the main thread, and UI work is
						// posted back through handler.
						new Thread(new Runnable() {
							public void run() {
								try {
									EMGroupManager.getInstance().createPublicGroup(groupName, des, members, true, 300);
									// The new group's id is not taken from the create call;
									// getGroupList looks it up by name.
									getGroupList();
								} catch (EaseMobException e) {
									e.printStackTrace();
									handler.post(new Runnable() {
										public void run() {
											removeProgressDialog();
											ToastUtil.show(mContext, "群组创建失败");
										}
									});
								}
							}
						}).start();

					} else {
						ToastUtil.show(mContext, "请选择群成员");
					}
				} else {
					// Owners add members directly, while others can only invite them. Both paths
					// end in message 10012, and both send their failures to onAddMembersFailed.
					if (OWNER) {
						new Thread(new Runnable() {
							public void run() {
								try {
									EMGroupManager.getInstance().addUsersToGroup(addGroupId, members);// 需异步处理
									removeProgressDialog();
									handler.sendEmptyMessage(10012);
								} catch (EaseMobException e) {
									e.printStackTrace();
									onAddMembersFailed();
								}
							}
						}).start();

					} else {
						new Thread(new Runnable() {
							public void run() {
								try {
									EMGroupManager.getInstance().inviteUser(addGroupId, members, null);// 需异步处理
									removeProgressDialog();
									handler.sendEmptyMessage(10012);
								} catch (EaseMobException e) {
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
	 * Fetches this user's groups from the server and takes the first one, in returned order, whose
	 * name equals groupName as the new group. If no group matches, only the dialog is removed and
	 * nothing is sent to the app server.
	 */
	private void getGroupList() {
		EMGroupManager.getInstance().asyncGetGroupsFromServer(new EMValueCallBack<List<EMGroup>>() {

			@Override
			public void onSuccess(List<EMGroup> value) {
				removeProgressDialog();
				for (int i = 0; i < value.size(); i++) {
					if (value.get(i).getGroupName().equals(groupName)) {
						GroupId = value.get(i).getGroupId();
						handler.sendEmptyMessage(100);
						break;

					}
				}
			}

			@Override
			public void onError(int error, String errorMsg) {
				handler.post(new Runnable() {
					public void run() {
						removeProgressDialog();
						ToastUtil.show(mContext, "群组创建失败");
					}
				});
			}
		});

	}

	/**
	 * Shared failure path for both add modes; it posts to the main thread because it is called
	 * from a worker thread.
	 */
	private void onAddMembersFailed() {
		handler.post(new Runnable() {
			public void run() {
				removeProgressDialog();
				ToastUtil.show(mContext, "添加群成员失败");
			}
		});
	}

	class AbFileHttpResponseListener extends AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  " + content);
			MyContactsFriend_Parser mp = new MyContactsFriend_Parser();
			MyFriendBean mf = (MyFriendBean) mp.parse(content);
			if (mf != null) {
				if (mf.getCode().equals("200")) {
					// A 200 reply with an empty list changes nothing: the side bar keeps its
					// layout visibility and no adapter is set.
					if (mf.getList().size() > 0) {
						sideBar.setVisibility(View.VISIBLE);
						list = mf.getList();
						// In add mode, marks the friends already in the group. Each member is
						// compared with every row, so the cost is members times rows.
						if (type.equals("add")) {
							for (int i = 0; i < dadaMemberList.size(); i++) {
								for (int j = 0; j < list.size(); j++) {
									if (dadaMemberList.get(i).equals(list.get(j).getDada_no())) {
										list.get(j).setCheck(true);
									}
								}
							}
						}

						adapter = new Select_Contacts_Adapter(mContext, list);
						mListView.setAdapter(adapter);
					}

				} else {
					// Any code other than 200 hides the side bar and shows the server's message.
					sideBar.setVisibility(View.GONE);
					ToastUtil.show(mContext, mf.getMsg());
				}
			}
		}

		/**
		 * The progress dialog shown here is removed in onFailure or onFinish.
		 */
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
	 * Handles the replies from both group/create and group/addmember; on code 200 it opens the
	 * group chat.
	 */
	class AbFileHttpResponseListenerw extends AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  " + content);
			VerificationCode_Parser vp = new VerificationCode_Parser();
			VerificationCode v_code = (VerificationCode) vp.parse(content);
			if (v_code != null) {
				if ("200".equals(v_code.getCode())) {
					Intent in = new Intent(SelectContactsActivity.this, ChatActivity.class);
					// 新建群组时用刚创建的群 id，添加成员时用已有群的 id
					in.putExtra("groupId", CREATED ? GroupId : addGroupId);
					in.putExtra("chatType", 2);
					startActivity(in);
					finish();
					ToastUtil.show(mContext, v_code.getMsg());
				} else {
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
			System.out.println("content  Failure  " + content);
			removeProgressDialog();
		}

		@Override
		public void onFinish() {
			removeProgressDialog();
		}
	}

	/**
	 * Reports the added members to the app server, with the SDK id as group_hxid and owgroupid as
	 * group_id. Members are sent as indexed keys, so {"a","b"} becomes group_dada_nos[0]=a and
	 * group_dada_nos[1]=b.
	 */
	private void sendMembersToReq(String groupHxid) {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			SharedPreferences share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			String token = share.getString("token", "");
			params.put("group_hxid", groupHxid);
			params.put("group_id", owgroupid);
			for (int i = 0; i < members.length; i++) {
				params.put("group_dada_nos[" + i + "]", members[i]);
			}
			System.out.println("params  is  ****" + params);
			mAbHttpUtil.post("http://203.0.113.1:8081/group/addmember", params, new AbFileHttpResponseListenerw(),
					MApplication.context, token);
		} else {
			ToastUtil.show(mContext, "请检查网络");
		}
	}

	// 群组创建成功，发送群组参数到服务器
	private void sendGroupInfo(String groupHxid) {
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			SharedPreferences share = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			String token = share.getString("token", "");
			params.put("group_hxid", groupHxid);
			// The creator id is the dada_no stored in userinfo, or empty if none is stored.
			params.put("group_create_user_id", share.getString("dada_no", ""));
			params.put("group_name", groupName);
			params.put("group_desc", des);
			params.put("group_lat", lat + "");
			params.put("group_lng", lng + "");
			params.put("group_city", city);
			// The cover image is optional: it is JPEG-compressed at quality 50 and sent as Base64
			// with flag 0 (Base64.DEFAULT). If encoding throws, the group is still reported, only
			// without an image.
			if (bimp != null) {
				try {
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					bimp.compress(Bitmap.CompressFormat.JPEG, 50, stream);
					byte[] bytes = stream.toByteArray();
					String img = new String(Base64.encodeToString(bytes, 0)); // 图片以 Base64 传给服务端
					params.put("img", img);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			for (int i = 0; i < members.length; i++) {
				params.put("group_dada_nos[" + i + "]", members[i]);
			}
			System.out.println("params  is  ****" + params);
			mAbHttpUtil.post("http://203.0.113.1:8081/group/create", params, new AbFileHttpResponseListenerw(),
					MApplication.context, token);

		} else {
			ToastUtil.show(mContext, "请检查网络");
		}

	}

	/**
	 * Created on the main thread, so handleMessage runs there. Case 100 follows a successful
	 * create and lookup. Case 10012 follows a successful add or invite; it sends the members to
	 * the server and closes this screen without waiting for the reply.
	 */
	private Handler handler = new Handler() {
		@Override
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
		}
	};
}
