/*
 * Hosts the app's three main pages in a ViewPager and keeps the bottom RadioGroup and the pager in
 * step: checking a tab moves the pager, and swiping the pager checks the matching tab. It
 * registers itself with the Login singleton and then starts its load. As the chat listener, it
 * refreshes the unread-message badge when chat loading finishes and on every resume. Results of
 * requests that the activity started itself are passed on to the attached fragments.
 */
package com.pridanex.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.pridanex.chat.OnChatLoadListener;
import com.pridanex.data.Login;
import com.pridanex.fragment.FiveFragment;
import com.pridanex.fragment.FourFragment;
import com.pridanex.fragment.TwoFragment;

/**
 * 主界面：底部按钮切换三个页面
 */
public class MainActivity extends FragmentActivity implements OnChatLoadListener {
	private ViewPager viewPager;
	private RadioButton[] radiobtns;
	private TextView badgeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		viewPager = (ViewPager) findViewById(R.id.main_viewpager);
		// Pages are created by position. Indexes 0 to 2 follow the tab order in radiobtns, so the
		// adapter, getCount and the buttons array must stay the same length.
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				switch (position) {
				case 0:
					return new TwoFragment();
				case 1:
					return new FourFragment();
				default:
					return new FiveFragment();
				}
			}

			@Override
			public int getCount() {
				return 3;
			}
		});
		// With three pages, a limit of 2 keeps every page alive wherever the pager stands, so
		// switching tabs does not rebuild a page.
		viewPager.setOffscreenPageLimit(2);

		radiobtns = new RadioButton[] { (RadioButton) findViewById(R.id.main_tab1),
				(RadioButton) findViewById(R.id.main_tab2), (RadioButton) findViewById(R.id.main_tab3) };
		RadioGroup group = (RadioGroup) findViewById(R.id.main_bottom);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked button's id back to its index, which is also the page index.
				// Passing false jumps to the page without animation.
				for (int i = 0; i < radiobtns.length; i++) {
					if (radiobtns[i].getId() == checkedId) {
						viewPager.setCurrentItem(i, false);
					}
				}
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Checking the button fires the group listener, which sets the same page again, so
				// both listeners settle on one index.
				radiobtns[position].setChecked(true);
			}
		});
		// Checking tab 0 selects the first page through the group listener above.
		radiobtns[0].setChecked(true);

		badgeView = (TextView) findViewById(R.id.unread_msg_number);

		Login.getInstance().setMainActivity(this);
		Login.getInstance().load();
	}

	@Override
	protected void onResume() {
		super.onResume();
		badgeViewControl();
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	/** 当前页面对应的按钮 */
	public RadioButton getRadiobtn() {
		// Indexes radiobtns by the pager's current page, so pages and buttons must keep the same
		// order.
		return radiobtns[viewPager.getCurrentItem()];
	}

	@Override
	public void onChatLoaded() {
		badgeViewControl();
	}

	/** 未读消息数的显示 */
	public void badgeViewControl() {
		// Posting to the UI thread lets this be called from any thread while the badge view is
		// touched only on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int count = EMChatManager.getInstance().getUnreadMsgsCount();
				// A count of 3 shows "3". A count of 0 hides the badge with INVISIBLE, which keeps
				// its layout space.
				if (count > 0) {
					badgeView.setText(String.valueOf(count));
					badgeView.setVisibility(View.VISIBLE);
				} else {
					badgeView.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 页面发起的请求（如登录）由本界面发出，交给各个页面刷新
		if ((requestCode >> 16) == 0) {
			for (Fragment fragment : getSupportFragmentManager().getFragments()) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
