package com.valsato.convenientlift;

import static com.valsato.convenientlift.StartTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.syrezo.jiaoyouban.R;
import com.talbetor.application.DadaApplication;
import com.talbetor.hx.util.DadaHXAsyncTask;
import com.talbetor.pojo.User;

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
import org.robolectric.annotation.ConscryptMode;

import stub.ApiServer;

/**
 * Contacts and groups: friends, fans and follows, finding people, making groups, nearby groups and
 * the requests to join them. Other users act from their own phones: their calls go to the API
 * stand-in and the chat stand-in directly.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ContactsTest {

	private static int phones = 0;

	@BeforeClass
	public static void startServer() throws Exception {
		ApiServer.start();
	}

	/** A registered user with a nick name and a level. */
	private static Map<String, Object> user(String nick, int level) throws Exception {
		Map<String, Object> user = ApiServer.start().addUser("1370000" + String.format("%04d", ++phones), "secret1");
		user.put("nick_name", nick);
		user.put("step", 4);
		user.put("level", level);
		return user;
	}

	private static String no(Map<String, Object> user) {
		return String.valueOf(user.get("dada_no"));
	}

	/** The user logged in as the login screen leaves it: the app's user, its settings and chat. */
	private static void logIn(Map<String, Object> user) throws Exception {
		DadaApplication app = (DadaApplication) RuntimeEnvironment.getApplication();
		app.setUser(new User((Integer) user.get("user_id"), (Integer) user.get("dada_no"), (String) user.get("token"),
				(String) user.get("nick_name"), "", "", "", (Integer) user.get("level")));
		app.isLogin = true;
		app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("token", (String) user.get("token"))
				.putString("dada_no", no(user)).putString("nick_name", (String) user.get("nick_name")).commit();
		new DadaHXAsyncTask(app).execute(new JSONObject().put("dada_no", no(user)).put("nick_name", user.get("nick_name")));
		waitUntil(() -> no(user).equals(EMClient.getInstance().getCurrentUser()));
	}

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
		HttpURLConnection post = (HttpURLConnection) new URL("http://api.rideshare.example/" + path).openConnection();
		post.setRequestMethod("POST");
		post.setDoOutput(true);
		post.setRequestProperty("TOKEN", (String) from.get("token"));
		post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < form.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], StandardCharsets.UTF_8));
		}
		post.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		return new JSONObject(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** Both follow each other (from their profiles), so they are friends. */
	private static void friends(Map<String, Object> a, Map<String, Object> b) throws Exception {
		call(a, "userinfo/relation/" + a.get("token") + "/" + b.get("user_id"));
		call(b, "userinfo/relation/" + b.get("token") + "/" + a.get("user_id"));
	}

	/** Chat as another user for a moment (their phone), then as the logged-in user again. */
	private static <T> T asUser(Map<String, Object> other, java.util.concurrent.Callable<T> act) throws Exception {
		String me = EMClient.getInstance().getCurrentUser();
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
		EMGroup group = asUser(owner, () -> EMClient.getInstance().groupManager().createGroup(name, name + "的介绍", nos, "", null));
		ArrayList<String> form = new ArrayList<String>(Arrays.asList("group_hxid", group.getGroupId(), "group_name", name,
				"group_desc", name + "的介绍", "group_lat", "0.0", "group_lng", "0.0", "group_city", "北京市"));
		for (int i = 0; i < nos.length; i++) {
			form.addAll(Arrays.asList("group_dada_nos[" + i + "]", nos[i]));
		}
		assertEquals(200, call(owner, "group/create", form.toArray(new String[0])).getInt("code"));
		return group;
	}

	/** The group as the user finds it among the nearby groups (group/get). */
	private static JSONObject nearRow(Map<String, Object> user, EMGroup group) throws Exception {
		org.json.JSONArray rows = call(user, "group/get", "city", "北京市").getJSONObject("info").getJSONArray("grouplist");
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getString("group_rong_id").equals(group.getGroupId())) {
				return rows.getJSONObject(i);
			}
		}
		throw new AssertionError("not near: " + group.getGroupName());
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/** The list's own adapter (an XListView wraps it with its header and footer). */
	private static Adapter rows(ListView list) {
		Adapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The row whose view shows the text, or null. */
	private static View row(ListView list, String text) {
		Adapter adapter = rows(list);
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (shows(row, text)) {
				return row;
			}
		}
		return null;
	}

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
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The nearby groups, as the home page opens them (type, position and city). */
	private static Near_Group_Activity nearbyGroups() {
		Intent in = intent(Near_Group_Activity.class).putExtra("type", "group").putExtra("lat", "39.9")
				.putExtra("lon", "116.4").putExtra("city", "北京市");
		return open(Near_Group_Activity.class, in);
	}

	@Test
	public void membersAreAddedToAGroupFromTheFriendList() throws Exception {
		Map<String, Object> me = user("小李", 1000);
		Map<String, Object> amy = user("Amy", 1000);
		Map<String, Object> bob = user("Bob", 1000);
		friends(me, amy);
		friends(me, bob);
		logIn(me);
		EMGroup group = groupOf(me, "拼车上班", amy);
		String serverId = nearRow(me, group).getString("group_id");

		Intent in = intent(SelectContactsActivity.class).putExtra("type", "add").putExtra("gn", "拼车上班")
				.putExtra("hxgroup_id", group.getGroupId()).putExtra("owner_group_id", serverId)
				.putStringArrayListExtra("members", new ArrayList<String>(Arrays.asList(no(me), no(amy))));
		SelectContactsActivity select = open(SelectContactsActivity.class, in);
		ListView list = (ListView) select.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View amyRow = row(list, "Amy");
		assertTrue(((android.widget.CheckBox) amyRow.findViewById(R.id.checkbox_is)).isChecked());
		list.performItemClick(row(list, "Bob"), 1, 1);
		select.findViewById(R.id.contacts_submit).performClick();

		waitUntil(() -> shadowOf(select).peekNextStartedActivity() != null);
		Intent chat = shadowOf(select).getNextStartedActivity();
		assertEquals(DadaGroupChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(group.getGroupId(), chat.getStringExtra("to_username"));
		assertTrue(EMClient.getInstance().groupManager().getGroup(group.getGroupId()).getMembers().contains(no(bob)));
		assertEquals("2", nearRow(bob, group).getString("group_join_status"));
	}

	@Test
	public void aNearbyGroupIsAskedToJoinAndFoundBySearch() throws Exception {
		Map<String, Object> owner = user("老王", 6000);
		Map<String, Object> me = user("小李", 1000);
		logIn(me);
		EMGroup group = groupOf(owner, "周末骑行");

		Near_Group_Activity nearby = nearbyGroups();
		ListView list = (ListView) nearby.findViewById(R.id.list);
		waitUntil(() -> row(list, "周末骑行") != null);
		View row = row(list, "周末骑行");
		assertEquals("北京市", text(row, R.id.city));
		assertEquals("申请加入", text(row, R.id.status));
		row.findViewById(R.id.status).performClick();
		assertEquals("等待审核", text(row, R.id.status));
		waitUntil(() -> {
			try {
				return "1".equals(nearRow(me, group).getString("group_join_status"));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// the owner hears of it when next logged in to chat
		logIn(owner);
		waitUntil(() -> !new com.talbetor.db.dao.InviteMessgeDao(nearby).getMessagesList().isEmpty());
		com.talbetor.pojo.InviteMessage request = new com.talbetor.db.dao.InviteMessgeDao(nearby).getMessagesList().get(0);
		assertEquals(no(me), request.getFrom());
		assertEquals("小李", request.getReason());
		assertEquals(group.getGroupId(), request.getGroupId());
		logIn(me);

		nearby.findViewById(R.id.serach_near_group).performClick();
		NearGroupSearchActivity search = (NearGroupSearchActivity) StartTest.follow(nearby);
		((TextView) search.findViewById(R.id.et_serach_near_group)).setText("骑行");
		ListView found = (ListView) search.findViewById(R.id.list);
		waitUntil(() -> row(found, "周末骑行") != null);
		assertEquals("等待审核", text(row(found, "周末骑行"), R.id.status));
	}

	@Test
	public void aGroupIAmInIsEnteredNotAskedToJoin() throws Exception {
		Map<String, Object> owner = user("老王", 6000);
		Map<String, Object> me = user("小李", 1000);
		logIn(me);
		EMGroup group = groupOf(owner, "夜跑团", me);

		Near_Group_Activity nearby = nearbyGroups();
		ListView list = (ListView) nearby.findViewById(R.id.list);
		waitUntil(() -> row(list, "夜跑团") != null);
		View row = row(list, "夜跑团");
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
}
