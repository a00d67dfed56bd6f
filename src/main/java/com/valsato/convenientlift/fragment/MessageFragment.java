/*
 * The adapter is bound once to one list, which refresh() clears, refills from the chat SDK and
 * sorts newest first. onResume refreshes and adds a message listener that refreshes again on the
 * UI thread for each batch of incoming messages. onPause removes that listener, so updates arrive
 * only while the tab is resumed. Taps choose the chat screen by conversation type and last
 * message, and menu actions change the SDK state and then refresh.
 */
package com.valsato.convenientlift.fragment;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.syrezo.jiaoyouban.R;
import com.talbetor.adapter.DadaConversationAdapter;
import com.valsato.convenientlift.DadaGroupChatActivity;
import com.valsato.convenientlift.DadaRushActivity;
import com.valsato.convenientlift.DadaSingleChatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The Messages tab: the conversations that hold messages, the latest first, each with its last
 * message, its time and its unread count, and the unread total on the tab. A row opens its chat;
 * a long press deletes it or marks it read.
 */
public class MessageFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private ListView mListView;
	private DadaConversationAdapter adapter;
	/**
	 * The adapter holds this same list, so it must be changed in place and never replaced.
	 */
	private final List<EMConversation> conversations = new ArrayList<EMConversation>();
	/**
	 * A new listener is made on each resume; onPause must remove that same object, or the SDK
	 * keeps calling the old one.
	 */
	private EMMessageListener messageListener;

	@Override
	protected int loadLayout() {
		return R.layout.fragment_message;
	}

	@Override
	protected void findView(View view) {
		mListView = (ListView) view.findViewById(R.id.list);
	}

	@Override
	protected void regListener() {
		mListView.setOnItemClickListener(this);
		registerForContextMenu(mListView);
	}

	@Override
	protected void loadData(LayoutInflater inflater) {
		adapter = new DadaConversationAdapter(mContext, R.layout.fragment_chathistory_list, conversations);
		mListView.setAdapter(adapter);
	}

	@Override
	public void requestServer() {
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
		messageListener = new EMMessageListener() {
			@Override
			public void onMessageReceived(List<EMMessage> messages) {
				// Posted to the UI thread because refresh() changes the list and the views the
				// adapter draws.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
			}
		};
		EMClient.getInstance().chatManager().addMessageListener(messageListener);
	}

	@Override
	public void onPause() {
		EMClient.getInstance().chatManager().removeMessageListener(messageListener);
		super.onPause();
	}

	/** Reads the conversations again; the empty ones are left out. */
	private void refresh() {
		conversations.clear();
		int unread = 0;
		for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
			// Skipping conversations with no last message also lets the comparator below call
			// getLastMessage() without a null check.
			if (conversation.getLastMessage() != null) {
				conversations.add(conversation);
				unread += conversation.getUnreadMsgCount();
			}
		}
		Collections.sort(conversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				// Arguments are reversed for newest first: with a at time 200 and b at 100,
				// Long.compare(100, 200) is -1, so a sorts first.
				return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
			}
		});
		adapter.notifyDataSetChanged();
		// The badge is in the host activity's layout; if that activity has none, only the list
		// updates.
		TextView badge = (TextView) getActivity().findViewById(R.id.unread_msg_number);
		if (badge != null) {
			badge.setText(String.valueOf(unread));
			badge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EMConversation conversation = adapter.getItem(position);
		EMMessage last = conversation.getLastMessage();
		Intent intent;
		// Group chats are picked by type first, so a sum_title attribute only matters for single
		// conversations; the group path passes chatType 2 and the single path passes 1.
		if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
			intent = new Intent(mContext, DadaGroupChatActivity.class);
			intent.putExtra("to_username", conversation.getUserName());
			intent.putExtra("chatType", 2);
		} else if (last.getStringAttribute("sum_title", null) != null) {
			// a rich push: the inbox of pushed articles
			intent = new Intent(mContext, DadaRushActivity.class);
			intent.putExtra("userId", conversation.getUserName());
		} else {
			intent = new Intent(mContext, DadaSingleChatActivity.class);
			intent.putExtra("to_username", conversation.getUserName());
			// The peer's nickname comes from the last message: nick_name if it was received,
			// to_nick_name if it was sent, and empty if absent.
			intent.putExtra("nick_name", last.getStringAttribute(
					last.direct() == EMMessage.Direct.RECEIVE ? "nick_name" : "to_nick_name", ""));
			intent.putExtra("chatType", 1);
		}
		startActivity(intent);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getActivity().getMenuInflater().inflate(R.menu.delete_message, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
		EMConversation conversation = adapter.getItem(position);
		if (item.getItemId() == R.id.delete_conversation) {
			// The true argument deletes the stored messages along with the conversation.
			EMClient.getInstance().chatManager().deleteConversation(conversation.getUserName(), true);
		} else if (item.getItemId() == R.id.already_read) {
			conversation.markAllMessagesAsRead();
		}
		refresh();
		return true;
	}
}
