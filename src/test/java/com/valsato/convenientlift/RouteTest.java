/*
 * Drives the carpool screens under Robolectric against the server that ApiServer.start() runs.
 * Routes are published through direct HTTP posts, and the tests then check what the screens show
 * and start. Every user comes from user(), which records it in the static users list so that
 * cleanUp can delete each of that user's routes and reset the device position after the test.
 * Screens are reached the way a user reaches them: mainScreen walks past the guide pages,
 * chooseCategory and fromHomeTab click into a screen, and StartTest.follow builds the activity
 * that was started. Replies from the server arrive later, so checks on them go through waitUntil
 * instead of asserting at once.
 */
package com.valsato.convenientlift;

import static com.valsato.convenientlift.StartTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.syrezo.jiaoyouban.R;
import com.talbetor.application.DadaApplication;
import com.valsato.convenientlift.dialog.SelectRoutedialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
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

/** Carpool routes: publish one, search addresses, browse, see one on the map and answer it, a user's routes. */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {

	/**
	 * Counter for the last four digits of each new phone number. It is static and is never reset,
	 * so numbers stay distinct across every test in the run, because cleanUp deletes only routes,
	 * not users.
	 */
	private static int lastPhone = 0;
	/**
	 * Every user that user() has made since the last cleanUp. cleanUp reads each user's token and
	 * user_id from it and then empties it.
	 */
	private static final List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();

	@BeforeClass
	public static void startServer() throws Exception {
		// Runs once before any test, so the screens' requests have a server to answer them.
		ApiServer.start();
	}

	/** The device goes back to where it started, and the routes the test's users published are deleted. */
	@After
	public void cleanUp() throws Exception {
		// Puts the device back at the position the other tests start from, so a test that moved it
		// with place() does not leave the next test in another city.
		place(39.9087, 116.3975, "北京市", "北京市东城区");
		for (Map<String, Object> user : users) {
			String token = user.get("token").toString();
			// Lists the user's routes with the token carried in the path. This post sends no TOKEN
			// header and an empty form.
			JSONArray routes = new JSONObject(post("userinfo/route/" + token + "/" + user.get("user_id"), null,
					Map.of())).getJSONArray("info");
			for (int i = 0; i < routes.length(); i++) {
				// Each route in the info array of the listing is deleted by its id.
				post("userinfo/delroute/" + token + "/" + routes.getJSONObject(i).getString("id"), null, Map.of());
			}
		}
		// Cleared so that the next test deletes only the routes of its own users.
		users.clear();
	}

	// ---- the jobs ----

	@Test
	public void anOwnerPublishesARouteAndFindsItAndThePeopleOnIt() throws Exception {
		// The passenger's route and label exist on the server before the owner logs in, so the
		// owner's screens see them on their first load.
		Map<String, Object> passenger = user("passenger", "female", "Li");
		publish(passenger, "1", "passenger", "北京市", "建国门", 39.9080, 116.4350, "北京站", 39.9040, 116.4270, "");
		post("label/addmylabel", passenger.get("token").toString(), Map.of("label_name", "爱聊天"));
		Map<String, Object> owner = login(user("owner", "male", "Wang"));
		// The form shows the model of the owner's approved car, and the waitUntil below checks for
		// that model.
		approveCar(owner, "2");

		// The work tile opens the publish form with the everyday section shown, unlike the dacar
		// tile checked in thePublishFormNamesWhatIsMissing.
		Activity form = chooseCategory(R.id.rl_work);
		assertEquals(NewPubRouteActivity.class, form.getClass());
		assertEquals(View.VISIBLE, form.findViewById(R.id.normalroad_context).getVisibility());
		waitUntil(() -> "朗逸".equals(text(form, R.id.cartext)));

		// Each address is picked with the device placed near that address.
		place(39.9087, 116.4600, "北京市", "北京市朝阳区");
		pickAddress(form, R.id.start_add, "国贸");
		place(39.9130, 116.3740, "北京市", "北京市西城区");
		pickAddress(form, R.id.end_add, "西单");
		assertEquals("国贸", text(form, R.id.startaddtext));
		assertEquals("西单", text(form, R.id.endaddtext));

		// Confirming the date dialog at once keeps its default choice. That choice depends on the
		// clock, so only its MM-dd HH:mm shape is checked.
		form.findViewById(R.id.datatime).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		String when = text(form, R.id.date);
		assertTrue(when, when.matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		// Two weekdays are ticked for the repeat, and a message is typed before publishing.
		form.findViewById(R.id.week1).performClick();
		form.findViewById(R.id.week3).performClick();
		((EditText) form.findViewById(R.id.txt_message)).setText("准时出发");
		form.findViewById(R.id.df_publishBtn).performClick();
		// Publishing ends by starting the success screen, and the test waits for that start before
		// following it.
		waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);

		Activity done = StartTest.follow(form);
		assertEquals(RouteSuccIntereActivity.class, done.getClass());
		// No progress dialog may still be showing once the success screen is up.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertFalse(shown instanceof ProgressDialog && shown.isShowing());
		}
		// The interest section appears once its data has arrived. The passenger who published
		// earlier is the only person in its grid.
		waitUntil(() -> done.findViewById(R.id.rl_intere).getVisibility() == View.VISIBLE);
		GridView people = (GridView) done.findViewById(R.id.myGrid);
		assertEquals(1, people.getAdapter().getCount());
		assertEquals("Li", ((TextView) people.getAdapter().getView(0, null, people).findViewById(R.id.tv_name)).getText());
		// the people on the way near the phone: where the location fix found it (the device's start, Beijing)
		done.findViewById(R.id.invatesame).performClick();
		Intent nearby = shadowOf(done).getNextStartedActivity();
		assertEquals("39.9087", nearby.getStringExtra("lat"));
		assertEquals("116.3975", nearby.getStringExtra("lon"));

		// The list opened from here is titled for the category. It shows the passenger's route,
		// and the label added for that passenger is its first tag.
		done.findViewById(R.id.rl_btn).performClick();
		Activity list = StartTest.follow(done);
		assertEquals(NearOwner2Activity.class, list.getClass());
		assertEquals("上下班", text(list, R.id.title));
		View theirs = rows(list, 1).getView(0, null, null);
		assertEquals("建国门", text(theirs, R.id.tv_start));
		assertEquals("爱聊天", text(((ViewGroup) theirs.findViewById(R.id.ll_lable)).getChildAt(0), R.id.tag_btn));

		// Filtering to owners replaces the passenger's row with the route just published. The row
		// count is 1 both before and after the filter, so waitUntil watches the first row's start
		// instead of the count.
		list.findViewById(R.id.select_sex).performClick();
		list.findViewById(R.id.cb_owner).performClick();
		list.findViewById(R.id.cb_ok).performClick();
		waitUntil(() -> "国贸".equals(text(shown(list).getView(0, null, null), R.id.tv_start)));
		View mine = rows(list, 1).getView(0, null, null);
		assertEquals("西单", text(mine, R.id.tv_end));
		assertEquals("朗逸", text(mine, R.id.tv_carstyle));
		assertEquals("准时出发", text(mine, R.id.tv_msg));
		assertEquals("距您 0.0km", text(mine, R.id.tv_distance));
	}

	@Test
	public void theAddressSearchFindsPlacesAndKeepsThePickedOnesAsHistory() throws Exception {
		// The user stands in Shanghai for the first pick, so that pick and its coordinates are
		// saved in the search history.
		login(user("passenger", "male", "Zhao"));
		Activity form = chooseCategory(R.id.rl_room);
		place(31.2304, 121.4737, "上海市", "上海市黄浦区");
		pickAddress(form, R.id.start_add, "外滩");

		// The second search is opened and nothing is typed into it, so its list is the history
		// that the first pick saved.
		form.findViewById(R.id.end_add).performClick();
		Intent request = shadowOf(form).getNextStartedActivity();
		// Built from the intent the form started, so the search gets the same request extras.
		Activity search = Robolectric.buildActivity(SearchAddressActivity.class, request).setup().get();
		ListView history = (ListView) search.findViewById(R.id.hc_list);
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals("外滩", text(history.getAdapter().getView(0, null, history), R.id.title_text));
		history.performItemClick(null, 0, 0);
		// Picking a history row finishes with result code 1004. Its title and its coordinates come
		// back as strings, and the coordinates are the position place() set before the first pick.
		assertEquals(1004, shadowOf(search).getResultCode());
		Intent picked = shadowOf(search).getResultIntent();
		assertEquals("外滩", picked.getStringExtra("title"));
		assertEquals(31.2304, Double.parseDouble(picked.getStringExtra("lat")), 1e-9);
		assertEquals(121.4737, Double.parseDouble(picked.getStringExtra("lng")), 1e-9);
	}

	@Test
	public void routesOfACategoryAreListedNearestFirstByPagesAndFilters() throws Exception {
		// Eleven owners publish type 2 routes, and each lower i starts 0.01 degrees further north.
		// Owner 10 starts at 39.9187, nearest to the device at 39.9087, and owner 0 starts at
		// 40.0187, the farthest. Owner 4 is the only woman.
		for (int i = 0; i < 11; i++) {
			publish(user("owner", i == 4 ? "female" : "male", "Owner" + i), "2", "owner", "北京市", "起点" + i,
					39.9087 + 0.01 * (11 - i), 116.3975, "天津站", 39.1360, 117.2100, "");
		}
		login(user("passenger", "male", "Sun"));

		Activity main = mainScreen();
		Activity list = fromHomeTab(main, R.id.iv_dacar);
		assertEquals("长途搭车", text(list, R.id.title));
		// The first page holds ten rows ordered nearest first, so row 0 is owner 10's start and
		// row 9 is owner 1's start.
		Adapter rows = rows(list, 10);
		assertEquals("起点10", text(rows.getView(0, null, null), R.id.tv_start));
		assertEquals("起点1", text(rows.getView(9, null, null), R.id.tv_start));
		// The footer click loads the next page. The adapter read earlier is still the one shown,
		// so its row 10 is the one route left, owner 0's, the farthest.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		waitUntil(() -> shown(list).getCount() == 11);
		assertEquals("起点0", text(rows.getView(10, null, null), R.id.tv_start));

		// Filtering for women leaves only owner 4's route.
		list.findViewById(R.id.select_sex).performClick();
		list.findViewById(R.id.cb_famale).performClick();
		list.findViewById(R.id.cb_ok).performClick();
		waitUntil(() -> shown(list).getCount() == 1);
		assertEquals("Owner4", text(shown(list).getView(0, null, null), R.id.tv_name));

		// Nobody published under this Home tab entry, so its list is empty and the load-more
		// footer is hidden.
		Activity empty = fromHomeTab(main, R.id.iv_play);
		assertEquals(0, rows(empty, 0).getCount());
		assertEquals(View.GONE, empty.findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	public void aRouteShowsOnTheMapCanBeSharedAndAnsweringItOpensTheChat() throws Exception {
		Map<String, Object> owner = user("owner", "male", "Zhou");
		// The owner's route is published before the passenger logs in. It is then the only row of
		// the Home tab's room list.
		publish(owner, "4", "owner", "北京市", "天安门", 39.9087, 116.3975, "鸟巢", 39.9928, 116.3965, "顺路带人");
		login(user("passenger", "female", "Wu"));

		Activity list = fromHomeTab(mainScreen(), R.id.iv_room);
		rows(list, 1).getView(0, null, null).findViewById(R.id.body).performClick();
		Activity info = StartTest.follow(list);
		assertEquals(RouteInfoActivity.class, info.getClass());
		assertEquals("天安门", text(info, R.id.tv_start));
		assertEquals("鸟巢", text(info, R.id.tv_end));
		assertEquals("顺路带人", text(info, R.id.tv_msg));
		// The trip length is filled in after the screen opens, so it is waited for.
		waitUntil(() -> "行程距离9.4公里".equals(text(info, R.id.len)));

		info.findViewById(R.id.share).performClick();
		// Share shows a dialog, and only the fact that it is showing is checked.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

		// Answering the route starts the single chat addressed by the owner's dada_no. The route
		// is passed to it as JSON with type owner and status 1.
		info.findViewById(R.id.by_car).performClick();
		waitUntil(() -> shadowOf(info).peekNextStartedActivity() != null);
		Intent chat = shadowOf(info).getNextStartedActivity();
		assertEquals(DadaSingleChatActivity.class.getName(), chat.getComponent().getClassName());
		String dadaNo = owner.get("dada_no").toString();
		assertEquals(dadaNo, chat.getStringExtra("to_username"));
		JSONObject route = new JSONObject(chat.getStringExtra("route"));
		assertEquals("owner", route.getString("type"));
		assertEquals("1", route.getString("status"));
		// The conversation with the owner already ends with a message whose route attribute has
		// status 1. The answer therefore also goes out as a message, not only as an extra to the
		// screen.
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(dadaNo);
		assertEquals("1", new JSONObject(conversation.getLastMessage().getStringAttribute("route", "{}"))
				.getString("status"));
	}

	@Test
	public void aUserSeesTheirRoutesAndDeletesOne() throws Exception {
		Map<String, Object> me = user("passenger", "male", "Chen");
		// Both routes belong to the same user. The one published second is listed first, as the
		// newest.
		publish(me, "1", "passenger", "北京市", "望京", 39.9960, 116.4700, "中关村", 39.9840, 116.3070, "");
		publish(me, "3", "passenger", "北京市", "三里屯", 39.9330, 116.4540, "后海", 39.9400, 116.3860, "");
		login(me);

		MainActivity main = mainScreen();
		((RadioButton) main.findViewById(R.id.rd_self)).performClick();
		ShadowLooper.idleMainLooper();
		// The fragment's rl_sex row opens the profile. The test waits for the profile's route
		// summary to load before opening the route list.
		main.getFragmentManager().findFragmentById(R.id.frame).getView().findViewById(R.id.rl_sex).performClick();
		Activity profile = StartTest.follow(main);
		waitUntil(() -> text(profile, R.id.tv_start).length() > 0);
		profile.findViewById(R.id.rl_route).performClick();
		Activity routes = StartTest.follow(profile);
		assertEquals(RouteDetailActivity.class, routes.getClass());
		assertEquals("Chen的路线", text(routes, R.id.title));
		ListView lv = (ListView) routes.findViewById(R.id.lv);
		waitUntil(() -> lv.getAdapter().getCount() == 2);
		View newest = lv.getAdapter().getView(0, null, lv);
		assertEquals("三里屯", text(newest, R.id.tv_start));
		// A passenger's route shows the passenger role text. On the user's own list it also shows
		// a delete button.
		assertEquals("我是乘客 求车主", text(newest, R.id.tv_role));
		assertEquals(View.VISIBLE, newest.findViewById(R.id.delete).getVisibility());

		// Delete asks for confirmation in a dialog, and idling the looper lets that dialog show
		// before it is confirmed.
		newest.findViewById(R.id.delete).performClick();
		ShadowLooper.idleMainLooper();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.btn_confirm).performClick();
		// Once the server has deleted the route, the list reloads to the single older route.
		waitUntil(() -> lv.getAdapter().getCount() == 1);
		assertEquals("望京", text(lv.getAdapter().getView(0, null, lv), R.id.tv_start));
	}

	@Test
	public void invitingTheAddressBookNeedsItsContacts() throws Exception {
		login(user("owner", "male", "Qian"));
		// The address book starts empty. The provider is registered under the contacts authority
		// so that the app's contact queries reach it.
		AddressBook.rows = new Object[][] {};
		Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
		// With no contacts, the invite fails and shows a toast instead of moving on.
		Activity done = afterPublishing();
		done.findViewById(R.id.invate).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertEquals("邀请失败，请到设置内将搭搭顺风车的通讯录权限设置为允许。", ShadowToast.getTextOfLatestToast());

		// There are now two contacts, one without a phone number and one with. The invite then
		// finishes this screen and opens the invite screen.
		AddressBook.rows = new Object[][] { { 1, "张三", 0 }, { 2, "李四", 1 } };
		done.findViewById(R.id.invate).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertTrue(done.isFinishing());
		Activity sent = StartTest.follow(done);
		assertEquals(RouteSuccInvite2Activity.class, sent.getClass());
		sent.findViewById(R.id.invatesame).performClick();
		Intent nearby = shadowOf(sent).getNextStartedActivity();
		assertEquals("39.9087", nearby.getStringExtra("lat"));
		assertEquals("116.3975", nearby.getStringExtra("lon"));
		// A second of main-looper time lets the start of Myservice happen.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(Myservice.class.getName(), service.getComponent().getClassName());
	}

	// ---- the checks the screens make ----

	@Test
	public void thePublishFormNamesWhatIsMissing() throws Exception {
		login(user("owner", "male", "Feng"));
		Activity form = chooseCategory(R.id.rl_dacar);
		// The dacar tile passes typeid 2, and its form hides the everyday section.
		assertEquals("2", form.getIntent().getStringExtra("typeid"));
		assertEquals(View.GONE, form.findViewById(R.id.normalroad_context).getVisibility());

		// Each press names the first missing field, in this order: car, start, end, departure
		// time. Choosing the passenger role hides the car row, so the car is no longer asked for.
		form.findViewById(R.id.df_publishBtn).performClick();
		assertEquals("请选择座驾", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.iampassagers).performClick();
		assertEquals(View.GONE, form.findViewById(R.id.carType).getVisibility());
		form.findViewById(R.id.df_publishBtn).performClick();
		assertEquals("请选择起点", ShadowToast.getTextOfLatestToast());
		pickAddress(form, R.id.start_add, "东直门");
		form.findViewById(R.id.df_publishBtn).performClick();
		assertEquals("请选择终点", ShadowToast.getTextOfLatestToast());
		pickAddress(form, R.id.end_add, "首都机场");
		form.findViewById(R.id.df_publishBtn).performClick();
		assertEquals("请选择出发时间", ShadowToast.getTextOfLatestToast());
		// With the time still missing, nothing has been started.
		assertNull(shadowOf(form).peekNextStartedActivity());
	}

	@Test
	public void answeringARouteThatIsGoneOpensNoChat() throws Exception {
		Map<String, Object> owner = user("owner", "male", "He");
		publish(owner, "1", "owner", "北京市", "五道口", 39.9920, 116.3380, "西二旗", 40.0530, 116.3000, "");
		login(user("passenger", "male", "Lv"));
		Activity list = fromHomeTab(mainScreen(), R.id.iv_work);
		rows(list, 1).getView(0, null, null).findViewById(R.id.body).performClick();
		Activity info = StartTest.follow(list);
		// The route is deleted on the server after its detail screen has opened, so the screen
		// still shows the deleted route.
		String routeId = info.getIntent().getStringExtra("route_id");
		post("userinfo/delroute/" + owner.get("token") + "/" + routeId, null, Map.of());

		info.findViewById(R.id.by_car).performClick();
		// The test waits until any dialog from the answer is gone and a further second of
		// main-looper work has run, and only then checks that no chat was started.
		waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNull(shadowOf(info).peekNextStartedActivity());
	}

	// ---- helpers ----

	private static DadaApplication app() {
		// The Robolectric application cast to the app's own class, used here as the context for
		// intents.
		return (DadaApplication) RuntimeEnvironment.getApplication();
	}

	/** A new user of the stand-in with a role, gender and nick name, not logged in here. */
	private static Map<String, Object> user(String role, String gender, String nick) throws Exception {
		// The phone number is a fixed prefix plus the counter padded to four digits, so the first
		// user gets the suffix 0001. Role, gender and nick name are put into the map that addUser
		// returned.
		Map<String, Object> user = ApiServer.start().addUser("1376666" + String.format("%04d", ++lastPhone), "secret1");
		user.put("role", role);
		user.put("gender", gender);
		user.put("nick_name", nick);
		// Recorded so that cleanUp deletes this user's routes.
		users.add(user);
		return user;
	}

	/** Logs the user in on the login screen. */
	private static Map<String, Object> login(Map<String, Object> user) throws Exception {
		// Every user is made with the same password, so only the phone number picks the account.
		StartTest.logIn((String) user.get("phone_number"), "secret1");
		return user;
	}

	/** Sets the device's position, as the location stand-in reads it. */
	private static void place(double lat, double lng, String city, String address) {
		// Sets all four properties together, so the city, the coordinates and the address read by
		// the location code agree.
		System.setProperty("amap.city", city);
		System.setProperty("amap.latitude", String.valueOf(lat));
		System.setProperty("amap.longitude", String.valueOf(lng));
		System.setProperty("amap.address", address);
	}

	/** The main screen as a user reaches it from the launcher, past the guide pages. */
	private static MainActivity mainScreen() throws Exception {
		Activity splash = StartTest.launch();
		((ViewPager) splash.findViewById(R.id.vpager)).setCurrentItem(3);
		splash.findViewById(R.id.start).performClick();
		return (MainActivity) StartTest.follow(splash);
	}

	/** The Home tab's publish button, the route chooser it shows and the form a tile of it opens. */
	private static Activity chooseCategory(int tile) throws Exception {
		Activity main = mainScreen();
		// The Home tab's content may not be attached yet, so the publish button is waited for.
		waitUntil(() -> main.findViewById(R.id.send_route) != null);
		main.findViewById(R.id.send_route).performClick();
		Dialog chooser = ShadowDialog.getLatestDialog();
		assertTrue(chooser instanceof SelectRoutedialog);
		chooser.findViewById(tile).performClick();
		// The chooser must dismiss itself once a tile is picked.
		assertFalse(chooser.isShowing());
		return StartTest.follow(main);
	}

	/** The screen that an entry of the Home tab opens. */
	private static Activity fromHomeTab(Activity main, int entry) throws Exception {
		waitUntil(() -> main.findViewById(entry) != null);
		main.findViewById(entry).performClick();
		return StartTest.follow(main);
	}

	/** Opens the address search from the form's row, types the place and picks the first place found. */
	private static void pickAddress(Activity form, int row, String keyword) throws Exception {
		form.findViewById(row).performClick();
		// The form starts the search for a result. Robolectric also records that start in the
		// plain started-activity queue, so the plain queue is drained too. Otherwise a later
		// peekNextStartedActivity on the form would see the search.
		ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
		shadowOf(form).getNextStartedActivity();
		Activity search = Robolectric.buildActivity(SearchAddressActivity.class, request.intent).setup().get();
		((EditText) search.findViewById(R.id.search_edit)).setText(keyword);
		ListView found = (ListView) search.findViewById(R.id.serach_list);
		// Results arrive later, so the list is waited on, and its first title must equal the
		// keyword.
		waitUntil(() -> found.getAdapter().getCount() > 0);
		assertEquals(keyword, text(found.getAdapter().getView(0, null, found), R.id.title_text));
		found.performItemClick(null, 0, 0);
		assertTrue(search.isFinishing());
		// The search's result code and intent are handed back to the form by hand, because the two
		// activities were built separately.
		shadowOf(form).receiveResult(request.intent, shadowOf(search).getResultCode(),
				shadowOf(search).getResultIntent());
	}

	/** The list's route rows once it shows the number asked. */
	private static Adapter rows(Activity list, int count) throws Exception {
		// Waits until the adapter exists and holds exactly count rows, then returns it.
		waitUntil(() -> shown(list) != null && shown(list).getCount() == count);
		return shown(list);
	}

	/** The route rows the list shows now, without its header and footer; null before the first page. */
	private static Adapter shown(Activity list) {
		ListView lv = (ListView) list.findViewById(R.id.lv_near);
		// The header and footer make the ListView wrap its adapter in a HeaderViewListAdapter.
		// Unwrapping it keeps them out of counts and positions.
		return lv.getAdapter() == null ? null : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/** The page after publishing, as the publish form opens it, once its recommendations have come. */
	private static Activity afterPublishing() throws Exception {
		// The extras give the start coordinates as strings, the owner role, route type 3 and the
		// city.
		Intent in = new Intent(app(), RouteSuccIntereActivity.class);
		in.putExtra("from_lng", "116.3975");
		in.putExtra("from_lat", "39.9087");
		in.putExtra("type", "owner");
		in.putExtra("routetype", "3");
		in.putExtra("city", "北京市");
		Activity done = Robolectric.buildActivity(RouteSuccIntereActivity.class, in).setup().get();
		// The screen loads its recommendations behind a dialog. It counts as ready once a dialog
		// exists and is no longer showing.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		return done;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** A route the user publishes from another phone. */
	private static void publish(Map<String, Object> user, String typeId, String role, String city, String from,
			double fromLat, double fromLng, String to, double toLat, double toLng, String message) throws Exception {
		// A LinkedHashMap keeps the fields in this order in the posted body.
		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("from_addr", from);
		form.put("to_addr", to);
		form.put("from_lat", String.valueOf(fromLat));
		form.put("from_lng", String.valueOf(fromLng));
		form.put("to_lat", String.valueOf(toLat));
		form.put("to_lng", String.valueOf(toLng));
		form.put("start_time", "2030-05-08 07:30:00");
		form.put("message", message);
		form.put("type_id", typeId);
		form.put("city", city);
		form.put("auto", "false");
		form.put("repeatweek", "");
		form.put("route_type", "1");
		form.put("type", role);
		// Only an owner's route carries a car model id.
		if ("owner".equals(role)) {
			form.put("car_brand_id", "2");
		}
		JSONObject reply = new JSONObject(post("route_type/publish", user.get("token").toString(), form));
		// The publish reply reports success as result_code 200, a different key from the code that
		// NetDataDecode reads.
		assertEquals(200, reply.getInt("result_code"));
	}

	/** The user's car of a model, authenticated and approved by the review desk. */
	private static void approveCar(Map<String, Object> user, String modelId) throws Exception {
		String token = user.get("token").toString();
		// The car is authenticated first. The last entry of the user's car list is then approved
		// through the review call, which is posted without a token.
		post("car/authenticate", token, Map.of("car_img", "http://img.example/car.jpg", "car_brand_id", modelId));
		JSONArray cars = new JSONObject(post("car/getList", token, Map.of())).getJSONArray("info");
		String id = cars.getJSONObject(cars.length() - 1).getString("id");
		post("review/car", null, Map.of("id", id, "status", "approved"));
	}

	/** One call to the API stand-in, as the app makes it. */
	private static String post(String path, String token, Map<String, String> form) throws Exception {
		// A form-encoded POST. The token, when one is given, travels in the TOKEN header.
		HttpURLConnection con = (HttpURLConnection) new URL("http://api.carpool.example/" + path).openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		if (token != null) {
			con.setRequestProperty("TOKEN", token);
		}
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> field : form.entrySet()) {
			// Fields are joined with &, and each key and value is URL-encoded as UTF-8. An empty
			// form sends an empty body.
			body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(field.getValue(), "UTF-8"));
		}
		try (OutputStream out = con.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// The whole reply is read and returned as UTF-8 text for the caller to parse.
		try (InputStream in = con.getInputStream()) {
			ByteArrayOutputStream all = new ByteArrayOutputStream();
			in.transferTo(all);
			return all.toString(StandardCharsets.UTF_8);
		}
	}

	/** The device's address book: contacts with their id, name and whether they have a number. */
	public static class AddressBook extends ContentProvider {
		/**
		 * Each test sets these rows before its query. Each row holds a contact id, a name and a
		 * has-phone flag of 0 or 1.
		 */
		static Object[][] rows = {};

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query returns all the rows under these three columns, whatever projection,
			// selection or order is asked for.
			MatrixCursor cursor = new MatrixCursor(new String[] { ContactsContract.Contacts._ID,
					ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER });
			for (Object[] row : rows) {
				cursor.addRow(row);
			}
			return cursor;
		}

		/**
		 * Type lookups and writes change nothing and return null or 0.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
