/*
 * Shows the join requests for one group, chosen by the title extra, and lets the user approve or
 * decline the pending ones. loadData copies the matching messages from the local DAO into
 * thisList, and the adapter lists them in reverse order. Approve or decline calls the chat SDK on
 * a worker thread. Then, on the UI thread, it updates the message, saves its status, reports it to
 * the server through reqSer, and posts 1001 so the list redraws. onResume and onPause report this
 * screen to the analytics agent.
 */
package com.valsato.convenientlift;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.hyphenate.chat.EMClient;
import com.talbetor.db.dao.InviteMessgeDao;
import com.talbetor.pojo.InviteMessage;
import com.syrezo.jiaoyouban.R;
import com.umeng.analytics.MobclickAgent;
import com.valsato.convenientlift.bean.VerificationCode;
import com.valsato.convenientlift.parser.VerificationCode_Parser;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class Group_SP_Activity extends BaseActivity{

	private ImageButton back;
	private ListView mListView;
	private MyAdapter adapter;
	private InviteMessgeDao dao;
	/**
	 * Holds only the chosen group's messages. The adapter and the button handlers change these
	 * objects in place.
	 */
	List<InviteMessage> thisList;
	// 网络操作相关的类
	private AbHttpUtil mAbHttpUtil;
	
	/**
	 * Handles only code 1001, which asks the adapter to redraw after a status change.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};
	
	@Override
	protected int loadLayout() {
		return R.layout.activity_group_sp;
	}

	@Override
	protected void findView() {
		back=(ImageButton) findViewById(R.id.back);
		mListView=(ListView) findViewById(R.id.notiList);
	}

	@Override
	protected void regListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Group_SP_Activity.this.finish();
			}
		});
	}

	@Override
	protected void loadData() {
		thisList=new ArrayList<InviteMessage>();
		String title=getIntent().getStringExtra("title");
		// Relies on findView having already set mListView before setAdapter below.
		dao=new InviteMessgeDao(mContext);
		List<InviteMessage> msgs=dao.getMessagesList();
		for(int i=0;i<msgs.size();i++){
			// Matches the group name exactly. If the title extra is missing, equals(null) is false
			// for each message and the list stays empty. For example, with title "A" and messages
			// for groups A, B, A, thisList keeps the first and the third.
			if(msgs.get(i).getGroupName().equals(title)){
				thisList.add(msgs.get(i));
			}
		}
		adapter=new MyAdapter();
		mListView.setAdapter(adapter);
	}

	@Override
	protected void reqServer() {
		
	}
	
	/**
	 * Posts the group id, the applicant's number, a status ("2" after accept, "3" after decline)
	 * and the user's token. With no network it only toasts, and the local status change stays
	 * unreported.
	 */
	protected void reqSer(String gpid,String dada_no,String sta){
		if (NetUtil.hasNetwork(mContext)) {
			// 提交入群审核结果
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();			
			
			params.put("group_id", gpid);
			params.put("dada_no", dada_no);
			params.put("status", sta);
			
			String token=dadaApplication.user.getToken();

			mAbHttpUtil
					.post("http://api.rideshare.example/group/pass",
							params,
							new AbFileHttpResponseListenerImpl(), DadaApplication.context,
							token);
		} else {
			// 网络不给力
			ToastUtil.show(mContext, "请检查网络");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so the analytics session covers only the time this screen is in
		// front.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {

		// 获取数据成功会调用这里
		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  " + content);
			// A null parse result shows nothing. Any parsed reply toasts the server's msg text.
			VerificationCode v_code = (VerificationCode) new VerificationCode_Parser().parse(content);
			if (v_code != null) {
				if ("200".equals(v_code.getCode())) {
					ToastUtil.show(mContext, v_code.getMsg());
				} else {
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
			removeProgressDialog();
		}

		@Override
		public void onFinish() {
			removeProgressDialog();
		}
	}
	
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Sized by thisList, so in-place status changes show on the next notifyDataSetChanged.
			return thisList.size();
		}

		@Override
		public Object getItem(int position) {
			return thisList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			// Inflates only when there is no recycled view. Reused rows take their holder back
			// from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LinearLayout.inflate(mContext, R.layout.group_noti_item, null);
				viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avater_img);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.al_ok = (TextView) convertView.findViewById(R.id.already_ok);
				viewHolder.res = (TextView) convertView.findViewById(R.id.con);
				viewHolder.passBtn = (Button) convertView.findViewById(R.id.tg);
				viewHolder.refBtn = (Button) convertView.findViewById(R.id.jj);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Reverse order: with 3 matches, position 0 shows thisList.get(2) and position 2 shows
			// thisList.get(0).
			final InviteMessage inviteMessage = thisList.get(thisList.size()- position-1);
			viewHolder.name.setText(inviteMessage.getReason());
			viewHolder.res.setText("申请加入 " + inviteMessage.getGroupName());

			viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(mContext, NewSelfActivity.class);
					in.putExtra("dada_no", inviteMessage.getFrom());
					in.putExtra("nick_name", "");
					in.putExtra("id", inviteMessage.getFrom());
					startActivity(in);
				}
			});
			// Listeners are bound again on every call so that a recycled row acts on its current
			// message.
			if (inviteMessage.getStatus() == InviteMessage.InviteMesageStatus.BEAPPLYED) {//待审核的入群申请
				viewHolder.al_ok.setVisibility(View.INVISIBLE);
				viewHolder.passBtn.setVisibility(View.VISIBLE);
				viewHolder.refBtn.setVisibility(View.VISIBLE);

				viewHolder.passBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						showProgressDialog();

						// The SDK call runs off the UI thread. Results come back through
						// runOnUiThread, which requires mContext to be an Activity.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									EMClient.getInstance().groupManager().acceptApplication(inviteMessage.getFrom(), inviteMessage.getGroupId());
									((Activity) mContext).runOnUiThread(new Runnable() {
												public void run() {
													try {
														// The status is set before its ordinal is saved, and
														// the save comes before the redraw. Reordering the
														// enum would change the stored numbers.
														inviteMessage.setStatus(InviteMessage.InviteMesageStatus.AGREED);
														ContentValues values = new ContentValues();
														values.put("status",inviteMessage.getStatus().ordinal());
														dao.updateMessage(inviteMessage.getId(),values);
														reqSer(inviteMessage.getGroupId(),inviteMessage.getFrom(), "2");
														removeProgressDialog();
														handler.sendEmptyMessage(1001);

													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											});

								} catch (Exception e) {
									// On an SDK failure the message stays pending, so the buttons
									// stay available for a retry.
									e.printStackTrace();
									System.out.println("!!!!!!失败");
									((Activity) mContext).runOnUiThread(new Runnable() {
										public void run() {
											removeProgressDialog();
											ToastUtil.show(mContext, "操作失败，请重试");
										}
									});
								}
							}
						}).start();
					}
				});

				viewHolder.refBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showProgressDialog();
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									// Declines with an empty reason. Otherwise it mirrors approve,
									// using REFUSED and "3".
									EMClient.getInstance().groupManager().declineApplication(inviteMessage.getFrom(), inviteMessage.getGroupId(), "");
									((Activity) mContext).runOnUiThread(new Runnable() {
												public void run() {
													try {
														inviteMessage.setStatus(InviteMessage.InviteMesageStatus.REFUSED);
														ContentValues values = new ContentValues();
														values.put("status",inviteMessage.getStatus().ordinal());
														dao.updateMessage(inviteMessage.getId(),values);
														reqSer(inviteMessage.getGroupId(),inviteMessage.getFrom(), "3");
														removeProgressDialog();
														handler.sendEmptyMessage(1001);

													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											});
								} catch (Exception e) {
									e.printStackTrace();
									((Activity) mContext).runOnUiThread(new Runnable() {
										public void run() {
											removeProgressDialog();
											ToastUtil.show(mContext, "操作失败，请重试");
										}
									});
								}
							}
						}).start();
					}
				});

			} else if (inviteMessage.getStatus() == InviteMessage.InviteMesageStatus.AGREED) {//已通过入群申请
				// Finished requests swap the buttons for a label. Any other status leaves the
				// views as bound before.
				viewHolder.al_ok.setVisibility(View.VISIBLE);
				viewHolder.al_ok.setText("已通过");
				viewHolder.passBtn.setVisibility(View.INVISIBLE);
				viewHolder.refBtn.setVisibility(View.INVISIBLE);
			} else if (inviteMessage.getStatus() == InviteMessage.InviteMesageStatus.REFUSED) {//已拒绝入群申请
				viewHolder.al_ok.setVisibility(View.VISIBLE);
				viewHolder.al_ok.setText("已拒绝");
				viewHolder.passBtn.setVisibility(View.INVISIBLE);
				viewHolder.refBtn.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		class ViewHolder {
			private ImageView avatar;
			private TextView name;
			private TextView al_ok;
			private TextView res;
			private Button passBtn;
			private Button refBtn;
		}
	}

}
