/*
 * Reads gift fields from a message's Bundle into this handler. When a thumbnail URL is present, it
 * passes the full URL and the name to the chat activity's handlerClickGift.
 */
package com.talbetor.handler;

import android.os.Bundle;
import android.os.Message;

import com.valsato.convenientlift.DadaBaseChatActivity;

public class DadaGiftHandler extends DadaHandler{
	private DadaBaseChatActivity baseChatActivity;
	private String Gift_url_thumb;
	private String Gift_url;
	private String Gift_id;
	private String Gift_name;
	private String open;
	public DadaGiftHandler(DadaBaseChatActivity baseChatActivity) {
		this.baseChatActivity=baseChatActivity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle listcha=msg.getData();
		if (listcha!=null) {
			Gift_url_thumb=listcha.getString("gift_url_thumb");
			Gift_url=listcha.getString("gift_url");
			Gift_id=listcha.getString("gift_id");
			Gift_name=listcha.getString("gift_name");
			open="yes";
			// A bundle without gift_url_thumb still overwrites the stored fields but triggers
			// nothing.
			if (Gift_url_thumb!=null) {
				baseChatActivity.handlerClickGift(Gift_url,Gift_name);
			}
		}
	}
}
