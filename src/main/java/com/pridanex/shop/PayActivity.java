/*
 * Adds payment to the order page. pay runs the payment on a background thread and parses the
 * status and memo out of the result string. Back on the UI thread, it reports them to the page's
 * script through onPayResult and shows a toast.
 */
package com.pridanex.shop;

import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.pridanex.main.R;
import com.pridanex.plugin.PluginManager;
import com.pridanex.utils.ToastCustom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付页面：与下单页面相同的页面，另有支付
 */
public class PayActivity extends NotarizeActivity {

	/**
	 * 支付订单，结果通过 onPayResult 告知页面
	 */
	public void pay(final String name, final String desc, final String price, final String id) {
		final String orderInfo = "out_trade_no=\"" + id + "\"&subject=\"" + name + "\"&body=\"" + desc
				+ "\"&total_fee=\"" + price + "\"";
		// PayTask.pay blocks until the payment flow ends, so it runs on its own thread. All view
		// work is sent back with runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(PayActivity.this).pay(orderInfo);
				final String status = getValue(result, "resultStatus");
				final String memo = getValue(result, "memo");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only the status 9000 counts as success here. Any other value fails,
						// including the empty string that getValue returns when the key is
						// missing.
						boolean ok = "9000".equals(status);
						JSONObject json = new JSONObject();
						try {
							json.put("id", id);
							json.put("resultStatus", status);
							json.put("memo", memo);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						new PluginManager().requireJavaScript((WebView) findViewById(R.id.blank_webview), ok, json.toString(), "onPayResult");
						ToastCustom.showToast(cxt, ok ? "支付成功" : "支付失败：" + memo, 2000);
					}
				});
			}
		}).start();
	}

	// 从 key={value};key={value} 形式的结果中取值
	private String getValue(String result, String key) {
		// Returns the inside of the first part shaped key={value}, with "key={" and the closing
		// brace stripped. For example, "resultStatus={9000};memo={}" gives "9000" for resultStatus
		// and "" for memo. It returns "" when no part matches.
		for (String part : result.split(";")) {
			if (part.startsWith(key + "={") && part.endsWith("}")) {
				return part.substring(key.length() + 2, part.length() - 1);
			}
		}
		return "";
	}
}
