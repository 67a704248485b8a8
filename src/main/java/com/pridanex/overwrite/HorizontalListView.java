/*
 * Lays every adapter item out side by side from x = 0 and scrolls the whole row with the view's
 * own scroll offset. setAdapter creates one child per item at once, and onMeasure and onLayout
 * size and place them and record the total width. A GestureDetector turns drags into clamped
 * scrolls and taps into item clicks by hit-testing the children. There is no view recycling: every
 * item stays a child for as long as the adapter is set.
 */
package com.pridanex.overwrite;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：所有条目从左到右排成一行，可左右拖动，点击条目回调 OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	private int contentWidth;
	private GestureDetector detector;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down is what makes the detector go on to deliver scroll and
				// tap events for this gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// The scroll range is 0 to contentWidth minus the view width, floored at 0. For
				// example, content 900 wide in a view 400 wide allows 0 to 500, and a row narrower
				// than the view cannot scroll.
				int max = Math.max(0, contentWidth - getWidth());
				scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) dx)), 0);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Adding the scroll offset turns the touch into content coordinates, where
				// children were laid out. Child index i equals the adapter position because
				// children are added in order.
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		removeAllViewsInLayout();
		for (int i = 0; i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				// Items without layout params take their own width and fill the height.
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
		}
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With an exact height, every child is forced to that height. Otherwise each child picks
		// its own height and the view takes the tallest. Children get an unspecified width so each
		// keeps its natural width, while this view's width comes straight from the spec.
		boolean exact = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childHeightSpec = exact ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int max = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			max = Math.max(max, child.getMeasuredHeight());
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), exact ? height : max);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children sit edge to edge, each starting where the previous one ended. For example,
			// widths 100 and 150 place the second child at 100 to 250, and contentWidth ends as
			// 250.
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		contentWidth = x;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}
}
