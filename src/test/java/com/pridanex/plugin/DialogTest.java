/*
 * Calls the page bridge's UI calls on the home web view and checks what Android shows for each. A
 * toast is checked by its latest text, and alerts and confirms by the latest `AlertDialog`. The
 * soft keyboard is checked through the shadow `InputMethodManager`, and the debug line through a
 * captured `System.out`. A confirm answers the page through `N.callback` with true for its
 * positive button and false for its negative one.
 */
package com.pridanex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.pridanex.AppRun;
import com.pridanex.main.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** The page's toasts, dialogs, keyboard and debug line. */
public class DialogTest extends AppRun {

	static WebView home() throws Exception {
		return (WebView) startApp().findViewById(R.id.webview_lay2);
	}

	static AlertDialog dialog() {
		// Each check uses the most recent alert dialog, which is the one that the call just before
		// it opened.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void toastShowsThePagesText() throws Exception {
		call(home(), "toast", "已加入收藏");
		assertEquals("已加入收藏", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void alertShowsThePagesMessageUntilOk() throws Exception {
		call(home(), "alert", "请先填写手机号");
		AlertDialog alert = dialog();
		assertTrue(alert.isShowing());
		assertEquals("请先填写手机号", shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The looper is idled so that the dismiss that follows the OK click has run.
		assertFalse(alert.isShowing());
	}

	@Test
	public void confirmAnswersTrueOnYesAndFalseOnNoAndFallsBackOnBadJson() throws Exception {
		WebView home = home();
		// The confirm takes JSON with the title, the two button labels and the content, plus the
		// callback name.
		call(home, "confirm", "{\"title\":\"退出\",\"yes\":\"退出\",\"no\":\"留下\",\"content\":\"确定退出登录吗？\"}", "quit");
		AlertDialog yes = dialog();
		assertEquals("确定退出登录吗？", shadowOf(yes).getMessage().toString());
		assertEquals("留下", yes.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		yes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("javascript:N.callback(true,'quit',{})", loaded(home, "javascript:"));

		// Text that is not JSON still opens a dialog, with the default positive label `确定`.
		call(home, "confirm", "not json", "ask");
		AlertDialog no = dialog();
		assertEquals("确定", no.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		no.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The prefix includes `false`, so the answer found is the one from this negative click and
		// not the earlier true answer.
		assertEquals("javascript:N.callback(false,'ask',{})", loaded(home, "javascript:N.callback(false"));
	}

	@Test
	public void openKeyboardShowsTheSoftInputAndHideKeyboardHidesIt() throws Exception {
		WebView home = home();
		InputMethodManager imm = (InputMethodManager) home.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		call(home, "openKeyboard");
		assertTrue(shadowOf(imm).isSoftInputVisible());
		call(home, "hideKeyboard");
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void debugPrintsThePagesLine() throws Exception {
		WebView home = home();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is replaced with a UTF-8 buffer so the Chinese prefix of the debug line
		// can be read back.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			call(home, "debug", "page ready");
		} finally {
			// The real output is restored in `finally`, so later tests print normally even if the
			// call throws.
			System.setOut(out);
		}
		assertEquals("调试：page ready", printed.toString("UTF-8").trim());
	}
}
