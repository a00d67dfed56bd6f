package com.valsato.convenientlift;

import static com.valsato.convenientlift.StartTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.syrezo.jiaoyouban.R;
import com.talbetor.application.DadaApplication;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXApiStandIn;
import com.valsato.convenientlift.dialog.SelectRoutedialog;
import com.valsato.convenientlift.person.AssociatorActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stub.ApiServer;

/** The Home and Found tabs and the discovery screens they open, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private static ApiServer server;
	/**
	 * Phone counter, increased before each use, so the first user gets suffix 0001 and no two
	 * users share a number.
	 */
	private static int phones;

	@BeforeClass
	public static void startServer() throws Exception {
		server = ApiServer.start();
	}

	/** A registered user of the stand-in, logged in on the login screen. */
	private static Map<String, Object> login(String nick, int points) throws Exception {
		// The user is created as male, and "secret" is the same password other() registers, so the
		// login can succeed.
		Map<String, Object> user = other(nick, "male", points);
		StartTest.logIn((String) user.get("phone_number"), "secret");
		return user;
	}

	/** Another registered user, on another phone. */
	private static Map<String, Object> other(String nick, String gender, int points) {
		// The counter is padded to four digits after a fixed prefix; for example, the third user
		// made gets "13811110003". Above 9999 the suffix simply grows to five digits.
		Map<String, Object> user = server.addUser("1381111" + String.format("%04d", ++phones), "secret");
		user.put("nick_name", nick);
		user.put("gender", gender);
		user.put("level", points);
		user.put("step", 4);
		return user;
	}

	/** One call a user makes on another phone. */
	private static JSONObject call(Map<String, Object> user, String path, String... form) throws Exception {
		StringBuilder body = new StringBuilder();
		// form holds name/value pairs in order; only values are URL-encoded. For example
		// ("a","1","b","x y") becomes "a=1&b=x+y". An odd count makes form[i + 1] run past the
		// array.
		for (int i = 0; i < form.length; i += 2) {
			body.append(body.length() == 0 ? "" : "&").append(form[i]).append('=')
					.append(URLEncoder.encode(form[i + 1], "UTF-8"));
		}
		HttpURLConnection con = (HttpURLConnection) new URL("http://api.rideshare.example/" + path).openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("TOKEN", (String) user.get("token"));
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = con.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// HttpURLConnection throws from getInputStream on an error status, so only successful
		// replies reach the JSON parse. A reply that is not a JSON object throws there.
		try (InputStream in = con.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** The launcher, its guide pages, then the main screen (its home tab open). */
	private static Activity mainScreen() throws Exception {
		// The guide pager is moved to index 3 before start is tapped; follow then builds the
		// activity the splash started.
		Activity splash = StartTest.launch();
		((ViewPager) splash.findViewById(R.id.vpager)).setCurrentItem(3);
		splash.findViewById(R.id.start).performClick();
		return StartTest.follow(splash);
	}

	private static String text(View root, int id) {
		// The view must exist and be a TextView, or this throws instead of returning text.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static ListView homeList(Activity main) {
		return (ListView) main.findViewById(R.id.lv_home);
	}

	/** The rows of a list's own adapter, inside the list's header and footer wrapper. */
	private static int rows(ListView list) {
		// The cast assumes the list wraps its adapter for header and footer. The wrapped count
		// leaves those rows out, so 5 means five data rows.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void homeTabShowsTheBigPictureBlocksBannersAndHotLabels() throws Exception {
		login("Mei", 1500);
		Activity main = mainScreen();
		ListView list = homeList(main);
		// The home data arrives asynchronously, so the checks below wait until the list holds its
		// five rows.
		waitUntil(() -> rows(list) == 5);
		assertEquals("Mei", text(main.findViewById(R.id.frame), R.id.user_name));
		assertEquals("一起出发，路上不孤单", text(main.findViewById(R.id.frame), R.id.daoyu));
		ViewGroup blocks = (ViewGroup) main.findViewById(R.id.gd);
		// The fixed block area has four children; the first one's title is checked here, and the
		// other three are opened in later tests.
		assertEquals(4, blocks.getChildCount());
		assertEquals("同城动态", text(blocks.getChildAt(0), R.id.tv_title));
		assertEquals(2, ((ViewGroup) main.findViewById(R.id.bandle)).getChildCount());
	}

	/** The list's own adapter, inside the list's header and footer wrapper when it has one. */
	private static Adapter own(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// Lists with no header or footer hand back their adapter unchanged. Before any adapter is
		// set this returns null, which is why several waits check own(list) != null first.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** Row i of a list, as its adapter makes it. */
	private static View row(ListView list, int i) {
		// With a null convertView the adapter builds a fresh row on each call. The row is detached
		// from the list, but clicks on it still reach the listeners the adapter attached.
		return own(list).getView(i, null, list);
	}

	/** Taps row i of a list (past its header rows). */
	private static void tapRow(ListView list, int i) {
		// The item listener counts header rows in its positions. With one header, for example,
		// data row 0 is clicked at position 1 while the id stays 0.
		list.performItemClick(row(list, i), i + list.getHeaderViewsCount(), i);
	}

	/** The screen an activity opened last, made as Android makes it. */
	private static Activity next(Activity from, Class<? extends Activity> expected) {
		Activity screen = StartTest.follow(from);
		assertEquals(expected, screen.getClass());
		return screen;
	}

	private static Intent nextIntent(Activity from, Class<? extends Activity> expected) {
		// The shadow hands out started intents one at a time and removes each one it returns. Each
		// call therefore checks the next start, and it fails with a null intent if nothing was
		// started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static Activity foundTab() throws Exception {
		Activity main = mainScreen();
		((RadioButton) main.findViewById(R.id.rd_found)).performClick();
		// Runs the tab switch posted on the main looper so the found tab's views exist before
		// anyone looks them up.
		ShadowLooper.idleMainLooper();
		return main;
	}

	/** The title of the last WeChat share sent. */
	private static String lastShareTitle() {
		List<?> sent = WXApiStandIn.sent();
		return ((SendMessageToWX.Req) sent.get(sent.size() - 1)).message.title;
	}

	@Test
	public void pullingUpTheHomeListLoadsMoreHotLabels() throws Exception {
		login("Ning", 1000);
		Activity main = mainScreen();
		ListView list = homeList(main);
		waitUntil(() -> rows(list) == 5);
		// The footer is the last item of the wrapper adapter. Tapping its content asks for the
		// next page, which takes the data rows from 5 to 9.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.findViewById(R.id.xlistview_footer_content).performClick();
		waitUntil(() -> rows(list) == 9);
	}

	@Test
	public void theHomePageIsReplayedFromItsCacheForTwoMinutesThenFetchedAgain() throws Exception {
		login("Ou", 1000);
		ListView first = homeList(mainScreen());
		waitUntil(() -> rows(first) == 5);
		// replies still on their way to earlier screens land first
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		SharedPreferences cache = RuntimeEnvironment.getApplication().getSharedPreferences("dadaHome", Context.MODE_PRIVATE);
		long fetched = cache.getLong("createTime", 0);

		// A new main screen built within the cache window must show the rows without writing a new
		// createTime.
		Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> rows(homeList(again)) == 5);
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertEquals(fetched, cache.getLong("createTime", 0));

		// Putting createTime three minutes back puts it past the two-minute window, so the next
		// screen must fetch again and store a newer time.
		long expired = fetched - 3 * 60 * 1000;
		cache.edit().putLong("createTime", expired).commit();
		ListView later = homeList(Robolectric.buildActivity(MainActivity.class).setup().get());
		// Both conditions are required: a newer timestamp proves a fetch happened, and the five
		// rows prove the list was filled from it.
		waitUntil(() -> cache.getLong("createTime", 0) > expired && rows(later) == 5);
	}

	@Test
	public void aBannerOpensItsActivityPageWhichSharesTheActivity() throws Exception {
		login("Pei", 1000);
		Activity main = mainScreen();
		waitUntil(() -> ((ViewGroup) main.findViewById(R.id.bandle)).getChildCount() == 2);
		((ViewGroup) main.findViewById(R.id.bandle)).getChildAt(0).findViewById(R.id.iv_bandle).performClick();
		Activity banner = next(main, BannerInfoActivity.class);
		assertEquals("周末自驾游", text(banner.getWindow().getDecorView(), R.id.title));
		assertEquals("http://api.carpool.example/banner/page/1",
				shadowOf((WebView) banner.findViewById(R.id.web)).getLastLoadedUrl());
		// The share details come from an asynchronous reply. Each poll opens the share dialog
		// again and taps WeChat, until the latest share carries the expected title.
		waitUntil(() -> {
			banner.findViewById(R.id.share_bn).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.share_weichat).performClick();
			return "周末一起去郊外".equals(lastShareTitle());
		});
	}

	@Test
	public void aHotLabelListsTheUsersWhoChoseItAndTheirGenderCanBePicked() throws Exception {
		Map<String, Object> lin = other("Lin", "female", 2500);
		login("Qiu", 1000);
		Activity main = mainScreen();
		ListView list = homeList(main);
		waitUntil(() -> rows(list) == 5);
		// Tapping a hot label's left half starts the label's user list; its intent carries the
		// label's id and name.
		row(list, 0).findViewById(R.id.rl_lableft).performClick();
		Intent open = nextIntent(main, Car_style_Activity.class);
		// Lin picks the same label by id and name through indexed form fields, so she belongs in
		// that label's user list.
		call(lin, "label/select", "label_ids[0]", open.getStringExtra("id"), "label_names[0]", open.getStringExtra("name"));

		// The screen is built from the recorded intent only after Lin's pick, so its first fetch
		// already includes her.
		Activity users = Robolectric.buildActivity(Car_style_Activity.class, open).setup().get();
		assertEquals(open.getStringExtra("name"), text(users.getWindow().getDecorView(), R.id.title));
		ListView found = (ListView) users.findViewById(R.id.lv_near);
		waitUntil(() -> indexOf(found, "Lin") >= 0);
		// Her level is shown on her card; 2500 points reads as Lv.3 here.
		View card = row(found, indexOf(found, "Lin"));
		assertEquals("Lv.3", text(card, R.id.level_img));
		tapRow(found, indexOf(found, "Lin"));
		assertEquals(String.valueOf(lin.get("dada_no")), nextIntent(users, NewSelfActivity.class).getStringExtra("dada_no"));

		// The male filter must drop the female Lin, and the female filter must bring her back.
		// Each filter is chosen by opening the picker first.
		users.findViewById(R.id.select_sex).performClick();
		users.findViewById(R.id.see_male).performClick();
		waitUntil(() -> indexOf(found, "Lin") < 0);
		users.findViewById(R.id.select_sex).performClick();
		users.findViewById(R.id.see_female).performClick();
		waitUntil(() -> indexOf(found, "Lin") >= 0);
	}

	/** The row of a user list that shows this nickname, or -1. */
	private static int indexOf(ListView list, String nick) {
		// Each row is rebuilt from the adapter's current data, so the result reflects the list at
		// the moment of the call. An empty list gives -1.
		for (int i = 0; i < own(list).getCount(); i++) {
			if (nick.equals(text(row(list, i), R.id.tv_name))) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void theCategoryIconsOpenTheRoutesOfTheirKindAtTheDevicePosition() throws Exception {
		login("Ren", 1000);
		Activity main = mainScreen();
		// The application's current map location is what the screens are expected to pass on as
		// lat, lon and city.
		AMapLocation here = ((DadaApplication) main.getApplication()).getMapLocation();
		int[] icons = { R.id.iv_work, R.id.iv_dacar, R.id.iv_play, R.id.iv_room };
		for (int i = 0; i < icons.length; i++) {
			main.findViewById(icons[i]).performClick();
			Intent open = nextIntent(main, NearOwner2Activity.class);
			// type_id follows the icon order, counting from 1: iv_work sends "1" and iv_room sends
			// "4".
			assertEquals(String.valueOf(i + 1), open.getStringExtra("type_id"));
			// Coordinates travel as strings, so the expected value is the double joined to "", for
			// example 31.2304 + "" gives "31.2304".
			assertEquals(here.getLatitude() + "", open.getStringExtra("lat"));
			assertEquals(here.getLongitude() + "", open.getStringExtra("lon"));
			assertEquals(here.getCity(), open.getStringExtra("city"));
		}
	}

	@Test
	public void theFixedBlocksOpenTheirScreensAndPublishingOpensTheRouteChooser() throws Exception {
		Map<String, Object> li = other("Li", "female", 1000);
		// Li publishes a passenger route as type 3 in 上海市, so the passenger list below has an
		// entry to find.
		JSONObject route = call(li, "route_type/publish", "type_id", "3", "type", "passenger", "city", "上海市",
				"from_addr", "外滩", "from_lat", "31.2304", "from_lng", "121.4737", "to_addr", "豫园", "to_lat", "31.2272",
				"to_lng", "121.4921", "start_time", "2030-05-08 07:30:00");
		Map<String, Object> me = other("Shu", "male", 1000);
		// Shu's role is set to owner before logging in, so the session is an owner's.
		me.put("role", "owner");
		StartTest.logIn((String) me.get("phone_number"), "secret");
		Activity main = mainScreen();
		ViewGroup blocks = (ViewGroup) main.findViewById(R.id.gd);
		waitUntil(() -> blocks.getChildCount() == 4);
		Class<?>[] screens = { DynamicSectionDetail.class, Near_Group_Activity.class, NearOwner2Activity.class,
				SquareActivity.class };
		Intent[] opened = new Intent[screens.length];
		for (int i = 0; i < screens.length; i++) {
			blocks.getChildAt(i).findViewById(R.id.trun).performClick();
			// Each block's intent is kept so that its extras can be checked after the loop.
			opened[i] = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), opened[i].getComponent().getClassName());
		}
		AMapLocation here = ((DadaApplication) main.getApplication()).getMapLocation();
		// Only blocks 1 and 2 are checked for coordinates, and only block 1 for the city.
		for (Intent near : new Intent[] { opened[1], opened[2] }) {
			assertEquals(here.getLatitude() + "", near.getStringExtra("lat"));
			assertEquals(here.getLongitude() + "", near.getStringExtra("lon"));
		}
		assertEquals(here.getCity(), opened[1].getStringExtra("city"));
		// 找乘客 lists the passengers of every category in every city
		Activity passengers = Robolectric.buildActivity(NearOwner2Activity.class, opened[2]).setup().get();
		ListView list = (ListView) passengers.findViewById(R.id.lv_near);
		// The adapter is checked for null first because the list may not have one until the reply
		// arrives.
		waitUntil(() -> own(list) != null && indexOf(list, "Li") >= 0);
		// its progress dialog is gone
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Li's route is deleted through a path that carries her token and the route id taken from
		// the publish reply's info object.
		call(li, "userinfo/delroute/" + li.get("token") + "/" + route.getJSONObject("info").get("id"));
		main.findViewById(R.id.send_route).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof SelectRoutedialog);
	}

	@Test
	public void aGuestSeesTheHomeAndFoundTabsButIsAskedToLogInOnEveryEntry() throws Exception {
		// No login happens in this test, so every entry below is tried as a guest.
		Activity main = mainScreen();
		ListView list = homeList(main);
		waitUntil(() -> rows(list) == 5);
		ViewGroup blocks = (ViewGroup) main.findViewById(R.id.gd);
		// The entries are the publish button, the first category icon, the first and last fixed
		// blocks, and the first banner.
		View[] entries = { main.findViewById(R.id.send_route), main.findViewById(R.id.iv_work),
				blocks.getChildAt(0).findViewById(R.id.trun), blocks.getChildAt(3).findViewById(R.id.trun),
				((ViewGroup) main.findViewById(R.id.bandle)).getChildAt(0).findViewById(R.id.iv_bandle) };
		for (View entry : entries) {
			entry.performClick();
			// Because nextIntent consumes each intent, every entry must itself start the login
			// screen.
			nextIntent(main, LoginActivity.class);
		}
		((RadioButton) main.findViewById(R.id.rd_found)).performClick();
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.paihang).performClick();
		nextIntent(main, LoginActivity.class);
	}

	@Test
	public void eachFoundEntryOpensItsScreen() throws Exception {
		login("Tao", 1000);
		Activity main = foundTab();
		// entries and screens are parallel arrays: index i pairs a found-tab view with the screen
		// it must start.
		int[] entries = { R.id.square, R.id.community, R.id.huodong, R.id.paihang, R.id.speed, R.id.mingxing_item,
				R.id.rl_czbd, R.id.rl_invite, R.id.rl_citypeople };
		Class<?>[] screens = { SquareActivity.class, CommunityActivity.class, HuoDongActivity.class,
				Top100Activity.class, FastAndFuriousActivity.class, DadaLive2Activity.class,
				CarownerReadActivity.class, Invitation_activity.class, CityPeoplePageActivity.class };
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// The entry is tapped again after the loop, because that loop used up the earlier intent,
		// and this time the screen is built so its page URL can be read.
		main.findViewById(R.id.rl_czbd).performClick();
		Activity reading = next(main, CarownerReadActivity.class);
		assertEquals("http://203.0.113.10:900/popularization/getList",
				shadowOf((WebView) reading.findViewById(R.id.web)).getLastLoadedUrl());

		main.findViewById(R.id.rl_citypeople).performClick();
		Activity invite = next(main, CityPeoplePageActivity.class);
		// A new user has invited nobody, so the view to tap shows a count of 0.
		withText(invite.getWindow().getDecorView(), "我已邀请0人").performClick();
		Invatesucc_Activity invited = (Invatesucc_Activity) next(invite, Invatesucc_Activity.class);
		// The progress dialog closes once the invite list reply has been handled; only then is sum
		// read.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, invited.sum);
		assertFalse("the token went as plain http", ApiServer.start().plainCalls.contains("invite/getlist"));
	}

	@Test
	public void theRankingListsUsersByPointsWithMyOwnRankAndRemembersTheList() throws Exception {
		// Star's very large point total puts her first in the ranking.
		Map<String, Object> star = other("Star", "female", 9000000);
		login("Uma", 5200);
		Activity main = foundTab();
		main.findViewById(R.id.paihang).performClick();
		Activity ranking = next(main, Top100Activity.class);
		ListView list = (ListView) ranking.findViewById(R.id.top100listview);
		waitUntil(() -> own(list) != null && own(list).getCount() > 0);
		View top = row(list, 0);
		assertEquals("Star", text(top, R.id.chat_name));
		// Points show as a level number: 9000000 shows as 40 here and 5200 as 6.
		assertEquals("40", text(top, R.id.level));
		assertEquals("第1名", text(top, R.id.dijiji));
		View mine = ranking.findViewById(R.id.title);
		assertEquals("Uma", text(mine, R.id.chat_name));
		assertEquals("6", text(mine, R.id.level));
		assertTrue(text(mine, R.id.dijiji).matches("第\\d+名"));
		tapRow(list, 0);
		assertEquals(String.valueOf(star.get("dada_no")), nextIntent(ranking, NewSelfActivity.class).getStringExtra("dada_no"));

		// The check runs right after setup with no wait, so the list must come back from a copy
		// stored on the first visit rather than from a new reply.
		Activity again = Robolectric.buildActivity(Top100Activity.class).setup().get();
		assertEquals("Star", text(row((ListView) again.findViewById(R.id.top100listview), 0), R.id.chat_name));
	}

	@Test
	public void theSpeedGameStopsAtARandomUserThreeTimesADay() throws Exception {
		other("Vic", "male", 1000);
		Map<String, Object> me = login("Wen", 1000);
		// the device plays every sound it is given
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		Activity main = foundTab();
		main.findViewById(R.id.speed).performClick();
		Activity game = next(main, FastAndFuriousActivity.class);
		// my avatar, by my dada number
		String avatar = "http://app.example/img/avatar/" + me.get("dada_no") + "/thumb";
		waitUntil(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(avatar, ImageLoader.getInstance().getMemoryCache())
				.isEmpty());
		waitUntil(() -> "3".equals(text(game.getWindow().getDecorView(), R.id.fast_num)));
		// Each press must lower the count from 3 to 2, 1 and 0. One second of looper time brings
		// up the result card, and six more let the round's timers finish before the next press.
		for (int round = 2; round >= 0; round--) {
			game.findViewById(R.id.oil).performClick();
			assertEquals(String.valueOf(round), text(game.getWindow().getDecorView(), R.id.fast_num));
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			waitUntil(() -> game.findViewById(R.id.car_dis_mess).getVisibility() == View.VISIBLE);
			ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		}
		game.findViewById(R.id.car_dis_mess).performClick();
		Intent profile = nextIntent(game, NewSelfActivity.class);
		// The picked user is random, so only the shape of the profile extras is checked: a
		// non-empty dada_no and a userid made only of digits.
		assertNotEquals("", profile.getStringExtra("dada_no"));
		assertTrue(profile.getStringExtra("userid").matches("\\d+"));
		// A press with no plays left shows no_num instead of starting a round.
		game.findViewById(R.id.oil).performClick();
		assertEquals(View.VISIBLE, game.findViewById(R.id.no_num).getVisibility());

		// A second game screen on the same day starts at 0, so the used count carries over between
		// screens.
		Activity tomorrowNot = Robolectric.buildActivity(FastAndFuriousActivity.class).setup().get();
		waitUntil(() -> "0".equals(text(tomorrowNot.getWindow().getDecorView(), R.id.fast_num)));
	}

	@Test
	public void theActivityPageOpensAnActivityThatCanBeShared() throws Exception {
		Map<String, Object> me = login("Xia", 1000);
		Activity main = foundTab();
		main.findViewById(R.id.huodong).performClick();
		Activity page = next(main, HuoDongActivity.class);
		WebView web = (WebView) page.findViewById(R.id.my_web);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("http://api.rideshare.example/activity/index/" + me.get("user_id"), url);

		// the page calls the app's bridge with the activity it shows
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		String html;
		try (InputStream in = con.getInputStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// The group captures the single-quoted argument up to the next quote.
		Matcher call = Pattern.compile("checkUserInfo\\('([^']*)'\\)").matcher(html);
		assertTrue(call.find());
		Object bridge = shadowOf(web).getJavascriptInterface("obj");
		// The bridge's class is not known to this test, so the method is found and called by
		// reflection, as the page would call it.
		bridge.getClass().getMethod("checkUserInfo", String.class).invoke(bridge, call.group(1));

		Activity activity = next(page, Huodong.class);
		assertEquals("http://api.rideshare.example/activity/page/1",
				shadowOf((WebView) activity.findViewById(R.id.my_web)).getLastLoadedUrl());
		activity.findViewById(R.id.share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_weichat).performClick();
		assertEquals("拼车达人", lastShareTitle());
	}

	@Test
	public void theActiveUsersListShowsOtherUsersSeenLatelyAndOpensTheirProfiles() throws Exception {
		Map<String, Object> yan = other("Yan", "female", 3000);
		login("Zhu", 1000);
		Activity main = foundTab();
		call(yan, "user/getLastGameCount");
		main.findViewById(R.id.mingxing_item).performClick();
		Activity live = next(main, DadaLive2Activity.class);
		ListView list = (ListView) live.findViewById(R.id.list);
		waitUntil(() -> own(list).getCount() > 0);
		assertEquals("Yan", text(row(list, 0), R.id.tv_name));
		// 3000 points show as Lv.4 on the row.
		assertEquals("Lv.4", text(row(list, 0), R.id.level_img));
		tapRow(list, 0);
		assertEquals(String.valueOf(yan.get("dada_no")), nextIntent(live, NewSelfActivity.class).getStringExtra("dada_no"));
	}

	@Test
	public void whoViewedMeListsTheUsersWhoOpenedMyProfileOrSaysNobodyDid() throws Exception {
		Map<String, Object> me = login("Bo", 1000);
		Activity main = mainScreen();
		((RadioButton) main.findViewById(R.id.rd_self)).performClick();
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.rl_whoseeme).performClick();
		Activity nobody = next(main, WhoSeeMeActivity.class);
		// With no visits recorded, the empty-state view becomes visible.
		waitUntil(() -> nobody.findViewById(R.id.no_seeme).getVisibility() == View.VISIBLE);

		Map<String, Object> cai = other("Cai", "female", 2000);
		// Cai opens my profile through the path that carries her token and my dada number, which
		// records one visit.
		call(cai, "userinfo/dadainfo/" + cai.get("token") + "/" + me.get("dada_no"));
		// Tapping the entry again builds a new screen, which fetches the list again and now finds
		// the visit.
		main.findViewById(R.id.rl_whoseeme).performClick();
		Activity seen = next(main, WhoSeeMeActivity.class);
		ListView list = (ListView) seen.findViewById(R.id.list);
		waitUntil(() -> own(list).getCount() == 1);
		assertEquals("Cai", text(row(list, 0), R.id.tv_name));
		assertTrue(text(row(list, 0), R.id.tv_jilu).endsWith("来访"));
		assertEquals(View.GONE, seen.findViewById(R.id.no_seeme).getVisibility());
		tapRow(list, 0);
		assertEquals(String.valueOf(cai.get("dada_no")), nextIntent(seen, NewSelfActivity.class).getStringExtra("dada_no"));
	}

	@Test
	public void aLabelOfAProfileListsTheOthersWithThatLabelWhomTheGenderFilterPicks() throws Exception {
		Map<String, Object> dan = other("Dan", "male", 1000);
		Map<String, Object> eva = other("Eva", "female", 12000);
		// Dan and Eva pick the same label, 5 named 骑行, so both belong on its same-label list.
		call(dan, "label/select", "label_ids[0]", "5", "label_names[0]", "骑行");
		call(eva, "label/select", "label_ids[0]", "5", "label_names[0]", "骑行");
		login("Fei", 1000);
		// The profile is built directly from an intent carrying Dan's dada_no and nick name.
		Activity profile = Robolectric.buildActivity(NewSelfActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				NewSelfActivity.class).putExtra("dada_no", String.valueOf(dan.get("dada_no"))).putExtra("nick_name", "Dan"))
				.setup().get();
		waitUntil(() -> withText(profile.getWindow().getDecorView(), "骑行") != null);
		withText(profile.getWindow().getDecorView(), "骑行").performClick();
		Activity same = next(profile, SameLabelActivity.class);
		assertEquals("骑行", text(same.getWindow().getDecorView(), R.id.title));
		ListView list = (ListView) same.findViewById(R.id.xListView);
		waitUntil(() -> indexOfNick(list, "Dan") >= 0 && indexOfNick(list, "Eva") >= 0);
		AMapLocation here = ((DadaApplication) same.getApplication()).getMapLocation();
		// The trailing "&" stops the match from accepting a longer longitude that merely starts
		// with the expected digits.
		String asked = "label/same label_id=5&lat=" + here.getLatitude() + "&lng=" + here.getLongitude() + "&";
		// ShadowLog keeps every log entry, so the request line logged under the AbHttpClient tag
		// can be searched afterwards.
		assertTrue(ShadowLog.getLogsForTag("AbHttpClient").stream().anyMatch(log -> log.msg.contains(asked)));
		// 12000 points show as Lv.13 in the row's level view.
		assertEquals("Lv.13", text(row(list, indexOfNick(list, "Eva")), R.id.level));
		// The selected button opens the gender choice; picking female must drop the male Dan and
		// keep Eva.
		same.findViewById(R.id.selected).performClick();
		same.findViewById(R.id.see_female).performClick();
		waitUntil(() -> indexOfNick(list, "Dan") < 0 && indexOfNick(list, "Eva") >= 0);
		tapRow(list, indexOfNick(list, "Eva"));
		assertEquals(String.valueOf(eva.get("dada_no")), nextIntent(same, NewSelfActivity.class).getStringExtra("dada_no"));
	}

	/** The view under root that shows this text, or null. */
	private static View withText(View root, String text) {
		// Depth-first search in child order: the first view whose text matches exactly wins.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The row of a same-label list that shows this nickname, or -1. */
	private static int indexOfNick(ListView list, String nick) {
		for (int i = 0; i < own(list).getCount(); i++) {
			// Same-label rows show the nickname in nick_name rather than the tv_name that indexOf
			// reads.
			if (nick.equals(text(row(list, i), R.id.nick_name))) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void aReplyThatIsNot200LeavesTheListEmpty() throws Exception {
		login("Gao", 1000);
		Activity main = mainScreen();
		ListView list = homeList(main);
		waitUntil(() -> rows(list) == 5);
		// the server no longer knows the session
		((DadaApplication) main.getApplication()).user.setToken("expired");
		row(list, 0).findViewById(R.id.rl_lableft).performClick();
		Activity users = next(main, Car_style_Activity.class);
		waitUntil(() -> "请重新登陆".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, own((ListView) users.findViewById(R.id.lv_near)).getCount());
	}

	@Test
	public void aPushedMessageShowsItsEntriesWhichOpenAProfileOrAPageAndMoreActiveUsers() throws Exception {
		Map<String, Object> ivy = other("Ivy", "female", 1000);
		Map<String, Object> me = login("Jin", 1000);
		// A text message addressed to my dada number and marked as from "dadapush". Its data
		// attribute holds a content array of two entries: the first has an empty post_url, the
		// second a page address.
		EMMessage push = EMMessage.createTxtSendMessage("本周推荐", String.valueOf(me.get("dada_no")));
		push.setFrom("dadapush");
		push.setAttribute("sum_title", "本周推荐");
		push.setAttribute("activity", "1");
		push.setAttribute("data", new JSONObject().put("content", new org.json.JSONArray()
				.put(entry(ivy, "")).put(entry(ivy, "http://app.example/post/7"))).toString());
		// Sending it through the chat manager puts it in the "dadapush" conversation that the
		// message tab lists.
		EMClient.getInstance().chatManager().sendMessage(push);

		Activity main = mainScreen();
		((RadioButton) main.findViewById(R.id.rd_message)).performClick();
		ShadowLooper.idleMainLooper();
		((ListView) main.findViewById(R.id.list)).performItemClick(null, 0, 0);
		Activity inbox = next(main, DadaRushActivity.class);
		// Opening the inbox must mark the push conversation as read.
		assertEquals(0, EMClient.getInstance().chatManager().getConversation("dadapush").getUnreadMsgCount());
		View card = row((ListView) inbox.findViewById(R.id.dada_list), 0);
		assertEquals("本周推荐", text(card, R.id.title));
		ListView entries = (ListView) card.findViewById(R.id.list);
		assertEquals(2, entries.getAdapter().getCount());
		// The entry with an empty post_url opens Ivy's profile; the one with an address opens that
		// address in the inner web page.
		tapRow(entries, 0);
		assertEquals(String.valueOf(ivy.get("dada_no")), nextIntent(inbox, NewSelfActivity.class).getStringExtra("dada_no"));
		tapRow(entries, 1);
		assertEquals("http://app.example/post/7", nextIntent(inbox, InnerWebActivity.class).getStringExtra("url"));
		card.findViewById(R.id.more).performClick();
		Activity live = next(inbox, DadaLiveActivity.class);
		ListView users = (ListView) live.findViewById(R.id.list);
		waitUntil(() -> own(users).getCount() > 0);
	}

	private static JSONObject entry(Map<String, Object> user, String url) throws Exception {
		// Each entry takes its avatar, number, id, gender and nick name from the user map;
		// post_url decides whether tapping the entry opens a page.
		return new JSONObject().put("img_url", user.get("avatar_thumb_img")).put("dada_no", String.valueOf(user.get("dada_no")))
				.put("rich_content", "一起去骑行").put("user_id", String.valueOf(user.get("user_id")))
				.put("gender", user.get("gender")).put("to_nick_name", user.get("nick_name")).put("rich_title", "骑行达人")
				.put("post_url", url).put("signature", "");
	}

	@Test
	public void theGiftListKeepsVipGiftsForMembersAndHigherGiftsForHigherLevels() throws Exception {
		Map<String, Object> kai = other("Kai", "male", 1000);
		login("Lei", 1000);
		// The chat opens straight from an intent with chat type 1, addressed to Kai's dada number.
		Activity chat = Robolectric.buildActivity(DadaSingleChatActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				DadaSingleChatActivity.class).putExtra("chatType", 1).putExtra("to_username", String.valueOf(kai.get("dada_no")))
				.putExtra("dada_no", String.valueOf(kai.get("dada_no"))).putExtra("nick_name", "Kai")).setup().get();
		chat.findViewById(R.id.btn_gift).performClick();
		// The gift picker is started for a result; its intent is kept and reused to build both
		// gift screens.
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		Activity gifts = Robolectric.buildActivity(GiftActivity.class, pick).setup().get();
		ListView list = (ListView) gifts.findViewById(R.id.gift_listview);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		// Row 0 can be sent, row 2 stays locked until Lv.5 for a 1000-point user, and row 3 is for
		// gold members only.
		assertEquals("赠送", text(row(list, 0), R.id.gift_send));
		assertEquals("Lv.5解锁", text(row(list, 2), R.id.gift_send));
		assertEquals("金牌会员\n解锁", text(row(list, 3), R.id.gift_send));

		// Tapping a locked gift must not close the picker.
		row(list, 2).findViewById(R.id.gift_send).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(gifts.isFinishing());
		// A member-only gift, for a non-member, opens the membership screen and keeps the picker
		// open.
		row(list, 3).findViewById(R.id.gift_send).performClick();
		ShadowLooper.idleMainLooper();
		nextIntent(gifts, AssociatorActivity.class);
		assertFalse(gifts.isFinishing());

		// Tapping the row itself, not its send button, opens the gift's info panel.
		tapRow(list, 3);
		assertEquals(View.VISIBLE, gifts.findViewById(R.id.gift_info).getVisibility());
		assertEquals("金牌会员专属", text(gifts.getWindow().getDecorView(), R.id.gift_info_des));
		gifts.findViewById(R.id.gift_info_close).performClick();
		assertEquals(View.GONE, gifts.findViewById(R.id.gift_info).getVisibility());

		Map<String, Object> lu = other("Lu", "male", 1000);
		// vip is set before logging in, so the cached user info already reports a member when the
		// picker is built.
		lu.put("vip", "1");
		StartTest.logIn((String) lu.get("phone_number"), "secret");
		assertEquals(1, DadaApplication.dadaUserInfoCache.getUserInfo().getVip());
		Activity member = Robolectric.buildActivity(GiftActivity.class, pick).setup().get();
		ListView memberList = (ListView) member.findViewById(R.id.gift_listview);
		waitUntil(() -> memberList.getAdapter() != null && memberList.getAdapter().getCount() == 4);
		assertEquals("赠送", text(row(memberList, 3), R.id.gift_send));
		// A member sending row 3 closes the picker with RESULT_OK and gift_id "4" for the chat to
		// use.
		row(memberList, 3).findViewById(R.id.gift_send).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(member.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(member).getResultCode());
		assertEquals("4", shadowOf(member).getResultIntent().getStringExtra("gift_id"));
	}

	@Test
	public void aBoardWithAPageOpensItInTheTitledWebPage() throws Exception {
		login("Mo", 1000);
		Activity main = foundTab();
		main.findViewById(R.id.community).performClick();
		Activity community = next(main, CommunityActivity.class);
		// The boards load asynchronously, so the check waits until one titled 明星车主 is shown.
		waitUntil(() -> withText(community.findViewById(R.id.community_top_view), "明星车主") != null);
		View board = (View) withText(community.findViewById(R.id.community_top_view), "明星车主").getParent();
		// Climbs from the title's parent until the board view that holds the click area is
		// reached, since findViewById searches only a view and its descendants.
		while (board.findViewById(R.id.placard_click_view) == null) {
			board = (View) board.getParent();
		}
		board.findViewById(R.id.placard_click_view).performClick();
		Activity page = next(community, DadaMingxingActivity.class);
		WebView web = (WebView) page.findViewById(R.id.my_web);
		assertEquals("http://app.example/placard/star", shadowOf(web).getLastLoadedUrl());
		// the page has loaded: its title names the screen
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://app.example/placard/star");
		assertEquals(web.getTitle(), text(page.getWindow().getDecorView(), R.id.title));
		// a WebView hands the page only the bridge methods marked for it
		Object bridge = shadowOf(web).getJavascriptInterface("obj");
		assertTrue(bridge.getClass().getMethod("checkUserInfo", String.class).isAnnotationPresent(JavascriptInterface.class));
	}
}
