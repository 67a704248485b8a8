/*
 * Tests the chat session that follows the app login. The relogin logs into the chat with the
 * account name and the login token as password, then loads groups, members and the unread badge,
 * and logout clears all of it. The other tests call ChatUser and ChatProxy directly. They check
 * logout before any main screen exists, and that a refused chat login asks the server's account
 * check once only, seen through a ChatHandler that records each message's what.
 */
package com.pridanex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.db.MemberDao;
import com.pridanex.AppRun;
import com.pridanex.data.DemoApplication;
import com.pridanex.data.Login;
import com.pridanex.main.MainActivity;
import com.pridanex.main.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ChatUserTest extends AppRun {

	@Test
	public void reloginLogsInToChatThroughTheAccountCheckAndLogoutClearsIt() throws Exception {
		// the doctor writes first, from his own chat account
		final EMChatManager chat = EMChatManager.getInstance();
		// Leaves one unread message for the patient. Account yrr2 is created and logged in, and
		// the test waits until that login has taken effect before sending to yrr1 and logging out.
		chat.createAccountOnServer("yrr2", "pw");
		chat.login("yrr2", "pw", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "yrr2".equals(chat.getCurrentUser());
			}
		});
		chat.sendMessage("yrr1", "您好");
		chat.logout();

		// loginToChat logs in the phone number. Its chat name yrr1 and its token as chat password
		// are checked next, with the group 1001 and the member yrr2 it must then know.
		MainActivity main = loginToChat("13800000001");
		assertEquals("yrr1", DemoApplication.getInstance().getUserName());
		assertEquals(Login.getInstance().getcToken(), DemoApplication.getInstance().getPassword());
		assertEquals("心脏健康交流群", ((DemoHXSDKHelper) DemoHXSDKHelper.getInstance()).getGroupList().get("1001").getGroupName());
		assertEquals("李医生", new MemberDao(main).getMemberList().get("yrr2").getNick());
		// The badge appears once the unread message is counted and must show 1.
		final TextView badge = (TextView) main.findViewById(R.id.unread_msg_number);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return badge.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("1", badge.getText().toString());

		// The home page's logout call must end the chat login, clear the chat user and hide the
		// badge.
		call((WebView) main.findViewById(R.id.webview_lay2), "logout", "out");
		assertFalse(Login.getInstance().isHXLogin());
		assertNull(DemoApplication.getInstance().getUserName());
		assertNull(chat.getCurrentUser());
		assertEquals(View.INVISIBLE, badge.getVisibility());
	}

	@Test
	public void logoutBeforeTheMainScreenIsSetLogsOutOfTheChat() throws Exception {
		// No main screen has been started here, so logout must clear the chat flag without one.
		Login.getInstance().setHXLogin(true);
		ChatUser.getInstance().logout(true);
		assertFalse(Login.getInstance().isHXLogin());
	}

	@Test
	public void aRefusedAccountCheckLogsInNoMoreAndTheCheckGoesOnlyOnce() throws Exception {
		final List<Integer> seen = new ArrayList<Integer>();
		Login login = Login.getInstance();
		// Records every message the handler gets, then handles it as usual.
		login.setChatHandler(new ChatHandler() {
			public void handleMessage(Message msg) {
				seen.add(msg.what);
				super.handleMessage(msg);
			}
		});
		// Customer 3 with a token the server refuses: the chat login fails, and the handler must
		// see the account check message exactly once.
		login.setiCustomerId(3);
		login.setcToken("outdated");
		ChatProxy.getInstance().login();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return seen.size() == 1;
			}
		});
		idle();
		assertEquals("[" + CHAT_CONSTANTS.WHAT_CHECK_EASEMOB_USER + "]", seen.toString());

		// with the right token now, a second failed chat login asks the server no more
		login.setcToken("token-3");
		// Only that one message is allowed, even with a valid token now, and the chat stays logged
		// out.
		ChatProxy.getInstance().login();
		Thread.sleep(500);
		idle();
		assertEquals(1, seen.size());
		assertFalse(login.isHXLogin());
		assertNull(EMChatManager.getInstance().getCurrentUser());
	}
}
