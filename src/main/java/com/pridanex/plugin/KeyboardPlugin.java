/*
 * Shows or hides the soft keyboard for a WebView through InputMethodManager. Showing targets the
 * WebView itself, hiding goes through its window token, and both pass no flags.
 */
package com.pridanex.plugin;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

/***
 * 软键盘相关Plugin
 */
public class KeyboardPlugin {

	public void showKeyBoard(Context context, WebView webView) {
		InputMethodManager mgr = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.showSoftInput(webView, 0);
	}

	public void hideKeyBoard(Context context, WebView webView) {
		InputMethodManager mgr = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(webView.getWindowToken(), 0);
	}
}
