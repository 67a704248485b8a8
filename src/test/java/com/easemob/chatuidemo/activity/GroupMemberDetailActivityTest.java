/*
 * Checks the group member detail screen for another user and for oneself. For yrr2 it loads the
 * member's page, sends a contact request that reaches the contact list, and opens a consult screen
 * for that user. For yrr1, adding shows an alert and chatting shows a toast and starts nothing.
 */
package com.easemob.chatuidemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.pridanex.AppRun;
import com.pridanex.main.MainActivity;
import com.pridanex.main.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class GroupMemberDetailActivityTest extends AppRun {

	@Test
	public void aMemberIsShownAddedAndChattedWithButOneselfIsNotAddedOrChattedWith() throws Exception {
		EMChatManager.getInstance().createAccountOnServer("yrr2", "pw"); // the doctor has used the chat before
		MainActivity main = loginToChat("13800000001");
		GroupMemberDetailActivity detail = open(new Intent(main, GroupMemberDetailActivity.class).putExtra("userId", "yrr2"));
		WebView page = (WebView) detail.findViewById(R.id.blank_webview);
		// The member's page is loaded from the app folder on storage, with the customer id as its
		// query.
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/Pridanex/app/doctor/doctordetails.html?iCustomerId=2"));
		detail.findViewById(R.id.add_friend).performClick();
		final String sent = detail.getString(R.string.send_successful);
		// The test polls for the success toast, which appears only after the request completes,
		// before checking the contact list.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sent.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(EMContactManager.getInstance().getContactUserNames().contains("yrr2"));
		detail.findViewById(R.id.send_msg).performClick();
		ConsultActivity consult = openNext(detail);
		assertEquals("yrr2", consult.getIntent().getStringExtra("userId"));

		GroupMemberDetailActivity self = open(new Intent(main, GroupMemberDetailActivity.class).putExtra("userId", "yrr1"));
		self.findViewById(R.id.add_friend).performClick();
		// Adding oneself opens an alert screen, which openNext takes.
		AlertDialog alert = openNext(self);
		assertEquals(self.getString(R.string.not_add_myself), ((TextView) alert.findViewById(R.id.alert_message)).getText().toString());
		self.findViewById(R.id.send_msg).performClick();
		assertEquals("不能和自己聊天", ShadowToast.getTextOfLatestToast());
		// openNext has already taken the alert's intent, so null here means the chat button
		// started no screen.
		assertEquals(null, shadowOf(self).getNextStartedActivity());
	}
}
