/*
 * Passes an Alipay payment request from the web page to the app. On the handler's thread it hands
 * PluginManager a Bundle tagged Datas.pay_alipay_what, carrying the name, description, price and
 * id.
 */
package com.pridanex.plugin;

import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.pridanex.data.Datas;

/***
 * 支付宝支付相关Plugin
 */
public class AlipayPlugin {
	@SuppressWarnings("static-access")
	public void goAlipay(final Handler jshandler, final WebView jsWebView,final String name,final String description,final String price,final String id) {
		jshandler.post(new Runnable() {
			@SuppressWarnings("static-access")
			@Override
			public void run() {
				PluginManager manager=new PluginManager();
				Bundle bundle=new Bundle();
					bundle.putInt("what", Datas.pay_alipay_what);
					bundle.putString("name", name);
					bundle.putString("desc", description);
					bundle.putString("price", price);
					bundle.putString("id", id);
					// The price goes in as a string exactly as the page gave it. The callback id
					// is empty and the success flag is true.
					manager.setCallbackContext(jshandler, jsWebView, true, "", bundle);	
				
			}
		});
	}
	
	
}
