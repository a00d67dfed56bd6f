/*
 * Feeds a chat ListView with the messages of one Hyphenate conversation and builds a custom row
 * view for each message. All reloads and scrolling go through an inner Handler. The public refresh
 * methods only post message codes, and the handler later swaps or extends the shared messages
 * list, marks the conversation read and notifies the list. A message that has both a non-empty
 * nick_name attribute and a route JSON attribute is not shown as a bubble. Instead its route goes
 * to a DadaBaseDache view.
 */
package com.talbetor.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.talbetor.dache.view.DadaBaseDache;
import com.talbetor.handler.DadaGiftHandler;
import com.talbetor.view.chat.DadaMessageImageRow;
import com.talbetor.view.chat.DadaMessageLocationRow;
import com.talbetor.view.chat.DadaMessageTxtRow;
import com.talbetor.view.chat.DadaMessageVoiceRow;
import com.talbetor.view.vo.DadaMessageVO;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @ClassName: DadaMessageAdapter
 * @Description: 对话内容
 */
public class DadaMessageAdapter extends BaseAdapter {

    protected static final String TAG = null;
	private DadaGiftHandler handlers;

	private final static int MESSAGE_TYPE_RECV_TXT = 0;
	private final static int MESSAGE_TYPE_SENT_TXT = 1;
	private final static int MESSAGE_TYPE_SENT_IMAGE = 2;
	private final static int MESSAGE_TYPE_SENT_LOCATION = 3;
	private final static int MESSAGE_TYPE_RECV_LOCATION = 4;
	private final static int MESSAGE_TYPE_RECV_IMAGE = 5;
	private final static int MESSAGE_TYPE_SENT_VOICE = 6;
	private final static int MESSAGE_TYPE_RECV_VOICE = 7;
	private final static int MESSAGE_TYPE_SENT_VIDEO = 8;
	private final static int MESSAGE_TYPE_RECV_VIDEO = 9;
	private final static int MESSAGE_TYPE_SENT_FILE = 10;
	private final static int MESSAGE_TYPE_RECV_FILE = 11;
	private final static int MESSAGE_TYPE_SENT_EXPRESSION = 12;
	private final static int MESSAGE_TYPE_RECV_EXPRESSION = 13;




	private String Gift_name;
	private String Gift_id;
	private String Gift_url;
	private String Gift_url_thumb;
	private String open;

	protected Activity activity;

	protected LayoutInflater inflater;
	protected Context mContext;

	protected EMConversation.EMConversationType chatType;
	protected String to_username;
	protected ListView listView;

	/**
	 * Shared by getCount, getItem and the handler. It is replaced on a full refresh and appended
	 * to when new messages arrive.
	 */
	protected List<EMMessage> messages = new ArrayList<EMMessage>();
	/**
	 * Set by refreshNewMsg and read later, when the handler processes code 900.
	 */
	private List<EMMessage> msgtmpList = new ArrayList<EMMessage>();
	private EMConversation conversation;

	public DadaMessageAdapter(Context mContext,String to_username,ListView mlist,EMConversation.EMConversationType chatType,DadaGiftHandler handler) {
		inflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
		this.to_username = to_username;
		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		activity = (Activity) mContext;
		listView = mlist;
		this.chatType = chatType;
		// The final true asks the chat manager to create the conversation when none exists yet for
		// this user and chat type.
		conversation = EMClient.getInstance().chatManager()
				.getConversation(to_username, chatType, true);
		this.handlers = handler;
	}

	public List<EMMessage> getMessages() {
		return messages;
	}

	public int getCount() {
		if(null!=messages){
			int size = messages.size();
			Log.i("TAG",size+"");
		}
		return null==messages?0:messages.size();
	}

	/**
	 * Returns null for any position at or beyond the current size.
	 */
	public EMMessage getItem(int position) {
		if(null!=messages&&position<messages.size()){
			return messages.get(position);
		}

		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final EMMessage message = getItem(position);
		return createViewByMessage(message, position);
	}

	/**
	 * A new row view is built on every call and convertView is never reused. The row class follows
	 * the message type: IMAGE, LOCATION and VOICE get their own rows, and every other type falls
	 * back to the text row. Each row receives this adapter and the gift handler.
	 */
	private View createViewByMessage(EMMessage message, int position) {
	DadaMessageVO holder = new DadaMessageVO();
		View convertView;
		switch (message.getType()) {
		case IMAGE:

			convertView  = 	new DadaMessageImageRow(message,mContext,holder,position,handlers,to_username,this);
			break;
		case LOCATION:
			 convertView  = 	new DadaMessageLocationRow(message,mContext,holder,position,handlers,to_username,this);
			break;
		case VOICE:
			convertView  = 	new DadaMessageVoiceRow(message,mContext,holder,position,handlers,to_username,this);
			break;
		default:
			convertView  = 	new DadaMessageTxtRow(message,mContext,holder,position,handlers,to_username,this);
		}
		return convertView;
	}




	private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
	private static final int HANDLER_MESSAGE_SELECT_LAST = 1;
	private static final int HANDLER_MESSAGE_SEEK_TO = 2;
	private DadaBaseDache dadaBaseDache = null;
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the adapter, so every
	 * list change below runs on that thread.
	 */
	protected Handler handler = new Handler() {
		// Reloads every message from the conversation. In one-to-one chats it also scans for
		// messages that carry both nick_name and route; the last such pair wins. daCheMessage
		// always ends as the final message of the conversation, whether or not it carried the
		// pair.
		private void refreshList() {
			if(null!=conversation){
				messages = conversation.getAllMessages();

                EMMessage[] mgsList = conversation.getAllMessages().toArray(new EMMessage[0]);  //取出消息

                EMMessage daCheMessage = null;

                JSONObject route = null;
                String nick_name = "";
                for (int i = 0; i < mgsList.length; i++) {
                    EMMessage emMessage = mgsList[i];
                    daCheMessage = emMessage;
                    if(chatType == EMConversation.EMConversationType.Chat){
                        String tmp_nick_name = emMessage.getStringAttribute("nick_name","");
                        JSONObject tmp_route = null;
                        try {
                            tmp_route = emMessage.getJSONObjectAttribute("route");
                        } catch (HyphenateException e) {
                            e.printStackTrace();
                        }
                        if(!"".equals(tmp_nick_name) && tmp_route != null){
                            nick_name = tmp_nick_name;
                            route = tmp_route;
                        }
                    }
                }

				// nick_name keeps its initial empty literal unless a match was found. The first
				// match creates the DadaBaseDache and later refreshes reuse it through parseRoute.
				if(nick_name != "" && route != null){
					if (dadaBaseDache == null){
						dadaBaseDache = DadaBaseDache.getInstance(route, mContext,daCheMessage, to_username);
					}else{
						dadaBaseDache.parseRoute(route);
					}
					dadaBaseDache.getView();
				}
				conversation.markAllMessagesAsRead();
				notifyDataSetChanged();
			}

		}

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case HANDLER_MESSAGE_REFRESH_LIST:
				refreshList();
				break;
			case HANDLER_MESSAGE_SELECT_LAST:
				if (messages != null && messages.size() > 0) {
					listView.setSelection(messages.size() - 1);
				}
				break;
			case HANDLER_MESSAGE_SEEK_TO:
				// arg1 holds the row index set by refreshSeekTo.
				int position = message.arg1;
				listView.setSelection(position);
				break;
			case 900:
			refreshNew();
			break;
			default:
				break;
			}
		}

		// Appends only the new batch instead of reloading. A message carrying nick_name and route
		// is skipped by continue, so it never joins messages; only the last such message feeds a
		// DadaBaseDache, obtained fresh here rather than kept in the field.
		private void refreshNew() {
            EMMessage daCheMessage = null;

            JSONObject route = null;
            List<EMMessage> list = new ArrayList<EMMessage>();
            String nick_name = "";
            for (int i = 0; i < msgtmpList.size(); i++) {
                EMMessage emMessage = msgtmpList.get(i);
                daCheMessage = emMessage;
                if(chatType == EMConversation.EMConversationType.Chat){
                    String tmp_nick_name = emMessage.getStringAttribute("nick_name","");
                    JSONObject tmp_route = null;
                    try {
                        tmp_route = emMessage.getJSONObjectAttribute("route");
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }

                    if(!"".equals(tmp_nick_name) && tmp_route != null){
                        nick_name = tmp_nick_name;
                        route = tmp_route;
                        continue;
                    }
                }
                list.add(emMessage);

            }

            if(nick_name != "" && route != null){
                DadaBaseDache dadaBaseDache = DadaBaseDache.getInstance(route, mContext, daCheMessage, to_username);
                dadaBaseDache.getView();
            }

            messages.addAll(list);

            conversation.markAllMessagesAsRead();
            notifyDataSetChanged();
		}
	};


	/**
	 * Merges repeated calls: nothing is posted while a refresh is still waiting in the queue.
	 */
	public void refresh() {
		if (!handler.hasMessages(HANDLER_MESSAGE_REFRESH_LIST)) {
			Message msg = handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Clears any pending refresh and select requests, then posts both with the same 100 ms delay.
	 * Equal delivery times run in posting order, so the list reloads before the last row is
	 * selected.
	 */
	public void refreshSelectLast() {
		handler.removeMessages(HANDLER_MESSAGE_REFRESH_LIST);
		handler.removeMessages(HANDLER_MESSAGE_SELECT_LAST);
		handler.sendEmptyMessageDelayed(HANDLER_MESSAGE_REFRESH_LIST, 100);
		handler.sendEmptyMessageDelayed(HANDLER_MESSAGE_SELECT_LAST, 100);
	}

	/**
	 * The refresh is queued before the seek, so the selection is applied to the reloaded list.
	 */
	public void refreshSeekTo(int position) {
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
		Message msg = handler.obtainMessage(HANDLER_MESSAGE_SEEK_TO);
		msg.arg1 = position;
		handler.sendMessage(msg);
	}



    /**
     * Code 900 has no named constant. The handler reads this list when it handles the message, not
     * at the time of this call.
     */
    public void refreshNewMsg(List<EMMessage> msgtmpList) {

        this.msgtmpList = msgtmpList;

        Message msg = handler.obtainMessage(900);
        handler.sendMessage(msg);
    }


}
