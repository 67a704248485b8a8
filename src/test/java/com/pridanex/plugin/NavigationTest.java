/*
 * Drives screen changes from the page bridge: `newPage` opens the screen named by an id string,
 * carrying a path, JSON data and a title, and `goBack` finishes the screen. The `newPageForResult`
 * and `goBackForResult` pair returns data to the opener's page, and `goFragment` switches the main
 * pager. When the first argument of these calls is true and no user is logged in, each one starts
 * the login screen for result instead.
 */
package com.pridanex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pridanex.AppRun;
import com.pridanex.activity.BlankActivity;
import com.pridanex.activity.LoginActivity;
import com.pridanex.main.MainActivity;
import com.pridanex.main.R;
import com.pridanex.shop.ChoiceAddressActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The page's moves between screens: by the ids of DataActivitys, back, with a result, behind the login wall. */
public class NavigationTest extends AppRun {
	static String page(String path) {
		return "file://" + Environment.getExternalStorageDirectory() + "/Pridanex/app" + path;
	}

	static WebView web(Activity screen) {
		return (WebView) screen.findViewById(R.id.blank_webview);
	}

	@Test
	public void newPageOpensTheScreenOfItsIdWithThePageAndTitle() throws Exception {
		MainActivity main = startApp();
		// The arguments are: login required, the page path, the data JSON, the screen id, the
		// callback name and the title.
		call((WebView) main.findViewById(R.id.webview_lay2), "newPage", false, "/article/list.html", "{\"id\":1}",
				"blank", "go", "健康资讯");
		BlankActivity blank = openNext(main);
		assertEquals("{\"id\":1}", blank.getIntent().getStringExtra("data"));
		assertEquals("健康资讯", ((TextView) blank.findViewById(R.id.blank_title)).getText().toString());
		assertEquals(page("/article/list.html"), shadowOf((WebView) blank.findViewById(R.id.register_webview)).getLastLoadedUrl());
	}

	@Test
	public void goBackClosesThePagesScreen() throws Exception {
		MainActivity main = startApp();
		call((WebView) main.findViewById(R.id.webview_lay2), "newPage", false, "/article/list.html", "{}", "blank", "go", "");
		BlankActivity blank = openNext(main);
		call((WebView) blank.findViewById(R.id.register_webview), "goBack");
		assertTrue(blank.isFinishing());
	}

	@Test
	public void goBackForResultHandsThePagesDataToTheOpenersPage() throws Exception {
		MainActivity main = startApp();
		call((WebView) main.findViewById(R.id.webview_lay2), "newPage", false, "/medical/factorylist.html", "{}",
				"notarize", "buy", "");
		Activity notarize = openNext(main);
		// The screen id `choiceAddress` opens `ChoiceAddressActivity` for result.
		call(web(notarize), "newPageForResult", false, "/mine/mine.html", "{}", "choiceAddress", "addr", "");
		ShadowActivity.IntentForResult request = shadowOf(notarize).getNextStartedActivityForResult();
		assertEquals(ChoiceAddressActivity.class.getName(), request.intent.getComponent().getClassName());
		Activity choice = open(request.intent);
		String address = "{\"cName\":\"王小明\",\"cAddress\":\"北京市海淀区\"}";
		call(web(choice), "goBackForResult", address);
		assertTrue(choice.isFinishing());
		// The result is handed to the opener by hand, because the test does not deliver activity
		// results by itself.
		shadowOf(notarize).receiveResult(request.intent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
		// The opener's page receives the data through `N.require` under the name `choicedAddress`,
		// not under the callback name `addr` that was passed.
		assertEquals("javascript:N.require(true,'choicedAddress'," + address + ")", shadowOf(web(notarize)).getLastLoadedUrl());
	}

	@Test
	public void aCallNeedingLoginWhileLoggedOutOpensTheLoginScreen() throws Exception {
		MainActivity main = startApp();
		WebView mine = (WebView) main.findViewById(R.id.webview_lay5);
		call(mine, "newPage", true, "/mine/collection.html", "{}", "collection", "c", "");
		call(mine, "newPageForResult", true, "/mine/record.html", "{}", "consult-recode", "r", "");
		call(mine, "goFragment", true, "2");
		for (int i = 0; i < 3; i++) {
			ShadowActivity.IntentForResult wall = shadowOf(main).getNextStartedActivityForResult();
			// Each of the three calls started the login with request code 1001 and the login page
			// as its `url` extra.
			assertEquals(1001, wall.requestCode);
			assertEquals(LoginActivity.class.getName(), wall.intent.getComponent().getClassName());
			assertEquals("/mine/login.html", wall.intent.getStringExtra("url"));
		}
		// The `goFragment` call behind the wall did not switch the pager.
		assertEquals(0, main.getViewPager().getCurrentItem());
	}

	@Test
	public void goFragmentShowsTheMainScreensPageAndChecksItsButton() throws Exception {
		MainActivity main = startApp();
		call((WebView) main.findViewById(R.id.webview_lay2), "goFragment", false, "2");
		assertEquals(2, main.getViewPager().getCurrentItem());
		// The index passed to `goFragment` is zero-based, so page 2 checks the third tab button.
		assertTrue(((RadioButton) main.findViewById(R.id.main_tab3)).isChecked());
	}
}
