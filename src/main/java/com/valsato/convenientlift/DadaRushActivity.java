/*
 * Shows every message of one chat conversation, read through the Hyphenate chat client (EMClient).
 * The conversation is chosen by the "userId" extra, shown through a DadaRichAdapter, and then
 * marked as read.
 */
package com.valsato.convenientlift;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.talbetor.activity.BaseActivity;
import com.talbetor.adapter.DadaRichAdapter;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.syrezo.jiaoyouban.R;

import java.util.ArrayList;
import java.util.List;

public class DadaRushActivity extends BaseActivity {

	private ImageButton mBack;
	private ListView mListView;
	private DadaRichAdapter adapter;
	private List<EMMessage> messages;
	private EMConversation conversation;

	@Override
	protected int loadLayout() {
		return R.layout.activity_dadarush;
	}

	@Override
	protected void findView() {
		 mListView=(ListView)findViewById(R.id.dada_list);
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
		messages=new ArrayList<EMMessage>();
		Intent in = getIntent();
		conversation=EMClient.getInstance().chatManager().getConversation(in.getStringExtra("userId"));
		// Replaces the empty list made above with the conversation's own message list, which the
		// adapter then displays.
		messages=conversation.getAllMessages();
		adapter=new DadaRichAdapter(mContext, R.layout.dada_item1, messages);
		mListView.setAdapter(adapter);
		// Runs after the adapter is set, so all messages are listed first and then flagged as read
		// in the conversation.
		conversation.markAllMessagesAsRead();
	}

	@Override
	protected void reqServer() {

	}

}
