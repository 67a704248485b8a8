package com.pridanex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.pridanex.chat.ChatProxy;
import com.pridanex.chat.ChatUser;
import com.pridanex.data.Login;
import com.pridanex.host.StartApp;
import com.pridanex.main.MainActivity;
import com.pridanex.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.server.AppServer;

/** What the tests share: the server stand-in, the app's start, and calls on a page's NativePlugin as a page makes them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
	protected AppServer server;

	@Before
	public void startServer() throws Exception {
		server = AppServer.start();
	}

	/**
	 * The app's singletons, the chat session and the chat stand-in's accounts, contacts, groups and conversations
	 * outlive a test in this JVM: each test starts from none.
	 */
	@After
	public void stopServer() throws Exception {
		Thread.sleep(200); // late answers of the app's threads land in this test, not the next
		idle();
		server.stop();
		EMChatManager.getInstance().logout();
		for (Class<?> type : new Class<?>[] { Login.class, ChatUser.class, ChatProxy.class }) {
			for (Field field : type.getDeclaredFields()) {
				if (field.getType() == type) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		for (Class<?> type : new Class<?>[] { EMChatManager.class, EMContactManager.class, EMGroupManager.class }) {
			for (Field field : type.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) && field.getType() == Map.class) {
					field.setAccessible(true);
					((Map<?, ?>) field.get(null)).clear();
				}
			}
		}
	}

	/** The app from the launcher to its main screen. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T startApp() throws Exception {
		List<Activity> screens = StartApp.launch();
		return (T) screens.get(screens.size() - 1);
	}

	protected static <T extends Activity> T open(Intent intent) throws Exception {
		return StartApp.open(intent);
	}

	/** The next screen that the activity starts, opened. */
	protected static <T extends Activity> T openNext(Activity activity) throws Exception {
		return StartApp.open(StartApp.next(activity));
	}

	protected static Intent next(Activity activity) throws Exception {
		return StartApp.next(activity);
	}

	protected static void idle() {
		StartApp.idle();
	}

	/** Runs the main looper and waits for the app's threads until the condition holds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	/** Calls a method of the page's NativePlugin as the page's script would. */
	protected static void call(WebView webView, String method, Object... args) throws Exception {
		Object plugin = shadowOf(webView).getJavascriptInterface("NativePlugin");
		for (Method m : plugin.getClass().getMethods()) {
			if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
				m.setAccessible(true);
				m.invoke(plugin, args);
				idle();
				return;
			}
		}
		throw new NoSuchMethodException(method);
	}

	/** Waits until the WebView's last load starts with the prefix, and answers it. */
	protected static String loaded(final WebView webView, final String prefix) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				String url = shadowOf(webView).getLastLoadedUrl();
				return url != null && url.startsWith(prefix);
			}
		});
		return shadowOf(webView).getLastLoadedUrl();
	}

	/** Logs in through the page's login call, as the login page does, and waits for the relogin's chat login. */
	protected static void login(WebView webView, String name, String password) throws Exception {
		call(webView, "login", "_db/user.json", "http://www.app-server.example/api/customer/login.aspx?cName=" + name
				+ "&cPassword=" + password, "login");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Login.getInstance().isLogin() && Login.getInstance().isHXLogin();
			}
		});
	}

	/** From the start, through the home page's login wall to the login page, logged in to the app and the chat. */
	protected static MainActivity loginToChat(String name) throws Exception {
		MainActivity main = startApp();
		call((WebView) main.findViewById(R.id.webview_lay2), "newPage", true, "/mine/collection.html", "", "collection", "c", "");
		login((WebView) openNext(main).findViewById(R.id.login_webview), name, "123456");
		return main;
	}

	/** waitFor with the looper clock going on: Picasso hands its pictures to the view 200 ms later on that clock. */
	protected static void waitForPicture(final Callable<Boolean> condition) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
				return condition.call();
			}
		});
	}
}
