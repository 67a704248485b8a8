/*
 * Tests the settings screen's update path. The screen is opened from the mine tab through newPage,
 * Utils.checkVersion tells whether the server has another version, and the test button starts a
 * download. The tests then check that download's notification and result. Each test changes the
 * test server first, by removing the apk or setting the version, and only then starts the app.
 */
package com.pridanex.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.webkit.WebView;

import com.pridanex.AppRun;
import com.pridanex.main.MainActivity;
import com.pridanex.main.R;
import com.pridanex.utils.Utils;

import org.junit.Test;

import java.io.File;

public class SettingsActivityTest extends AppRun {

	@Test
	public void theTestViewDownloadsANewVersionAndDeletesAnApkNotSignedLikeTheApp() throws Exception {
		MainActivity main = startApp();
		// The server's version differs from the app's unless a test sets it to 1, so checkVersion
		// answers true here.
		call((WebView) main.findViewById(R.id.webview_lay5), "newPage", false, "/mine/settings.html", "{}", "settings", "", "");
		SettingsActivity settings = openNext(main);
		assertTrue(new Utils().checkVersion(settings));

		settings.findViewById(R.id.test).performClick();
		// Once the notification reports the download done, the apk must be deleted and no install
		// screen started, since it is not signed like the app.
		com.pridanex.plugin.UpdateAppTest.waitForNotification(settings, "下载完成");
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Pridanex/app/yirenren.apk").exists());
		assertNull(shadowOf(settings).getNextStartedActivity());
	}

	@Test
	public void aDownloadThatFailsStopsItsProgress() throws Exception {
		// Removing the apk from the server before start makes the download fail, and its progress
		// notification must then stop.
		new File(server.root, "package/apk/yirenren.apk").delete();
		MainActivity main = startApp();
		call((WebView) main.findViewById(R.id.webview_lay5), "newPage", false, "/mine/settings.html", "{}", "settings", "", "");
		SettingsActivity settings = openNext(main);
		settings.findViewById(R.id.test).performClick();
		com.pridanex.plugin.UpdateAppTest.assertProgressStopped();
	}

	@Test
	public void atTheSameVersionNoUpdateIsDue() throws Exception {
		// Set before the start so that the server reports the app's own version.
		server.version = "1";
		MainActivity main = startApp();
		call((WebView) main.findViewById(R.id.webview_lay5), "newPage", false, "/mine/settings.html", "{}", "settings", "", "");
		SettingsActivity settings = openNext(main);
		assertFalse(new Utils().checkVersion(settings));

		settings.findViewById(R.id.test).performClick();
		// Gives any download work time to start, then expects no notification at all.
		Thread.sleep(500);
		idle();
		NotificationManager nm = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}
}
