/*
 * Drives the app's contacts and group screens end to end under Robolectric, acting as the
 * logged-in user through the views while other users act through direct HTTP posts and the chat
 * client. Each test builds its users with user(), links them with follows()/friends(), logs in
 * through StartTest, then walks from the launcher to the screen under test with mainScreen() and
 * the other navigation helpers. Results are checked on screen, in the started intents, in chat
 * group membership, and in the server's nearby-group rows read back with nearRow(). The phone
 * counter and the chat login are shared by all tests in the run. Any group set up with groupOf()
 * or asksToJoin() must come after StartTest.logIn, because asUser() logs back in as whoever was
 * current.
 */
package com.valsato.convenientlift;

import static com.valsato.convenientlift.StartTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.syrezo.jiaoyouban.R;
import com.talbetor.application.DadaApplication;
import com.talbetor.db.dao.InviteMessgeDao;
import com.talbetor.pojo.InviteMessage;
import com.valsato.convenientlift.person.MyLevelActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.ApiServer;

/**
 * Contacts and groups: friends, fans and follows, finding people, making groups, nearby groups and
 * the requests to join them. Other users act from their own phones: their calls go to the API
 * stand-in and the chat stand-in directly.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	/**
	 * Counter shared by every test in the run and never reset, so each user() call gets a new
	 * phone number: the third call yields "13750000003".
	 */
	private static int phones = 0;

	/**
	 * Runs once, before any test, so the server is up before user() or call() are used.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		ApiServer.start();
	}

	/** A registered user with a nick name and a level. */
	private static Map<String, Object> user(String nick, int level) throws Exception {
		// The counter is zero-padded to four digits, so numbers stay the same length up to the
		// 9999th user; the keys below are set on the map that addUser returns. Tests pass level
		// 6000 when the user must be allowed to create a group and 5999 when they must be turned
		// away.
		Map<String, Object> user = ApiServer.start().addUser("1375000" + String.format("%04d", ++phones), "secret1");
		user.put("nick_name", nick);
		user.put("step", 4);
		user.put("level", level);
		return user;
	}

	private static String no(Map<String, Object> user) {
		// String.valueOf turns the stored value into the chat user name, whatever its type; a
		// missing key gives the text "null".
		return String.valueOf(user.get("dada_no"));
	}

	private static String phone(Map<String, Object> user) {
		return (String) user.get("phone_number");
	}

	/**
	 * Used for the chat logins in asUser(); a failed login throws an AssertionError from onError,
	 * so a chat failure fails the test instead of passing silently.
	 */
	private static final EMCallBack NO_CALLBACK = new EMCallBack() {
		@Override
		public void onSuccess() {
		}

		@Override
		public void onError(int code, String error) {
			throw new AssertionError(error);
		}

		@Override
		public void onProgress(int progress, String status) {
		}
	};

	/** A call from another user's phone to the API stand-in; the reply. */
	private static JSONObject call(Map<String, Object> from, String path, String... form) throws IOException, Exception {
		// The path is appended to the API base, and the caller's token goes in the TOKEN header as
		// the app sends it.
		HttpURLConnection post = (HttpURLConnection) new URL("https://api.rideshare.example/" + path).openConnection();
		post.setRequestMethod("POST");
		post.setDoOutput(true);
		post.setRequestProperty("TOKEN", (String) from.get("token"));
		post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		StringBuilder body = new StringBuilder();
		// form holds alternating keys and values: ("city", "北京市") becomes "city=" followed by the
		// UTF-8 percent-encoding of the value. Values are encoded but keys are not, and an
		// odd-length form throws ArrayIndexOutOfBoundsException on the missing value.
		for (int i = 0; i < form.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], StandardCharsets.UTF_8));
		}
		post.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		// getInputStream throws IOException on an error status, so a failed call surfaces as an
		// exception rather than as an error reply.
		return new JSONObject(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** The one follows the other, from the other's profile. */
	private static void follows(Map<String, Object> one, Map<String, Object> other) throws Exception {
		// The path carries the follower's token and the followed user's id, and no form is sent;
		// the reply is ignored.
		call(one, "userinfo/relation/" + one.get("token") + "/" + other.get("user_id"));
	}

	/** Both follow each other, so they are friends. */
	private static void friends(Map<String, Object> a, Map<String, Object> b) throws Exception {
		// Two one-way follows, one in each direction, are what the Contacts tab counts as a
		// friendship.
		follows(a, b);
		follows(b, a);
	}

	/** Chat as another user for a moment (their phone), then as the logged-in user again. */
	private static <T> T asUser(Map<String, Object> other, java.util.concurrent.Callable<T> act) throws Exception {
		// Remembered so the finally block can log back in as the app's user even if act throws.
		String me = EMClient.getInstance().getCurrentUser();
		// The password is empty; NO_CALLBACK turns a refused login into a test failure.
		EMClient.getInstance().login(no(other), "", NO_CALLBACK);
		try {
			return act.call();
		} finally {
			EMClient.getInstance().login(me, "", NO_CALLBACK);
		}
	}

	/** A group the owner made on their phone, in chat and on the server (in Beijing, as the app sends it). */
	private static EMGroup groupOf(Map<String, Object> owner, String name, Map<String, Object>... members) throws Exception {
		String[] nos = new String[members.length];
		for (int i = 0; i < members.length; i++) {
			nos[i] = no(members[i]);
		}
		// The chat group is created while logged in as the owner, and the description is the name
		// plus a fixed suffix.
		EMGroup group = asUser(owner, () -> EMClient.getInstance().groupManager().createGroup(name, name + "的介绍", nos, "", null));
		// Coordinates 0.0 and the city match the "北京市" query in nearRow(), so groups made here
		// appear there; groups made through the app's own screen carry the device location
		// instead.
		ArrayList<String> form = new ArrayList<String>(Arrays.asList("group_hxid", group.getGroupId(), "group_name", name,
				"group_desc", name + "的介绍", "group_lat", "0.0", "group_lng", "0.0", "group_city", "北京市"));
		for (int i = 0; i < nos.length; i++) {
			// Each member is sent as an indexed key: two members give group_dada_nos[0] and
			// group_dada_nos[1].
			form.addAll(Arrays.asList("group_dada_nos[" + i + "]", nos[i]));
		}
		// Fails the test unless the server answers with code 200, so later lookups can rely on the
		// server row existing.
		assertEquals(200, call(owner, "group/create", form.toArray(new String[0])).getInt("code"));
		return group;
	}

	/** The group as the user finds it among the nearby groups (group/get). */
	private static JSONObject nearRow(Map<String, Object> user, EMGroup group) throws Exception {
		// Rows are matched on group_rong_id, which holds the chat group id, not the server's own
		// group_id.
		org.json.JSONArray rows = call(user, "group/get", "city", "北京市").getJSONObject("info").getJSONArray("grouplist");
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getString("group_rong_id").equals(group.getGroupId())) {
				return rows.getJSONObject(i);
			}
		}
		// Reaching here means no nearby row carries the group's chat id.
		throw new AssertionError("not near: " + group.getGroupName());
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() drives the activity through create, start and resume, so its views are ready
		// when this returns.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/** The list's own adapter (an XListView wraps it with its header and footer). */
	private static Adapter rows(ListView list) {
		Adapter adapter = list.getAdapter();
		// Without unwrapping, getCount would include the header and footer rows and positions
		// would be off.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The row whose view shows the text, or null. */
	private static View row(ListView list, String text) {
		Adapter adapter = rows(list);
		// A missing adapter yields null instead of throwing. Each row is built fresh with no
		// recycled view, so the returned view is a new one, not the one on screen.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (shows(row, text)) {
				return row;
			}
		}
		return null;
	}

	/**
	 * Depth-first search for any TextView, Buttons included, whose text equals the given text
	 * exactly; partial matches do not count.
	 */
	private static boolean shows(View view, String text) {
		if (view instanceof TextView) {
			return text.equals(((TextView) view).getText().toString());
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (shows(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static String text(View row, int id) {
		// Throws ClassCastException if the id is not a TextView and NullPointerException if the
		// row has no such view.
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The main screen as a user reaches it from the launcher (a first start: the guide, then "start"). */
	private static MainActivity mainScreen() throws Exception {
		Activity splash = StartTest.launch();
		((ViewPager) splash.findViewById(R.id.vpager)).setCurrentItem(3);
		// The guide's start button is clicked after moving the pager to its fourth page (index 3).
		splash.findViewById(R.id.start).performClick();
		return (MainActivity) StartTest.follow(splash);
	}

	/** The Contacts tab of the main screen. */
	private static View contactsTab(MainActivity main) {
		((RadioButton) main.findViewById(R.id.rd_contacts)).performClick();
		// Lets the fragment switch triggered by the click run before the fragment is looked up.
		ShadowLooper.idleMainLooper();
		return main.getFragmentManager().findFragmentById(R.id.frame).getView();
	}

	/** A group's settings page, reached from its row on the Contacts tab through its chat. */
	private static GroupChatInfoActivity groupSettings(String name) throws Exception {
		MainActivity main = mainScreen();
		ListView groups = (ListView) contactsTab(main).findViewById(R.id.grouplist);
		// Waits for the group list to load before the index loop below.
		waitUntil(() -> row(groups, name) != null);
		for (int i = 0; i < rows(groups).getCount(); i++) {
			if (shows(rows(groups).getView(i, null, groups), name)) {
				// Every row showing the name is clicked, so two groups with the same name would
				// each start a chat.
				groups.performItemClick(null, i, i);
			}
		}
		Activity chat = StartTest.follow(main);
		chat.findViewById(R.id.chat_group).performClick();
		// Waiting for the member grid means the page's data has loaded before the caller uses it.
		GroupChatInfoActivity info = (GroupChatInfoActivity) StartTest.follow(chat);
		AbsListView members = (AbsListView) info.findViewById(R.id.grid_user);
		waitUntil(() -> members.getAdapter().getCount() > 0);
		return info;
	}

	/** The nearby groups, opened from their block on the home tab. */
	private static Near_Group_Activity nearbyGroups(MainActivity main) throws Exception {
		ViewGroup blocks = (ViewGroup) main.findViewById(R.id.gd);
		// The home blocks are filled in asynchronously; waiting avoids a loop over zero children.
		waitUntil(() -> blocks.getChildCount() > 0);
		for (int i = 0; i < blocks.getChildCount(); i++) {
			if (shows(blocks.getChildAt(i), "附近的群")) {
				// Only the block that shows the nearby-groups label gets its button clicked.
				blocks.getChildAt(i).findViewById(R.id.trun).performClick();
			}
		}
		return (Near_Group_Activity) StartTest.follow(main);
	}

	private static void click(View root, int id) {
		root.findViewById(id).performClick();
		// Runs work the click posted to the main looper before the caller checks the result.
		ShadowLooper.idleMainLooper();
	}

	private static void waitForToast(String text) throws InterruptedException {
		// Only the most recent toast is compared, so an older toast with the same text will not
		// match.
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The names a list shows, top to bottom. */
	private static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		Adapter adapter = rows(list);
		for (int i = 0; i < adapter.getCount(); i++) {
			// Joined with commas in adapter order: two rows for Amy and Bob give "Amy,Bob". A null
			// adapter throws here, which is why the callers check rows() first.
			names.append(i == 0 ? "" : ",").append(text(adapter.getView(i, null, list), R.id.chat_name));
		}
		return names.toString();
	}

	@Test
	public void theContactsTabListsMyGroupsFriendsFansAndFollows() throws Exception {
		// me is friends with Amy, is followed by Bob and follows 张三, and Bob's group includes me,
		// which gives one group and counts of 1 friend, 2 fans (Amy, Bob) and 2 follows (Amy, 张三).
		Map<String, Object> me = user("小李", 1000);
		Map<String, Object> amy = user("Amy", 1000);
		Map<String, Object> bob = user("Bob", 1000);
		Map<String, Object> zhang = user("张三", 1000);
		friends(me, amy);
		follows(bob, me);
		follows(me, zhang);
		// Logged in before groupOf so asUser() returns to this user.
		StartTest.logIn(phone(me), "secret1");
		EMGroup group = groupOf(bob, "同城拼车", me);
		MainActivity main = mainScreen();
		View tab = contactsTab(main);

		ListView groups = (ListView) tab.findViewById(R.id.grouplist);
		waitUntil(() -> rows(groups) != null && rows(groups).getCount() == 1);
		assertEquals("创建群组", text(tab, R.id.add_firend));
		assertEquals("群组数：1组", text(tab, R.id.add) + text(tab, R.id.person_count));
		groups.performItemClick(row(groups, "同城拼车"), 0, 0);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(DadaGroupChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat intent names the group by its chat id.
		assertEquals(group.getGroupId(), chat.getStringExtra("to_username"));

		ListView people = (ListView) tab.findViewById(R.id.list);
		String[] tabs = { "朋友数：1人", "粉丝数：2人", "关注数：2人" };
		String[] lists = { "Amy", "Amy,Bob", "Amy,张三" };
		int[] buttons = { R.id.con_fir, R.id.con_fensi, R.id.con_con };
		// Each button switches the shared list; the header text and its "添加" action are checked
		// once the expected names appear.
		for (int i = 0; i < buttons.length; i++) {
			click(tab, buttons[i]);
			String list = lists[i];
			waitUntil(() -> rows(people) != null && list.equals(names(people)));
			assertEquals(tabs[i], text(tab, R.id.add) + text(tab, R.id.person_count));
			assertEquals("添加", text(tab, R.id.add_firend));
		}
		// On the follows list, row 1 is 张三 and carries the index letter Z, so the profile opened
		// below is his.
		assertEquals("Z", text(rows(people).getView(1, null, people), R.id.catalog));
		people.performItemClick(null, 1, 1);
		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals(NewSelfActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(no(zhang), profile.getStringExtra("dada_no"));
		assertEquals("张三", profile.getStringExtra("nick_name"));
	}

	@Test
	public void aGuestOnTheContactsTabIsAskedToLogIn() throws Exception {
		// With no logIn, opening the Contacts tab sends the guest to the login screen.
		MainActivity main = mainScreen();
		((RadioButton) main.findViewById(R.id.rd_contacts)).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aUserFoundBySearchIsFollowedOnTheProfileAndBecomesAFriend() throws Exception {
		Map<String, Object> me = user("小李", 1000);
		Map<String, Object> amy = user("Amy Search", 1000);
		// Amy already follows me, so my follow from her profile completes the pair and she appears
		// under friends.
		follows(amy, me);
		StartTest.logIn(phone(me), "secret1");
		MainActivity main = mainScreen();
		View tab = contactsTab(main);
		click(tab, R.id.con_fensi);
		click(tab, R.id.add_firend);
		Activity search = StartTest.follow(main);
		assertEquals(Select_Add_Friend.class, search.getClass());

		// An empty search shows the not-found toast before the real query is typed.
		search.findViewById(R.id.search).performClick();
		waitForToast("您要找的用户在搭搭还没有出现过");
		((TextView) search.findViewById(R.id.search_edit)).setText("Amy Search");
		search.findViewById(R.id.search).performClick();
		ListView found = (ListView) search.findViewById(R.id.listview);
		waitUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
		found.performItemClick(row(found, "Amy Search"), 0, 0);
		Activity profile = StartTest.follow(search);
		assertEquals(NewSelfActivity.class, profile.getClass());
		// The follow button is clicked only after the profile content is shown.
		waitUntil(() -> profile.findViewById(R.id.rl_all).getVisibility() == View.VISIBLE);
		profile.findViewById(R.id.gz).performClick();
		waitUntil(() -> profile.findViewById(R.id.tv_gz).getVisibility() == View.VISIBLE);

		click(tab, R.id.con_fir);
		ListView people = (ListView) tab.findViewById(R.id.list);
		// The tab is still the one from before the search, and clicking friends reloads its list.
		waitUntil(() -> rows(people) != null && "Amy Search".equals(names(people)));
	}

	@Test
	public void aGroupIsCreatedWithTwoFriendsItsChatOpensAndOthersFindIt() throws Exception {
		Map<String, Object> me = user("小李", 6000);
		Map<String, Object> amy = user("Amy", 1000);
		Map<String, Object> chen = user("陈静", 1000);
		Map<String, Object> stranger = user("Cat", 1000);
		friends(me, amy);
		friends(me, chen);
		StartTest.logIn(phone(me), "secret1");
		MainActivity main = mainScreen();
		click(contactsTab(main), R.id.add_firend);
		CreateGroupActivity create = (CreateGroupActivity) StartTest.follow(main);
		ShadowLooper.idleMainLooper();
		((TextView) create.findViewById(R.id.name)).setText("周末自驾游");
		((TextView) create.findViewById(R.id.group_sign)).setText("一起去郊外");
		create.findViewById(R.id._submit).performClick();
		// Submitting the form closes it and hands the name and signature on to the friend picker.
		assertTrue(create.isFinishing());
		SelectContactsActivity select = (SelectContactsActivity) StartTest.follow(create);
		ListView list = (ListView) select.findViewById(R.id.listview);
		// Two rows, one per friend; Cat is not a friend and is not offered.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("C", text(row(list, "陈静"), R.id.catalog));
		// Both friends are picked, the minimum the form accepts.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 1);
		select.findViewById(R.id.contacts_submit).performClick();

		waitUntil(() -> shadowOf(select).peekNextStartedActivity() != null);
		Intent chat = shadowOf(select).getNextStartedActivity();
		assertEquals(DadaGroupChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("群组创建成功", ShadowToast.getTextOfLatestToast());
		EMGroup group = EMClient.getInstance().groupManager().getGroup(chat.getStringExtra("to_username"));
		assertEquals("周末自驾游", group.getGroupName());
		// Three members: the creator plus the two picked friends.
		assertEquals(3, group.getMembers().size());
		assertTrue(group.getMembers().containsAll(Arrays.asList(no(me), no(amy), no(chen))));
		JSONObject near = nearRow(amy, group);
		// Join status "2" marks a member, as a picked friend is; the stranger below gets "0".
		assertEquals("2", near.getString("group_join_status"));
		AMapLocation here = DadaApplication.getApp().getMapLocation();
		// Groups made through the app carry the device's map location, unlike groupOf() which
		// sends 0.0.
		assertEquals(here.getLatitude() + "," + here.getLongitude(),
				near.getString("group_lat") + "," + near.getString("group_lng"));
		assertEquals("0", nearRow(stranger, group).getString("group_join_status"));
		assertEquals(group.getGroupId(), call(stranger, "group/search", "key", "自驾").getJSONArray("info")
				.getJSONObject(0).getString("group_rong_id"));
		// The server records calls that arrived over plain http; user/ginfo must not be among
		// them.
		assertFalse("the token went as plain http", ApiServer.start().plainCalls.contains("user/ginfo"));
	}

	@Test
	public void belowLevelSevenTheWaysToRiseAreShownInsteadOfTheGroupForm() throws Exception {
		StartTest.logIn(phone(user("小李", 5999)), "secret1");
		MainActivity main = mainScreen();
		click(contactsTab(main), R.id.add_firend);
		CreateGroupActivity create = (CreateGroupActivity) StartTest.follow(main);
		// Below the threshold the create screen closes itself and opens the screen that shows ways
		// to rise a level.
		waitUntil(create::isFinishing);
		Activity noRoot = StartTest.follow(create);
		assertEquals(CreateGroupNoRootActivity.class, noRoot.getClass());
		assertEquals("创建群聊", ((TextView) noRoot.findViewById(R.id.title)).getText().toString());
		noRoot.findViewById(R.id.MyJingyanzhi).performClick();
		assertEquals(MyLevelActivity.class.getName(), shadowOf(noRoot).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aGroupNeedsANameASignatureAndTwoPickedFriends() throws Exception {
		Map<String, Object> me = user("小李", 6000);
		friends(me, user("Amy", 1000));
		friends(me, user("Bob", 1000));
		StartTest.logIn(phone(me), "secret1");
		MainActivity main = mainScreen();
		click(contactsTab(main), R.id.add_firend);
		CreateGroupActivity create = (CreateGroupActivity) StartTest.follow(main);
		ShadowLooper.idleMainLooper();
		// Each empty field produces its own toast, checked in order: name first, then signature.
		create.findViewById(R.id._submit).performClick();
		assertEquals("请输入群组名称", ShadowToast.getTextOfLatestToast());
		((TextView) create.findViewById(R.id.name)).setText("周末自驾游");
		create.findViewById(R.id._submit).performClick();
		assertEquals("请输入群组签名", ShadowToast.getTextOfLatestToast());
		((TextView) create.findViewById(R.id.group_sign)).setText("一起去郊外");
		create.findViewById(R.id._submit).performClick();

		SelectContactsActivity select = (SelectContactsActivity) StartTest.follow(create);
		ListView list = (ListView) select.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		select.findViewById(R.id.contacts_submit).performClick();
		// Submitting with none picked, then with one picked, gives the same toast, so at least two
		// friends are needed.
		assertEquals("请选择群成员", ShadowToast.getTextOfLatestToast());
		list.performItemClick(null, 0, 0);
		select.findViewById(R.id.contacts_submit).performClick();
		assertEquals("请选择群成员", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void membersAreAddedToAGroupFromItsSettingsPage() throws Exception {
		Map<String, Object> me = user("小李", 1000);
		Map<String, Object> amy = user("Amy", 1000);
		Map<String, Object> bob = user("Bob", 1000);
		friends(me, amy);
		friends(me, bob);
		StartTest.logIn(phone(me), "secret1");
		// Amy is already a member, so the picker opens with her checked and only Bob is new.
		EMGroup group = groupOf(me, "拼车上班", amy);

		GroupChatInfoActivity info = groupSettings("拼车上班");
		info.findViewById(R.id.addGroup).performClick();
		SelectContactsActivity select = (SelectContactsActivity) StartTest.follow(info);
		ListView list = (ListView) select.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertTrue(((CheckBox) row(list, "Amy").findViewById(R.id.checkbox_is)).isChecked());
		// Row 1 is Bob; Amy's row stays checked.
		list.performItemClick(null, 1, 1);
		select.findViewById(R.id.contacts_submit).performClick();

		waitUntil(() -> shadowOf(select).peekNextStartedActivity() != null);
		Intent chat = shadowOf(select).getNextStartedActivity();
		assertEquals(DadaGroupChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(group.getGroupId(), chat.getStringExtra("to_username"));
		assertTrue(EMClient.getInstance().groupManager().getGroup(group.getGroupId()).getMembers().contains(no(bob)));
		// Bob's nearby row now shows him as a member.
		assertEquals("2", nearRow(bob, group).getString("group_join_status"));
	}

	@Test
	public void aNearbyGroupIsAskedToJoinAndFoundBySearch() throws Exception {
		Map<String, Object> owner = user("老王", 6000);
		Map<String, Object> me = user("小李", 1000);
		StartTest.logIn(phone(me), "secret1");
		// An owner-only group, so me is not a member and sees the join action.
		EMGroup group = groupOf(owner, "周末骑行");

		Near_Group_Activity nearby = nearbyGroups(mainScreen());
		ListView list = (ListView) nearby.findViewById(R.id.list);
		waitUntil(() -> row(list, "周末骑行") != null);
		View row = row(list, "周末骑行");
		assertEquals("北京市", text(row, R.id.city));
		assertEquals("申请加入", text(row, R.id.status));
		row.findViewById(R.id.status).performClick();
		// The label changes at once on the row clicked; the server records the pending request
		// separately.
		assertEquals("等待审核", text(row, R.id.status));
		// The server marks a pending request with "1". Any exception from the call is turned into
		// an AssertionError, which ends the wait and fails the test instead of retrying.
		waitUntil(() -> {
			try {
				return "1".equals(nearRow(me, group).getString("group_join_status"));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});

		nearby.findViewById(R.id.serach_near_group).performClick();
		NearGroupSearchActivity search = (NearGroupSearchActivity) StartTest.follow(nearby);
		((TextView) search.findViewById(R.id.et_serach_near_group)).setText("骑行");
		ListView found = (ListView) search.findViewById(R.id.list);
		waitUntil(() -> row(found, "周末骑行") != null);
		// Search results show the same pending status as the nearby list.
		assertEquals("等待审核", text(row(found, "周末骑行"), R.id.status));
		assertFalse("the token went as plain http", ApiServer.start().plainCalls.contains("group/search"));

		// the owner hears of the request when next logged in to chat
		StartTest.logIn(phone(owner), "secret1");
		// Logging in as the owner delivers the chat join request into the local invitation table
		// read here.
		InviteMessgeDao table = new InviteMessgeDao(nearby);
		// Checks for an empty table first, since last() throws on an empty list.
		waitUntil(() -> table.getMessagesList().size() > 0 && no(me).equals(last(table).getFrom()));
		InviteMessage request = last(table);
		// The reason is the applicant's nick name, the text sent with the request.
		assertEquals("小李", request.getReason());
		assertEquals(group.getGroupId(), request.getGroupId());
	}

	@Test
	public void aGroupIAmInIsEnteredNotAskedToJoin() throws Exception {
		Map<String, Object> owner = user("老王", 6000);
		Map<String, Object> me = user("小李", 1000);
		StartTest.logIn(phone(me), "secret1");
		EMGroup group = groupOf(owner, "夜跑团", me);

		Near_Group_Activity nearby = nearbyGroups(mainScreen());
		ListView list = (ListView) nearby.findViewById(R.id.list);
		waitUntil(() -> row(list, "夜跑团") != null);
		View row = row(list, "夜跑团");
		// A member gets the enter action instead of the join action, and clicking it opens the
		// group chat.
		assertEquals("进入此群", text(row, R.id.status));
		row.findViewById(R.id.status).performClick();
		waitUntil(() -> shadowOf(nearby).peekNextStartedActivity() != null);
		assertEquals(group.getGroupId(), shadowOf(nearby).getNextStartedActivity().getStringExtra("to_username"));

		nearby.findViewById(R.id.serach_near_group).performClick();
		NearGroupSearchActivity search = (NearGroupSearchActivity) StartTest.follow(nearby);
		((TextView) search.findViewById(R.id.et_serach_near_group)).setText("夜跑");
		ListView found = (ListView) search.findViewById(R.id.list);
		waitUntil(() -> row(found, "夜跑团") != null);
		row(found, "夜跑团").findViewById(R.id.status).performClick();
		waitUntil(() -> shadowOf(search).peekNextStartedActivity() != null);
		Intent chat = shadowOf(search).getNextStartedActivity();
		assertEquals(DadaGroupChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(group.getGroupId(), chat.getStringExtra("to_username"));
	}

	private static InviteMessage last(InviteMessgeDao table) {
		// Throws IndexOutOfBoundsException if the table is empty.
		return table.getMessagesList().get(table.getMessagesList().size() - 1);
	}

	/** Asks to join from the applicant's phone, as the nearby list does. */
	private static void asksToJoin(Map<String, Object> applicant, EMGroup group) throws Exception {
		// The chat request is sent as the applicant, with their nick name as the reason; asUser
		// then logs back in as the current user.
		asUser(applicant, () -> {
			EMClient.getInstance().groupManager().applyJoinToGroup(group.getGroupId(), (String) applicant.get("nick_name"));
			return null;
		});
		// The server join uses the server's own group id read from the nearby row, together with
		// the chat id.
		call(applicant, "group/join", "group_id", nearRow(applicant, group).getString("group_id"), "group_hx_id",
				group.getGroupId());
	}

	/** No screen opens the list of all group notifications yet: it is opened as the Messages tab would. */
	@Test
	public void theOwnerLetsOneApplicantInAndRefusesAnother() throws Exception {
		// me owns the group, so applications reach this device after the chat requests.
		Map<String, Object> me = user("老王", 6000);
		Map<String, Object> wang = user("小王", 1000);
		Map<String, Object> zhao = user("小赵", 1000);
		StartTest.logIn(phone(me), "secret1");
		EMGroup group = groupOf(me, "周末钓鱼");
		asksToJoin(wang, group);

		Activity all = open(GroupNotificitionActivity.class, intent(GroupNotificitionActivity.class));
		ListView requests = (ListView) all.findViewById(R.id.notiList);
		// Row 0 is Wang's application, the only one so far.
		View row = rows(requests).getView(0, null, requests);
		assertEquals("小王", text(row, R.id.name));
		assertEquals("申请加入  周末钓鱼", text(row, R.id.con));
		// Approving adds Wang to the chat group and changes his server status to member ("2").
		row.findViewById(R.id.tg).performClick();
		waitForToast("已通过");
		assertEquals("已通过", text(rows(requests).getView(0, null, requests), R.id.already_ok));
		assertTrue(EMClient.getInstance().groupManager().getGroup(group.getGroupId()).getMembers().contains(no(wang)));
		assertEquals("2", nearRow(wang, group).getString("group_join_status"));

		asksToJoin(zhao, group);
		GroupChatInfoActivity info = groupSettings("周末钓鱼");
		info.findViewById(R.id.sp).performClick();
		Activity one = StartTest.follow(info);
		ListView mine = (ListView) one.findViewById(R.id.notiList);
		// Two rows: Wang's approved application and Zhao's new one, with Zhao's first.
		assertEquals(2, rows(mine).getCount());
		View first = rows(mine).getView(0, null, mine);
		assertEquals("小赵", text(first, R.id.name));
		// Refusing leaves Zhao out of the chat group and sets his server status back to "0".
		first.findViewById(R.id.jj).performClick();
		waitForToast("已拒绝");
		assertEquals("已拒绝", text(rows(mine).getView(0, null, mine), R.id.already_ok));
		assertTrue(!EMClient.getInstance().groupManager().getGroup(group.getGroupId()).getMembers().contains(no(zhao)));
		assertEquals("0", nearRow(zhao, group).getString("group_join_status"));
	}
}
