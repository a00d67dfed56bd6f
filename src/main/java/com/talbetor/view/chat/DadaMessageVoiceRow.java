/*
 * Builds one chat row for a voice message. It shows the clip length, wires a tap to
 * VoicePlayClickListener and a long press to an activity started for a result, and sets the time
 * and avatar. The icon animates only while this message is the one playing. Received rows also
 * show an unread marker and a progress bar. The context must be a DadaBaseChatActivity, which
 * supplies the id of the message now playing.
 */
package com.talbetor.view.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talbetor.view.vo.DadaMessageVO;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.DadaBaseChatActivity;
import com.valsato.convenientlift.adapter.VoicePlayClickListener;

public class DadaMessageVoiceRow extends DadaMessageRow{

	private Activity activity;
	private BaseAdapter adapter;
	private String user_id;
	
	public DadaMessageVoiceRow(EMMessage message, Context context,
			DadaMessageVO vo, int position, Handler handler, String username,
			BaseAdapter adapter) {
		super(message, context, vo, position, handler, username, adapter);
		// This cast, and the one to DadaBaseChatActivity in handleVoiceMessage, throw
		// ClassCastException for any other kind of context.
		activity = (Activity) context;
		this.adapter = adapter;
		user_id = username;
		handleVoiceMessage();
	}

	/**
	 * 处理语音消息
	 */
	public void handleVoiceMessage() {
		EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) message.getBody();
		int len = voiceBody.getLength();
		// A length of 7 shows as 7" on the label; zero or less hides the label with INVISIBLE, so
		// it keeps its space in the layout.
		if (len > 0) {
			vo.tv_length.setText(voiceBody.getLength() + "\"");
			vo.tv_length.setVisibility(View.VISIBLE);
		} else {
			vo.tv_length.setVisibility(View.INVISIBLE);
		}
		vo.iv_voice.setOnClickListener(new VoicePlayClickListener(message,
				vo.iv_voice, vo.iv_read_status, adapter, activity, user_id));
		vo.iv_voice.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// The result comes back with request code 3, and the extras carry this row's
				// position and the ordinal of VOICE so the caller knows which message was pressed.
				activity.startActivityForResult(
						(new Intent(activity, ContextMenu.class)).putExtra(
								"position", position).putExtra("type",
								EMMessage.Type.VOICE.ordinal()), 3);
				return true;
			}
		});
		// 设置时间
		setChatTime();
		// 设置头像
		setUserAvatar(message, vo.iv_avatar, vo.tv_usernick);
		// Rebuilding a row during playback keeps its animation running, because the activity's
		// playMsgId matches this message and the static isPlaying flag is set.
		if (((DadaBaseChatActivity) activity).playMsgId != null
				&& ((DadaBaseChatActivity) activity).playMsgId.equals(message
						.getMsgId()) && VoicePlayClickListener.isPlaying) {
			if (message.direct() == EMMessage.Direct.RECEIVE) {
				vo.iv_voice.setImageResource(R.anim.voice_from_icon);
			} else {
				vo.iv_voice.setImageResource(R.anim.voice_to_icon);
			}
			// The cast depends on the animation resource set just above being an animation list.
			AnimationDrawable voiceAnimation = (AnimationDrawable) vo.iv_voice
					.getDrawable();
			voiceAnimation.start();
		} else {
			if (message.direct() == EMMessage.Direct.RECEIVE) {
				vo.iv_voice
						.setImageResource(R.drawable.chatfrom_voice_playing);
			} else {
				vo.iv_voice.setImageResource(R.drawable.chatto_voice_playing);
			}

		}

		// The unread marker and progress bar are set only for received messages; sent rows keep
		// whatever their layout defines.
		if (message.direct() == EMMessage.Direct.RECEIVE) {
			if (message.isListened()) {
				// 隐藏语音未听标志
				vo.iv_read_status.setVisibility(View.INVISIBLE);
			} else {
				vo.iv_read_status.setVisibility(View.VISIBLE);
			}
			if (message.status() == EMMessage.Status.INPROGRESS) {
				vo.pb.setVisibility(View.VISIBLE);
			} else {
				vo.pb.setVisibility(View.INVISIBLE);
			}

		}
	}
	
	@Override
	protected void onInflatView() {
		inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.row_received_voice
				: R.layout.row_sent_voice, this);
	}

	@Override
	protected void onFindViewById() {
		// Both layouts chosen in onInflatView must contain these ids, because findViewById returns
		// null for any id that is absent.
		vo.tv_length = (TextView) findViewById(R.id.tv_length);
		vo.iv_avatar = (ImageView) findViewById(R.id.avater_img_out);
		vo.tv_usernick = (TextView) findViewById(R.id.username);
		vo.iv_voice = (ImageView) findViewById(R.id.iv_voice);
		vo.iv_read_status = (ImageView) findViewById(R.id.iv_unread_voice);
		vo.pb = (ProgressBar) findViewById(R.id.pb_sending);
		
	}

	@Override
	protected void onUpdateView() {
		
	}

	@Override
	protected void onSetUpView() {
		
	}

	@Override
	protected void onBubbleClick() {
		
	}

}
