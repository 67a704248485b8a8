/*
 * Drives the doctor comment flow from the home page's web view: it asks the web view to open the
 * doctor page, then works with the comment screen that opens. On that screen, the edit control
 * raises a popup where the text is typed and sent. The test then reads what
 * `server.doctorComments` holds, keyed by doctor id. The `comment` helper builds this path for a
 * logged-in or logged-out user. The tests check four outcomes: one stored comment after two sends,
 * the login screen when logged out, a failure when commenting on customer 3, and nothing stored in
 * either failing case.
 */
package com.pridanex.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.pridanex.AppRun;
import com.pridanex.activity.LoginActivity;
import com.pridanex.main.MainActivity;
import com.pridanex.main.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CommentDoctorActivityTest extends AppRun {

	/** The comment screen of the doctor, as the doctor's page opens it, with the comment written in the popup and sent. */
	private static Activity comment(String doctorId, boolean loggedIn) throws Exception {
		MainActivity main = startApp();
		WebView home = (WebView) main.findViewById(R.id.webview_lay2);
		// Logging in first is what separates the two cases; without it, the comment screen still
		// opens, because the page call below passes false as its first argument.
		if (loggedIn) {
			login(home, "13800000001", "123456");
		}
		// The false first argument means the doctor page itself is not put behind the login wall,
		// so a logged-out user still reaches the comment screen.
		call(home, "newPage", false, "/doctor/doctordetails.html?iCustomerId=" + doctorId, "{}", "doctor-comment", "cb", "");
		Activity screen = openNext(main);
		screen.findViewById(R.id.edit).performClick();
		// The latest popup window is the one that the click on the edit control just opened.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.Comment_edit)).setText("李医生讲解很耐心");
		popup.findViewById(R.id.send).performClick();
		return screen;
	}

	@Test
	public void aCommentWrittenInThePopupReachesTheDoctorOnce() throws Exception {
		Activity screen = comment("2", true);
		// The toast is waited for rather than asserted at once, because the answer to the send
		// arrives after the click returns.
		waitFor(() -> "评论已提交".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.doctorComments.get(2).get(0).contains("李医生讲解很耐心"));

		// A second popup is opened on the same screen, and it is sent without new text being set.
		screen.findViewById(R.id.edit).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.send).performClick();
		waitFor(() -> "评论失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
		// The second send ends in the failure toast, and doctor 2 still has exactly one stored
		// comment.
		assertEquals(1, server.doctorComments.get(2).size());
	}

	@Test
	public void loggedOutTheCommentOpensTheLoginAndOneToANonDoctorFails() throws Exception {
		Activity screen = comment("2", false);
		// The logged-out send makes the comment screen, not the main screen, start the login.
		assertEquals(LoginActivity.class.getName(), next(screen).getComponent().getClassName());

		comment("3", true);
		waitFor(() -> "评论失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
		// The map is empty, so neither the logged-out comment to doctor 2 nor the one to customer
		// 3 left anything on the server.
		assertTrue(server.doctorComments.isEmpty());
	}
}
