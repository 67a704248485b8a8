/*
 * Asks the app to switch fragments by posting, on the handler's thread, a Bundle to a new
 * PluginManager. The Bundle is tagged Datas.gofragment2 and carries the page's position string.
 */
package com.pridanex.plugin;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.pridanex.data.Datas;

public class DetailsPlugin {
	@SuppressWarnings("static-access")
	public void goFragment(final Context jscontext,final Handler jshandler, final WebView jsWebView,final String position) {
		jshandler.post(new Runnable() {
			@Override
			public void run() {
				PluginManager manager=new PluginManager();
				Bundle bundle=new Bundle();
				bundle.putString("position", position);
				bundle.putInt("what", Datas.gofragment2);
				manager.setCallbackContext(jshandler,  bundle);				
			}
		});
	}

}
