/*
 * Shows a group's settings page. loadData finds the chat group named by the "groupid" extra to
 * decide ownership, then reqServer asks the server for the members, the city and the server's
 * group id. Rename and exit need that server id; until it has arrived, both just repeat the member
 * request. Server calls go through post, which checks the network and adds the user's token.
 * ReplyListener runs the matching chat-client call only after the server answers 200, and leaving
 * or dismissing then closes the page with exit true.
 */
package com.valsato.convenientlift;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.galnelix.decode.ImageLoaderManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.syrezo.jiaoyouban.R;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.valsato.convenientlift.bean.GroupMember;
import com.valsato.convenientlift.bean.GroupMemberList;
import com.valsato.convenientlift.bean.VerificationCode;
import com.valsato.convenientlift.parser.GroupListParser;
import com.valsato.convenientlift.parser.VerificationCode_Parser;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A group chat's settings: the group's number and city, its members, adding members, the requests
 * to join (its owner), renaming the group (its owner), and leaving it (a member) or dismissing it
 * (its owner).
 */
public class GroupChatInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Shown as the group number and used for every chat-client call.
	 */
	private String groupHxid;
	/** The server's id of the group, from group/member. */
	private String groupId;
	/**
	 * True when the current chat user owns the group; a group that cannot be found locally counts
	 * as not owned.
	 */
	private boolean owner;
	private TextView mGroupId;
	private TextView mGroupCity;
	private TextView mGroupName;
	private Button mExit;
	/**
	 * Filled only by reqServer and cleared before each refill, so repeated loads do not duplicate
	 * members.
	 */
	private final List<GroupMemberList> members = new ArrayList<GroupMemberList>();
	private MemberAdapter memberAdapter;

	@Override
	protected int loadLayout() {
		return R.layout.group_info;
	}

	@Override
	protected void findView() {
		mGroupId = (TextView) findViewById(R.id.group_id);
		mGroupCity = (TextView) findViewById(R.id.group_city);
		mGroupName = (TextView) findViewById(R.id.group_name);
		mExit = (Button) findViewById(R.id.exit_btn);
		memberAdapter = new MemberAdapter();
		((GridView) findViewById(R.id.grid_user)).setAdapter(memberAdapter);
	}

	@Override
	protected void regListener() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.change).setOnClickListener(this);
		findViewById(R.id.sp).setOnClickListener(this);
		findViewById(R.id.addGroup).setOnClickListener(this);
		mExit.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		groupHxid = getIntent().getStringExtra("groupid");
		EMGroup group = EMClient.getInstance().groupManager().getGroup(groupHxid);
		owner = group != null && group.getOwner().equals(EMClient.getInstance().getCurrentUser());
		mGroupId.setText(groupHxid);
		mGroupName.setText(group != null ? group.getGroupName() : "");
		mExit.setText(owner ? R.string.dismiss_group : R.string.exit_group);
		// Only the owner sees the join-requests button.
		findViewById(R.id.sp).setVisibility(owner ? View.VISIBLE : View.GONE);
		reqServer();
	}

	@Override
	protected void reqServer() {
		AbRequestParams params = new AbRequestParams();
		params.put("group_hxid", groupHxid);
		post("http://api.rideshare.example/group/member", params, new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				GroupMember group = (GroupMember) new GroupListParser().parse(content);
				// Success needs code "200" and a list. Anything else shows the server's msg and
				// keeps the earlier members.
				if ("200".equals(group.getCode()) && group.getList() != null) {
					groupId = group.getGroupid();
					mGroupCity.setText(group.getGroupCity());
					members.clear();
					members.addAll(group.getList());
					memberAdapter.notifyDataSetChanged();
				} else {
					ToastUtil.show(mContext, group.getMsg());
				}
			}
		});
	}

	private void post(String url, AbRequestParams params, AbStringHttpResponseListener listener) {
		// Without a network, nothing is sent and the listener is never called.
		if (NetUtil.hasNetwork(mContext)) {
			AbHttpUtil.getInstance(mContext).post(url, params, listener, DadaApplication.context, dadaApplication.user.getToken());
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
		case R.id.change:
			showRename();
			break;
		case R.id.sp:
			startActivity(new Intent(this, Group_SP_Activity.class).putExtra("title", mGroupName.getText().toString()));
			break;
		case R.id.addGroup:
			// The picker receives the current members' dada numbers under "members", along with
			// both group ids.
			ArrayList<String> dadaNos = new ArrayList<String>();
			for (GroupMemberList member : members) {
				dadaNos.add(member.getDada_no());
			}
			startActivity(new Intent(this, SelectContactsActivity.class).putExtra("type", "add")
					.putExtra("gn", mGroupName.getText().toString()).putExtra("hxgroup_id", groupHxid)
					.putExtra("owner_group_id", groupId).putStringArrayListExtra("members", dadaNos));
			break;
		case R.id.exit_btn:
			// Confirmation comes first: the owner dismisses the group, a member leaves it.
			new AlertDialog.Builder(this)
					.setMessage(owner ? R.string.dissolution_group_hint : R.string.exit_group_hint)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							exitGroup();
						}
					}).setNegativeButton(R.string.cancel, null).show();
			break;
		default:
			break;
		}
	}

	private void showRename() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.changegroupname);
		((TextView) dialog.findViewById(R.id.group_name)).setText(mGroupName.getText());
		final EditText newName = (EditText) dialog.findViewById(R.id.new_name);
		dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A blank name returns before dismiss, so the dialog stays open with a hint.
				final String name = newName.getText().toString().trim();
				if (name.length() == 0) {
					ToastUtil.show(mContext, getString(R.string.Group_name_cannot_be_empty));
					return;
				}
				dialog.dismiss();
				// Without a server id yet, the dialog closes and the member request runs again;
				// the user must rename once more.
				if (groupId == null) {
					reqServer();
					return;
				}
				AbRequestParams params = new AbRequestParams();
				params.put("group_id", groupId);
				params.put("group_name", name);
				post("http://api.rideshare.example/group/update", params, new ReplyListener() {
					@Override
					void onDone() throws HyphenateException {
						// The chat group is renamed only after the server accepts. If this call
						// throws, the label keeps the old name and the error is shown.
						EMClient.getInstance().groupManager().changeGroupName(groupHxid, name);
						mGroupName.setText(name);
					}
				});
			}
		});
		dialog.show();
	}

	private void exitGroup() {
		if (groupId == null) {
			reqServer();
			return;
		}
		AbRequestParams params = new AbRequestParams();
		params.put("group_id", groupId);
		// The owner calls the dismiss endpoint and everyone else the leave endpoint; the chat
		// group is destroyed or left only after the server answers 200.
		post(owner ? "http://api.rideshare.example/group/dismiss" : "http://api.rideshare.example/group/out", params,
				new ReplyListener() {
					@Override
					void onDone() throws HyphenateException {
						if (owner) {
							EMClient.getInstance().groupManager().destroyGroup(groupHxid);
						} else {
							EMClient.getInstance().groupManager().leaveGroup(groupHxid);
						}
						// DadaBaseChatActivity closes itself when it gets this exit extra under
						// REQUEST_CODE_CHAT_INFO.
						setResult(RESULT_OK, new Intent().putExtra("exit", true));
						finish();
					}
				});
	}

	/** On success does the same in chat first; shows the server's message, or the chat's error if that fails. */
	private abstract class ReplyListener extends AbStringHttpResponseListener {

		abstract void onDone() throws HyphenateException;

		@Override
		public void onSuccess(int statusCode, String content) {
			VerificationCode code = (VerificationCode) new VerificationCode_Parser().parse(content);
			// A reply the parser cannot read shows nothing.
			if (code == null) {
				return;
			}
			if ("200".equals(code.getCode())) {
				try {
					onDone();
					// The server's msg is shown only after the chat-client call has succeeded.
					ToastUtil.show(mContext, code.getMsg());
				} catch (HyphenateException e) {
					e.printStackTrace();
					ToastUtil.show(mContext, e.getMessage());
				}
			} else {
				ToastUtil.show(mContext, code.getMsg());
			}
		}
	}

	/**
	 * Feeds the member grid straight from members, one cell per member.
	 */
	private class MemberAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return members.size();
		}

		@Override
		public Object getItem(int position) {
			return members.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so each call sets both the avatar and the name again.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.qunsetting_members_item, parent, false);
			}
			GroupMemberList member = members.get(position);
			ImageLoaderManager.getInstance().displayImage(member.getAvatar_thumb_img(),
					(ImageView) convertView.findViewById(R.id.avater_img), R.drawable.ic_launcher);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(member.getNick_name());
			return convertView;
		}
	}
}
