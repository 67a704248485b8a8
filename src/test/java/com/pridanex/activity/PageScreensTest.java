/*
 * Checks each screen id in SCREENS. A home-page newPage call must open the activity that
 * DataActivitys maps the id to, with a visible header holding the back button. The screen's web
 * view must load the right file under the app folder. A save button must call the page's
 * onProfileSave, the login screen's register link must open the register page, and back must
 * finish the screen. Two further tests check that paths leaving the app folder through .. load
 * nothing, and that URLs with no query or an empty last value load as given.
 */
package com.pridanex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pridanex.AppRun;
import com.pridanex.data.DataActivitys;
import com.pridanex.main.MainActivity;
import com.pridanex.main.R;

import org.junit.Test;

/** Each screen that shows a page, opened by its DataActivitys id from a page: header, back button, page. */
public class PageScreensTest extends AppRun {
	/**
	 * The URL that every screen is opened with. Rows whose page is null must load exactly this
	 * path.
	 */
	static final String URL = "/article/list.html?title=资讯&id=1";

	/** DataActivitys id, the page it loads (null: the url given), its header and back ids, its save button. */
	static final String[][] SCREENS = {
		{ "login", "/mine/login.html", "login_header", "login_back", null },
		{ "register", null, "register_header_lay", "register_back", null },
		{ "forget-password", null, "forgetpwd_header_lay", "forgetpwd_back", null },
		{ "blank", null, "blank_header_lay", "blank_back", null },
		{ "collection", "/mine/collection.html", "blank_header_lay", "blank_back", null },
		{ "consult-recode", "/mine/record.html", "blank_header_lay", "blank_back", null },
		{ "credit-terms", null, "blank_header_lay", "blank_back", null },
		{ "doctor-list", null, "blank_header_lay", "blank_back", null },
		{ "hospital-list", null, "blank_header_lay", "blank_back", null },
		{ "hospital-detail", null, "blank_header_lay", "blank_back", null },
		{ "info-list", null, "blank_header_lay", "blank_back", null },
		{ "medical-list", "/medical/content.html", "blank_header_lay", "blank_back", null },
		{ "medical-detail", null, "blank_header_lay", "blank_back", null },
		{ "order-list", null, "blank_header_lay", "blank_back", null },
		{ "order-history", null, "blank_header_lay", "blank_back", null },
		{ "settings", null, "blank_header_lay", "blank_back", null },
		{ "doctor-detail", null, "blank_header_lay", "blank_back", null },
		{ "doctor-worktime", null, "blank_header_lay", "blank_back", null },
		{ "jieru-list", "/home/jieru.html", "blank_header_lay", "blank_back", null },
		{ "xinxueguan", null, "blank_header_lay", "blank_back", null },
		{ "profile-nickname", null, "blank_header_lay", "blank_back", "profile_save" },
		{ "setpwd", "/mine/setpwd.html", "blank_header_lay", "blank_back", null },
		{ "certified_content", null, "blank_header_lay", "blank_back", "save" },
		{ "hat-group-page", "", "groupchat_header_lay", "groupchat_back", null },
	};

	/**
	 * Builds the file URL for an app path: the external storage folder, then Pridanex/app, then
	 * the path. For example, /mine/mine.html ends in Pridanex/app/mine/mine.html.
	 */
	static String page(String path) {
		return "file://" + Environment.getExternalStorageDirectory() + "/Pridanex/app" + path;
	}

	/**
	 * Depth-first search for the first WebView in a view tree. It returns null when there is none,
	 * which is what the group chat row's empty page entry expects.
	 */
	static WebView webView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		// The instanceof test is part of the loop condition, so a plain view ends the loop at once
		// without being cast.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = webView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Looks a view up by its id name at run time, so that SCREENS can list ids as strings.
	 */
	static View view(Activity screen, String name) {
		return screen.findViewById(screen.getResources().getIdentifier(name, "id", screen.getPackageName()));
	}

	@Test
	public void eachScreenOpensWithItsHeaderBackButtonAndPage() throws Exception {
		MainActivity main = startApp();
		// Before any newPage call, the mine tab and the home tab already hold their own pages.
		assertEquals(page("/mine/mine.html"), shadowOf((WebView) main.findViewById(R.id.webview_lay5)).getLastLoadedUrl());
		WebView home = (WebView) main.findViewById(R.id.webview_lay2);
		assertEquals(page("/index/two.html"), shadowOf(home).getLastLoadedUrl());
		for (String[] s : SCREENS) {
			call(home, "newPage", false, URL, "{}", s[0], "go", "资讯");
			Activity screen = openNext(main);
			// Each assertion's message is the row's id, so a failure names the screen.
			assertEquals(s[0], DataActivitys.getPkg(s[0]), screen.getClass().getName());
			View header = view(screen, s[2]);
			View back = view(screen, s[3]);
			// The back button must be a direct child of the header, and both must be shown.
			assertTrue(s[0], header.isShown() && back.isShown() && back.getParent() == header);
			WebView web = webView(screen.getWindow().getDecorView());
			// An empty page entry means the screen has no web view at all.
			if ("".equals(s[1])) {
				assertNull(s[0], web);
			} else {
				assertEquals(s[0], page(s[1] == null ? URL : s[1]), shadowOf(web).getLastLoadedUrl());
			}
			// On screens with a save button, the click must reach their page as an onProfileSave
			// require call.
			if (s[4] != null) {
				view(screen, s[4]).performClick();
				assertEquals(s[0], "javascript:N.require(true,'onProfileSave',{})", shadowOf(web).getLastLoadedUrl());
			}
			// The login screen's register link starts a screen whose url extra is the register
			// page.
			if (screen instanceof LoginActivity) {
				screen.findViewById(R.id.login_registe).performClick();
				assertEquals("/mine/register.html", next(screen).getStringExtra("url"));
			}
			// Back must finish the screen, so the next row opens again from the main screen.
			back.performClick();
			assertTrue(s[0], screen.isFinishing());
		}
	}

	@Test
	public void aPageOutsideTheAppFolderIsNotLoaded() throws Exception {
		MainActivity main = startApp();
		WebView home = (WebView) main.findViewById(R.id.webview_lay2);
		// Each id is opened with a path that leaves the app folder through .. toward the cached
		// jieru.json, and its web view must never load a URL.
		for (String id : new String[] { "blank", "xinxueguan", "register", "order-list", "settings", "order-history",
				"hospital-detail", "medical-detail", "info-list", "profile", "doctor-auth", "profile-nickname", "certified_content" }) {
			call(home, "newPage", false, "/../app_db/details/jieru.json?title=x&id=1", "{}", id, "go", "");
			assertNull(id, shadowOf(webView(openNext(main).getWindow().getDecorView())).getLastLoadedUrl());
		}
	}

	@Test
	public void aPageWithoutParametersOrWithAnEmptyLastOneOpens() throws Exception {
		MainActivity main = startApp();
		WebView home = (WebView) main.findViewById(R.id.webview_lay2);
		// A URL with no query, and one whose last parameter id is empty, must both load unchanged.
		String[][] pages = { { "doctor-detail", "/doctor/doctordetails.html" }, { "info-list", "/article/list.html?title=资讯&id=" } };
		for (String[] p : pages) {
			call(home, "newPage", false, p[1], "{}", p[0], "go", "");
			assertEquals(p[0], page(p[1]), shadowOf(webView(openNext(main).getWindow().getDecorView())).getLastLoadedUrl());
		}
	}
}
