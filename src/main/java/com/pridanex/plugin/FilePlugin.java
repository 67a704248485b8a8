/*
 * Lets the page save text to a file and open a file or web address in another app, both on the
 * given handler's thread. saveToSd reports the boolean from FileUtils.StringToFile through
 * PluginManager under callbackId. openFile sends no callback.
 */
package com.pridanex.plugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;

import com.pridanex.utils.FileUtils;
import com.pridanex.utils.MimeType;

import java.io.File;

public class FilePlugin {
	public void saveToSd(final Handler jshandler, final WebView jsWebView,final String local,final String data,final String callbackId) {
		jshandler.post(new Runnable() {
			@Override
			public void run() {
				PluginManager pManager = new PluginManager();
				
				boolean issaved = FileUtils.StringToFile(data, local);
				if(issaved){
					pManager.setCallbackContext(jshandler, jsWebView, true, callbackId, null);
				}else{
					pManager.setCallbackContext(jshandler, jsWebView, false, callbackId, null);
				}
			}
		});
	}

	public void openFile(final Context jscontext, final Handler jshandler, final WebView jsWebView,final String remote,final String callbackId) {
		jshandler.post(new Runnable() {
			@Override
			public void run() {
				//remote为调用文件路径
				File file = new File(remote);
			//type为调用文件的MIME类型
				String type=MimeType.getMIMEType(new File(remote));
				Intent intent = new Intent();
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when jscontext is not an
				// Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				if(remote.indexOf("http://")!=-1||remote.indexOf("https://")!=-1){
					intent.setDataAndType(Uri.parse(remote), type);
				}else{
					intent.setDataAndType(Uri.fromFile(file), type);
				}
				
				jscontext.startActivity(intent);
			}
		});
	}
}
