/*
 * Tests the article detail screen: favouriting, with its server record and the local collection
 * file; commenting; sharing to WeChat and QQ; full screen on touch; and what happens when logged
 * out. Every test starts from detail(), which starts the app and optionally logs in. It then opens
 * article idArt from the home page and pushes ARTICLE into the detail page. Popups are read back
 * through the latest popup window, and shares through the send lists on WXAPIFactory and Tencent.
 */
package com.pridanex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;

import com.pridanex.AppRun;
import com.pridanex.data.Login;
import com.pridanex.main.MainActivity;
import com.pridanex.main.R;
import com.pridanex.utils.FileUtils;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

public class NewsDetailsActivityTest extends AppRun {
	/**
	 * The article handed to both the list call and the detail page. It holds id 2, the title that
	 * the share and collection checks look for, and the picture path that the QQ zone share turns
	 * into a full image URL.
	 */
	private static final String ARTICLE = "{\"idArticle\":2,\"cTitle\":\"高血压用药须知\",\"cPic\":\"article/2.png\"}";

	/**
	 * Set by detail() and used later to open the collection page from the home tab.
	 */
	private MainActivity main;

	/** The detail of article idArt as its list page opens it, with the page's putData of the article. */
	private Activity detail(String idArt, boolean loggedIn) throws Exception {
		main = startApp();
		WebView home = (WebView) main.findViewById(R.id.webview_lay2);
		if (loggedIn) {
			login(home, "13800000001", "123456");
		}
		// Opens the content page for idArt as a news-detail screen, with ARTICLE as its page data.
		call(home, "newPage", false, "/article/content.html?idArt=" + idArt, ARTICLE, "news-detail", "cb", "");
		Activity detail = openNext(main);
		// Gives the detail page the article through putData, so the screen has its title and
		// picture.
		call((WebView) detail.findViewById(R.id.newsdetails_webview), "putData", ARTICLE);
		return detail;
	}

	/** The popup opened last: its view with the id. */
	private static View popup(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/**
	 * Asks the server directly whether customer 1 has article 2 as a favourite, using the current
	 * token. An answer containing iFavoriteId 0 means it has not.
	 */
	private static String favorite() {
		return FileUtils.httpGetString("http://www.health-app.example/api/customer/GetCustomerArticleIsFavorite.aspx?iCustomerId=1&token="
				+ Login.getInstance().getcToken() + "&iArticleId=2");
	}

	@Test
	public void aFavouriteIsKeptByTheServerAndInTheLocalFileTheCollectionPageReads() throws Exception {
		Activity detail = detail("2", true);
		// Runs the page's checkVersion with the server at version 1 and waits for its alert
		// dialog, so the favourite clicks below happen with that dialog shown.
		server.version = "1";
		call((WebView) detail.findViewById(R.id.newsdetails_webview), "checkVersion");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		RadioButton button = (RadioButton) detail.findViewById(R.id.newsdetails_button0);
		// The first click favourites the article: the label turns to 已收藏 and the server no longer
		// answers iFavoriteId 0.
		button.performClick();
		waitFor(() -> "已收藏".equals(button.getText().toString()));
		assertFalse(favorite().contains("\"iFavoriteId\":0"));

		// Opens the collection page from the home tab and reads collection-1.json through its
		// getLocalData call, tagged c1. The callback must carry the favourited title.
		call((WebView) main.findViewById(R.id.webview_lay2), "newPage", true, "/mine/collection.html", "{}", "collection", "cb", "");
		WebView page = (WebView) openNext(main).findViewById(R.id.blank_webview);
		call(page, "getLocalData", "_db/mine/collection-1.json", "c1");
		assertTrue(loaded(page, "javascript:N.callback(true,'c1',").contains("高血压用药须知"));

		// The second click removes the favourite. The server answers iFavoriteId 0 again, and the
		// file's list ends empty.
		button.performClick();
		waitFor(() -> favorite().contains("\"iFavoriteId\":0"));
		assertEquals("收藏", button.getText().toString());
		call(page, "getLocalData", "_db/mine/collection-1.json", "c2");
		assertTrue(loaded(page, "javascript:N.callback(true,'c2',").endsWith("[]})"));
		// a favourite this phone holds no file of, as after a reinstall, or no list in its file, is removed all the same
		button.performClick();
		waitFor(() -> "已收藏".equals(button.getText().toString()));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Pridanex/app_db/mine/collection-1.json").delete());
		button.performClick();
		waitFor(() -> "收藏".equals(button.getText().toString()));
		assertTrue(favorite().contains("\"iFavoriteId\":0"));
		button.performClick();
		waitFor(() -> "已收藏".equals(button.getText().toString()));
		FileUtils.StringToFile("{}", "_db/mine/collection-1.json");
		button.performClick();
		waitFor(() -> "收藏".equals(button.getText().toString()));
		// Writes a file above the data folder, then asks getLocalData for it through a .. path.
		// The false callback with {} is expected even though the file exists.
		FileUtils.StringToFile("{}", "/../outside.json");
		call(page, "getLocalData", "_db/../outside.json", "c3");
		loaded(page, "javascript:N.callback(false,'c3',{})");
	}

	@Test
	public void aCommentGoesToTheServerAndAnEmptyOneIsRefused() throws Exception {
		Activity detail = detail("2", true);
		// Opens the comment popup. Sending with the text box empty must show the 请输入内容 toast.
		detail.findViewById(R.id.newsdetails_button2).performClick();
		popup(R.id.send).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

		((EditText) popup(R.id.Comment_edit)).setText("讲得很清楚");
		popup(R.id.send).performClick();
		waitFor(() -> "评论已提交".equals(ShadowToast.getTextOfLatestToast()));
		// The server's first comment on article 2 must hold the text sent.
		assertTrue(server.articleComments.get(2).get(0).contains("讲得很清楚"));
	}

	@Test
	public void theArticleIsSharedToWeChatAndQQWithItsPictureAndATouchHidesTheSystemBars() throws Exception {
		Activity detail = detail("2", false);
		// Empties both send lists so that the counts below cover only this test.
		List<SendMessageToWX.Req> sent = WXAPIFactory.sent;
		sent.clear();
		Tencent.shared.clear();
		// The four share targets, each picked from a newly opened share popup. The first two are
		// WeChat targets and the last two are QQ targets.
		int[] targets = { R.id.haoyou, R.id.pengyouquan, R.id.qq, R.id.qqzone };
		for (int i = 0; i < targets.length; i++) {
			detail.findViewById(R.id.newsdetails_button1).performClick();
			popup(targets[i]).performClick();
			// Only the two WeChat picks add to sent. After pick i it holds min(i + 1, 2) requests,
			// so 1, 2, 2 and 2; the QQ picks go to Tencent.shared instead.
			int shares = Math.min(i + 1, 2);
			waitFor(() -> sent.size() == shares);
		}
		assertEquals(SendMessageToWX.Req.WXSceneSession, sent.get(0).scene);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.get(1).scene);
		assertEquals("高血压用药须知", sent.get(1).message.title);
		assertNotNull(sent.get(1).message.thumbData);
		assertEquals(2, Tencent.shared.size());
		// The second QQ share carries the picture as a URL under UploadImg and cflag 1. The first
		// QQ share has no cflag.
		Bundle qzone = Tencent.shared.get(1);
		assertEquals("http://www.health-app.example/UploadImg/article/2.png", qzone.getString("imageUrl"));
		assertEquals(1, qzone.getInt("cflag"));
		assertFalse(Tencent.shared.get(0).containsKey("cflag"));

		// A touch on the page, then three seconds of main-looper time, must leave FLAG_FULLSCREEN
		// set on the window.
		long t = SystemClock.uptimeMillis();
		detail.findViewById(R.id.newsdetails_webview).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue((detail.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void loggedOutAFavouriteOrCommentOpensTheLoginAndTheServerRefusesACommentOnNoArticle() throws Exception {
		Activity detail = detail("2", false);
		RadioButton button = (RadioButton) detail.findViewById(R.id.newsdetails_button0);
		// While logged out, the favourite click starts LoginActivity and leaves the button
		// unchecked. Sending a comment does the same.
		button.performClick();
		assertEquals(LoginActivity.class.getName(), next(detail).getComponent().getClassName());
		assertFalse(button.isChecked());
		detail.findViewById(R.id.newsdetails_button2).performClick();
		((EditText) popup(R.id.Comment_edit)).setText("好文章");
		popup(R.id.send).performClick();
		assertEquals(LoginActivity.class.getName(), next(detail).getComponent().getClassName());

		// Logged in again on article 9, which the server does not have, the comment gets the
		// failure toast.
		detail = detail("9", true);
		detail.findViewById(R.id.newsdetails_button2).performClick();
		((EditText) popup(R.id.Comment_edit)).setText("好文章");
		popup(R.id.send).performClick();
		waitFor(() -> "评论失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
	}
}
