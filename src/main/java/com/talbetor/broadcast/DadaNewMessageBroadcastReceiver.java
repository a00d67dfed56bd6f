/*
 * Handles an ordered new-message broadcast while a single-chat screen is open. It stops the
 * broadcast from reaching later receivers and looks the message up by id in the Hyphenate chat
 * manager. It shows the screen's ride view when the message carries a non-empty route attribute.
 * When the message belongs to the conversation the screen was opened for, it refreshes the list
 * and scrolls it to the end.
 */
package com.talbetor.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.valsato.convenientlift.DadaSingleChatActivity;

public class DadaNewMessageBroadcastReceiver extends BroadcastReceiver{

    private DadaSingleChatActivity dadaSingleChatActivity;

    public DadaNewMessageBroadcastReceiver(DadaSingleChatActivity dadaChatActivity){
        this.dadaSingleChatActivity = dadaChatActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("shuchu输出+++++++++++++");
        // abortBroadcast only works on ordered broadcasts; it keeps lower-priority receivers from
        // also handling this message.
        abortBroadcast();

        String msgId = intent.getStringExtra("msgid");
        String username = intent.getStringExtra("from");
        EMMessage message = EMClient.getInstance().chatManager().getMessage(msgId);

        // The "" default makes a missing route attribute count as no route, leaving the view
        // unchanged.
        String route = message.getStringAttribute("route","");
        if(!"".equals(route)){
            dadaSingleChatActivity.getDacheView().setVisibility(View.VISIBLE);
        }

        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(username);
        // For group messages the recipient (the group id) replaces the sender, so the comparison
        // below matches the group's conversation.
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            username = message.getTo();
        }
        // Messages for other conversations skip the refresh entirely.
        if (username.equals(dadaSingleChatActivity.getIntent().getStringExtra("to_username"))) {

            dadaSingleChatActivity.getAdapter().notifyDataSetChanged();
            dadaSingleChatActivity.getListView().setAdapter(dadaSingleChatActivity.getAdapter());
            // Selecting count - 1 puts the newest row in view.
            dadaSingleChatActivity.getListView().setSelection(dadaSingleChatActivity.getListView().getCount() - 1);
            System.out.println("消息不是发给当前会话;;;;;;;;;");
        }
    }
}
