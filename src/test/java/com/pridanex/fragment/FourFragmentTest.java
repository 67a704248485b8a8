/*
 * Checks that the two half-round toggle buttons on the main screen's second page and that page's
 * inner pager `pager1` stay in step both ways. A click on a button turns the pager, and turning
 * the pager swaps which button shows its "on" drawable.
 */
package com.pridanex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.pridanex.AppRun;
import com.pridanex.main.MainActivity;
import com.pridanex.main.R;

import org.junit.Test;

public class FourFragmentTest extends AppRun {

	private static boolean shows(View button, int drawable) {
		// Drawables loaded from the same resource share one `ConstantState`, so identity here
		// means the button's background currently comes from that resource.
		return button.getBackground().getConstantState() == button.getResources().getDrawable(drawable).getConstantState();
	}

	@Test
	public void theToggleTurnsThePageAndTurningThePageMarksTheToggle() throws Exception {
		MainActivity main = startApp();
		// The outer pager is moved to item 1 and the looper is idled so that the page holding the
		// toggle is built before its views are looked up.
		main.getViewPager().setCurrentItem(1);
		idle();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager1);
		View left = main.findViewById(R.id.left_btn);
		View right = main.findViewById(R.id.right_btn);

		right.performClick();
		idle();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(shows(right, R.drawable.banjiao_you_on) && shows(left, R.drawable.banjiao_zuo));
		// The right page's web view, found by id 502, has loaded the factory list page.
		assertTrue(shadowOf((WebView) main.findViewById(502)).getLastLoadedUrl().endsWith("/medical/factorylist.html"));

		// Setting the inner pager directly, without a click, must still swap the drawables back to
		// the left button.
		pager.setCurrentItem(0);
		idle();
		assertTrue(shows(left, R.drawable.banjiao_zuo_on) && shows(right, R.drawable.banjiao_you));
	}
}
