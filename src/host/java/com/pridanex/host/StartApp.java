package com.pridanex.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pridanex.main.GuideActivity;
import com.pridanex.main.R;
import com.pridanex.main.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.server.AppServer;

/**
 * The start: runs the app under Robolectric as Android starts it, from the launcher SplashActivity, with the
 * server stand-in of stubs/ running, and prints each screen it reaches and the page each WebView loaded.
 * Run by the README's start command (mvn test -Dtest=StartApp); the test run leaves it out by its name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppServer server = AppServer.start();
		try {
			System.out.println("== first start");
			launch();
			System.out.println("== next start");
			launch();
		} finally {
			server.stop();
		}
	}

	/** Starts the app from the launcher and follows it to the main screen, entering from the guide's last page. */
	public static List<Activity> launch() throws Exception {
		List<Activity> screens = new ArrayList<Activity>();
		screens.add(open(new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(),
				SplashActivity.class)));
		screens.add(open(next(screens.get(0))));
		Activity guide = screens.get(1);
		if (guide instanceof GuideActivity) {
			ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
			pager.setCurrentItem(pager.getAdapter().getCount() - 1);
			idle();
			for (int i = 0; i < pager.getChildCount(); i++) {
				if (pager.getChildAt(i).hasOnClickListeners()) {
					pager.getChildAt(i).performClick();
				}
			}
			screens.add(open(next(guide)));
		}
		return screens;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		System.out.println("screen: " + type.getSimpleName());
		printPages(activity.getWindow().getDecorView());
		return (T) activity;
	}

	static void printPages(View view) {
		if (view instanceof WebView) {
			System.out.println("  page: " + shadowOf((WebView) view).getLastLoadedUrl());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printPages(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** Lets the app's threads and delayed messages run until the activity starts another screen. */
	public static Intent next(Activity activity) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		throw new AssertionError("no screen after " + activity.getClass().getSimpleName());
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
