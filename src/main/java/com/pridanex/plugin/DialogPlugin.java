/*
 * Shows native alert and confirm dialogs for the web page on the handler's thread. alert shows the
 * given text with a button that only closes the dialog. confirm reads its labels from a JSON
 * string and reports which button was pressed back through PluginManager under the given
 * callbackId.
 */
package com.pridanex.plugin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogPlugin {

		public void alert(final Context jscontext, final Handler jshandler, final WebView jsWebView,final String data) {
			jshandler.post(new Runnable() {
				@Override
				public void run() {
					new AlertDialog.Builder(jscontext).setTitle("提示信息").setMessage(data)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialoginterface, int i) {
									
								}
							}).show();
				}
			});
		}
		
		/***
		 * 
		 * @param jscontext
		 * @param jshandler
		 * @param jsWebView
		 * @param data       	(JsonObject 字符串)字段说明：title：标题 yes:确认按钮文本 no:取消按钮文本 content:弹窗主要内容
		 * @param callbackId	回调Id
		 */
		public void confirm(final Context jscontext, final Handler jshandler, final WebView jsWebView,final String data,final String callbackId) {
			jshandler.post(new Runnable() {
				// One manager is made per confirm call and is shared by both button listeners.
				PluginManager pManager = new PluginManager();
				@Override
				public void run() {
					String title="提示信息";
					String yes ="确定";
					String no ="取消";
					String content="提示信息";
					try
					{
						// Each field falls back to its default when it is missing, so
						// {"title":"Delete?","yes":"OK"} keeps the default no label and content.
						// If data is not valid JSON, the exception is printed and all four
						// defaults are used, so the dialog still shows.
						JSONObject jsonObject = new JSONObject(data);
						title = jsonObject.optString("title", title);
						yes = jsonObject.optString("yes", yes);
						no = jsonObject.optString("no", no);
						content = jsonObject.optString("content", content);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					new AlertDialog.Builder(jscontext).setTitle(title).setMessage(content)
							.setPositiveButton(yes, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialoginterface, int i) {
									
									// Sends true for the positive button, and false from the
									// negative listener below; no bundle is attached.
									pManager.setCallbackContext(jshandler, jsWebView, true, callbackId, null);
								}
							}).setNegativeButton(no, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									pManager.setCallbackContext(jshandler, jsWebView, false, callbackId, null);
								}
							}).show();
				}
			});
		}
}
