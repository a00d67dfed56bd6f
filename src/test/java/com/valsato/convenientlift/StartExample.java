/*
 * Walks the program as Android starts it and prints what each screen shows: each guide page, then
 * the main screen after "start". print labels one step with the screen's class name, and collect
 * gathers the text of every visible non-empty TextView depth-first, skipping any hidden subtree
 * whole.
 */
package com.valsato.convenientlift;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrezo.jiaoyouban.R;
import com.talbetor.adapter.DadaPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.ApiServer;

/**
 * The README's start: the API stand-in, then the program as Android starts it, printing each
 * screen it reaches. Not part of the test run (mvn test -Dtest=StartExample runs it).
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		ApiServer.start();
		Activity splash = StartTest.launch();
		ViewPager pager = (ViewPager) splash.findViewById(R.id.vpager);
		// Pages are shown without animation, one at a time, and each prints from the page view the
		// pager's adapter holds in its list.
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page, false);
			print(splash, "guide page " + (page + 1) + " of " + pager.getAdapter().getCount(),
					((DadaPagerAdapter) pager.getAdapter()).list.get(page));
		}
		splash.findViewById(R.id.start).performClick();
		// The start button records the next intent; the screen is built from the component the
		// intent names.
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity main = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		// Printing waits until the main screen's daoyu text has been filled.
		StartTest.waitUntil(() -> ((TextView) main.findViewById(R.id.daoyu)).getText().length() > 0);
		print(main, "after \"start\"", main.getWindow().getDecorView());
	}

	private static void print(Activity screen, String step, View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		System.out.println("[" + screen.getClass().getSimpleName() + "] " + step + ": " + texts);
	}

	private static void collect(View view, List<String> texts) {
		// An invisible or gone view ends the walk for its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
