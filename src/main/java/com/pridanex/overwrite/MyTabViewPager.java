/*
 * A ViewPager with only the constructor used for XML inflation, so it can be declared in layouts;
 * it adds no behaviour of its own.
 */
package com.pridanex.overwrite;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 分类页面所用的 ViewPager
 */
public class MyTabViewPager extends ViewPager {

	public MyTabViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
