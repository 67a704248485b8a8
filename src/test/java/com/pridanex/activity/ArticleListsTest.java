/*
 * Drives the two article list screens, each with a horizontal strip of category titles over a
 * pager. The knowledge list is opened from the home page's newPage call and the news list is
 * started directly. Each test waits until the strip fills in from the server or the cache. It then
 * checks the titles, the category file on disk, how the strip and the pager follow each other, and
 * the list URL loaded in the page's web view.
 */
package com.pridanex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pridanex.AppRun;
import com.pridanex.main.MainActivity;
import com.pridanex.main.R;
import com.pridanex.overwrite.HorizontalListView;
import com.pridanex.utils.FileUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

public class ArticleListsTest extends AppRun {

	/**
	 * Returns the text of the strip's i-th child, or null while that child does not exist yet, so
	 * waitFor can poll before the strip is filled. The cast assumes each child is a TextView.
	 */
	private static String title(HorizontalListView titles, int i) {
		View item = titles.getChildAt(i);
		return item == null ? null : ((TextView) item).getText().toString();
	}

	/**
	 * Taps the middle of child inside a scrollable view. x is the child's left edge minus the
	 * view's scroll plus half its width: left 200, scroll 50 and width 100 give x = 200. y stays
	 * at 5, and the up event comes 50 ms after the down.
	 */
	private static void tap(View view, View child) {
		long t = SystemClock.uptimeMillis();
		float x = child.getLeft() - view.getScrollX() + child.getWidth() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
		idle();
	}

	@Test
	public void theKnowledgeListShowsTheServersCategoriesAndItsTitlesAndPagesFollowEachOther() throws Exception {
		MainActivity main = startApp();
		// Asks the home page to open the article list as a news-list screen; the screen that
		// starts must be KnowledgeActivity.
		call((WebView) main.findViewById(R.id.webview_lay2), "newPage", false, "/article/list.html", "{}", "news-list", "cb", "");
		Activity list = openNext(main);
		assertEquals(KnowledgeActivity.class, list.getClass());
		HorizontalListView titles = (HorizontalListView) list.findViewById(R.id.horizon_listview);
		// The third title shows only once the server's categories are in. The first title and the
		// saved knowledge.json are checked after that.
		waitFor(() -> "康复指导".equals(title(titles, 2)));
		assertEquals("心脏知识", title(titles, 0));
		assertTrue(FileUtils.getLocalFileString("_db/details/knowledge.json").contains("用药常识"));

		ViewPager pager = (ViewPager) list.findViewById(R.id.pager);
		// Tapping the third title must move the pager to page 2 and the selection from the first
		// title to it. It must also load that category's list, with its idCol and idSub, in the
		// page's web view.
		tap(titles, titles.getChildAt(2));
		assertEquals(2, pager.getCurrentItem());
		assertTrue(titles.getChildAt(2).isSelected());
		assertFalse(titles.getChildAt(0).isSelected());
		assertTrue(shadowOf((WebView) list.findViewById(504)).getLastLoadedUrl().endsWith("/article/list.html?idCol=2&idSub=23"));

		// The other direction: moving the pager in code moves the strip's selection.
		pager.setCurrentItem(1);
		idle();
		assertTrue(titles.getChildAt(1).isSelected());
		assertFalse(titles.getChildAt(2).isSelected());
	}

	@Test
	public void theNewsListShowsTheServersCategoriesOverACacheThatIsNoList() throws Exception {
		startApp();
		// Seeds the cache with text that is not a category list, so the screen must still show the
		// server's two categories over it.
		FileUtils.StringToFile("<html>", "_db/details/jieru.json");
		Activity list = open(new Intent(RuntimeEnvironment.getApplication(), NewsListActivity.class));
		HorizontalListView titles = (HorizontalListView) list.findViewById(R.id.horizon_listview);
		waitFor(() -> "手术讲解".equals(title(titles, 1)));
		assertEquals(2, titles.getChildCount());
		tap(titles, titles.getChildAt(1));
		assertEquals(1, ((ViewPager) list.findViewById(R.id.pager)).getCurrentItem());
		assertTrue(shadowOf((WebView) list.findViewById(504)).getLastLoadedUrl().endsWith("/article/list.html?idCol=3&idSub=32"));
	}

	@Test
	public void withoutTheServerBothListsKeepTheCachedCategories() throws Exception {
		startApp();
		// Opening and closing a server socket gives a port number with nothing listening on it.
		// Used as the http proxy port, it keeps the category requests from the server, so both
		// screens must stay on their cached categories.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		Activity knowledge = open(new Intent(RuntimeEnvironment.getApplication(), KnowledgeActivity.class));
		Activity news = open(new Intent(RuntimeEnvironment.getApplication(), NewsListActivity.class));
		HorizontalListView k = (HorizontalListView) knowledge.findViewById(R.id.horizon_listview);
		HorizontalListView n = (HorizontalListView) news.findViewById(R.id.horizon_listview);
		waitFor(() -> "养生保健".equals(title(k, 2)) && "术后康复".equals(title(n, 2)));
		// Gives a late reply time to arrive before checking that the first titles were not
		// replaced and that jieru.json still holds its categories.
		Thread.sleep(500);
		idle();
		assertEquals("疾病常识", title(k, 0));
		assertEquals("介入治疗", title(n, 0));
		assertTrue(FileUtils.getLocalFileString("_db/details/jieru.json").contains("介入治疗"));
	}
}
