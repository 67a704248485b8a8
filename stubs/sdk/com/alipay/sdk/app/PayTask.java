// Stand-in for the Alipay payment SDK (com.alipay.sdk.app.PayTask), used by com.pridanex.shop.PayActivity.
// It has no payment channel: every order is answered unpaid and nothing is recorded as paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		String status;
		String memo;
		if (orderInfo == null || orderInfo.indexOf("total_fee=") == -1) {
			status = "4000";
			memo = "订单信息错误";
		} else {
			status = "6001";
			memo = "用户取消";
		}
		return "resultStatus={" + status + "};memo={" + memo + "};result={}";
	}
}
