/*
 * Tests the account flow. It opens the login page from the mine tab and checks what a login
 * stores: the Login singleton, user.json under the app data folder and the chat user. It also
 * covers the readUserInfo and logout calls, and a relogin refused because the same account logged
 * in elsewhere. The last test checks the onLogout and onLogin notices the mine page gets. Pages
 * answer through javascript: URLs, which the tests read back with loaded by prefix.
 */
package com.pridanex.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import com.easemob.chat.EMChatManager;
import com.pridanex.AppRun;
import com.pridanex.activity.LoginActivity;
import com.pridanex.main.MainActivity;
import com.pridanex.main.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** The account: the login page's login, the relogin and chat login after it, the user info, logout, refusals. */
public class AccountTest extends AppRun {
	/**
	 * The start of the server's login URL; the tests append the phone number and a cPassword
	 * parameter.
	 */
	static final String LOGIN = "http://www.app-server.example/api/customer/login.aspx?cName=";

	/**
	 * Where a login saves the user; the file being absent means no one is logged in.
	 */
	static File userJson() {
		return new File(Environment.getExternalStorageDirectory(), "Pridanex/app_db/user.json");
	}

	/** The login screen as the mine page opens it, and its page. */
	static WebView loginPage(MainActivity main) throws Exception {
		// Opens the login screen from the mine tab with callback tag in.
		call((WebView) main.findViewById(R.id.webview_lay5), "newPage", false, "/mine/login.html", "{}", "login", "in", "");
		return (WebView) ((LoginActivity) openNext(main)).findViewById(R.id.login_webview);
	}

	@Test
	public void loginSavesTheUserReloginsAndLogsIntoTheChat() throws Exception {
		WebView page = loginPage((MainActivity) startApp());
		// The page's callback carries the user's nick. The saved user.json must hold the same
		// token the Login singleton has, and the chat user must follow.
		login(page, "13800000002", "123456");
		assertTrue(loaded(page, "javascript:N.callback(true,'login',").contains("\"cNickName\":\"李医生\""));
		Login user = Login.getInstance();
		assertEquals(2, user.getiCustomerId());
		assertEquals(2, user.getiCustomerTypeId());
		assertTrue(new String(Files.readAllBytes(userJson().toPath()), "UTF-8").contains(user.getcToken()));
		assertEquals("yrr2", EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void aWrongPasswordGetsTheErrorAnswerAndNoLogin() throws Exception {
		WebView page = loginPage((MainActivity) startApp());
		// Calls the page's login with the save path, a login URL with a wrong password and the
		// tag. The callback still succeeds but carries status error, and nothing is saved.
		call(page, "login", "_db/user.json", LOGIN + "13800000002&cPassword=654321", "login");
		assertTrue(loaded(page, "javascript:N.callback(true,'login',").contains("\"status\":\"error\""));
		assertFalse(Login.getInstance().isLogin());
		assertFalse(userJson().exists());
	}

	@Test
	public void readUserInfoAnswersFalseLoggedOutAndTheUserLoggedIn() throws Exception {
		MainActivity main = startApp();
		WebView mine = (WebView) main.findViewById(R.id.webview_lay5);
		// Before any login, readUserInfo answers false with {}.
		call(mine, "readUserInfo", "me");
		assertEquals("javascript:N.callback(false,'me',{})", loaded(mine, "javascript:"));
		login(loginPage(main), "13800000001", "123456");
		call(mine, "readUserInfo", "me");
		String js = loaded(mine, "javascript:N.callback(true,'me',");
		// Logged in, iCustomerId comes back quoted, as a JSON string.
		assertTrue(js, js.contains("\"iCustomerId\":\"1\"") && js.contains("\"cName\":\"13800000001\""));
	}

	@Test
	public void logoutClearsTheUserAndTheChat() throws Exception {
		MainActivity main = startApp();
		login(loginPage(main), "13800000001", "123456");
		WebView mine = (WebView) main.findViewById(R.id.webview_lay5);
		// Logout answers true with {} and must clear the login, the chat flag, user.json and the
		// chat user.
		call(mine, "logout", "bye");
		assertEquals("javascript:N.callback(true,'bye',{})", loaded(mine, "javascript:"));
		assertFalse(Login.getInstance().isLogin());
		assertFalse(Login.getInstance().isHXLogin());
		assertFalse(userJson().exists());
		assertEquals(null, EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void aLoginOnAnotherDeviceRefusesTheReloginAndAsksToLogInAgain() throws Exception {
		// Logs in as customer 3, then opens the login URL again outside the app, as another device
		// would. The token saved here goes stale, so the relogin on the next start is refused.
		login(loginPage((MainActivity) startApp()), "13800000003", "123456");
		new URL(LOGIN + "13800000003&cPassword=123456").openStream().close();
		final MainActivity main = startApp();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The refusal logs out and deletes user.json before asking. The positive button opens the
		// login screen.
		assertEquals("账号在其他设备登陆,是否重新登陆", shadowOf(dialog).getMessage().toString());
		assertFalse(Login.getInstance().isLogin());
		assertFalse(userJson().exists());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void theMinePageIsToldOnLogoutWhenShownAndOnLoginBackFromTheLoginWall() throws Exception {
		MainActivity main = startApp();
		WebView mine = (WebView) main.findViewById(R.id.webview_lay5);
		// Switching to the mine tab while logged out tells its page onLogout.
		call(mine, "goFragment", false, "2");
		assertEquals("javascript:N.require(true,'onLogout',{})", loaded(mine, "javascript:"));
		// newPage with true opens the login screen first. After a login there, goBackForResult
		// finishes it, and passing its result back to main must make the mine page get onLogin.
		call(mine, "newPage", true, "/mine/collection.html", "{}", "collection", "c", "");
		Intent wall = next(main);
		LoginActivity screen = open(wall);
		WebView page = (WebView) screen.findViewById(R.id.login_webview);
		login(page, "13800000001", "123456");
		call(page, "goBackForResult", "{}");
		assertTrue(screen.isFinishing());
		shadowOf(main).receiveResult(wall, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertEquals("javascript:N.require(true,'onLogin',{})", loaded(mine, "javascript:"));
	}
}
