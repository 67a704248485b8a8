/*
 * Checks the page's `updatePlayer` call. It fetches the player list into `_db/home/iplayer.json`
 * and its pictures into `home/img`, then answers the page through `N.callback`. A second call
 * finds that the stored code matches the server's, so it fetches nothing and sends no answer. The
 * other test puts a plain file where the picture folder should be, and the call answers false.
 */
package com.pridanex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.webkit.WebView;

import com.pridanex.AppRun;
import com.pridanex.main.MainActivity;
import com.pridanex.main.R;
import com.pridanex.utils.FileUtils;

import org.junit.Test;

import java.io.File;

public class PlayerPluginTest extends AppRun {
	static File app(String path) {
		return new File(Environment.getExternalStorageDirectory(), "Pridanex/app/" + path);
	}

	@Test
	public void aNewPlayerListIsDownloadedAndThenLeftAsItIs() throws Exception {
		MainActivity main = startApp();
		WebView home = (WebView) main.findViewById(R.id.webview_lay2);
		call(home, "updatePlayer", "player");
		assertEquals("javascript:N.callback(true,'player',{})", loaded(home, "javascript:"));
		assertTrue(FileUtils.getLocalFileString("_db/home/iplayer.json").contains("关爱心脏健康"));
		// Both listed pictures were saved with content.
		assertTrue(app("home/img/p1.png").length() > 0);
		assertTrue(app("home/img/p2.png").length() > 0);

		// the stored code is now the server's: nothing more to fetch, nothing answered
		app("home/img/p1.png").delete();
		call(home, "updatePlayer", "again");
		// The sleep and idle give any background fetch from the second call time to finish before
		// the checks.
		Thread.sleep(500);
		idle();
		// The deleted picture was not fetched again.
		assertFalse(app("home/img/p1.png").exists());
		// The last loaded URL is still the first call's answer, so nothing was sent back for
		// `again`.
		assertEquals("javascript:N.callback(true,'player',{})", shadowOf(home).getLastLoadedUrl());
	}

	@Test
	public void picturesThatCannotBeSavedAnswerFalse() throws Exception {
		MainActivity main = startApp();
		WebView home = (WebView) main.findViewById(R.id.webview_lay2);
		// A plain file is written at the picture folder's path, so the pictures cannot be saved
		// there.
		FileUtils.StringToFile("not a folder", "/home/img");
		call(home, "updatePlayer", "player");
		assertEquals("javascript:N.callback(false,'player',{})", loaded(home, "javascript:"));
	}
}
