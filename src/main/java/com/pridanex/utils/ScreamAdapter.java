/*
 * Adjusts activity layouts around the status bar. On KitKat and later, the status bar is made
 * translucent so content draws under it; on older versions, the layout space kept for it is
 * removed instead. adapteScreem also installs AndroidBug5497Workaround on newer versions and hides
 * a status_bar view on older ones. The two AdapteScreen overloads shrink a title bar, and in one
 * case also a web container's top margin, by fixed amounts. Each overload tries one LayoutParams
 * type and falls back to the other when the cast throws.
 */
package com.pridanex.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pridanex.main.R;

/**
 * 这个类主要时app的屏幕整体适配
 */
public class ScreamAdapter {
	
	@SuppressLint("InlinedApi")
	public static void adapteScreem(Activity activity) {
		// FLAG_TRANSLUCENT_STATUS is available from KitKat (API 19) onward.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//透明状态栏
			// The keyboard resize workaround is installed only on this branch, together with the
			// translucent status bar.
			AndroidBug5497Workaround.assistActivity(activity);
		}else{
			try {
				RelativeLayout head = (RelativeLayout) activity.findViewById(R.id.status_bar);
				head.setVisibility(View.GONE);
			} catch (Exception e) {
				System.out.println(e.getMessage());
				e.printStackTrace();
			}
		}
	}
	
	@SuppressLint("InlinedApi")
	public void AdapteScreen(Activity activity, int titleLauoutId, int webLayoutId) {
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//透明状态栏
		}else{
			try {
				RelativeLayout head = (RelativeLayout) activity.findViewById(titleLauoutId);
				RelativeLayout.LayoutParams RelatParams = (RelativeLayout.LayoutParams) head.getLayoutParams();
				// The height loses 28 layout units, e.g. 100 becomes 72; each call subtracts
				// again, so it must run once per layout.
				RelatParams.height = RelatParams.height-28;
				head.setLayoutParams(RelatParams);
				
				RelativeLayout web = (RelativeLayout) activity.findViewById(webLayoutId);
				RelativeLayout.LayoutParams webp = (RelativeLayout.LayoutParams) web.getLayoutParams();
				webp.topMargin = webp.topMargin - 28;
				web.setLayoutParams(webp);
			} catch (Exception e) {
				// Reached when a cast above throws, e.g. when the views sit in a LinearLayout;
				// here the web top margin is reduced by 5 instead of 28.
				RelativeLayout head = (RelativeLayout) activity.findViewById(titleLauoutId);
				LinearLayout.LayoutParams RelatParams = (LinearLayout.LayoutParams) head.getLayoutParams();
				RelatParams.height = RelatParams.height-28;
				head.setLayoutParams(RelatParams);
				
				RelativeLayout web = (RelativeLayout) activity.findViewById(webLayoutId);
				LinearLayout.LayoutParams webp = (LinearLayout.LayoutParams) web.getLayoutParams();
				webp.topMargin = webp.topMargin - 5;
				web.setLayoutParams(webp);
			}
		}
	}
	@SuppressLint("InlinedApi")
	public void AdapteScreen(Activity activity, int titleLauoutId) {
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//透明状态栏
		}else{
			try {
				RelativeLayout head = (RelativeLayout) activity.findViewById(titleLauoutId);
				// This overload tries LinearLayout params first, the reverse of the three-argument
				// overload.
				LinearLayout.LayoutParams RelatParams = (LinearLayout.LayoutParams) head.getLayoutParams();
				RelatParams.height = RelatParams.height-28;
				head.setLayoutParams(RelatParams);
			} catch (Exception e) {
				RelativeLayout head = (RelativeLayout) activity.findViewById(titleLauoutId);
				RelativeLayout.LayoutParams RelatParams = (RelativeLayout.LayoutParams) head.getLayoutParams();
				RelatParams.height = RelatParams.height-28;
				head.setLayoutParams(RelatParams);
				// The exception from the first attempt is printed only after the fallback
				// succeeds.
				e.printStackTrace();
			}
		}
	}
	
}
