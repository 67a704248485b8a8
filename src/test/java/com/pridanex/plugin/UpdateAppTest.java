/*
 * Checks the page's `checkVersion` call. It shows a dialog about the server's version, and a
 * positive click on that dialog starts a download that reports through a notification. Helpers
 * wait for the dialog and for the notification title. A downloaded package not signed like the app
 * is deleted and not opened. A download that fails lets the main looper go idle again, and a
 * server version equal to the app's shows the up-to-date message.
 */
package com.pridanex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.pridanex.AppRun;
import com.pridanex.main.MainActivity;
import com.pridanex.main.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.concurrent.Callable;

public class UpdateAppTest extends AppRun {

	/** The notification the download shows, once its title is the one given. */
	public static void waitForNotification(final Context context, final String title) throws Exception {
		final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The download's notification is looked up by id 102.
				Notification n = shadowOf(nm).getNotification(102);
				return n != null && title.equals(n.extras.getString(Notification.EXTRA_TITLE));
			}
		});
	}

	/**
	 * The check runs in the background, so the test waits until any alert dialog exists before
	 * reading it.
	 */
	static ShadowAlertDialog waitForDialog() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aNewVersionIsDownloadedAndAnApkNotSignedLikeTheAppIsDeleted() throws Exception {
		MainActivity main = startApp();
		call((WebView) main.findViewById(R.id.webview_lay2), "checkVersion");
		ShadowAlertDialog dialog = waitForDialog();
		assertEquals("发现新版本：2\n是否立即更新", dialog.getMessage().toString());

		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForNotification(main, "下载完成");
		// The package is not left in the app folder, and no screen is started to install it.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Pridanex/app/yirenren.apk").exists());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** After a download that failed, its progress thread sends the screen nothing more. */
	public static void assertProgressStopped() throws Exception {
		// The loop waits at most ten seconds, and each pass idles the looper and sleeps half a
		// second.
		long end = System.currentTimeMillis() + 10000;
		do {
			idle();
			Thread.sleep(500);
		} while (!shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end);
		// A looper that is still busy when the deadline passes fails here.
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
	}

	@Test
	public void aDownloadThatFailsStopsItsProgress() throws Exception {
		// The package is removed from the server's folder, so the download fails.
		new File(server.root, "package/apk/yirenren.apk").delete();
		MainActivity main = startApp();
		call((WebView) main.findViewById(R.id.webview_lay2), "checkVersion");
		waitForDialog();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertProgressStopped();
	}

	@Test
	public void theSameVersionIsTheLatest() throws Exception {
		// The server is made to report version `1`, which the test treats as the same version as
		// the app.
		server.version = "1";
		MainActivity main = startApp();
		call((WebView) main.findViewById(R.id.webview_lay2), "checkVersion");
		assertEquals("当前为最新版本", waitForDialog().getMessage().toString());
	}
}
