/*
 * Calls the page bridge on the home web view and reads the JavaScript it loads back. Each answer
 * has the form `N.callback(ok,'name',json)`. The tests cover remote calls that either save the
 * answer under the app folder or only return it, reads of saved files, writes to external storage,
 * and the article kept for favourites. Path arguments that climb out of the app folder with `..`
 * are answered false with `{}`, and no file is written or read.
 */
package com.pridanex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.webkit.WebView;

import com.pridanex.AppRun;
import com.pridanex.data.DemoApplication;
import com.pridanex.main.R;
import com.pridanex.utils.Collection;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The page's data calls: remote (posted, saved under the app folder), local, saved to the card, kept. */
public class BridgeDataTest extends AppRun {
	/**
	 * This is the customer info address posted to by three calls. With the token `token-2`, the
	 * answer has status `success`; with a wrong token, it has status `error`.
	 */
	static final String INFO = "http://www.app-server.example/api/customer/GetCustomerAppInfo.aspx";

	static File app() {
		return new File(Environment.getExternalStorageDirectory(), "Pridanex/app");
	}

	static String read(File file) throws Exception {
		// The bytes are read as UTF-8 so that Chinese text in the saved files compares correctly.
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	static WebView home() throws Exception {
		return (WebView) startApp().findViewById(R.id.webview_lay2);
	}

	@Test
	public void getRemoteDataPostsTheFormAndSavesTheAnswerUnderTheAppFolder() throws Exception {
		WebView home = home();
		// The arguments are the save path under the app folder, the address, the form body that is
		// posted, and the callback name.
		call(home, "getRemoteData", "/mine/info.json", INFO, "iCustomerId=2&token=token-2", "info");
		String js = loaded(home, "javascript:N.callback(");
		assertTrue(js, js.startsWith("javascript:N.callback(true,'info',{\"status\":\"success\""));
		assertTrue(js, js.contains("李医生"));
		assertTrue(read(new File(app(), "mine/info.json")).contains("\"iCustomerId\":2"));
	}

	@Test
	public void getRemoteDataRefusesAPathOutsideTheAppFolderAnErrorAnswerAndNoNetwork() throws Exception {
		WebView home = home();
		call(home, "getRemoteData", "/../../outside.json", INFO, "iCustomerId=2&token=token-2", "out");
		// The escaping path is refused before any request, and the callback carries false and an
		// empty object.
		assertEquals("javascript:N.callback(false,'out',{})", loaded(home, "javascript:"));
		assertFalse(new File(app(), "../../outside.json").exists());

		call(home, "getRemoteData", "/mine/info.json", INFO, "iCustomerId=2&token=wrong", "bad");
		// A server answer with status `error` is still passed to the page with true, but it is not
		// saved to `mine/info.json`.
		assertTrue(loaded(home, "javascript:N.callback(true,'bad',").contains("\"status\":\"error\""));
		assertFalse(new File(app(), "mine/info.json").exists());

		ConnectivityManager cm = (ConnectivityManager) home.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network makes the call stop at a toast, and nothing is saved.
		shadowOf(cm).setActiveNetworkInfo(null);
		call(home, "getRemoteData", "/mine/info.json", INFO, "iCustomerId=2&token=token-2", "off");
		assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(app(), "mine/info.json").exists());
	}

	@Test
	public void postRemoteDataAnswersThePageWithoutSaving() throws Exception {
		WebView home = home();
		call(home, "postRemoteData", "", "http://www.app-server.example/api/talk/getFriendListByIds.aspx",
				"iCustomerId=1&token=token-1&iCustomerIds=2,3", "friends");
		String js = loaded(home, "javascript:N.callback(true,'friends',");
		assertTrue(js, js.contains("李医生") && js.contains("小红"));
	}

	@Test
	public void getLocalDataClosesAnOpenListAndRefusesAFileOutsideTheAppFolder() throws Exception {
		WebView home = home();
		// The saved list is cut off after a trailing comma. The answer drops that comma and closes
		// the list, so `...{"id":2},` becomes `...{"id":2}]}`.
		Files.write(new File(app(), "mine/recent.json").toPath(), "{\"content\":[{\"id\":1},{\"id\":2},".getBytes("UTF-8"));
		call(home, "getLocalData", "/mine/recent.json", "recent");
		assertEquals("javascript:N.callback(true,'recent',{\"content\":[{\"id\":1},{\"id\":2}]})", loaded(home, "javascript:"));

		// The target really exists, so the false answer below comes from the path leaving the app
		// folder and not from a missing file.
		assertTrue(new File(app().getPath() + "_db/details/knowledge.json").isFile());
		call(home, "getLocalData", "/../app_db/details/knowledge.json", "outside");
		assertEquals("javascript:N.callback(false,'outside',{})", loaded(home, "javascript:"));
		// A file that does not exist inside the folder is also answered false.
		call(home, "getLocalData", "/mine/none.json", "none");
		assertEquals("javascript:N.callback(false,'none',{})", loaded(home, "javascript:"));
	}

	@Test
	public void saveToSdWritesUnderPridanexAndRefusesAPathOutside() throws Exception {
		WebView home = home();
		String notes = "{\"notes\":[\"早饭后服药\",\"晚上测血压\"]}";
		// The path is appended to the app folder's path with no separator, so
		// `_db/mine/notes.json` lands in `Pridanex/app_db/mine/notes.json`.
		call(home, "saveToSd", "_db/mine/notes.json", notes, "save");
		assertEquals("javascript:N.callback(true,'save',{})", loaded(home, "javascript:"));
		assertEquals(notes, read(new File(app().getPath() + "_db/mine/notes.json")));

		call(home, "saveToSd", "/../../notes.json", notes, "out");
		assertEquals("javascript:N.callback(false,'out',{})", loaded(home, "javascript:"));
		assertFalse(new File(app(), "../../notes.json").exists());
	}

	@Test
	public void putDataKeepsTheArticleForTheFavourites() throws Exception {
		WebView home = home();
		String article = "{\"idArticle\":3,\"cTitle\":\"支架术后注意事项\"}";
		// `putData` keeps the whole article text, and `Collection.getArt` gives its `idArticle`,
		// which is 3 here.
		call(home, "putData", article);
		assertEquals(article, DemoApplication.getInstance().getCollection());
		assertEquals(3, Collection.getArt());
	}
}
