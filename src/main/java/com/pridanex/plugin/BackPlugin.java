/*
 * Turns two page requests, go back and go back with a result, into Bundles tagged Datas.back or
 * Datas.backForResult. It hands them to PluginManager on the given handler's thread. Both methods
 * use the one manager field.
 */
package com.pridanex.plugin;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.pridanex.data.Datas;

public class BackPlugin {
	final PluginManager manager=new PluginManager();
	@SuppressWarnings("static-access")
	public void backForResult(final Context jscontext,final Handler jshandler, final WebView jsWebView,final String data) {
		jshandler.post(new Runnable() {
			@Override
			public void run() {
					Bundle bundle=new Bundle();
					bundle.putInt("what", Datas.backForResult);
					// The result string is stored under the key data unchanged; Bundle also
					// accepts null here.
					bundle.putString("data", data);
					manager.setCallbackContext(jshandler, bundle);	
			}
		});
	}
	
	@SuppressWarnings("static-access")
	public void back(final Context jscontext,final Handler jshandler,final WebView jsWebView) {
		jshandler.post(new Runnable() {
			@Override
			public void run() {
					Bundle bundle=new Bundle();
					bundle.putInt("what", Datas.back);
					manager.setCallbackContext(jshandler, bundle);
				
			}
		});
	}
}
