/*
 * Drives the add-contact screen end to end. It logs in to chat, opens the screen from the main
 * page, searches for users, and checks the shown name, the avatar, the add button's label and the
 * toasts it yields. It then restarts the app to check that the added user is marked as added.
 * Finally it covers a user without a chat account, adding oneself and an unknown id.
 */
package com.easemob.chatuidemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.DemoHXSDKModel;
import com.pridanex.AppRun;
import com.pridanex.main.MainActivity;
import com.pridanex.main.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class AddContactActivityTest extends AppRun {

	/** Searches the id on the screen and answers the first user listed (null when none). */
	private static View search(final AddContactActivity screen, String id) throws Exception {
		// search clears the adapter first so waitFor can tell the new result from the last one. It
		// answers the first row, built fresh, or null for an empty list.
		final ListView list = (ListView) screen.findViewById(R.id.add_contact_list);
		list.setAdapter(null);
		((EditText) screen.findViewById(R.id.add_contact_edit)).setText(id);
		screen.findViewById(R.id.add_contact_search).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		return list.getAdapter().isEmpty() ? null : list.getAdapter().getView(0, null, list);
	}

	private static void toast(final String start) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// String.valueOf turns a missing toast into "null", so startsWith does not throw
				// while waiting.
				return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(start);
			}
		});
	}

	@Test
	public void usersAreFoundAddedAndMarked() throws Exception {
		EMChatManager.getInstance().createAccountOnServer("yrr2", "pw"); // the doctor has used the chat before
		MainActivity main = loginToChat("13800000001");
		// Calling newPage with the "chat-invite" name makes the main screen start the add-contact
		// screen, which openNext then opens.
		call((WebView) main.findViewById(R.id.webview_lay2), "newPage", true, "", "", "chat-invite", "c", "");
		final AddContactActivity screen = openNext(main);
		View item = search(screen, "yrr2");
		assertEquals("李医生", ((TextView) item.findViewById(R.id.name)).getText().toString());
		final ImageView avatar = (ImageView) item.findViewById(R.id.avatar);
		// waitForPicture also moves the looper clock on, which the avatar needs before it gets a
		// drawable.
		waitForPicture(new Callable<Boolean>() {
			public Boolean call() {
				return avatar.getDrawable() != null;
			}
		});
		Button add = (Button) item.findViewById(R.id.indicator);
		assertEquals("添加", add.getText().toString());
		add.performClick();
		toast(screen.getString(R.string.send_successful));
		assertTrue(EMContactManager.getInstance().getContactUserNames().contains("yrr2"));

		// the next start's relogin loads the new contact into the database: the user is marked
		startApp();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return new DemoHXSDKModel(screen).getContactList().containsKey("yrr2");
			}
		});
		// Once the contact is in the database, the search for "2" shows its button as added.
		assertEquals("已添加", ((Button) search(screen, "2").findViewById(R.id.indicator)).getText().toString());

		search(screen, "3").findViewById(R.id.indicator).performClick(); // he has no chat account yet
		toast(screen.getString(R.string.Request_add_buddy_failure));
		search(screen, "1").findViewById(R.id.indicator).performClick();
		// Adding oneself starts a new screen whose intent carries the message under "msg", instead
		// of showing a toast.
		assertEquals(screen.getString(R.string.not_add_myself), next(screen).getStringExtra("msg"));
		// An unknown id leaves the list empty, so search answers null and a not-found toast
		// follows.
		assertNull(search(screen, "99"));
		toast("没有找到该用户");
	}
}
