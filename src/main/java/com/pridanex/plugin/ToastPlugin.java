/*
 * Shows a text toast requested by the page, posted to the given handler so it runs on that
 * handler's thread.
 */
package com.pridanex.plugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.Toast;

/**
 * 系统Toast提示框插件
 */
public class ToastPlugin {
	@SuppressLint("ShowToast")
	public void toast(final Context jscontext, Handler jshandler,
			WebView jsWebView, final String data) {
		jshandler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(
						jscontext, // 指定Toast所在的activity
						data, // Toast显示的文字内容
						1000) // Toast显示的时间长度
						.show(); // 最后别忘了show
			}
		});
	}
}
