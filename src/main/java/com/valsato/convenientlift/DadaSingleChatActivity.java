/*
 * One-to-one chat screen built on DadaBaseChatActivity. loadData lets the base class prepare the
 * screen, then adds a hidden gift header row. It then creates a DadaGiftHandler, binds a
 * DadaMessageAdapter for the conversation with to_username, scrolls to the newest message and
 * registers the receiver. The public getters and refresh methods give outside code access to this
 * screen's list, adapter and view.
 */
package com.valsato.convenientlift;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talbetor.adapter.DadaMessageAdapter;
import com.talbetor.handler.DadaGiftHandler;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.syrezo.jiaoyouban.R;

public class DadaSingleChatActivity extends DadaBaseChatActivity {
	private String open;
	private LinearLayout ll;
	private View view;
	private String Gift_url_thumb;
	private String Gift_url;
	private String Gift_id;
	private String Gift_name;
	private DadaGiftHandler handler;
	public View daCheView;

	@Override
	protected int loadLayout() {
		return R.layout.activity_chat;
	}

	@Override
	protected void findView() {
		super.findView();
		daCheView = findViewById(R.id.dache);
	}

	public View getDacheView() {
		return daCheView;
	}

	public DadaMessageAdapter getAdapter() {
		return this.adapter;
	}

	@Override
	protected void handlerReceiver() {
		super.handlerReceiver();
	}

	@Override
	protected void loadData() {
		super.loadData();
		// 在此加入礼物的headerview
		view = LinearLayout.inflate(mContext, R.layout.level_msg, null);
		ll = (LinearLayout) view.findViewById(R.id.ll);
		handler = new DadaGiftHandler(this);
		ll.setVisibility(View.GONE);
		mListView.addHeaderView(view);
		handleCathContent(to_username);
		handlerReceiver();
	}

	private void handleCathContent(String username) {
		// The base class is told the conversation type before the conversation is fetched and the
		// adapter is built.
		super.onConversationInit(EMConversation.EMConversationType.Chat);
		conversation = EMClient.getInstance().chatManager()
				.getConversation(username);
		adapter = new DadaMessageAdapter(mContext, username, mListView,
				EMConversation.EMConversationType.Chat, handler);
		mListView.setAdapter(adapter);
		refreshSelectLast();
	}

	public ListView getListView() {
		return mListView;
	}

	@Override
	public void hideKeyboard() {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), 2);
	}

	public void refresh() {
		// The adapter only exists once loadData has run, so these calls do nothing until then.
		if (adapter != null) {
			adapter.refresh();
		}
	}

	public void refreshSelectLast() {
		if (adapter != null) {
			adapter.refreshSelectLast();
		}
	}

	public void refreshSeekTo(int position) {
		if (adapter != null) {
			adapter.refreshSeekTo(position);
		}
	}

	@Override
	protected void regListener() {
		super.regListener();
		chatSingle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Opens the conversation details screen with the partner's user name and nickname, and
		// waits for a result under request code 1021.
		case R.id.chat_person:
			Intent intent = new Intent(DadaSingleChatActivity.this,
					SingleChatInfoActivity.class);
			intent.putExtra("to_username", to_username);
			intent.putExtra("nick_name", to_nickname);
			startActivityForResult(intent, 1021);
			break;
		default:
			break;
		}
	}
}
