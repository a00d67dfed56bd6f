/*
 * Drives the Me tab and its screens end to end in Robolectric against the local ApiServer: profile
 * editing, ID and car authentication with server-side review, settings, rating, membership
 * purchase, logout and other users' profiles. Most tests register a fresh user on the server with
 * login(), reach screens through mainScreen() and meTab() or build them from intents, and wait
 * with StartTest.waitUntil for asynchronous loads. Steps a real user cannot take, such as
 * reviewing an authentication or confirming a payment, go through call(), which posts straight to
 * the server. Camera results are supplied by takePhoto(), which learns from the MediaScanner
 * provider where the app wants the photo written.
 */
package com.valsato.convenientlift;

import static com.valsato.convenientlift.StartTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.syrezo.jiaoyouban.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXApiStandIn;
import com.talbetor.application.DadaApplication;
import com.valsato.convenientlift.person.AllCarListActivity;
import com.valsato.convenientlift.person.AssociatorActivity;
import com.valsato.convenientlift.person.CommendActivity;
import com.valsato.convenientlift.person.EditSelfInfo_Activity;
import com.valsato.convenientlift.person.MyCarAuthenticationActivity;
import com.valsato.convenientlift.person.MyIDAuthenticationActivity;
import com.valsato.convenientlift.person.MyLevelActivity;
import com.valsato.convenientlift.person.MyjingyanActivity;
import com.valsato.convenientlift.person.SystemSettingActivity;
import com.valsato.convenientlift.person.Think_Help_About_Activity;
import com.valsato.convenientlift.wxapi.WXPayEntryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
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

/** The Me tab, profiles, authentication and membership, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonTest {

	/**
	 * Counter behind the generated phone numbers; each registration takes the next value, so
	 * successive users get different numbers.
	 */
	private static int phones;

	@BeforeClass
	public static void startServer() throws Exception {
		ApiServer.start();
	}

	/** A registered user with a finished profile, logged in on the login screen. */
	private static Map<String, Object> login() throws Exception {
		// With phones at 0 the first call yields 13900001001 and the next 13900001002; nickname,
		// gender and step 4 go into the server's user map before logging in, so the profile counts
		// as finished.
		String phone = "1390000" + (1000 + ++phones);
		Map<String, Object> user = ApiServer.start().addUser(phone, "123456");
		user.put("nick_name", "Ann");
		user.put("gender", "female");
		user.put("step", 4);
		StartTest.logIn(phone, "123456");
		return user;
	}

	/** The test's own call to the stand-in, as the review desk or a pay provider makes it. */
	private static JSONObject call(String path, String form, Object token) throws Exception {
		// Every call goes to the https host; the token travels in a TOKEN header, and a null token
		// is sent as the text null by String.valueOf.
		HttpURLConnection c = (HttpURLConnection) new URL("https://api.example/" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.setRequestProperty("TOKEN", String.valueOf(token));
		// setDoOutput makes this a POST, and the form body must be written before the response is
		// read.
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// getInputStream throws on an error status, so a failing server call ends the test instead
		// of returning a body.
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** The screen that a row of the Me tab opens, reached from the launcher. */
	private static Activity fromMeTab(int row) throws Exception {
		MainActivity main = mainScreen();
		meTab(main).findViewById(row).performClick();
		return StartTest.follow(main);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	private static void waitForToast(String text) throws InterruptedException {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static PopupWindow popup() {
		// Reads the newest popup window recorded for the application, where the screens' photo
		// menus appear.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Takes a picture with the camera from the screen's photo popup, as the camera app answers. */
	private static void takePhoto(Activity screen) throws Exception {
		// The file written below is the path that reaches MediaScanner.call, so the provider must
		// be registered before the camera item is clicked.
		Robolectric.setupContentProvider(MediaScanner.class, "media");
		popup().getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// scanned stays null unless the app called the provider, and then opening the stream
		// throws; otherwise a 40x30 JPEG is written where the app expects the capture.
		try (OutputStream out = new FileOutputStream(MediaScanner.scanned)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result carries no data intent, so the screen has to read the photo from the file
		// written above.
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
	}

	/** The device's media store, as far as a camera request needs it: it scans the photo's file. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Set by call() and read by takePhoto(); static because Robolectric creates the provider
		 * instance, not the test.
		 */
		static File scanned;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// The argument is taken as the path of the file to create; the returned bundle carries
			// a fixed content Uri under EXTRA_STREAM.
			scanned = new File(arg);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Queries, inserts, updates and deletes are not served: they return null or 0.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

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

	private static int count(AbsListView list) {
		// Returns -1 while no adapter is set, so a wait for a count of 0 or more is not satisfied
		// before the list has loaded.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	private static String rowText(ListView list, int row, int id) {
		// Builds the row afresh with a null convertView, so its text can be read without the list
		// having laid out any children.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void editMyInfoChangesTheAvatarAlbumBirthdayAndNickname() throws Exception {
		Map<String, Object> user = login();
		EditSelfInfo_Activity edit = (EditSelfInfo_Activity) fromMeTab(R.id.update_info);
		AbsListView album = (AbsListView) edit.findViewById(R.id.photo_get);
		// The album must hold one item before any photo is added; clicking item 0 opens the popup
		// that takePhoto uses.
		waitUntil(() -> count(album) == 1);

		album.performItemClick(null, 0, 0);
		takePhoto(edit);
		waitUntil(() -> count(album) == 2);

		// Item 0 now opens a popup with the delete entry; confirming the dialog brings the album
		// back to one item.
		album.performItemClick(null, 0, 0);
		popup().getContentView().findViewById(R.id.del_photo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		waitUntil(() -> count(album) == 1);

		click(edit, R.id.head_out);
		takePhoto(edit);
		// The captured avatar goes on to a crop request, and the crop answer carries a 30x30
		// bitmap in the data extra instead of a file.
		Intent crop = shadowOf(edit).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		String before = (String) user.get("avatar_thumb_img");
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
		waitForToast("头像修改成功");
		// user is the map the server returned for this account, and the upload must replace its
		// avatar_thumb_img.
		assertFalse(before.equals(user.get("avatar_thumb_img")));

		click(edit, R.id.birth_changed);
		Dialog birthday = ShadowDialog.getLatestDialog();
		// Confirming without picking keeps the dialog's preset date; the test then compares the
		// shown date and age with what the server stored.
		birthday.findViewById(R.id.btn_confirm).performClick();
		waitUntil(() -> text(edit, R.id.editxz).endsWith("座"));
		assertEquals(user.get("birthday"), text(edit, R.id.birth_date));
		assertEquals(user.get("age"), text(edit, R.id.editage));

		click(edit, R.id.nick_up);
		Dialog nick = ShadowDialog.getLatestDialog();
		((EditText) nick.findViewById(R.id.content)).setText("Bob");
		nick.findViewById(R.id.btn_confirm).performClick();
		waitUntil(() -> "Bob".equals(text(edit, R.id.edit_nick_name)));
		assertEquals("Bob", user.get("nick_name"));
		// plainCalls lists paths the server received over plain http; photo and avatar uploads
		// must not be among them.
		assertFalse("the token went as plain http", ApiServer.start().plainCalls.stream().anyMatch(path -> path.startsWith("photo/") || path.equals("user/avator")));
	}

	@Test
	public void idAuthenticationIsPendingUntilReviewedAndARefusalCanBeResubmitted() throws Exception {
		Map<String, Object> user = login();
		MyIDAuthenticationActivity auth = (MyIDAuthenticationActivity) fromMeTab(R.id.ident);
		// Idles the main looper so the loading dialog is showing before it is captured, then waits
		// until the screen hides it.
		ShadowLooper.idleMainLooper();
		Dialog loading = ShadowDialog.getLatestDialog();
		waitUntil(() -> !loading.isShowing());
		assertEquals("+ 添加认证", text(auth, R.id.add_auth));
		click(auth, R.id.add_auth);
		takePhoto(auth);
		waitUntil(() -> "认证中，等待审核".equals(text(auth, R.id.add_auth)));

		// Reads the submitted record's id with the user's own token, then reviews it with an empty
		// token.
		String id = call("identity/getList", "", user.get("token")).getJSONObject("info").getString("id");
		call("review/identity", "id=" + id + "&status=refused&reason=照片看不清", "");
		MyIDAuthenticationActivity again = (MyIDAuthenticationActivity) fromMeTab(R.id.ident);
		// Each review is checked on a newly opened screen, which must load the reviewed status
		// from the server.
		waitUntil(() -> "认证失败，点击重新提交".equals(text(again, R.id.add_auth)));
		assertEquals("失败原因：照片看不清", text(again, R.id.reason));
		click(again, R.id.add_auth);
		takePhoto(again);
		waitUntil(() -> "认证中，等待审核".equals(text(again, R.id.add_auth)));

		call("review/identity", "id=" + id + "&status=approved", "");
		MyIDAuthenticationActivity approved = (MyIDAuthenticationActivity) fromMeTab(R.id.ident);
		waitUntil(() -> "已通过认证".equals(text(approved, R.id.add_auth)));
		assertFalse("the token went as plain http", ApiServer.start().plainCalls.stream().anyMatch(path -> path.startsWith("identity/")));
	}

	@Test
	public void carAuthenticationPicksAModelAndARefusalShowsItsReason() throws Exception {
		Map<String, Object> user = login();
		MyCarAuthenticationActivity cars = (MyCarAuthenticationActivity) fromMeTab(R.id.car);
		waitUntil(() -> cars.findViewById(R.id.add_anth).getVisibility() == View.VISIBLE);
		click(cars, R.id.add_anth);
		// Robolectric does not run started activities, so the picker is built from the intent the
		// car screen started for a result, and its result is fed back by hand.
		ShadowActivity.IntentForResult picking = shadowOf(cars).getNextStartedActivityForResult();
		AllCarListActivity picker = Robolectric.buildActivity(AllCarListActivity.class, picking.intent).setup().get();
		ListView brands = (ListView) picker.findViewById(R.id.parent_list);
		waitUntil(() -> count(brands) > 0);
		assertEquals("大众", rowText(brands, 0, R.id.car_name));
		// Clicking the first brand must fill the model list at once, because the model list is
		// read below without waiting.
		brands.performItemClick(null, 0, 0);
		ListView models = (ListView) picker.findViewById(R.id.child_list);
		assertEquals("朗逸", rowText(models, 0, R.id.car_name));
		models.performItemClick(null, 0, 0);
		assertTrue(picker.isFinishing());
		// The picker finishes with result code 1005, and the same code is passed to receiveResult.
		assertEquals(1005, shadowOf(picker).getResultCode());
		shadowOf(cars).receiveResult(picking.intent, 1005, shadowOf(picker).getResultIntent());
		// With the model chosen, the car screen asks for a photo, and the new car then shows as
		// pending review.
		takePhoto(cars);
		ListView list = (ListView) cars.findViewById(R.id.car_listview);
		waitUntil(() -> count(list) == 1);
		assertEquals("朗逸", rowText(list, 0, R.id.car_name));
		assertEquals("认证中，等待审核", rowText(list, 0, R.id.status));

		// car/getList returns an array; its first entry's id is the car just submitted.
		String id = call("car/getList", "", user.get("token")).getJSONArray("info").getJSONObject(0).getString("id");
		call("review/car", "id=" + id + "&status=refused&reason=行驶证过期", "");
		MyCarAuthenticationActivity again = (MyCarAuthenticationActivity) fromMeTab(R.id.car);
		ListView refused = (ListView) again.findViewById(R.id.car_listview);
		waitUntil(() -> count(refused) == 1);
		assertEquals("认证失败，点击重新认证", rowText(refused, 0, R.id.status));
		assertEquals("失败原因:行驶证过期", rowText(refused, 0, R.id.car_reason));
	}

	@Test
	public void settingsFindNoUpdateAndOpenTheHelpPages() throws Exception {
		login();
		SystemSettingActivity settings = (SystemSettingActivity) fromMeTab(R.id.xitongsetting);
		assertEquals("\u642d\u6498\u4ea4\u53cb\u7248 :1.0", text(settings, R.id.version_code));
		click(settings, R.id.cheak_update);
		// The update check answers at once: the toast is read without waiting.
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());

		click(settings, R.id.help);
		Activity help = StartTest.follow(settings);
		assertEquals(Think_Help_About_Activity.class, help.getClass());
		assertEquals("帮助", text(help, R.id.title));
		assertEquals("http://api.carpool.example/html/wap/help.html",
				shadowOf((WebView) help.findViewById(R.id.my_web)).getLastLoadedUrl());
	}

	@Test
	public void theExperiencePageShowsMyPoints() throws Exception {
		Map<String, Object> user = login();
		MyjingyanActivity points = (MyjingyanActivity) fromMeTab(R.id.my_jignyanzhi);
		assertEquals("我的经验值", text(points, R.id.title));
		assertEquals("http://28.service.example/level/" + user.get("user_id"),
				shadowOf((WebView) points.findViewById(R.id.my_web)).getLastLoadedUrl());
	}

	@Test
	public void ratingARidePartnerNeedsWordsAndIsSaved() throws Exception {
		login();
		Intent ride = new Intent(RuntimeEnvironment.getApplication(), CommendActivity.class)
				.putExtra("route_id", "9").putExtra("user_id", "1").putExtra("answer_id", "2")
				.putExtra("publisher_id", "2").putExtra("ask_id", "1");
		CommendActivity rate = Robolectric.buildActivity(CommendActivity.class, ride).setup().get();
		click(rate, R.id.commend);
		assertEquals("请输入您要说的话", ShadowToast.getTextOfLatestToast());
		((EditText) rate.findViewById(R.id.content)).setText("准时，车很干净");
		// The counter shows what is left: 7 characters typed leave 93, which implies a limit of
		// 100.
		assertEquals("可输入93字", text(rate, R.id.font_num));
		click(rate, R.id.commend);
		// Closing of the screen marks the saved rating; the success toast is checked after it.
		waitUntil(rate::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPurchaseThatEndsUnpaidLeavesTheMembershipLocked() throws Exception {
		Map<String, Object> user = login();
		AssociatorActivity page = (AssociatorActivity) fromMeTab(R.id.my_hyqx);
		assertEquals("Ann", text(page, R.id.name));
		assertEquals(String.valueOf(user.get("dada_no")), text(page, R.id.dada));
		assertEquals("LV.2", text(page, R.id.level));
		waitUntil(() -> page.findViewById(R.id.date).getVisibility() == View.GONE);
		assertEquals("开通金牌会员", text(page, R.id.becomevip));
		click(page, R.id.becomevip);
		Activity pay = StartTest.follow(page);
		assertEquals(PayAssociatorActivity.class, pay.getClass());

		// The first attempt through rl_pay and ok must show 支付未完成 and leave ok enabled for another
		// try.
		click(pay, R.id.rl_pay);
		click(pay, R.id.ok);
		waitForToast("支付未完成");
		assertTrue(pay.findViewById(R.id.ok).isEnabled());

		// Clears recorded toasts, so the same message expected after the WeChat attempt cannot be
		// matched by the earlier one.
		ShadowToast.reset();
		click(pay, R.id.rl_silver);
		// Choosing rl_silver sets the confirm label to the ¥10 price.
		assertEquals("确认支付 ￥10", text(pay, R.id.ok));
		click(pay, R.id.rl_wxpay);
		click(pay, R.id.ok);
		// The payment request shows up as an activity started on the application; its intent then
		// builds WXPayEntryActivity, which takes the pay answer.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());

		// The server map must still hold vip "0", and a reopened page must still offer to open a
		// gold membership.
		assertEquals("0", user.get("vip"));
		AssociatorActivity after = (AssociatorActivity) fromMeTab(R.id.my_hyqx);
		waitUntil(() -> after.findViewById(R.id.date).getVisibility() == View.GONE);
		assertEquals("开通金牌会员", text(after, R.id.becomevip));
	}

	@Test
	public void aPaidOrderMakesAGoldMemberUntilAYearLater() throws Exception {
		Map<String, Object> user = login();
		// The order is created and notified by direct calls with an empty TOKEN header, the user's
		// token going in the path instead; TRADE_SUCCESS in the notify marks it paid.
		String order = call("pay/getorder/" + user.get("token") + "/1", "", "").getJSONObject("info")
				.getString("out_trade_no");
		call("pay/notify", "out_trade_no=" + order + "&trade_status=TRADE_SUCCESS", "");
		AssociatorActivity page = (AssociatorActivity) fromMeTab(R.id.my_hyqx);
		waitUntil(() -> "续费金牌会员".equals(text(page, R.id.becomevip)));
		// The expiry must fall in the next calendar year by the test's clock, so only the year
		// prefix is compared.
		int nextYear = java.time.LocalDate.now().getYear() + 1;
		assertTrue(text(page, R.id.date).startsWith("有效期到：" + nextYear + "年"));
		assertEquals(View.INVISIBLE, page.findViewById(R.id.be_vip).getVisibility());
	}

	/** The main screen as a user reaches it from the launcher. */
	private static MainActivity mainScreen() throws Exception {
		Activity splash = StartTest.launch();
		ViewPager guide = (ViewPager) splash.findViewById(R.id.vpager);
		// A guide pager with an adapter means the first-run guide is showing: jump to its last
		// page and press start. Otherwise idle three seconds so the splash's delayed work runs.
		if (guide.getAdapter() != null) {
			guide.setCurrentItem(guide.getAdapter().getCount() - 1);
			click(splash, R.id.start);
		} else {
			ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		}
		return (MainActivity) StartTest.follow(splash);
	}

	/** The Me tab of the main screen. */
	private static View meTab(MainActivity main) {
		((RadioButton) main.findViewById(R.id.rd_self)).performClick();
		// Idling lets the fragment switch commit before the frame's fragment is looked up.
		ShadowLooper.idleMainLooper();
		return main.getFragmentManager().findFragmentById(R.id.frame).getView();
	}

	private static String text(View tab, int id) {
		return ((TextView) tab.findViewById(id)).getText().toString();
	}

	private static String opened(Activity from) {
		// getNextStartedActivity removes the intent it returns, so consecutive calls read launches
		// in order; the loop below depends on that.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theMeTabShowsMySavedLoginAndOpensItsEntries() throws Exception {
		Map<String, Object> user = login();
		MainActivity main = mainScreen();
		View tab = meTab(main);
		assertEquals("Ann", text(tab, R.id.nick_name));
		assertEquals("Lv.2", text(tab, R.id.lv));
		assertEquals("搭搭号：" + user.get("dada_no"), text(tab, R.id.dada_code));
		// An account that has not paid shows no vip badge.
		assertEquals(View.GONE, tab.findViewById(R.id.vip).getVisibility());

		tab.findViewById(R.id.rl_sex).performClick();
		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals(NewSelfActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(String.valueOf(user.get("dada_no")), profile.getStringExtra("dada_no"));
		int[] rows = { R.id.update_info, R.id.mylabel, R.id.mylevel, R.id.my_jignyanzhi, R.id.my_hyqx, R.id.car,
				R.id.ident, R.id.xitongsetting };
		Class<?>[] screens = { EditSelfInfo_Activity.class, UpdateLabelActivity.class, MyLevelActivity.class,
				MyjingyanActivity.class, AssociatorActivity.class, MyCarAuthenticationActivity.class,
				MyIDAuthenticationActivity.class, SystemSettingActivity.class };
		for (int i = 0; i < rows.length; i++) {
			tab.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), opened(main));
		}
		tab.findViewById(R.id.rl_whoseeme).performClick();
		assertEquals(WhoSeeMeActivity.class.getName(), opened(main));
		assertEquals(View.INVISIBLE, tab.findViewById(R.id.whocount).getVisibility());
	}

	@Test
	public void aGuestOnTheMeTabIsAskedToLogIn() throws Exception {
		// No login() here: the Me tab button must send a guest to the login screen instead of
		// showing the tab.
		MainActivity main = mainScreen();
		((RadioButton) main.findViewById(R.id.rd_self)).performClick();
		assertEquals(LoginActivity.class.getName(), opened(main));
	}

	@Test
	public void loggingOutLeavesChatClearsTheSavedUserAndShowsTheLogin() throws Exception {
		login();
		MainActivity main = mainScreen();
		meTab(main).findViewById(R.id.zhuxiao).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确定要注销当前账号吗？", ((TextView) ask.findViewById(R.id.message)).getText().toString());
		ask.findViewById(R.id.btn_confirm).performClick();
		// Idling runs the logout's posted work before the started activity, chat user, cache and
		// login flag are checked.
		ShadowLooper.idleMainLooper();
		assertEquals(LoginActivity.class.getName(), opened(main));
		assertEquals(null, EMClient.getInstance().getCurrentUser());
		assertEquals("", DadaApplication.dadaUserInfoCache.getContent("userInfo"));
		assertFalse(((DadaApplication) RuntimeEnvironment.getApplication()).isLogin);
	}

	@Test
	public void myLevelPageShowsMyLevel() throws Exception {
		Map<String, Object> user = login();
		MainActivity main = mainScreen();
		meTab(main).findViewById(R.id.mylevel).performClick();
		Activity level = StartTest.follow(main);
		assertEquals("我的等级", text(level, R.id.title));
		assertEquals("http://28.service.example/home/mylevel/" + user.get("user_id"),
				shadowOf((WebView) level.findViewById(R.id.my_web)).getLastLoadedUrl());
	}

	@Test
	public void myOwnProfileAsksForPhotosAndHasNoFollowOrChat() throws Exception {
		login();
		MainActivity main = mainScreen();
		meTab(main).findViewById(R.id.rl_sex).performClick();
		Activity me = StartTest.follow(main);
		waitUntil(() -> me.findViewById(R.id.rl_all).getVisibility() == View.VISIBLE);
		assertEquals("Ann", text(me, R.id.tv_name));
		// On one's own profile the follow and chat row is hidden and the add-photo entry is shown.
		assertEquals(View.GONE, me.findViewById(R.id.rl_btn).getVisibility());
		assertEquals(View.VISIBLE, me.findViewById(R.id.tv_open_photo).getVisibility());
		click(me, R.id.iv);
		assertEquals(EditSelfInfo_Activity.class.getName(), opened(me));
	}

	/** The first label of one category's row on a profile. */
	private static TextView firstTag(View category) {
		// Takes the first child of the category's ll_lable row and returns its tag_btn text view.
		return (TextView) ((ViewGroup) category.findViewById(R.id.ll_lable)).getChildAt(0).findViewById(R.id.tag_btn);
	}

	@Test
	public void anotherUsersProfileShowsPhotosCarsAndBadgesAndCanBeFollowed() throws Exception {
		// Bob is set up only through direct server calls with his token: a photo, an approved ID,
		// a car of the first brand's first model, a paid gold order, a custom label and the first
		// label of category 4.
		Map<String, Object> bob = ApiServer.start().addUser("1385000" + (1000 + ++phones), "123456");
		bob.put("nick_name", "Bob");
		bob.put("gender", "male");
		bob.put("level", 25000);
		Object token = bob.get("token");
		call("photo/upload", "type=base64&img=AAAA", token);
		call("identity/authenticate", "type=base64&id_img=AAAA", token);
		call("review/identity", "id=" + call("identity/getList", "", token).getJSONObject("info").getString("id")
				+ "&status=approved", "");
		String model = call("car/get", "", token).getJSONArray("info").getJSONObject(0).getJSONArray("child")
				.getJSONObject(0).getString("id");
		call("car/authenticate", "car_brand_id=" + model + "&type=base64&car_img=AAAA", token);
		String order = call("pay/getorder/" + token + "/1", "", "").getJSONObject("info").getString("out_trade_no");
		call("pay/notify", "out_trade_no=" + order, "");
		call("label/addmylabel", "label_name=爬山", token);
		JSONObject film = call("label/get/4", "", token).getJSONObject("info").getJSONArray("list").getJSONObject(0);
		call("label/select", "label_ids[0]=" + film.getString("label_id") + "&label_names[0]=" + film.getString("label_name"), token);
		// login() runs last, so Ann is the logged-in user when Bob's profile opens.
		Map<String, Object> ann = login();

		Intent fromAList = new Intent(RuntimeEnvironment.getApplication(), NewSelfActivity.class)
				.putExtra("dada_no", String.valueOf(bob.get("dada_no")));
		Activity profile = Robolectric.buildActivity(NewSelfActivity.class, fromAList).setup().get();
		waitUntil(() -> profile.findViewById(R.id.rl_all).getVisibility() == View.VISIBLE);
		assertEquals("Bob", text(profile, R.id.tv_name));
		// The server level of 25000 must display as Lv.36.
		assertEquals("Lv.36", text(profile, R.id.tv_level));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.iv_rz).getVisibility());
		assertEquals(View.VISIBLE, profile.findViewById(R.id.rl_btn).getVisibility());
		// One uploaded photo shows as 1/1, and one car appears in the car grid.
		assertEquals("1/1", text(profile, R.id.num));
		assertEquals(1, count((AbsListView) profile.findViewById(R.id.mGridViewcar)));
		assertEquals(View.GONE, profile.findViewById(R.id.rl_gift).getVisibility());
		ViewGroup labels = (ViewGroup) profile.findViewById(R.id.ll_interest);
		// Two label categories are expected: Bob's own label first, then the chosen film label.
		assertEquals(2, labels.getChildCount());
		TextView tag = firstTag(labels.getChildAt(0));
		assertEquals("爬山", tag.getText().toString());
		assertEquals("科幻片", firstTag(labels.getChildAt(1)).getText().toString());
		tag.performClick();
		assertEquals(SameLabelActivity.class.getName(), opened(profile));
		click(profile, R.id.hy_img);
		assertEquals(AssociatorActivity.class.getName(), opened(profile));

		// Following shows tv_gz; a second instance built from the same intent must show it too, so
		// the follow is stored on the server, and clicking gz there turns it off.
		click(profile, R.id.gz);
		waitUntil(() -> profile.findViewById(R.id.tv_gz).getVisibility() == View.VISIBLE);
		Activity again = Robolectric.buildActivity(NewSelfActivity.class, fromAList).setup().get();
		waitUntil(() -> again.findViewById(R.id.rl_all).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, again.findViewById(R.id.tv_gz).getVisibility());
		click(again, R.id.gz);
		waitUntil(() -> again.findViewById(R.id.tv_gz).getVisibility() == View.GONE);

		click(profile, R.id.share);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.share_weichat).performClick();
		// The last request recorded by WXApiStandIn is the share; its page link joins Ann's token
		// with Bob's user id.
		List<BaseReq> sent = WXApiStandIn.sent();
		WXMediaMessage shared = ((SendMessageToWX.Req) sent.get(sent.size() - 1)).message;
		assertEquals("这个人看起来很有趣。", shared.title);
		assertEquals("http://29.rideshare.example/user/info/" + ann.get("token") + "/" + bob.get("user_id"),
				((WXWebpageObject) shared.mediaObject).webpageUrl);

		click(profile, R.id.ll);
		Intent chat = shadowOf(profile).getNextStartedActivity();
		assertEquals(DadaSingleChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat is addressed by dada number, not by user id.
		assertEquals(String.valueOf(bob.get("dada_no")), chat.getStringExtra("to_username"));

		click(profile, R.id.rl_info);
		Activity info = StartTest.follow(profile);
		assertEquals("Bob 的基本资料", text(info, R.id.title));
		assertEquals("\u642d\u6498\u53f7\uff1a " + bob.get("dada_no"), text(info, R.id.dadanum));
		assertEquals(View.VISIBLE, info.findViewById(R.id.rz_img).getVisibility());
	}
}
