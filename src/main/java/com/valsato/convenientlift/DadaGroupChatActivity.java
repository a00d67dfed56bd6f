/*
 * Group variant of DadaBaseChatActivity. It shows the group header in place of the single-chat one
 * and binds the message list to a group conversation. Tapping the header opens group info. The
 * group id arrives in the "to_username" extra and is copied into the inherited to_username and
 * chatType fields.
 */
package com.valsato.convenientlift;

import android.content.Intent;
import android.view.View;

import com.talbetor.adapter.DadaMessageAdapter;
import com.talbetor.handler.DadaGiftHandler;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.syrezo.jiaoyouban.R;

import java.util.List;

public class DadaGroupChatActivity extends DadaBaseChatActivity {
	protected String groupId;
	protected List<EMMessage> messageList;
	private DadaGiftHandler handler;

	@Override
	protected int loadLayout() {

		return R.layout.activity_chat;
	}

	@Override
	protected void findView() {
		super.findView();
		chatGroup.setVisibility(View.VISIBLE);
		chatSingle.setVisibility(View.GONE);
	}

	@Override
	protected void loadData() {
		super.loadData();
		// super.loadData runs before the group id is read, so the base class's own loading cannot
		// depend on it.
		groupId = getIntent().getStringExtra("to_username");
		to_username = groupId;
		// 2 is the value this class sets to mark group chat in the inherited field.
		chatType = 2;
		handler = new DadaGiftHandler(this);
		displayGroupMsg();
	}

	protected void displayGroupMsg() {
		super.onConversationInit(EMConversation.EMConversationType.GroupChat);
		// Passing true creates the local conversation if none exists, so a new group still gets a
		// conversation.
		conversation = EMClient
				.getInstance()
				.chatManager()
				.getConversation(groupId,
						EMConversation.EMConversationType.GroupChat, true);
		adapter = new DadaMessageAdapter(mContext, groupId,
				mListView, EMConversation.EMConversationType.GroupChat, handler);
		mListView.setAdapter(adapter);
		// After binding, the list scrolls to the newest message.
		refreshSelectLast();
	}

	@Override
	protected void regListener() {
		super.regListener();
		chatGroup.setOnClickListener(this);
	}

	/**
	 * 刷新页面
	 */
	public void refresh() {
		// The adapter exists only after displayGroupMsg, so calls made before loadData do nothing.
		if (adapter != null) {
			adapter.refresh();
		}
	}

	/**
	 * 刷新页面
	 */
	public void refreshSelectLast() {
		if (adapter != null) {
			adapter.refreshSelectLast();
		}
	}

	/** 刷新页面并显示到指定位置 */
	public void refreshSeekTo(int position) {
		if (adapter != null) {
			adapter.refreshSeekTo(position);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.chat_group:
			Intent in = new Intent(this, GroupChatInfoActivity.class);
			in.putExtra("groupid", to_username);
			// The group id goes to the info screen under request code 1021.
			startActivityForResult(in, 1021);

			break;

		default:
			break;
		}
	}

}
