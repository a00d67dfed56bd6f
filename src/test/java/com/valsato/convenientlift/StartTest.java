/*
 * Starts the program as Android does and checks its first screens and its saved login. launch
 * builds the manifest's launcher screen, follow builds whatever screen the previous one started,
 * logIn drives the real login screen until chat has logged in too, and waitUntil keeps running the
 * main looper with short sleeps until a condition holds. SquareTest reuses these helpers, so they
 * are package-level statics. Started intents are queued per screen, and getNextStartedActivity
 * removes them one at a time, so each start can be followed only once.
 */
package com.valsato.convenientlift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syrezo.jiaoyouban.R;
import com.hyphenate.chat.EMClient;
import com.talbetor.application.DadaApplication;
import com.talbetor.pojo.User;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stub.ApiServer;

/** The program's start, as Android runs it: the manifest's Application, then its launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * The launcher class is read from the package's launch intent, so this follows the manifest
	 * rather than naming a screen.
	 */
	static Activity launch() throws ClassNotFoundException {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> screen = Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, launcher).setup().get();
	}

	static Activity follow(Activity from) {
		// This consumes the recorded start; a screen that started nothing fails the assertion.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("a next screen", next);
		try {
			Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(screen, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Logs in on the login screen as a user types it, and waits until the login has logged into chat
	 * too; returns the screen that the login opens next (the login screen itself ends).
	 */
	static Intent logIn(String phone, String password) throws InterruptedException {
		// The controller is kept so the login screen can be paused, stopped and destroyed after
		// the login.
		ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = screen.get();
		((TextView) login.findViewById(R.id.phonenum)).setText(phone);
		((TextView) login.findViewById(R.id.pwd)).setText(password);
		// Each call removes one queued start, and the loop ends when none is left, so the peek
		// below sees only this login's start.
		while (shadowOf(login).getNextStartedActivity() != null) {
			// starts left from an earlier screen are not this login's
		}
		login.findViewById(R.id.login).performClick();
		// peek leaves the intent queued, so the call at the end can still return it.
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		DadaApplication app = (DadaApplication) RuntimeEnvironment.getApplication();
		// The wait ends once the chat client's current user equals the app user's dada_no as text.
		waitUntil(() -> String.valueOf(app.user.getDada_no()).equals(EMClient.getInstance().getCurrentUser()));
		screen.pause().stop().destroy();
		return shadowOf(login).getNextStartedActivity();
	}

	/** Runs the main thread's tasks until the condition holds, for at most ten seconds. */
	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Ten-second deadline. The 20 ms sleep lets other threads, such as HTTP replies, run
		// between looper idles.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	@Test
	public void firstStartShowsTheGuideAndStartOpensTheMainScreenWithItsTabs() throws Exception {
		Activity splash = launch();
		assertEquals(View.GONE, splash.findViewById(R.id.sec).getVisibility());
		ViewPager pager = (ViewPager) splash.findViewById(R.id.vpager);
		assertEquals(4, pager.getAdapter().getCount());
		assertNull(shadowOf(splash).getNextStartedActivity());

		pager.setCurrentItem(3);
		splash.findViewById(R.id.start).performClick();
		Activity main = follow(splash);
		assertEquals(MainActivity.class, main.getClass());
		assertEquals(true, splash.isFinishing());

		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.mainactivity_buttom);
		int[] ids = { R.id.rd_homepage, R.id.rd_message, R.id.rd_found, R.id.rd_contacts, R.id.rd_self };
		assertEquals(ids.length, tabs.getChildCount());
		for (int id : ids) {
			assertNotNull(tabs.findViewById(id));
		}
		assertEquals(R.id.rd_homepage, tabs.getCheckedRadioButtonId());
		((RadioButton) main.findViewById(R.id.rd_self)).performClick();
		assertEquals(R.id.rd_self, tabs.getCheckedRadioButtonId());
	}

	@Test
	public void laterStartShowsTheSplashPictureThenTheMainScreen() throws Exception {
		// A first launch, finished at once, makes the next launch a later start.
		launch().finish();
		Activity splash = launch();
		assertEquals(View.VISIBLE, splash.findViewById(R.id.sec).getVisibility());
		assertNull(((ViewPager) splash.findViewById(R.id.vpager)).getAdapter());

		// No screen starts after 2 seconds, and the main screen starts by 3, so the switch falls
		// between the two.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(MainActivity.class, follow(splash).getClass());
	}

	@Test
	public void aRestartRestoresTheSavedUserAndLogsItIntoChat() throws Exception {
		DadaApplication app = (DadaApplication) RuntimeEnvironment.getApplication();
		assertEquals(false, app.isLogin);
		// Before any login the application holds no login and an empty token.
		assertEquals("", app.user.getToken());
		Map<String, Object> user = ApiServer.start().addUser("13500000001", "secret1");
		user.put("step", 4);
		logIn("13500000001", "secret1");

		// the process ends: what it held in memory and its chat session are gone, the saved user stays
		app.isLogin = false;
		// The in-memory user and the chat session are reset, and onCreate then reruns the
		// application start, which must rebuild both from what was saved.
		app.setUser(new User());
		EMClient.getInstance().logout(true);
		app.onCreate();
		assertEquals(true, app.isLogin);
		assertEquals(user.get("token"), app.user.getToken());
		assertEquals(user.get("dada_no"), app.user.getDada_no());
		waitUntil(() -> String.valueOf(user.get("dada_no")).equals(EMClient.getInstance().getCurrentUser()));
	}
}
