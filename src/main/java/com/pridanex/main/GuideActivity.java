/*
 * Runs a full-screen intro pager over three inflated layouts, with a row of dot indicators and
 * three buttons that each jump to a page. initViews builds the page list and the adapter, initDots
 * takes the matching children of R.id.ll as dots, and initbtn wires the buttons. initDots must
 * follow initViews because it sizes the dot array from views. Each page selection, from a swipe or
 * a button, goes through onPageSelected to setCurrentDot, which repaints the dots and tracks
 * currentIndex.
 */
package com.pridanex.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pridanex.adapter.GuidePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses the lint warning for inflating the page layouts with a null parent in initViews.
 */
@SuppressLint("InflateParams")
public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener {
	private ViewPager vp;
	private GuidePagerAdapter vpAdapter;
	private List<View> views;
	ImageView imageView1;
	ImageView imageView2;
	ImageView imageView3;
	private ImageView[] dots;

	private int currentIndex;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.guide);

		initViews();

		initDots();

		initbtn();
	}

	private void initbtn() {

		imageView1 = (ImageView) findViewById(R.id.yuan_btn1);
		imageView2 = (ImageView) findViewById(R.id.yuan_btn2);
		imageView3 = (ImageView) findViewById(R.id.yuan_btn3);

		// Buttons map to fixed page indexes 0 to 2, one for each of the three pages.
		imageView1.setOnClickListener(new MybtnLienter(0));
		imageView2.setOnClickListener(new MybtnLienter(1));
		imageView3.setOnClickListener(new MybtnLienter(2));
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(this);
		views = new ArrayList<View>();
		views.add(inflater.inflate(R.layout.splash_lay1, null));
		views.add(inflater.inflate(R.layout.splash_lay2, null));
		views.add(inflater.inflate(R.layout.splash_lay3, null));

		vpAdapter = new GuidePagerAdapter(views, this);
		vp = (ViewPager) findViewById(R.id.viewpager);
		vp.setAdapter(vpAdapter);
		vp.setOnPageChangeListener(this);
	}

	private void initDots() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
		// R.id.ll needs at least as many ImageView children as there are pages, or the cast or the
		// setEnabled call fails.
		dots = new ImageView[views.size()];

		for (int i = 0; i < views.size(); i++) {
			dots[i] = (ImageView) ll.getChildAt(i);
			dots[i].setEnabled(true);
		}

		currentIndex = 0;
		// The first dot starts disabled; its image is not set here, so it keeps the layout's image
		// until the first page change.
		dots[currentIndex].setEnabled(false);
	}

	@SuppressLint("NewApi")
	private void setCurrentDot(int position) {
		// Ignores out-of-range and repeated positions; with three pages, -1 and 3 return at once,
		// as does reselecting the current page.
		if (position < 0 || position > views.size() - 1
				|| currentIndex == position) {
			return;
		}
		for (int i = 0; i < views.size(); i++) {
			dots[i].setImageResource(R.drawable.yuan_hui);
		}
		if (position == views.size()) {
			for (int i = 0; i < views.size(); i++) {
				dots[i].setVisibility(View.INVISIBLE);
			}
		} else {
			for (int i = 0; i < views.size(); i++) {
				dots[i].setVisibility(View.VISIBLE);
			}
		}

		// Going from page 0 to 2, every dot turns grey, dot 2 turns blue, dots 2 and 0 are
		// enabled, and currentIndex becomes 2.
		dots[position].setImageResource(R.drawable.yuan_blue);
		dots[position].setEnabled(true);
		dots[currentIndex].setEnabled(true);

		currentIndex = position;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Reached for swipes and for setCurrentItem calls from the buttons.
		setCurrentDot(arg0);
	}

	private class MybtnLienter implements View.OnClickListener {

		private int index = 0;

		public MybtnLienter(int i) {
			index = i;
		}

		@Override
		public void onClick(View arg0) {

			// True animates the scroll instead of jumping.
			vp.setCurrentItem(index, true);
		}

	}

}
