/*
 * Drives the account screens end to end under Robolectric against a local API server: logging in
 * by phone or by QQ, WeChat and Weibo, registering, resetting a password, completing the profile,
 * choosing labels, following people and redeeming invitations. Each test creates its users through
 * user(), which returns the server's record map. Later assertions read that map to see what the
 * app saved. The helpers open screens through Robolectric controllers and collect them in opened,
 * so the @After method can tear every screen down. next() then takes the intent a screen started
 * and opens it as the following screen, chaining the flow from one screen to the next.
 */
package com.valsato.convenientlift;

import static com.valsato.convenientlift.StartTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.sina.weibo.sdk.WeiboStandIn;
import com.syrezo.jiaoyouban.R;
import com.talbetor.application.DadaApplication;
import com.talbetor.utils.DadaCommonMethods;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXApiStandIn;
import com.valsato.convenientlift.wxapi.WXEntryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.AccountApi;
import stub.ApiServer;

/** The account screens: log in, sign up, reset the password, profile, labels, invitations. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Every controller that open() builds, in opening order; closeScreens walks it after each
	 * test, and one test reads its last entry to get the screen just opened.
	 */
	private final List<ActivityController<? extends Activity>> opened = new ArrayList<ActivityController<? extends Activity>>();

	@BeforeClass
	public static void startServer() throws Exception {
		ApiServer.start();
	}

	/** Screens end as Android ends them, so none stays subscribed to EventBus after its test. */
	@After
	public void closeScreens() {
		for (ActivityController<? extends Activity> screen : opened) {
			try {
				// A screen that finished itself may already be past pause or stop, so the
				// lifecycle call throws; the catch skips it and goes on to the next controller.
				screen.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already past that state
			}
		}
	}

	/**
	 * Builds and fully sets up (create, start, resume) whatever activity the intent names, and
	 * records its controller for teardown.
	 */
	private Activity open(Intent intent) {
		try {
			// The class is found by reflection from the intent's component name, so any intent a
			// screen started can be replayed without the caller naming the class.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
			opened.add(screen);
			return screen.get();
		} catch (ClassNotFoundException e) {
			// A started intent naming a class that cannot be loaded fails the test instead of
			// being skipped.
			throw new AssertionError(e);
		}
	}

	/** The screen that the given one opened last, started. */
	private Activity next(Activity from) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// screen can be followed only once; callers that wait use peekNextStartedActivity, which
		// leaves it in place for this call.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("a next screen", intent);
		return open(intent);
	}

	/**
	 * The login screen, as a guest's action that needs a login opens it from the main screen; a
	 * logged-in user switching accounts gets it alone (a main screen would refresh the old user
	 * silently while the new one logs in).
	 */
	private Activity loginScreen() {
		// After an earlier login in the same test, isLogin is already true, so a second logIn()
		// takes this branch; loginChecksItsFields... logs in twice and relies on it.
		if (app().isLogin) {
			return open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		}
		Activity main = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		// The class assertion below checks that this call on a guest's main screen starts the
		// login screen.
		DadaCommonMethods.Login_First(main);
		Activity login = next(main);
		assertEquals(LoginActivity.class, login.getClass());
		return login;
	}

	/** Logs in with phone and password and waits for the screen that the login opens. */
	private Activity logIn(String phone, String password) throws InterruptedException {
		Activity login = loginScreen();
		type(login, R.id.phonenum, phone);
		type(login, R.id.pwd, password);
		click(login, R.id.login);
		// peek rather than get, so the intent stays queued for next() on the following line; the
		// login answer arrives asynchronously, hence the wait.
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login);
	}

	/**
	 * Adds a server user with password "secret1" and sets its step and nickname. The tests treat
	 * the returned map as the server's live record: putting a step here decides which screen a
	 * login opens, and later assertions read what the app saved from it.
	 */
	private static Map<String, Object> user(String phone, int step) throws Exception {
		Map<String, Object> user = ApiServer.start().addUser(phone, "secret1");
		user.put("step", step);
		// The nickname ends with the phone's last four digits; for "13800000101", substring(7) is
		// "0101", giving "用户0101" as asserted in the first test.
		user.put("nick_name", "用户" + phone.substring(7));
		return user;
	}

	private static DadaApplication app() {
		return (DadaApplication) RuntimeEnvironment.getApplication();
	}

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	private static void waitForToast(String text) throws InterruptedException {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** What the app keeps of the logged-in user under the "userinfo" keys that many screens read. */
	private static String userinfo(String key) {
		// An absent key reads as "", so an assertion on a missing value fails with an empty string
		// instead of a null.
		return RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString(key, "");
	}

	@Test
	public void aPhoneLoginKeepsTheUserLogsIntoChatAndAsksForAnInvitationCode() throws Exception {
		// Step 4 is the step after which a login lands on the invitation screen, as the class
		// assertion below shows.
		Map<String, Object> user = user("13800000101", 4);
		Activity invitation = logIn("13800000101", "secret1");
		waitForToast("登陆成功");
		assertEquals(Invitation_activity.class, invitation.getClass());
		assertTrue(app().isLogin);
		assertEquals(user.get("token"), app().user.getToken());
		assertEquals(user.get("dada_no"), app().user.getDada_no());
		// The whole user JSON is cached too, and the token must match in the cache, in the
		// in-memory user and on the server.
		assertEquals(user.get("token"), new JSONObject(DadaApplication.dadaUserInfoCache.getContent("userInfo")).getString("token"));
		assertEquals(String.valueOf(user.get("user_id")), userinfo("id"));
		assertEquals(String.valueOf(user.get("dada_no")), userinfo("dada_no"));
		assertEquals("用户0101", userinfo("nick_name"));
		// "1000" is the level the server gives a new user here; the restart test later checks the
		// same value after onCreate reloads the cache.
		assertEquals("1000", userinfo("level"));
		// Chat login uses the user's dada number as its id, and it completes after the screen
		// change, so it is waited for separately.
		waitUntil(() -> String.valueOf(user.get("dada_no")).equals(EMClient.getInstance().getCurrentUser()));
	}

	@Test
	public void loginChecksItsFieldsAndThePasswordAndGoesOnByStep() throws Exception {
		user("13800000102", 1);
		user("13800000103", 2);
		Activity login = loginScreen();
		click(login, R.id.login);
		// The empty-field checks show their toast at once with no server call, so they are
		// asserted without waiting; the wrong password needs the server's answer and is waited
		// for.
		assertEquals("请输入您的账号！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.phonenum, "13800000102");
		click(login, R.id.login);
		assertEquals("请输入您的密码！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.pwd, "wrong");
		click(login, R.id.login);
		waitForToast("用户名或密码错误");
		assertFalse(app().isLogin);

		// The next screen after login depends on the user's step: step 1 opens the profile form,
		// step 2 the label picker in "new" mode.
		assertEquals(AddInformationActivity.class, logIn("13800000102", "secret1").getClass());
		// The first logIn() left the app logged in, so this one opens the login screen alone,
		// without a main screen.
		Activity labels = logIn("13800000103", "secret1");
		assertEquals(AddLabelActivity.class, labels.getClass());
		assertEquals("new", labels.getIntent().getStringExtra("type"));
	}

	@Test
	public void qqWeChatAndWeiboSignInsMakeAnAccountAndOpenTheProfile() throws Exception {
		Activity login = loginScreen();
		click(login, R.id.login_by_qq);
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		// QQ sign-in creates a server account whose source is "qq" and then opens the profile
		// form, as for a brand-new user.
		assertEquals(AddInformationActivity.class, next(login).getClass());
		String qqToken = app().user.getToken();
		assertEquals("qq", AccountApi.userByToken(qqToken).get("source"));

		Activity wechat = loginScreen();
		click(wechat, R.id.login_by_weichat);
		// WeChat answers through its own entry activity started on the application rather than on
		// the login screen, so the test catches that intent and runs the screen itself to finish
		// the sign-in.
		Intent answer = waitForScreen(WXEntryActivity.class);
		open(answer);
		waitUntil(() -> shadowOf(wechat).peekNextStartedActivity() != null);
		assertEquals(AddInformationActivity.class, next(wechat).getClass());
		assertEquals("weixin", AccountApi.userByToken(app().user.getToken()).get("source"));

		Activity weibo = loginScreen();
		click(weibo, R.id.login_by_sina);
		waitUntil(() -> shadowOf(weibo).peekNextStartedActivity() != null);
		Activity profile = next(weibo);
		assertEquals(AddInformationActivity.class, profile.getClass());
		// The Weibo nickname is prefilled from the last four digits of the uid; a uid of 123456789
		// would give "微博用户6789".
		assertEquals("微博用户" + (WeiboStandIn.UID % 10000), text(profile, R.id.txt_user));
		assertTrue(((RadioButton) profile.findViewById(R.id.man)).isChecked());
		assertEquals(app().user.getToken(), userinfo("token"));
		// A different token shows that the Weibo sign-in made or chose a separate account rather
		// than reusing the QQ one.
		assertFalse(qqToken.equals(app().user.getToken()));
	}

	/** Waits for a screen that an outside app (the WeChat stand-in) starts. */
	private static Intent waitForScreen(Class<? extends Activity> type) throws InterruptedException {
		// A list stands in for a result that the lambda can fill, since a lambda cannot assign a
		// local variable.
		List<Intent> seen = new ArrayList<Intent>();
		waitUntil(() -> {
			// Each poll takes one intent off the application's queue; intents for other screens
			// are consumed and dropped, and only matching ones are kept.
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null && type.getName().equals(intent.getComponent().getClassName())) {
				seen.add(intent);
			}
			return !seen.isEmpty();
		});
		// The first matching intent is returned even if more arrived.
		return seen.get(0);
	}

	@Test
	public void registeringWithTheSmsCodeOpensTheProfile() throws Exception {
		Activity login = loginScreen();
		click(login, R.id.register);
		Activity register = next(login);
		// next() just added the register screen's controller last, so this is its controller, kept
		// to cycle its lifecycle below.
		ActivityController<? extends Activity> registerScreen = opened.get(opened.size() - 1);
		// Opening registration finishes the login screen.
		assertTrue(login.isFinishing());
		click(register, R.id.btn_user_agreement);
		assertEquals(UserAgreementActivity.class, next(register).getClass());
		// Cycling back through restart and resume mimics returning from the agreement screen, so
		// the rest runs on a resumed registration screen.
		registerScreen.pause().stop().restart().resume();

		type(register, R.id.txt_phone, "13800000301");
		click(register, R.id.btn_verification_code);
		waitForToast("验证码已发送");
		// After the code is sent, the button turns into a countdown whose text ends in "秒".
		assertTrue(text(register, R.id.btn_verification_code).endsWith("秒"));
		// Registers SmsInbox under the "sms" authority so that the app's reads of the SMS inbox
		// reach it.
		Robolectric.setupContentProvider(SmsInbox.class, "sms");
		String code = AccountApi.sentCode("13800000301");
		// The body must be set before the notification below, because the provider answers every
		// query with its current body.
		SmsInbox.body = "【搭撘】您的验证码是" + code + "，请勿告诉他人。";
		// The change notification is what makes the app reread the inbox and copy the code into
		// the field, as the wait after it checks.
		register.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
		waitUntil(() -> text(register, R.id.txt_verification_code).equals(code));
		type(register, R.id.txt_password, "secret1");
		click(register, R.id.btn_submit);
		waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
		assertEquals(AddInformationActivity.class, next(register).getClass());
		// plainCalls records the API paths that went over plain http; the registration call, which
		// carries the password, must not be among them.
		assertFalse("the password went as plain http", ApiServer.start().plainCalls.contains("user/register"));
		Map<String, Object> user = AccountApi.userByPhone("13800000301");
		assertEquals(user.get("token"), app().user.getToken());
		assertEquals("android", new JSONObject(DadaApplication.dadaUserInfoCache.getContent("userInfo")).getString("source"));
		assertTrue(app().isLogin);
		assertEquals(String.valueOf(user.get("dada_no")), userinfo("dada_no"));
		waitUntil(() -> String.valueOf(user.get("dada_no")).equals(EMClient.getInstance().getCurrentUser()));
	}

	/** The phone's SMS store, holding the message that has just arrived. */
	public static class SmsInbox extends ContentProvider {
		/**
		 * Static, so the provider instance Robolectric creates and the test share one value; it is
		 * null until a test sets it.
		 */
		static String body;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor inbox = new MatrixCursor(new String[] { "body" });
			inbox.addRow(new Object[] { body });
			return inbox;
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

	@Test
	public void registrationChecksItsFieldsTheAgreementAndTheSmsCode() throws Exception {
		// Opened directly, without the login screen, to check the form's own validation order.
		Activity register = open(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
		click(register, R.id.btn_submit);
		assertEquals("请填写您的手机号！", ShadowToast.getTextOfLatestToast());
		// Ten digits, one short of a phone number, so this reaches the length check.
		type(register, R.id.txt_phone, "1380000030");
		click(register, R.id.btn_submit);
		assertEquals("请输入11位手机号！", ShadowToast.getTextOfLatestToast());
		type(register, R.id.txt_phone, "13800000302");
		click(register, R.id.btn_submit);
		assertEquals("请填写验证码！", ShadowToast.getTextOfLatestToast());
		type(register, R.id.txt_verification_code, "000000");
		// Five characters, one below the 6 to 12 range the form requires.
		type(register, R.id.txt_password, "12345");
		click(register, R.id.btn_submit);
		assertEquals("请输入6到12位新密码！", ShadowToast.getTextOfLatestToast());

		((CheckBox) register.findViewById(R.id.checkbox_is_read)).setChecked(false);
		// The agreement checkbox gates the submit button: unchecked, the button stops taking
		// clicks.
		assertFalse(register.findViewById(R.id.btn_submit).isClickable());
		((CheckBox) register.findViewById(R.id.checkbox_is_read)).setChecked(true);

		click(register, R.id.btn_verification_code);
		waitForToast("验证码已发送");
		String code = AccountApi.sentCode("13800000302");
		// Types a code that is sure to differ from the one the server sent: "111111" when the real
		// code is "000000", otherwise "000000".
		type(register, R.id.txt_verification_code, code.equals("000000") ? "111111" : "000000");
		type(register, R.id.txt_password, "secret1");
		click(register, R.id.btn_submit);
		waitForToast("验证码错误");
		// A wrong code must neither create the user on the server nor open another screen.
		assertEquals(null, AccountApi.userByPhone("13800000302"));
		assertEquals(null, shadowOf(register).peekNextStartedActivity());
	}

	@Test
	public void aForgottenPasswordIsResetWithTheSmsCodeAndTheNewOneLogsIn() throws Exception {
		// Step 4, so the final login lands on the invitation screen like any finished account.
		user("13800000401", 4);
		Activity login = loginScreen();
		click(login, R.id.forgetpassword);
		Activity reset = next(login);
		assertEquals(FrogetPasswordActivity.class, reset.getClass());
		type(reset, R.id.txt_phone, "13800000401");
		click(reset, R.id.btn_verification_code);
		waitForToast("验证码已发送");
		type(reset, R.id.txt_verification_code, AccountApi.sentCode("13800000401"));
		type(reset, R.id.txt_password, "newpass1");
		click(reset, R.id.btn_submit);
		waitForToast("密码修改成功");
		// The reset screen closes itself once the server accepts the new password.
		assertTrue(reset.isFinishing());

		// Logging in with the new password proves the server stored it.
		logIn("13800000401", "newpass1");
		waitForToast("登陆成功");
	}

	/** Picks a picture from the album and crops it, as the system screens would answer. */
	private static void pickAvatar(Activity profile) throws Exception {
		// Tapping the avatar opens a popup window, not a screen; its choice of the album is what
		// starts the pick request.
		profile.findViewById(R.id.avater_img_out).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.item_popupwindows_Photo).performClick();
		ShadowActivity screen = shadowOf(profile);
		ShadowActivity.IntentForResult album = screen.getNextStartedActivityForResult();
		// The same start also sits in the plain started-activity queue; draining it keeps the
		// later checks for a started screen from seeing the album request.
		screen.getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		// Answers the album request as the gallery would, with a media content URI for a picture.
		screen.receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
		// Drains the crop start from the plain queue for the same reason as the album start.
		screen.getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop answer below carries no data, so the app must find the cropped picture in this
		// file; it is written first, as an 80 by 80 JPEG at quality 90.
		try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "small.jpg"))) {
			Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		screen.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void theProfileIsCompletedWithBirthdayGenderRoleAndAvatarThenLabelsFollow() throws Exception {
		Map<String, Object> user = user("13800000501", 1);
		Activity profile = logIn("13800000501", "secret1");
		type(profile, R.id.txt_user, "新朋友0501");
		click(profile, R.id.txt_birthday);
		// The birthday field opens a date picker dialog; confirming it unchanged fills in its
		// preset date.
		Dialog birthday = ShadowDialog.getLatestDialog();
		birthday.findViewById(R.id.btn_confirm).performClick();
		assertTrue(text(profile, R.id.txt_birthday).matches("\\d{4}-\\d{2}-\\d{2}"));
		click(profile, R.id.weman);
		click(profile, R.id.passenger);
		pickAvatar(profile);
		click(profile, R.id.btn_submit);

		// Saving the profile goes through the server, so the next screen is waited for.
		waitUntil(() -> shadowOf(profile).peekNextStartedActivity() != null);
		Activity labels = next(profile);
		assertEquals(AddLabelActivity.class, labels.getClass());
		assertEquals("new", labels.getIntent().getStringExtra("type"));
		// These assertions read the server's record, which the app's save has changed in place.
		assertEquals("新朋友0501", user.get("nick_name"));
		assertEquals("female", user.get("gender"));
		assertEquals("passenger", user.get("role"));
		assertEquals(text(profile, R.id.txt_birthday), user.get("birthday"));
		assertNotNull(AccountApi.avatar(user.get("user_id")));
		assertFalse("the token went as plain http", ApiServer.start().plainCalls.contains("user/save"));
		assertEquals("新朋友0501", app().user.getNick_name());
		assertEquals("新朋友0501", userinfo("nick_name"));
		// A saved profile moves the user's step from 1 to 2 in the cached JSON.
		assertEquals(2, new JSONObject(DadaApplication.dadaUserInfoCache.getContent("userInfo")).getInt("step"));
	}

	@Test
	public void theProfileAsksForEachFieldRefusesATakenNicknameAndAStaleLogin() throws Exception {
		user("13800000502", 1);
		Activity profile = logIn("13800000502", "secret1");
		click(profile, R.id.btn_submit);
		// The checks run in this order: nickname, birthday, role, gender, avatar; each submit
		// stops at the first empty one, so each field is filled only after its toast.
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		type(profile, R.id.txt_user, "老王");
		click(profile, R.id.btn_submit);
		assertEquals("生日不能为空", ShadowToast.getTextOfLatestToast());
		type(profile, R.id.txt_birthday, "1990-05-01");
		click(profile, R.id.btn_submit);
		assertEquals("请选择角色", ShadowToast.getTextOfLatestToast());
		click(profile, R.id.car_owner);
		click(profile, R.id.btn_submit);
		assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
		click(profile, R.id.man);
		click(profile, R.id.btn_submit);
		assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());

		pickAvatar(profile);
		click(profile, R.id.btn_submit);
		// The nickname "老王" is refused by the server as taken; the form marks it and stays open.
		waitForToast("昵称已存在");
		assertEquals(View.VISIBLE, profile.findViewById(R.id.already_has).getVisibility());
		assertEquals(null, shadowOf(profile).peekNextStartedActivity());

		// A token the server does not know makes the save answer with a login request instead of a
		// field error.
		app().user.setToken("stale");
		type(profile, R.id.txt_user, "新朋友0502");
		click(profile, R.id.btn_submit);
		waitUntil(() -> shadowOf(profile).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class, next(profile).getClass());
		// The profile closes itself when it sends the user back to the login screen.
		assertTrue(profile.isFinishing());
	}

	@Test
	public void aNewUserChoosesAtLeastFiveLabelsThenTheInvitationOpens() throws Exception {
		Map<String, Object> user = user("13800000601", 2);
		Activity labels = logIn("13800000601", "secret1");
		// A step-2 login lands on the label picker, whose load button is visible until the labels
		// are fetched.
		assertEquals(View.VISIBLE, labels.findViewById(R.id.load_label).getVisibility());
		click(labels, R.id.load_label);
		ListView cates = (ListView) labels.findViewById(R.id.first_listview);
		GridView grid = (GridView) labels.findViewById(R.id.secend_gridview);
		waitUntil(() -> cates.getAdapter() != null && grid.getAdapter() != null);
		// The server offers four label categories here; the first one's labels are shown at first.
		assertEquals(4, cates.getAdapter().getCount());
		for (int i = 0; i < 4; i++) {
			// Four labels from the first category, one short of the minimum of five.
			grid.performItemClick(null, i, i);
		}
		click(labels, R.id.label_submit);
		assertEquals("最少选择5个标签", ShadowToast.getTextOfLatestToast());

		// Switching to the second category reloads the grid; the wait keys on its first label,
		// "流行", so the click below hits the new category.
		cates.performItemClick(null, 1, 1);
		waitUntil(() -> "流行".equals(((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.right_item)).getText().toString()));
		// A fifth label from another category meets the minimum, since picks are counted across
		// categories.
		grid.performItemClick(null, 0, 0);
		click(labels, R.id.label_submit);
		waitUntil(() -> shadowOf(labels).peekNextStartedActivity() != null);
		assertEquals(Invitation_activity.class, next(labels).getClass());
		// Finishing the labels raises the level to 4000 and the step to 3, kept as a string in the
		// cached JSON but as a number in the server record.
		assertEquals(4000, app().user.getLevel());
		assertEquals("3", new JSONObject(DadaApplication.dadaUserInfoCache.getContent("userInfo")).getString("step"));
		assertEquals(3, user.get("step"));
	}

	@Test
	public void myLabelsAreAddedPutOnAndOffTheHomepageDeletedAndMadeUp() throws Exception {
		user("13800000701", 4);
		logIn("13800000701", "secret1");
		// Built here rather than through open() because the test needs the typed controller to
		// pause and resume this screen later; it is still added to opened for teardown.
		ActivityController<UpdateLabelActivity> controller = Robolectric.buildActivity(UpdateLabelActivity.class).setup();
		opened.add(controller);
		Activity labels = controller.get();
		ViewGroup all = (ViewGroup) labels.findViewById(R.id.all_label);
		ViewGroup homepage = (ViewGroup) labels.findViewById(R.id.homepage_label);
		// The screen shows a loading dialog while it fetches labels; the test waits for it to
		// close before tapping anything.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitUntil(() -> !loading.isShowing());

		click(labels, R.id.add_label);
		Activity add = next(labels);
		// Adding from this screen opens the picker in "old" mode, where an empty choice gets a
		// toast instead of the five-label rule.
		assertEquals("old", add.getIntent().getStringExtra("type"));
		GridView grid = (GridView) add.findViewById(R.id.secend_gridview);
		waitUntil(() -> grid.getAdapter() != null);
		click(add, R.id.label_submit);
		waitForToast("请选择标签");
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		click(add, R.id.label_submit);
		waitUntil(add::isFinishing);
		// The label screen reloads its list on resume, which is how the two added labels appear.
		controller.pause().resume();
		waitUntil(() -> all.getChildCount() == 2);
		assertEquals(0, homepage.getChildCount());

		String first = text(all.getChildAt(0), R.id.tag_btn);
		// Tapping a label in the full list puts it on the homepage row after a server round trip.
		all.getChildAt(0).performClick();
		waitUntil(() -> homepage.getChildCount() == 1);
		assertEquals(first, text(homepage.getChildAt(0), R.id.tag_btn));
		homepage.getChildAt(0).performClick();
		// Tapping a homepage label removes it from the row at once; the toast confirming the
		// removal comes afterwards.
		assertEquals(0, homepage.getChildCount());
		waitForToast("已从主页移除");

		click(labels, R.id.del);
		// The delete button switches the screen into delete mode and shows "完成" until tapped
		// again.
		assertEquals("完成", text(labels, R.id.del));
		// In delete mode a tap removes the label from the view at once and then deletes it on the
		// server.
		all.getChildAt(1).performClick();
		assertEquals(1, all.getChildCount());
		// Runs the posted work so the deleting dialog exists before the test looks it up.
		ShadowLooper.idleMainLooper();
		Dialog deleting = ShadowDialog.getLatestDialog();
		waitUntil(() -> !deleting.isShowing());

		click(labels, R.id.add_self_label);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.content)).setText("钓鱼");
		dialog.findViewById(R.id.btn_confirm).performClick();
		// A custom label is appended at the end, so the wait checks the last child.
		waitUntil(() -> all.getChildCount() > 1 && "钓鱼".equals(text(all.getChildAt(all.getChildCount() - 1), R.id.tag_btn)));
		assertEquals(2, all.getChildCount());
		// The first label is still first, so the one deleted was the second.
		assertEquals(first, text(all.getChildAt(0), R.id.tag_btn));
	}

	@Test
	public void recommendedPeopleAreFollowedAndTheMainScreenOpens() throws Exception {
		Map<String, Object> user = user("13800000801", 4);
		logIn("13800000801", "secret1");
		Activity interest = open(new Intent(RuntimeEnvironment.getApplication(), AddInterestActivity.class));
		GridView grid = (GridView) interest.findViewById(R.id.gridview);
		waitUntil(() -> grid.getAdapter() != null);
		// The server recommends three people, the first being "小雨", all of them preselected.
		assertEquals(3, grid.getAdapter().getCount());
		View first = grid.getAdapter().getView(0, null, grid);
		assertEquals("小雨", text(first, R.id.username));
		assertTrue(((CheckBox) first.findViewById(R.id.checkbox_is_add)).isChecked());

		grid.performItemClick(null, 1, 1);
		grid.performItemClick(null, 2, 2);
		// Three taps clear all three preselected people, so the submit below has nobody to follow.
		grid.performItemClick(null, 0, 0);
		click(interest, R.id.btn_submit);
		assertEquals("请选择有趣的人", ShadowToast.getTextOfLatestToast());
		// Re-selecting two people makes the submit follow exactly those two.
		grid.performItemClick(null, 1, 1);
		grid.performItemClick(null, 2, 2);
		click(interest, R.id.btn_submit);
		waitForToast("关注成功");
		assertEquals(MainActivity.class, next(interest).getClass());
		assertEquals(2, AccountApi.follows(user.get("user_id")).size());
	}

	@Test
	public void anInvitationCodeCreditsTheInviterWhosePageListsAndSharesIt() throws Exception {
		Map<String, Object> inviter = user("13800000901", 4);
		user("13800000902", 4);
		Activity invitation = logIn("13800000902", "secret1");
		// Redeeming with an empty field and with "12ab" is refused locally at once; only a real
		// dada number goes to the server.
		click(invitation, R.id.invate_num);
		assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
		type(invitation, R.id.et_input, "12ab");
		click(invitation, R.id.invate_num);
		assertEquals("您输入的邀请码无效", ShadowToast.getTextOfLatestToast());
		// An invitation code here is the inviter's dada number.
		type(invitation, R.id.et_input, String.valueOf(inviter.get("dada_no")));
		click(invitation, R.id.invate_num);
		waitUntil(() -> shadowOf(invitation).peekNextStartedActivity() != null);
		// The name is compared instead of following the intent, so the main screen is not started
		// here.
		assertEquals(MainActivity.class.getName(), shadowOf(invitation).getNextStartedActivity().getComponent().getClassName());
		assertFalse("the token went as plain http", ApiServer.start().plainCalls.stream().anyMatch(path -> path.startsWith("invite/add")));

		// The inviter already has step 4, so this login reaches the main screen.
		assertEquals(MainActivity.class, logIn("13800000901", "secret1").getClass());
		Activity inviterInvitation = open(new Intent(RuntimeEnvironment.getApplication(), Invitation_activity.class));
		click(inviterInvitation, R.id.huodong);
		Activity page = next(inviterInvitation);
		waitUntil(() -> "我已邀请1人".equals(text(page, R.id.tv_invatenum)));

		// The share code needs mounted external storage, which Robolectric does not report by
		// default.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The count before the share is kept because the WeChat API records sends from earlier
		// tests too.
		int sentBefore = WXApiStandIn.sent().size();
		click(page, R.id.btn_invate);
		ShadowDialog.getLatestDialog().findViewById(R.id.share_weichat).performClick();
		List<?> shares = WXApiStandIn.sent();
		assertEquals(sentBefore + 1, shares.size());
		assertTrue(shares.get(sentBefore) instanceof SendMessageToWX.Req);

		click(page, R.id.tv_invatenum);
		Activity list = next(page);
		ListView rows = (ListView) list.findViewById(R.id.lv);
		// Rows count only beyond the list's header and footer views, so the wait ends once a real
		// invitee row is loaded.
		waitUntil(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
		View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		assertEquals("用户0902", text(row, R.id.tv_name));
		// The invitee's reward is still shown as not redeemed.
		assertEquals("未兑换", text(row, R.id.tv_jilu));
	}

	@Test
	public void aRestartRefreshesTheSavedUserSilentlyAndAStaleTokenAsksForALogin() throws Exception {
		Map<String, Object> user = user("13800001001", 4);
		logIn("13800001001", "secret1");
		// Raising the level only on the server, so a refresh becomes visible against the cached
		// 1000.
		user.put("level", 3000);
		// Rerunning onCreate plays an app restart: the user comes back from the cache with the old
		// level.
		app().onCreate();
		assertEquals(1000, app().user.getLevel());
		open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		// Opening the main screen refreshes the saved user from the server without asking to log
		// in.
		waitUntil(() -> app().user.getLevel() == 3000);
		assertEquals(3000, new JSONObject(DadaApplication.dadaUserInfoCache.getContent("userInfo")).getInt("level"));

		// A cached user whose token the server refuses; the next main screen must ask for a fresh
		// login.
		DadaApplication.dadaUserInfoCache.setUserInfo("{\"user_id\":1,\"dada_no\":100001,\"token\":\"stale\",\"nick_name\":\"x\"}");
		app().onCreate();
		open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		waitForToast("请重新登陆");
	}
}
