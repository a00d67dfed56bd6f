/*
 * Chat-screen handler. What 0 redraws the message list by notifying the adapter given through
 * setAdapter, and what 2 scrolls the activity's ListView to arg1. Every other code, including the
 * declared value 1, does nothing.
 */
package com.talbetor.handler;

import android.content.Context;
import android.os.Message;
import android.widget.ListView;

import com.talbetor.adapter.DadaMessageAdapter;
import com.valsato.convenientlift.DadaSingleChatActivity;

public class DadaSingleChatHandler extends DadaHandler {
	private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
	private static final int HANDLER_MESSAGE_SELECT_LAST = 1;
	private static final int HANDLER_MESSAGE_SEEK_TO = 2;
	private static final int MESSAGE_TYPE_SENT_LOCATION = 3;
	private static final int MESSAGE_TYPE_RECV_LOCATION = 4;
	private DadaMessageAdapter dadaMessageAdapter;
	private DadaSingleChatActivity singleChatActivity;
	
	public DadaSingleChatHandler(Context context,DadaSingleChatActivity singleChatActivity) {
		this.mContext=context;
		this.singleChatActivity=singleChatActivity;
	}
	/**
	 * Call this before any what 0 message arrives, because refreshList uses the adapter without a
	 * null check.
	 */
	public void setAdapter(DadaMessageAdapter dadaMessageAdapter) {
		this.dadaMessageAdapter=dadaMessageAdapter;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case HANDLER_MESSAGE_REFRESH_LIST:
			refreshList();
			break;
		case HANDLER_MESSAGE_SEEK_TO:
			// arg1 is a zero-based row index, so arg1 5 selects the sixth row.
			int position = msg.arg1;
			// instanceof is false when singleChatActivity is null, so a missing activity skips the
			// scroll instead of throwing.
			if(singleChatActivity instanceof DadaSingleChatActivity){
				ListView listView =singleChatActivity.getListView();
		        listView.setSelection(position);
			}
			break;
		default:
			break;
		}
	}
	
	private void refreshList() {
		dadaMessageAdapter.notifyDataSetChanged();
	}
	
}
