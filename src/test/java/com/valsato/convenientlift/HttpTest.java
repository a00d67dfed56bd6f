/*
 * Exercises the app's HTTP paths against the local ApiServer, which is started once before the
 * tests: the advert screen's click-through into its web page, a direct AbHttpUtil POST over https,
 * a GET that cannot connect, and a sign-in call made with a token the server rejects. Each
 * asynchronous test records its listener callbacks in a list and blocks in StartTest.waitUntil
 * until the final event appears. It then compares the whole list, so wrong order, missing
 * callbacks and extra callbacks all fail the test.
 */
package com.valsato.convenientlift;

import static com.valsato.convenientlift.StartTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.galnelix.data.NetDataDecode;
import com.syrezo.jiaoyouban.R;
import com.talbetor.application.DadaApplication;
import com.talbetor.model.DadaQianDaoModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.ApiServer;

/** Both HTTP stacks reach the API stand-in through the proxy settings. */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {

	@BeforeClass
	public static void startServer() throws Exception {
		ApiServer.start();
	}

	@Test
	public void theAdvertScreenLoadsItsAdvertOverHttp() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Activity advert = Robolectric.buildActivity(ADpageActivity.class).setup().get();
		// The advert screen is checked only after the splash screen built just before it has
		// finished.
		waitUntil(splash::isFinishing);

		advert.findViewById(R.id.rl_ad).performClick();
		// peekNextStartedActivity leaves the intent queued, so StartTest.follow below still has it
		// to open.
		Intent web = shadowOf(advert).peekNextStartedActivity();
		assertEquals(ADInnerWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://app.example/advert/1", web.getStringExtra("url"));
		Activity page = StartTest.follow(advert);
		assertEquals("http://app.example/advert/1", shadowOf((WebView) page.findViewById(R.id.my_web)).getLastLoadedUrl());
		page.findViewById(R.id.back).performClick();
		assertEquals(MainActivity.class, StartTest.follow(page).getClass());
	}

	@Test
	public void anHttpsCallReachesTheStandInWithItsListenerOnTheMainThread() throws Exception {
		final List<String> events = new ArrayList<String>();
		AbHttpUtil.getInstance(DadaApplication.context).post("https://api.example/advert/getAdvert/",
				new AbRequestParams(), new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
						events.add("start");
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						// Records which thread ran the callback; the expected list requires the
						// main looper's thread.
						events.add(Thread.currentThread() == android.os.Looper.getMainLooper().getThread()
								? "main" : "worker");
						// Decodes the body and takes the type field of the first list entry, which
						// must be "1".
						events.add(new NetDataDecode(content).getList().get(0).getString("type"));
					}

					@Override
					public void onFinish() {
						events.add("finish");
					}
				}, DadaApplication.context, "");
		waitUntil(() -> events.contains("finish"));
		// The exact list checks order as well as content: start first, the result on the main
		// thread, finish last.
		assertEquals(List.of("start", "main", "1", "finish"), events);
	}

	@Test
	public void aRequestThatCannotConnectEndsInOnFailureThenOnFinish() throws Exception {
		final List<String> events = new ArrayList<String>();
		// Port 1 on the loopback address is expected to refuse the connection, so no response ever
		// arrives.
		AbHttpUtil.getInstance(DadaApplication.context).get("http://127.0.0.1:1/advert/getAdvert/",
				new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						events.add("success");
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						events.add("failure " + (error != null));
					}

					@Override
					public void onFinish() {
						events.add("finish");
					}
				}, DadaApplication.context);
		waitUntil(() -> events.contains("finish"));
		// No start entry is expected because this listener does not override onStart; the failure
		// must carry a non-null Throwable and come before finish.
		assertEquals(List.of("failure true", "finish"), events);
	}

	@Test
	public void aTokenTheServerRefusesTakesTheReLoginBranch() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Sets a token the server does not know, so the sign call from goSign is refused and the
		// test waits for the re-login toast.
		DadaApplication.getInstance().user.setToken("no-such-token");
		new DadaQianDaoModel(splash).goSign();
		waitUntil(() -> "请重新登陆".equals(ShadowToast.getTextOfLatestToast()));
	}
}
