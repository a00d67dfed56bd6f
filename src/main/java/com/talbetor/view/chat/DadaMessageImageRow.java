/*
 * Shows one picture message as a chat row. After the parent constructor returns, the picture is
 * loaded from the message body's local file into vo.iv, then the time and the sender's avatar and
 * nick are set.
 */
package com.talbetor.view.chat;

import android.content.Context;
import android.os.Handler;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galnelix.decode.ImageLoaderManager;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.syrezo.jiaoyouban.R;
import com.talbetor.view.vo.DadaMessageVO;

/**
 * Picture chat row: the picture of the message with the sender's avatar and the time.
 */
public class DadaMessageImageRow extends DadaMessageRow {

	public DadaMessageImageRow(EMMessage message, Context context, DadaMessageVO vo, int position, Handler handler,
			String username, BaseAdapter adapter) {
		super(message, context, vo, position, handler, username, adapter);
		handleImageMessage();
	}

	private void handleImageMessage() {
		EMImageMessageBody imageBody = (EMImageMessageBody) message.getBody();
		ImageLoaderManager.getInstance().displayImage("file://" + imageBody.getLocalUrl(), vo.iv, R.drawable.ic_launcher);
		setChatTime();
		setUserAvatar(message, vo.iv_avatar, vo.tv_usernick);
	}

	@Override
	protected void onInflatView() {
		// The message's direction picks the layout, so both layouts must contain iv_pic for
		// onFindViewById.
		inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.row_received_picture
				: R.layout.row_sent_picture, this);
	}

	@Override
	protected void onFindViewById() {
		// Stores the picture view in vo, where handleImageMessage reads it.
		vo.iv = (ImageView) findViewById(R.id.iv_pic);
	}

	@Override
	protected void onUpdateView() {
	}

	@Override
	protected void onBubbleClick() {
	}
}
