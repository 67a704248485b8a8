/*
 * Turns the page's request to open a screen into either a direct activity start or a handler
 * message carrying the same arguments.
 */
package com.pridanex.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.pridanex.data.DataActivitys;
import com.pridanex.data.Datas;

public class NewPagePlugin {
	public void newPage(final Context context, Handler jshandler,
			WebView jsWebView, final String url, final String data,final String activityid,final String callbackId,final String extras) {
		jshandler.post(new Runnable() {
			public void run() {
				// When the page passes the string "undefined" as the activity id, nothing is
				// started; otherwise the id is mapped to a class name through
				// DataActivitys.getPkg.
				if(!activityid.equals("undefined")){
					Intent intent = new Intent();
					intent.setClassName(context, DataActivitys.getPkg(activityid));
					intent.putExtra("url", url);
					intent.putExtra("data", data);
					intent.putExtra("extras", extras);
					context.startActivity(intent);
				}
			}
		});
	}
	public void newPageForResult( final Context context, Handler jshandler,
			WebView jsWebView, final String url, final String data,final String activityid,final String callbackId,final String extras) {
		jshandler.post(new Runnable() {
			public void run() {
					// Starts nothing itself: url, data, activityId and extras go to the handler
					// with what set to Datas.newpageForResult, for whichever code handles that
					// message.
					PluginManager manager = new PluginManager();
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					bundle.putString("data", data);
					bundle.putString("activityId", activityid);
					bundle.putInt("what",Datas.newpageForResult);
					bundle.putString("extras", extras);
					manager.setCallbackContext(jshandler, jsWebView, true,callbackId, bundle);
			}
		});
	}
}
