package com.pridanex.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Thin wrappers that build a Toast from a string resource or a text and show it at once, passing
 * duration straight to makeText.
 */
public class ToastCustom {

	public static void showToast(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
