/*
 * Hides the status bar with the window's fullscreen flag. It also asks the decor view to hide the
 * status and navigation bars, acting on the activity given at construction.
 */
package com.pridanex.weixin;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * 隐藏 Activity 窗口的状态栏等系统界面
 */
public class SystemUiHider {
	private Activity activity;

	public SystemUiHider(Activity activity) {
		this.activity = activity;
	}

	public void hide() {
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activity.getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}
}
