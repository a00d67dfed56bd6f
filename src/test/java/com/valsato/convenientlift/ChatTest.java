/*
 * Tests the Messages tab, one-to-one and group chats, gifts, ride requests and the chat settings
 * screens. Two server users are made before each test: the peer, then "me", who logs in to the
 * app. Everything goes through the single EMClient. fromPeer sends messages with the peer set as
 * sender, onPeersPhone briefly logs the client in as the peer to read what arrived there, and
 * makeGroup logs in as the owner to create a group. Screens are opened through Robolectric, and
 * the tests idle the main looper after each action so that posted UI updates run before the
 * assertions.
 */
package com.valsato.convenientlift;

import static com.valsato.convenientlift.StartTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.syrezo.jiaoyouban.R;
import com.talbetor.application.DadaApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.ApiServer;

/**
 * The Messages tab and the chats. Two users share the chat stand-in: "me" is logged in to the app,
 * the peer's phone sends its messages through the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * Static so numbers stay unique across the tests in one run; each test takes two, and the
	 * counter 1 gives "13950000001".
	 */
	private static int phones = 0;
	private Map<String, Object> me;
	private Map<String, Object> peer;
	private String myNo;
	private String peerNo;

	@BeforeClass
	public static void startServer() throws Exception {
		ApiServer.start();
	}

	/** Both users exist on the server; "me" logs in on the login screen. */
	@Before
	public void logIn() throws Exception {
		// The peer is made first, so it takes the lower number of the pair.
		peer = ApiServer.start().addUser("1395000" + String.format("%04d", ++phones), "secret1");
		peer.put("nick_name", "小王");
		peerNo = String.valueOf(peer.get("dada_no"));
		me = ApiServer.start().addUser("1395000" + String.format("%04d", ++phones), "secret1");
		me.put("nick_name", "小李");
		// Step 4 makes "me" a finished account, so the login does not stop in the profile or label
		// screens.
		me.put("step", 4);
		myNo = String.valueOf(me.get("dada_no"));
		StartTest.logIn((String) me.get("phone_number"), "secret1");
	}

	/** A message of the peer's phone: the app there sets the sender's nick; the stand-in carries it. */
	private void fromPeer(EMMessage message) {
		// The message is sent through the client logged in as me, with its sender overwritten, so
		// my conversation with the peer receives it as the peer's.
		message.setFrom(peerNo);
		// Sets the sender's nickname as the peer's app would, since the Messages tab and chat rows
		// show this attribute.
		message.setAttribute("nick_name", "小王");
		EMClient.getInstance().chatManager().sendMessage(message);
	}

	/** What the peer's phone holds, read by logging into chat there for a moment. */
	private <T> T onPeersPhone(java.util.function.Supplier<T> read) {
		// The client holds one login, so reading the peer's side means switching to the peer; the
		// password is left empty.
		EMClient.getInstance().login(peerNo, "", NO_CALLBACK);
		try {
			return read.get();
		} finally {
			// In finally so that a read that throws still logs me back in before the test goes on.
			EMClient.getInstance().login(myNo, "", NO_CALLBACK);
		}
	}

	private static final EMCallBack NO_CALLBACK = new EMCallBack() {
		@Override
		public void onSuccess() {
		}

		@Override
		public void onError(int code, String error) {
			// Turns a failed chat login into a test failure instead of a silent one.
			throw new AssertionError(error);
		}

		@Override
		public void onProgress(int progress, String status) {
		}
	};

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// Unlike AccountTest these controllers are not kept, so the screens are never destroyed.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static Activity follow(Activity from) {
		Activity next = StartTest.follow(from);
		// Lets the newly opened chat load its messages before the caller reads its rows.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		return next;
	}

	/** The peer's one-to-one chat, opened from the Messages tab. */
	private DadaSingleChatActivity chatFromMessagesTab() {
		Activity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.rd_message).performClick();
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) main.findViewById(R.id.list);
		// Position 0 is the newest conversation, which is the only one in the tests that use this.
		list.performItemClick(null, 0, 0);
		return (DadaSingleChatActivity) follow(main);
	}

	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static View row(DadaBaseChatActivity chat, int position) {
		ListView list = (ListView) chat.findViewById(R.id.chat_content_list);
		// Asks the adapter for a fresh row view each time, so a row read after an action shows the
		// message's new state.
		return chat.adapter.getView(position, null, list);
	}

	private static void sendText(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.chat_content)).setText(text);
		chat.findViewById(R.id.send).performClick();
		// Sending posts UI work, which the looper idle lets run before the caller checks the list.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
	}

	private EMConversation conversationWithPeer() {
		return EMClient.getInstance().chatManager().getConversation(peerNo);
	}

	@Test
	public void messagesTabShowsAConversationUnreadUntilItsChatIsOpenedAndRepliesReachThePeerUnread() throws Exception {
		// Emoji are sent as codes such as "[ee_1]"; the Messages tab shows the code as it is.
		fromPeer(EMMessage.createTxtSendMessage("你好[ee_1]", myNo));
		Activity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.rd_message).performClick();
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) main.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("小王", text(row, R.id.chat_name));
		assertEquals("你好[ee_1]", text(row, R.id.content));
		assertEquals("1", text(row, R.id.message_num));
		// The tab badge and the row counter both show the one unread message.
		assertEquals("1", text(main, R.id.unread_msg_number));
		assertEquals(View.VISIBLE, main.findViewById(R.id.unread_msg_number).getVisibility());

		list.performItemClick(null, 0, 0);
		DadaSingleChatActivity chat = (DadaSingleChatActivity) follow(main);
		assertEquals("小王", text(chat, R.id.to_username));
		assertEquals(1, chat.getAdapter().getCount());
		assertEquals("你好[ee_1]", text(row(chat, 0), R.id.textcontent));
		// Opening the chat marks the conversation as read.
		assertEquals(0, conversationWithPeer().getUnreadMsgCount());

		fromPeer(EMMessage.createTxtSendMessage("在吗", myNo));
		// A message arriving while the chat is open is added to its list once the looper runs.
		ShadowLooper.idleMainLooper();
		assertEquals(2, chat.getAdapter().getCount());
		assertEquals("在吗", text(row(chat, 1), R.id.textcontent));

		sendText(chat, "在的");
		assertEquals(3, chat.getAdapter().getCount());
		assertEquals("小李", text(row(chat, 2), R.id.username));
		EMMessage received = onPeersPhone(() -> EMClient.getInstance().chatManager().getConversation(myNo).getLastMessage());
		assertEquals("在的", ((EMTextMessageBody) received.getBody()).getMessage());
		// My reply carries the peer's nickname as "to_nick_name", and it arrives unread on the
		// peer's side.
		assertEquals("小王", received.getStringAttribute("to_nick_name", ""));
		assertEquals(1, (int) onPeersPhone(() -> EMClient.getInstance().chatManager().getConversation(myNo).getUnreadMsgCount()));
	}

	@Test
	public void aRichPushConversationOpensThePushInbox() throws Exception {
		EMMessage push = EMMessage.createTxtSendMessage("本周推荐", myNo);
		// A message from "dadapush" carrying "sum_title" and "data" is a rich push; tapping its
		// conversation opens the push inbox instead of a chat.
		push.setFrom("dadapush");
		push.setAttribute("nick_name", "搭搭推荐");
		push.setAttribute("sum_title", "本周推荐");
		push.setAttribute("data", "{\"content\":[]}");
		EMClient.getInstance().chatManager().sendMessage(push);
		Activity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.rd_message).performClick();
		ShadowLooper.idleMainLooper();
		((ListView) main.findViewById(R.id.list)).performItemClick(null, 0, 0);
		Intent inbox = shadowOf(main).getNextStartedActivity();
		assertEquals(DadaRushActivity.class.getName(), inbox.getComponent().getClassName());
		assertEquals("dadapush", inbox.getStringExtra("userId"));
	}

	@Test
	public void oneToOneChatSendsEmojiVoiceLocationAndPicturesAndSendsNoEmptyText() throws Exception {
		DadaSingleChatActivity chat = open(DadaSingleChatActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DadaSingleChatActivity.class).putExtra("chatType", 1)
						.putExtra("to_username", peerNo).putExtra("dada_no", peerNo).putExtra("nick_name", "小王"));
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		// An empty text sends nothing, so the list stays empty.
		sendText(chat, "");
		assertEquals(0, chat.getAdapter().getCount());

		chat.findViewById(R.id.iv_emoticons_normal).performClick();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_face_container).getVisibility());
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) chat.findViewById(R.id.vPager);
		View page = (View) pager.getAdapter().instantiateItem(pager, 0);
		GridView grid = (GridView) page.findViewById(R.id.gridview);
		// Item 2 of the first emoji page is "[ee_3]": the code's number is the position plus one.
		grid.performItemClick(null, 2, 2);
		chat.findViewById(R.id.send).performClick();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals("[ee_3]", text(row(chat, 0), R.id.textcontent));

		chat.findViewById(R.id.btn_set_mode_voice).performClick();
		View speak = chat.findViewById(R.id.voice_speak);
		assertEquals(View.VISIBLE, speak.getVisibility());
		// Holding the voice button shows the recording panel; idling three seconds before release
		// gives a three-second clip, shown as 3".
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(View.VISIBLE, chat.findViewById(R.id.recording_container).getVisibility());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals(EMMessage.Type.VOICE, conversationWithPeer().getLastMessage().getType());
		assertEquals("3\"", text(row(chat, 1), R.id.tv_length));

		chat.findViewById(R.id.btn_location).performClick();
		Activity where = StartTest.follow(chat);
		assertEquals(GEOLocationActivity.class, where.getClass());
		where.findViewById(R.id.send_location).performClick();
		ShadowActivity shownWhere = shadowOf(where);
		// Forwards the location screen's own result to the chat, as Android would when that screen
		// finishes.
		shadowOf(chat).receiveResult(new Intent(chat, GEOLocationActivity.class), shownWhere.getResultCode(),
				shownWhere.getResultIntent());
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		String myAddress = DadaApplication.getApp().getMapLocation().getAddress();
		// A sent location shows the app's current map address.
		assertEquals(myAddress, text(row(chat, 2), R.id.tv_location));

		chat.findViewById(R.id.btn_picture).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = new File(chat.getFilesDir(), "photo.jpg");
		try (OutputStream out = new FileOutputStream(picture)) {
			// Three bytes are enough for the file to exist; the test checks only that an image
			// message is made and sent.
			out.write(new byte[] { 1, 2, 3 });
		}
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals(4, chat.getAdapter().getCount());
		assertNotNull(row(chat, 3).findViewById(R.id.iv_pic));

		EMMessage[] got = onPeersPhone(() -> EMClient.getInstance().chatManager().getConversation(myNo)
				.getAllMessages().toArray(new EMMessage[0]));
		// The empty text sent nothing, so the peer holds exactly the emoji, voice, location and
		// picture messages, in that order.
		assertEquals(4, got.length);
		assertEquals(EMMessage.Type.LOCATION, got[2].getType());
		assertEquals(EMMessage.Type.IMAGE, got[3].getType());
	}

	@Test
	public void aReceivedLocationShowsTheSendersPlaceAndOpensOnTheMap() throws Exception {
		fromPeer(EMMessage.createLocationSendMessage(31.23, 121.47, "上海市人民广场", myNo));
		fromPeer(EMMessage.createVoiceSendMessage("/voice/1.amr", 5, myNo));
		DadaSingleChatActivity chat = chatFromMessagesTab();
		View place = row(chat, 0).findViewById(R.id.tv_location);
		assertEquals("上海市人民广场", ((TextView) place).getText().toString());
		assertEquals("5\"", text(row(chat, 1), R.id.tv_length));
		// A received voice message stays marked unplayed until it is played.
		assertEquals(View.VISIBLE, row(chat, 1).findViewById(R.id.iv_unread_voice).getVisibility());

		place.performClick();
		Intent map = shadowOf(chat).getNextStartedActivity();
		assertEquals(31.23, map.getDoubleExtra("latitude", 0), 0.0001);
		// Opening the map from a received location hides the send button, which only a chat's own
		// location pick shows.
		GEOLocationActivity geo = open(GEOLocationActivity.class, map);
		assertEquals("上海市人民广场", text(geo, R.id.t));
		assertEquals(View.GONE, geo.findViewById(R.id.send_location).getVisibility());
	}

	/**
	 * A gift is a text message whose attributes carry the gift; "open" tells whether it has been
	 * collected ("false") or is a notice that it was ("yes").
	 */
	private EMMessage gift(String open) {
		EMMessage gift = EMMessage.createTxtSendMessage("礼物", myNo);
		gift.setAttribute("gift_url_thumb", "http://img.example/gift/3_thumb.png");
		gift.setAttribute("gift_url", "http://img.example/gift/3.png");
		gift.setAttribute("gift_id", "3");
		gift.setAttribute("gift_name", "玫瑰");
		gift.setAttribute("gift", "YES");
		gift.setAttribute("open", open);
		return gift;
	}

	@Test
	public void aGiftChosenInTheGiftListIsSentAsAGiftMessage() throws Exception {
		DadaSingleChatActivity chat = open(DadaSingleChatActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DadaSingleChatActivity.class).putExtra("to_username", peerNo)
						.putExtra("nick_name", "小王"));
		chat.findViewById(R.id.btn_more).performClick();
		chat.findViewById(R.id.btn_gift).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(chat).getNextStartedActivityForResult();
		GiftActivity gifts = open(GiftActivity.class, asked.intent);
		ListView list = (ListView) gifts.findViewById(R.id.gift_listview);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Sends the first gift of the list the server returns, which is gift 1 and not the gift 3
		// that gift() builds.
		list.getAdapter().getView(0, null, list).findViewById(R.id.gift_send).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(gifts.isFinishing());
		shadowOf(chat).receiveResult(asked.intent, shadowOf(gifts).getResultCode(), shadowOf(gifts).getResultIntent());
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		// A sent gift shows as a fixed text, and the peer receives it uncollected ("false") with
		// gift 1's thumbnail.
		assertEquals("送出礼物鲜花", text(row(chat, 0), R.id.textcontent));
		EMMessage got = onPeersPhone(() -> EMClient.getInstance().chatManager().getConversation(myNo).getLastMessage());
		assertEquals("false", got.getStringAttribute("open", ""));
		assertEquals("http://img.example/gift/1_thumb.png", got.getStringAttribute("gift_url_thumb", ""));
	}

	@Test
	public void aReceivedGiftOpensOnATapAndTheSenderLearnsItWasCollectedButAnOpenedOneDoesNot() throws Exception {
		fromPeer(gift("false"));
		DadaSingleChatActivity chat = chatFromMessagesTab();
		View row = row(chat, 0);
		assertEquals("对方送给你一个礼物，赶快点击查看吧！", text(row, R.id.textcontent));
		// Tapping the gift image on a received, uncollected gift shows the gift overlay.
		row.findViewById(R.id.user_img).performClick();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.out).getVisibility());
		// Collecting replaces the row's text instead of adding a message, and sends the peer a
		// notice with "open" set to "yes" and the gift's name.
		assertEquals(1, chat.getAdapter().getCount());
		assertEquals("你已经收取对方送的玫瑰", text(row(chat, 0), R.id.textcontent));
		EMMessage told = onPeersPhone(() -> EMClient.getInstance().chatManager().getConversation(myNo).getLastMessage());
		assertEquals("yes", told.getStringAttribute("open", ""));
		assertEquals("玫瑰", told.getStringAttribute("gift_name", ""));
		chat.findViewById(R.id.out).performClick();
		assertEquals(View.GONE, chat.findViewById(R.id.out).getVisibility());

		// A gift message with "open" "yes" from the peer reads as the peer having collected my
		// gift: no image, and a tap opens nothing.
		fromPeer(gift("yes"));
		ShadowLooper.idleMainLooper();
		View collected = row(chat, 1);
		assertEquals("对方收取了你送的玫瑰", text(collected, R.id.textcontent));
		assertEquals(View.GONE, collected.findViewById(R.id.user_img).getVisibility());
		collected.findViewById(R.id.user_img).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, chat.findViewById(R.id.out).getVisibility());
		assertEquals(2, conversationWithPeer().getAllMessages().size());
	}

	@Test
	public void aSystemMessageLinkOpensItsPage() throws Exception {
		EMMessage notice = EMMessage.createTxtSendMessage("新活动上线 http://app.example/act/1", myNo);
		// Messages from "admin" are system messages; a link in their text is replaced by tap text
		// and opens the built-in web page.
		notice.setFrom("admin");
		EMClient.getInstance().chatManager().sendMessage(notice);
		DadaSingleChatActivity chat = open(DadaSingleChatActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DadaSingleChatActivity.class).putExtra("to_username", "admin"));
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		View content = row(chat, 0).findViewById(R.id.textcontent);
		assertEquals("新活动上线 点击查看详情", ((TextView) content).getText().toString());
		content.performClick();
		Intent page = shadowOf(chat).getNextStartedActivity();
		assertEquals(InnerWebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://app.example/act/1", page.getStringExtra("url"));
	}

	@Test
	public void singleChatSettingsClearTheHistory() throws Exception {
		fromPeer(EMMessage.createTxtSendMessage("第一条", myNo));
		DadaSingleChatActivity chat = chatFromMessagesTab();
		assertEquals(1, chat.getAdapter().getCount());

		chat.findViewById(R.id.chat_person).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(chat).getNextStartedActivityForResult();
		SingleChatInfoActivity info = open(SingleChatInfoActivity.class, asked.intent);
		assertEquals("小王", text(info, R.id.chat_remasks));
		info.findViewById(R.id.clear_chatmessage).performClick();
		// Clearing the history finishes the settings screen and deletes the conversation's
		// messages at once.
		assertTrue(info.isFinishing());
		assertNull(conversationWithPeer().getLastMessage());

		// The chat empties its list only when it gets the settings screen's result.
		shadowOf(chat).receiveResult(asked.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		ShadowLooper.idleMainLooper();
		assertEquals(0, chat.getAdapter().getCount());
	}

	@Test
	public void aRideRequestShowsItsCardAndTheAnswersTravelAsMessages() throws Exception {
		// 86400000 ms is one day, so the ride starts tomorrow and the card stays open to answers.
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date(System.currentTimeMillis() + 86400000L));
		JSONObject route = new JSONObject().put("from_address", "北京西站").put("to_addr", "天津站")
				.put("publisher_id", me.get("user_id")).put("route_id", 9).put("start_time", tomorrow).put("status", 1)
				.put("type", "owner").put("ask_id", peer.get("user_id")).put("answer_id", me.get("user_id"));
		EMMessage request = EMMessage.createTxtSendMessage("搭乘消息", myNo);
		// A ride request is a text message with a "route" JSON attribute; status 1 is a request
		// that I, the publisher and answerer, can accept.
		request.setAttribute("route", route);
		fromPeer(request);

		DadaSingleChatActivity chat = chatFromMessagesTab();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.dache).getVisibility());
		assertEquals("北京西站", text(chat, R.id.from_add_textcontent));
		assertEquals("天津站", text(chat, R.id.to_addr_textcontent));
		assertEquals(View.VISIBLE, chat.findViewById(R.id.jieshoudache_controller).getVisibility());

		// Accepting sends the peer the same route with status 5 and shows the agreed state.
		chat.findViewById(R.id.jieshoudache_agree_con).performClick();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.dache_goucheng_controller).getVisibility());
		JSONObject answer = onPeersPhone(() -> {
			try {
				return EMClient.getInstance().chatManager().getConversation(myNo).getLastMessage().getJSONObjectAttribute("route");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		assertEquals(5, answer.optInt("status"));
		assertEquals(9, answer.optInt("route_id"));

		EMMessage getOff = EMMessage.createTxtSendMessage("搭乘消息", myNo);
		// Status 12 on the same route brings up the rating prompt, which opens the rating screen
		// for route 9.
		getOff.setAttribute("route", new JSONObject(route.toString()).put("status", 12));
		fromPeer(getOff);
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.dache_comment).getVisibility());
		chat.findViewById(R.id.dache_comment_btn).performClick();
		Intent rate = shadowOf(chat).getNextStartedActivity();
		assertEquals(com.valsato.convenientlift.person.CommendActivity.class.getName(), rate.getComponent().getClassName());
		assertEquals("9", rate.getStringExtra("route_id"));
	}

	/** A group as the contacts screens make it, first in chat, then on the server; the owner's phone makes it. */
	private EMGroup makeGroup(String name, Map<String, Object> owner, String member) throws Exception {
		String ownerNo = String.valueOf(owner.get("dada_no"));
		// Only the owner can create the group in chat, so the client logs in as the owner, then
		// back as me.
		EMClient.getInstance().login(ownerNo, "", NO_CALLBACK);
		EMGroup group = EMClient.getInstance().groupManager().createGroup(name, "周末出游", new String[] { member }, "", null);
		EMClient.getInstance().login(myNo, "", NO_CALLBACK);
		// The app stores each group on the server as well; this posts the same form as the
		// contacts screens would, with the owner's token.
		HttpURLConnection post = (HttpURLConnection) new URL("http://api.rideshare.example/group/create").openConnection();
		post.setRequestMethod("POST");
		post.setDoOutput(true);
		post.setRequestProperty("TOKEN", (String) owner.get("token"));
		post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// The chat group id links the two records; names are URL-encoded because they are Chinese
		// text.
		String form = "group_hxid=" + group.getGroupId() + "&group_name=" + URLEncoder.encode(name, StandardCharsets.UTF_8)
				+ "&group_city=" + URLEncoder.encode("北京市", StandardCharsets.UTF_8) + "&group_dada_nos[0]=" + member;
		post.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		assertEquals(200, post.getResponseCode());
		// Reading the whole body completes the request.
		post.getInputStream().readAllBytes();
		return group;
	}

	@Test
	public void groupChatCarriesMessagesToTheMembersAndItsSettingsRenameAndDismissTheGroup() throws Exception {
		EMGroup group = makeGroup("自驾群", me, peerNo);
		EMMessage hello = EMMessage.createTxtSendMessage("大家好", group.getGroupId());
		hello.setChatType(EMMessage.ChatType.GroupChat);
		fromPeer(hello);

		Activity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.rd_message).performClick();
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) main.findViewById(R.id.list);
		assertEquals("自驾群", text(list.getAdapter().getView(0, null, list), R.id.chat_name));
		list.performItemClick(null, 0, 0);
		DadaGroupChatActivity chat = (DadaGroupChatActivity) follow(main);
		assertEquals("自驾群", text(chat, R.id.to_username));
		assertEquals("大家好", text(row(chat, 0), R.id.textcontent));

		sendText(chat, "出发吧");
		EMConversation there = onPeersPhone(() -> EMClient.getInstance().chatManager().getConversation(group.getGroupId()));
		assertEquals(EMConversation.EMConversationType.GroupChat, there.getType());
		// The peer holds its own greeting and my reply; only my reply is unread.
		assertEquals(2, there.getAllMessages().size());
		assertEquals(1, there.getUnreadMsgCount());

		chat.findViewById(R.id.chat_group).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(chat).getNextStartedActivityForResult();
		GroupChatInfoActivity info = open(GroupChatInfoActivity.class, asked.intent);
		GridView members = (GridView) info.findViewById(R.id.grid_user);
		// Members are loaded from the server; the owner comes first, so the peer is at position 1.
		waitUntil(() -> members.getAdapter().getCount() == 2);
		assertEquals("小王", text(members.getAdapter().getView(1, null, members), R.id.tv_name));
		assertEquals(group.getGroupId(), text(info, R.id.group_id));
		assertEquals("北京市", text(info, R.id.group_city));
		info.findViewById(R.id.sp).performClick();
		assertEquals("自驾群", shadowOf(info).getNextStartedActivity().getStringExtra("title"));
		info.findViewById(R.id.addGroup).performClick();
		Intent add = shadowOf(info).getNextStartedActivity();
		assertEquals(SelectContactsActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("add", add.getStringExtra("type"));
		// Adding members passes the current ones, owner first, so the contact picker can leave
		// them out.
		assertEquals(java.util.Arrays.asList(myNo, peerNo), add.getStringArrayListExtra("members"));

		info.findViewById(R.id.change).performClick();
		Dialog rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.new_name)).setText("");
		rename.findViewById(R.id.ok).performClick();
		// An empty name is refused locally with a toast and nothing is sent.
		assertEquals("群名称不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) rename.findViewById(R.id.new_name)).setText("周末自驾群");
		rename.findViewById(R.id.ok).performClick();
		waitUntil(() -> "周末自驾群".equals(group.getGroupName()));
		assertEquals("周末自驾群", text(info, R.id.group_name));

		// For the owner this button dismisses the whole group after confirmation, and the chat
		// closes when it gets the result.
		info.findViewById(R.id.exit_btn).performClick();
		AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
		sure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(info::isFinishing);
		assertNull(EMClient.getInstance().groupManager().getGroup(group.getGroupId()));
		shadowOf(chat).receiveResult(asked.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		assertTrue(chat.isFinishing());
	}

	@Test
	public void aMemberLeavesTheGroupButMayNotRenameIt() throws Exception {
		EMGroup group = makeGroup("拼车群", peer, myNo);
		GroupChatInfoActivity info = open(GroupChatInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GroupChatInfoActivity.class).putExtra("groupid", group.getGroupId()));
		waitUntil(() -> ((GridView) info.findViewById(R.id.grid_user)).getAdapter().getCount() == 2);
		assertEquals("退出群组", text(info, R.id.exit_btn));
		assertEquals(View.GONE, info.findViewById(R.id.sp).getVisibility());

		info.findViewById(R.id.change).performClick();
		Dialog rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.new_name)).setText("我的群");
		rename.findViewById(R.id.ok).performClick();
		// The refusal comes back from the server as a toast; the group keeps its name.
		waitUntil(() -> "只有群主可以这样做".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("拼车群", group.getGroupName());

		// A member leaving removes only themself, and the group remains.
		info.findViewById(R.id.exit_btn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(info::isFinishing);
		assertFalse(group.getMembers().contains(myNo));
	}
}
