/*
 * Shows every message of one chat conversation, identified by the "userId" intent extra and read
 * from the EMChatManager conversation store. loadData builds the list from the conversation's
 * messages, scrolls to the newest one, and then marks the whole conversation as read.
 */
package com.syrezo.jiaoyouban;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.valsato.convenientlift.adapter.DadaRushAdapter;

import java.util.ArrayList;
import java.util.List;

public class DadaRushActivity extends BaseActivity {

	private ImageButton mBack;

	private EMConversation conversation;

	private List<EMMessage> messages;

	private ListView mListView;

	private DadaRushAdapter adapter;

	@Override
	protected int loadLayout() {
		return R.layout.activity_dadarush;
	}

	@Override
	protected void findView() {
		mListView = (ListView) findViewById(R.id.dada_list);
		mBack = (ImageButton) findViewById(R.id.back);
	}

	@Override
	protected void regListener() {

		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	@Override
	protected void loadData() {
		messages = new ArrayList<EMMessage>();
		Intent in = getIntent();
		// The conversation is looked up by the user id extra; the same object supplies both the
		// messages and the read marking below.
		conversation = EMChatManager.getInstance().getConversation(in.getStringExtra("userId"));
		messages =conversation.getAllMessages();
		adapter = new DadaRushAdapter(mContext, messages);
		mListView.setAdapter(adapter);
		// The last index is the newest message, so the list opens scrolled to the bottom.
		mListView.setSelection(messages.size()-1);
		conversation.markAllMessagesAsRead();
	}

	@Override
	protected void reqServer() {

	}

}
