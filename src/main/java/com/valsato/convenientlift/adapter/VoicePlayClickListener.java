/*
 * Toggles playback of one voice message on each click. The static isPlaying flag and
 * currentPlayListener make playback global, so a click first stops whatever is playing. The chat's
 * playMsgId tells whether that was this same message; if it was, the click only stops. Otherwise a
 * received message is marked listened, its local file is prepared and started, and the icon
 * animates until completion or a stop restores the still icon and refreshes the adapter.
 */
package com.valsato.convenientlift.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.syrezo.jiaoyouban.R;
import com.valsato.convenientlift.DadaBaseChatActivity;

/**
 * Plays a voice message when its row is tapped (a second tap stops it), animating its icon while
 * it plays; a received one is marked listened.
 */
public class VoicePlayClickListener implements View.OnClickListener {

	/**
	 * Shared by every listener: true only from a successful start until the next stopPlayVoice.
	 */
	public static boolean isPlaying = false;
	/**
	 * The listener whose player is running; onClick stops through it because that player may
	 * belong to another row.
	 */
	private static VoicePlayClickListener currentPlayListener;

	private final EMMessage message;
	private final ImageView voiceIconView;
	private final ImageView iv_read_status;
	private final BaseAdapter adapter;
	private final Activity activity;
	private MediaPlayer mediaPlayer;
	private AnimationDrawable voiceAnimation;

	public VoicePlayClickListener(EMMessage message, ImageView voiceIconView, ImageView iv_read_status,
			BaseAdapter adapter, Activity activity, String username) {
		this.message = message;
		this.voiceIconView = voiceIconView;
		this.iv_read_status = iv_read_status;
		this.adapter = adapter;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DadaBaseChatActivity chat = (DadaBaseChatActivity) activity;
		if (isPlaying) {
			// Compared before stopping, since stopPlayVoice clears playMsgId.
			boolean same = message.getMsgId().equals(chat.playMsgId);
			currentPlayListener.stopPlayVoice();
			if (same) {
				return;
			}
		}
		if (message.direct() == EMMessage.Direct.RECEIVE && !message.isListened()) {
			message.setListened(true);
			if (iv_read_status != null) {
				iv_read_status.setVisibility(View.INVISIBLE);
			}
		}
		// Set before preparing; the catch clears it again if the file cannot be played.
		chat.playMsgId = message.getMsgId();
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(((EMVoiceMessageBody) message.getBody()).getLocalUrl());
			mediaPlayer.prepare();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopPlayVoice();
				}
			});
			// The flag and the current listener are set only after prepare succeeds, so a file
			// that fails leaves no stale playing state.
			isPlaying = true;
			currentPlayListener = this;
			mediaPlayer.start();
			showAnimation();
		} catch (Exception e) {
			e.printStackTrace();
			mediaPlayer.release();
			mediaPlayer = null;
			chat.playMsgId = null;
		}
	}

	private void showAnimation() {
		voiceIconView.setImageResource(message.direct() == EMMessage.Direct.RECEIVE ? R.anim.voice_from_icon
				: R.anim.voice_to_icon);
		// The cast needs the anim resource to be an animation-list drawable.
		voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
		voiceAnimation.start();
	}

	public void stopPlayVoice() {
		if (voiceAnimation != null) {
			voiceAnimation.stop();
		}
		voiceIconView.setImageResource(message.direct() == EMMessage.Direct.RECEIVE ? R.drawable.chatfrom_voice_playing
				: R.drawable.chatto_voice_playing);
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		isPlaying = false;
		((DadaBaseChatActivity) activity).playMsgId = null;
		// Refreshing the adapter redraws the rows now that playMsgId has been cleared.
		adapter.notifyDataSetChanged();
	}
}
