/*
 * Pages a fixed list of prebuilt guide views. instantiateItem adds the view to the container and
 * returns the view itself as the page key, which isViewFromObject checks by identity and
 * destroyItem removes. Only the last page gets a click listener. Tapping it opens the main screen
 * and finishes the guide, so Back does not return to it.
 */
package com.pridanex.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.pridanex.main.MainActivity;

import java.util.List;

/**
 * 引导页适配器，最后一页点击进入主界面
 */
public class GuidePagerAdapter extends PagerAdapter {
	private List<View> views;
	private Activity activity;

	public GuidePagerAdapter(List<View> views, Activity activity) {
		this.views = views;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view, 0);
		if (position == views.size() - 1) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.startActivity(new Intent(activity, MainActivity.class));
					activity.finish();
				}
			});
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
