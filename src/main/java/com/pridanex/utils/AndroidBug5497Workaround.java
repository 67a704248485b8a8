/*
 * Resizes an activity's content view by hand when the soft keyboard opens or closes. The private
 * constructor, reached only through assistActivity, takes the first child of the content frame and
 * registers a global layout listener on it. On each layout pass, possiblyResizeChildOfContent
 * compares the visible frame bottom from computeUsableHeight with the value kept in
 * usableHeightPrevious. When the two differ, it sets the child's layout height, and two
 * activities, matched by their toString text, also hide or restore extra views; a Handler re-shows
 * a bottom bar after a short delay.
 */
package com.pridanex.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pridanex.main.R;

//覆盖Activity中的 android:windowSoftInputMode=”adjustResize"无效的解决方法
@SuppressLint("WrongViewCast")
public class AndroidBug5497Workaround {
	/**
	 * Last visible-frame bottom that was handled; it starts at 0, so the first layout pass always
	 * runs the resize branch.
	 */
	private int usableHeightPrevious;
	private View mChildOfContent;
	private Activity myactivity;
	private FrameLayout.LayoutParams frameLayoutParams;
	public static void assistActivity(Activity activity) {

		// The new instance is kept reachable by the listener it registers, so the reference is not
		// stored.
		new AndroidBug5497Workaround(activity);
	}

	private AndroidBug5497Workaround(Activity activity) {
		myactivity = activity;
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		
		// Needs the content frame to have a child already, so this must run after the activity's
		// layout is set.
		mChildOfContent = content.getChildAt(0);
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						possiblyResizeChildOfContent();
					}
				});
		// Read once and then changed in place on every resize; the cast relies on the child's
		// parent being the FrameLayout found above.
		frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
	}

	private void possiblyResizeChildOfContent() {
		int usableHeightNow = computeUsableHeight();

		if (usableHeightNow != usableHeightPrevious) {
			// The root view height covers the whole window, including the part the keyboard hides.
			int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
			
			int heightDifference = usableHeightSansKeyboard - usableHeightNow;

			// Example: with a root height of 1920 and a visible bottom of 1100, the difference is
			// 820, which is more than 480, so the keyboard counts as shown; a change of 75 pixels
			// stays below the quarter and takes the else branch.
			if (heightDifference > (usableHeightSansKeyboard / 4)) {	// keyboard probably just became visible
				if(myactivity.toString().indexOf("com.easemob.chatuidemo.activity.MainActivity")!=-1){
					myactivity.findViewById(R.id.sidebar).setVisibility(View.INVISIBLE);
					myactivity.findViewById(R.id.main_bottom).setVisibility(View.GONE);
				}else if(myactivity.toString().indexOf("com.pridanex.doctor.CommentDoctorActivity")!=-1){
					Log.d("AppDebug", "进入啦============"+heightDifference);
					RelativeLayout head = (RelativeLayout) myactivity.findViewById(R.id.Comment_edit);
					RelativeLayout.LayoutParams RelatParams = (RelativeLayout.LayoutParams) head.getLayoutParams();
					// Raises the comment edit bar by the covered height so it sits just above the
					// keyboard.
					RelatParams.bottomMargin = heightDifference;
					head.setLayoutParams(RelatParams);
				}
				// This equals usableHeightNow, so the child ends at the top edge of the keyboard.
				frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
			} else {
				if(myactivity.toString().indexOf("com.easemob.chatuidemo.activity.MainActivity")!=-1){
					myactivity.findViewById(R.id.sidebar).setVisibility(View.VISIBLE);
					// the bottom bar is shown again shortly afterwards by the handler
					handler.sendEmptyMessage(17);
				}else if(myactivity.toString().indexOf("com.pridanex.doctor.CommentDoctorActivity")!=-1){
					RelativeLayout head = (RelativeLayout) myactivity.findViewById(R.id.Comment_edit);
					((RelativeLayout.LayoutParams) head.getLayoutParams()).bottomMargin = 0;
					head.requestLayout();
				}
				// keyboard probably just became hidden
				frameLayoutParams.height = usableHeightSansKeyboard;
			}
			// Changed LayoutParams take effect only after a new layout, which this requests.
			mChildOfContent.requestLayout();
			// Stored after handling so that later layout passes with the same height do nothing.
			usableHeightPrevious = usableHeightNow;
		}
	}

	/**
	 * On message 17 this sleeps 120 ms on the handler's thread, then shows main_bottom again; it
	 * is sent only when the keyboard hides in the MainActivity case.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what==17){
				try {
					Thread.sleep(120);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				myactivity.findViewById(R.id.main_bottom).setVisibility(View.VISIBLE);
			}
		}
		
	};

	/**
	 * The bottom of the visible window frame moves up when the keyboard covers the screen; only
	 * the bottom is used, so the top inset does not count.
	 */
	private int computeUsableHeight() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		return r.bottom;
	}

}
