/*
 * Runs the chat screen that subclasses complete. findView, regListener and loadData wire the
 * title, the list, the compose bar and the emoji pager; a subclass calls onConversationInit, which
 * this class never calls itself. Each outgoing message (text, voice, gallery picture, camera shot,
 * location or gift) goes through sendMessage, which marks group chats, adds nick names and updates
 * the list. Pickers opened from the more panel reply through onActivityResult under the request
 * codes below. Incoming messages reach the adapter through one listener, which handlerReceiver
 * registers and onDestroy removes.
 */
package com.valsato.convenientlift;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelix.decode.ImageLoaderManager;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.syrezo.jiaoyouban.R;
import com.talbetor.activity.BaseActivity;
import com.talbetor.adapter.DadaMessageAdapter;
import com.talbetor.view.chat.DadaMessageRow;
import com.valsato.convenientlift.util.SmileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * What the one-to-one and the group chat share: the title bar, the message list, the compose bar
 * (text with emoji, press-to-talk voice, and the more panel with camera, picture, location and
 * gift), sending, the messages that arrive while the chat is open, and the gift overlay.
 */
public abstract class DadaBaseChatActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * onActivityResult tells replies apart by these codes. REQUEST_CODE_CHAT_INFO is handled here,
	 * but this class never starts that activity.
	 */
	protected static final int REQUEST_CODE_CHAT_INFO = 1021;
	protected static final int REQUEST_CODE_GIFT = 1022;
	protected static final int REQUEST_CODE_LOCATION = 1023;
	protected static final int REQUEST_CODE_PICTURE = 1024;
	protected static final int REQUEST_CODE_CAMERA = 1025;
	/**
	 * Emoji per pager page; the last page holds whatever remains.
	 */
	private static final int EMOJI_PER_PAGE = 20;

	/**
	 * Never assigned in this class, so it stays null until a subclass sets it; each use here
	 * checks for null first.
	 */
	protected DadaMessageAdapter adapter;
	protected ListView mListView;
	/**
	 * Taken from the "to_username" extra. It is the recipient of each message sent here and the
	 * key that filters incoming messages.
	 */
	protected String to_username;
	/**
	 * Shown as the title and sent as to_nick_name; when the extra is missing it is null and that
	 * attribute is left off.
	 */
	protected String to_nickname;
	protected EMConversation conversation;
	protected View chatSingle;
	protected View chatGroup;
	/** 1 one-to-one, 2 group. */
	protected int chatType;
	/** The id of the voice message playing now, if any. */
	public String playMsgId;

	private TextView titleView;
	private EditText mEditTextContent;
	private View editLayout;
	private View buttonSetModeVoice;
	private View buttonSetModeKeyboard;
	private View buttonSend;
	private View buttonMore;
	private View buttonPressToSpeak;
	private View morePanel;
	private View faceContainer;
	private View btnContainer;
	private View emoticonsNormal;
	private View emoticonsChecked;
	private View recordingContainer;
	private TextView recordingHint;
	private View giftOverlay;
	private ImageView giftImage;

	/**
	 * Set once by handlerReceiver; while non-null, onDestroy must remove it.
	 */
	private EMMessageListener messageListener;
	/**
	 * Non-null only between a successful startRecording and the following stopRecording.
	 */
	private MediaRecorder recorder;
	private File voiceFile;
	/**
	 * Uptime in milliseconds at the start of recording, used to compute the voice length.
	 */
	private long recordStart;
	/**
	 * Where the last camera request was told to write; onActivityResult sends it only if the file
	 * exists.
	 */
	private File cameraFile;

	@Override
	protected void findView() {
		titleView = (TextView) findViewById(R.id.to_username);
		chatSingle = findViewById(R.id.chat_person);
		chatGroup = findViewById(R.id.chat_group);
		mListView = (ListView) findViewById(R.id.chat_content_list);
		mEditTextContent = (EditText) findViewById(R.id.chat_content);
		editLayout = findViewById(R.id.edittext_layout);
		buttonSetModeVoice = findViewById(R.id.btn_set_mode_voice);
		buttonSetModeKeyboard = findViewById(R.id.btn_set_mode_keyboard);
		buttonSend = findViewById(R.id.send);
		buttonMore = findViewById(R.id.btn_more);
		buttonPressToSpeak = findViewById(R.id.voice_speak);
		morePanel = findViewById(R.id.more);
		faceContainer = findViewById(R.id.ll_face_container);
		btnContainer = findViewById(R.id.ll_btn_container);
		emoticonsNormal = findViewById(R.id.iv_emoticons_normal);
		emoticonsChecked = findViewById(R.id.iv_emoticons_checked);
		recordingContainer = findViewById(R.id.recording_container);
		recordingHint = (TextView) findViewById(R.id.recording_hint);
		giftOverlay = findViewById(R.id.out);
		giftImage = (ImageView) findViewById(R.id.gf);
		((ViewPager) findViewById(R.id.vPager)).setAdapter(new EmojiPagerAdapter());
	}

	@Override
	protected void regListener() {
		// Every id here is routed to onClick, so each must exist in the layout; otherwise
		// findViewById returns null and setOnClickListener throws.
		int[] clickable = { R.id.chat_back, R.id.send, R.id.btn_more, R.id.btn_set_mode_voice,
				R.id.btn_set_mode_keyboard, R.id.iv_emoticons_normal, R.id.iv_emoticons_checked,
				R.id.btn_take_picture, R.id.btn_picture, R.id.btn_location, R.id.btn_gift, R.id.out };
		for (int id : clickable) {
			findViewById(id).setOnClickListener(this);
		}
		mEditTextContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Send and more swap places: send shows only while the field has text.
				buttonSend.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
				buttonMore.setVisibility(s.length() > 0 ? View.GONE : View.VISIBLE);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		buttonPressToSpeak.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Down starts recording, up sends and cancel discards; moves are ignored.
				// Returning true keeps the rest of the gesture coming to this listener.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					startRecording();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					stopRecording(true);
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					stopRecording(false);
				}
				return true;
			}
		});
	}

	@Override
	protected void loadData() {
		to_username = getIntent().getStringExtra("to_username");
		to_nickname = getIntent().getStringExtra("nick_name");
		// chatType defaults to 1 when the extra is absent; sendMessage marks a group only for 2.
		chatType = getIntent().getIntExtra("chatType", 1);
		// The title starts as the nick name; for a group, onConversationInit replaces it.
		titleView.setText(to_nickname);
	}

	@Override
	protected void reqServer() {
	}

	/** Opens (or begins) the conversation with to_username and starts hearing its new messages. */
	protected void onConversationInit(EMConversation.EMConversationType type) {
		conversation = EMClient.getInstance().chatManager().getConversation(to_username, type, true);
		if (type == EMConversation.EMConversationType.GroupChat) {
			EMGroup group = EMClient.getInstance().groupManager().getGroup(to_username);
			// When getGroup returns null, the title shows the raw group id.
			titleView.setText(group != null ? group.getGroupName() : to_username);
		}
		handlerReceiver();
	}

	/** Hands the messages of this conversation that arrive while it is open to the list. */
	protected void handlerReceiver() {
		// Guards against a second registration, so repeated init calls keep a single listener.
		if (messageListener != null) {
			return;
		}
		messageListener = new EMMessageListener() {
			@Override
			public void onMessageReceived(List<EMMessage> messages) {
				final List<EMMessage> mine = new ArrayList<EMMessage>();
				for (EMMessage message : messages) {
					// A group message is addressed to the group, so it is matched by getTo, and a
					// one-to-one message by its sender. Example: a message from U to group G
					// matches when to_username is G.
					String id = message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo() : message.getFrom();
					if (id.equals(to_username)) {
						mine.add(message);
					}
				}
				// Messages of other chats are dropped; the adapter is called only when some
				// remain.
				if (!mine.isEmpty() && adapter != null) {
					adapter.refreshNewMsg(mine);
				}
			}
		};
		EMClient.getInstance().chatManager().addMessageListener(messageListener);
	}

	@Override
	protected void onDestroy() {
		// Unregisters so the listener, which refers to this activity, is not called after the
		// activity is gone.
		if (messageListener != null) {
			EMClient.getInstance().chatManager().removeMessageListener(messageListener);
		}
		super.onDestroy();
	}

	public void hideKeyboard() {
		// With no focused view there is no window token to hide the keyboard from.
		if (getCurrentFocus() != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_back:
			finish();
			break;
		case R.id.send:
			// The text is sent untrimmed and only an empty field is skipped. Clearing the field
			// afterwards makes the watcher hide send again.
			String content = mEditTextContent.getText().toString();
			if (content.length() > 0) {
				sendMessage(EMMessage.createTxtSendMessage(content, to_username));
				mEditTextContent.setText("");
			}
			break;
		// Voice mode hides the text field and the more panel and shows press-to-talk; send is
		// hidden because text cannot be typed.
		case R.id.btn_set_mode_voice:
			if (getCurrentFocus() != null) {
				hideKeyboard();
			}
			editLayout.setVisibility(View.GONE);
			buttonSetModeVoice.setVisibility(View.GONE);
			buttonSetModeKeyboard.setVisibility(View.VISIBLE);
			buttonPressToSpeak.setVisibility(View.VISIBLE);
			buttonSend.setVisibility(View.GONE);
			buttonMore.setVisibility(View.VISIBLE);
			morePanel.setVisibility(View.GONE);
			break;
		// Back in keyboard mode, send or more is restored from whatever text is still in the
		// field.
		case R.id.btn_set_mode_keyboard:
			editLayout.setVisibility(View.VISIBLE);
			buttonSetModeKeyboard.setVisibility(View.GONE);
			buttonSetModeVoice.setVisibility(View.VISIBLE);
			buttonPressToSpeak.setVisibility(View.GONE);
			boolean typed = mEditTextContent.getText().length() > 0;
			buttonSend.setVisibility(typed ? View.VISIBLE : View.GONE);
			buttonMore.setVisibility(typed ? View.GONE : View.VISIBLE);
			break;
		case R.id.btn_more:
			// Tapping more closes the panel only when it is already showing the buttons. If it was
			// showing emoji, it switches to the buttons and stays open.
			boolean open = morePanel.getVisibility() == View.VISIBLE && btnContainer.getVisibility() == View.VISIBLE;
			morePanel.setVisibility(open ? View.GONE : View.VISIBLE);
			btnContainer.setVisibility(View.VISIBLE);
			faceContainer.setVisibility(View.GONE);
			emoticonsNormal.setVisibility(View.VISIBLE);
			emoticonsChecked.setVisibility(View.GONE);
			break;
		// Emoji use the same panel, with the face grid in place of the buttons.
		case R.id.iv_emoticons_normal:
			morePanel.setVisibility(View.VISIBLE);
			faceContainer.setVisibility(View.VISIBLE);
			btnContainer.setVisibility(View.GONE);
			emoticonsNormal.setVisibility(View.GONE);
			emoticonsChecked.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_emoticons_checked:
			morePanel.setVisibility(View.GONE);
			faceContainer.setVisibility(View.GONE);
			emoticonsNormal.setVisibility(View.VISIBLE);
			emoticonsChecked.setVisibility(View.GONE);
			break;
		case R.id.btn_take_picture:
			// The camera file is named by the current time under the image folder in external app
			// files. Its folders are created first because the camera app writes straight to
			// EXTRA_OUTPUT.
			cameraFile = new File(getExternalFilesDir(null), DadaMessageRow.IMAGE_DIR + System.currentTimeMillis() + ".jpg");
			cameraFile.getParentFile().mkdirs();
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
					.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), REQUEST_CODE_CAMERA);
			break;
		case R.id.btn_picture:
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
					REQUEST_CODE_PICTURE);
			break;
		case R.id.btn_location:
			startActivityForResult(new Intent(this, GEOLocationActivity.class), REQUEST_CODE_LOCATION);
			break;
		case R.id.btn_gift:
			startActivityForResult(new Intent(this, GiftActivity.class), REQUEST_CODE_GIFT);
			break;
		case R.id.out:
			giftOverlay.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/** Sends a message of this chat with the nick names on it, and shows it. */
	protected void sendMessage(EMMessage message) {
		// Only 2 marks a group; any other value sends one-to-one.
		if (chatType == 2) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		// Every message carries the sender's nick name; the peer's nick name is added only when it
		// is known.
		message.setAttribute("nick_name", dadaApplication.user.getNick_name());
		if (to_nickname != null) {
			message.setAttribute("to_nick_name", to_nickname);
		}
		EMClient.getInstance().chatManager().sendMessage(message);
		// Sending also closes the more panel and updates the list through the adapter.
		morePanel.setVisibility(View.GONE);
		if (adapter != null) {
			adapter.refreshSelectLast();
		}
	}

	private void startRecording() {
		// An AMR narrowband file in internal storage, named by its start time; mkdirs is needed
		// the first time the folder does not exist.
		voiceFile = new File(getFilesDir(), DadaMessageRow.VOICE_DIR + System.currentTimeMillis() + ".amr");
		voiceFile.getParentFile().mkdirs();
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(voiceFile.getAbsolutePath());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			if (recorder != null) {
				recorder.release();
			}
			recorder = null;
			return;
		}
		// The hint and the recording view appear only after the recorder has started.
		recordStart = SystemClock.uptimeMillis();
		recordingHint.setText(R.string.move_up_to_cancel);
		recordingContainer.setVisibility(View.VISIBLE);
	}

	/** Stops the recorder; a finished recording is sent as a voice message of its length in seconds. */
	private void stopRecording(boolean send) {
		// The recording view is hidden even when no recording is running.
		recordingContainer.setVisibility(View.GONE);
		if (recorder == null) {
			return;
		}
		try {
			// stop throws when too little audio was captured, for example after a very short
			// press; the file is then deleted and nothing is sent.
			recorder.stop();
		} catch (RuntimeException e) {
			e.printStackTrace();
			send = false;
			voiceFile.delete();
		}
		recorder.release();
		recorder = null;
		// Whole seconds, rounded down: 1900 ms gives 1, and a press shorter than a second gives 0.
		int seconds = (int) ((SystemClock.uptimeMillis() - recordStart) / 1000);
		if (send) {
			sendMessage(EMMessage.createVoiceSendMessage(voiceFile.getAbsolutePath(), seconds, to_username));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker sends nothing, whatever the request.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_CHAT_INFO:
			// The info screen's exit extra closes this chat too; any other OK reply reloads the
			// list.
			if (data != null && data.getBooleanExtra("exit", false)) {
				finish();
			} else if (adapter != null) {
				adapter.refresh();
			}
			break;
		case REQUEST_CODE_GIFT:
			// A gift is the text "礼物" with gift "YES" and open "false". Its url, thumb, id and
			// name come from GiftActivity's reply.
			EMMessage gift = EMMessage.createTxtSendMessage("礼物", to_username);
			gift.setAttribute("gift_url_thumb", data.getStringExtra("gift_url_thumb"));
			gift.setAttribute("gift_url", data.getStringExtra("gift_url"));
			gift.setAttribute("gift_id", data.getStringExtra("gift_id"));
			gift.setAttribute("gift_name", data.getStringExtra("gift_name"));
			gift.setAttribute("gift", "YES");
			gift.setAttribute("open", "false");
			sendMessage(gift);
			break;
		case REQUEST_CODE_LOCATION:
			// Missing coordinates default to 0.
			sendMessage(EMMessage.createLocationSendMessage(data.getDoubleExtra("latitude", 0),
					data.getDoubleExtra("longitude", 0), data.getStringExtra("address"), to_username));
			break;
		case REQUEST_CODE_PICTURE:
			// pathOf turns the picked URI into a file path; when it gives null, nothing is sent.
			String path = pathOf(data.getData());
			if (path != null) {
				sendMessage(EMMessage.createImageSendMessage(path, false, to_username));
			}
			break;
		case REQUEST_CODE_CAMERA:
			// The camera can report OK without writing, so the file is checked before it is sent.
			if (cameraFile != null && cameraFile.exists()) {
				sendMessage(EMMessage.createImageSendMessage(cameraFile.getAbsolutePath(), false, to_username));
			}
			break;
		default:
			break;
		}
	}

	/** The file of a picked picture. */
	private String pathOf(Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file URI holds the path directly; any other URI is queried for the DATA column.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// An empty cursor gives null. The finally block closes the cursor on every path.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * A received gift was opened: shows it large and tells the sender it was collected (the message
	 * with open "yes").
	 */
	public void handlerClickGift(String giftUrl, String giftName) {
		// The overlay stays up until the R.id.out view is tapped. The same URL fills both
		// gift_url_thumb and gift_url.
		giftOverlay.setVisibility(View.VISIBLE);
		ImageLoaderManager.getInstance().displayImage(giftUrl, giftImage, R.drawable.gift_block);
		EMMessage collected = EMMessage.createTxtSendMessage("礼物", to_username);
		collected.setAttribute("gift_url_thumb", giftUrl);
		collected.setAttribute("gift_url", giftUrl);
		collected.setAttribute("gift_name", giftName);
		collected.setAttribute("gift", "YES");
		collected.setAttribute("open", "yes");
		sendMessage(collected);
	}

	/** The emoji pages: a grid each; a tap types the emoji's code. */
	private class EmojiPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Ceiling division, so a partial page still counts: 45 icons give (45 + 19) / 20 = 3
			// pages.
			return (SmileUtils.ICONS.length + EMOJI_PER_PAGE - 1) / EMOJI_PER_PAGE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is its own key, because instantiateItem returns the view it added.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int page) {
			View view = getLayoutInflater().inflate(R.layout.expression_gridview, container, false);
			GridView grid = (GridView) view.findViewById(R.id.gridview);
			final int first = page * EMOJI_PER_PAGE;
			// The last page may be short. With 45 icons, page 2 starts at 40 and holds 5.
			final int count = Math.min(EMOJI_PER_PAGE, SmileUtils.ICONS.length - first);
			grid.setAdapter(new BaseAdapter() {
				@Override
				public int getCount() {
					return count;
				}

				@Override
				public Object getItem(int position) {
					return SmileUtils.getCode(first + position);
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					if (convertView == null) {
						convertView = getLayoutInflater().inflate(R.layout.row_expression, parent, false);
					}
					((ImageView) convertView.findViewById(R.id.iv_expression)).setImageResource(SmileUtils.ICONS[first + position]);
					return convertView;
				}
			});
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// getSelectionStart is -1 when there is no cursor, and the clamp then inserts
					// at the front.
					int at = Math.max(mEditTextContent.getSelectionStart(), 0);
					mEditTextContent.getText().insert(at, SmileUtils.getCode(first + position));
					// Setting the text again renders the emoji codes as images. The cursor then
					// moves to the end, not to just after the inserted emoji.
					mEditTextContent.setText(SmileUtils.getSmiledText(DadaBaseChatActivity.this, mEditTextContent.getText()));
					mEditTextContent.setSelection(mEditTextContent.length());
				}
			});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added for this page.
			container.removeView((View) object);
		}
	}
}
