/*
 * Runs full app starts through `StartApp.launch`, which returns the activities started in order.
 * The first test checks that a first start goes through `GuideActivity` to `MainActivity`. It also
 * checks that the page files are laid out under `Pridanex/app` and its sibling `app_db` on
 * external storage, and that the home web view opens `index/two.html`. A second start then skips
 * the guide. The other test checks that a splash screen destroyed before its delay ends starts
 * nothing.
 */
package com.pridanex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.pridanex.AppRun;
import com.pridanex.host.StartApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.List;

public class StartTest extends AppRun {

	@Test
	public void firstStartShowsTheGuideAndTheNextGoesStraightToTheMainScreen() throws Exception {
		List<Activity> first = StartApp.launch();
		// On the first launch, the guide is the second activity and the main screen the third; the
		// first is not checked.
		assertEquals(GuideActivity.class, first.get(1).getClass());
		assertEquals(MainActivity.class, first.get(2).getClass());
		File app = new File(Environment.getExternalStorageDirectory(), "Pridanex/app");
		assertTrue(new File(app, "mine/login.html").isFile());
		// The data folder is a sibling named by appending `_db` to the app folder's path, giving
		// `Pridanex/app_db/details/knowledge.json`.
		assertTrue(new File(app.getPath() + "_db/details/knowledge.json").isFile());
		WebView home = (WebView) first.get(2).findViewById(R.id.webview_lay2);
		assertEquals("file://" + app + "/index/two.html", shadowOf(home).getLastLoadedUrl());

		List<Activity> next = StartApp.launch();
		// A second launch starts only two activities, and the main screen follows the first
		// directly, so the guide shows once.
		assertEquals(2, next.size());
		assertEquals(MainActivity.class, next.get(1).getClass());
	}

	@Test
	public void aSplashLeftBeforeItsDelayOpensNoScreen() throws Exception {
		StartApp.launch();
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		// The splash is left after half a second, which is well inside the delay being tested.
		Thread.sleep(500);
		splash.pause().stop().destroy();
		// The main looper clock is advanced by four seconds, so any start that the splash had
		// scheduled would have run by now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}
}
