/*
 * Opens the chat from the page's `toConsult` call, which is given the doctor's customer id. The
 * first test logs in to chat, opens `ConsultActivity` and sends a text, which appears as the
 * list's last row. The second test walks through the refusals in order: a logged-out user is sent
 * to login, a user who consults their own id gets an alert, a user whose chat is not ready gets a
 * toast, and with no network a toast asks the user to check the connection.
 */
package com.pridanex.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ConsultActivity;
import com.pridanex.AppRun;
import com.pridanex.activity.LoginActivity;
import com.pridanex.data.Login;
import com.pridanex.main.MainActivity;
import com.pridanex.main.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ConsultPluginTest extends AppRun {

	@Test
	public void aConsultOpensTheChatWithTheDoctorAndSendsAText() throws Exception {
		MainActivity main = loginToChat("13800000001");
		call((WebView) main.findViewById(R.id.webview_lay2), "toConsult", "2");
		ConsultActivity consult = openNext(main);
		// The title is the doctor id 2 after the prefix `yrr`.
		assertEquals("yrr2", ((TextView) consult.findViewById(R.id.consult_title)).getText().toString());
		((EditText) consult.findViewById(R.id.consult_edit)).setText("医生您好");
		consult.findViewById(R.id.consult_send).performClick();
		ListView list = (ListView) consult.findViewById(R.id.consult_list);
		// The message sent by the user is shown with the `我：` prefix as the newest row.
		assertEquals("我：医生您好", list.getAdapter().getItem(list.getAdapter().getCount() - 1));
	}

	@Test
	public void theConsultAsksForLoginNetworkAnotherUserAndAReadyChat() throws Exception {
		MainActivity main = startApp();
		WebView home = (WebView) main.findViewById(R.id.webview_lay2);
		call(home, "toConsult", "2");
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());

		// Only the customer id is set, and no chat login is done, so the later consult to 2
		// reaches the "still loading" toast.
		Login.getInstance().setiCustomerId(1);
		call(home, "toConsult", "1");
		assertEquals("不能咨询自己！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		call(home, "toConsult", "2");
		assertEquals("交流功能还在加载，请稍候", ShadowToast.getTextOfLatestToast());

		// With the network cleared, the same consult that asked the user to wait now answers with
		// the network toast.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		call(home, "toConsult", "2");
		assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
	}
}
