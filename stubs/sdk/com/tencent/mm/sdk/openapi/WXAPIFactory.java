// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory), used by com.pridanex.activity.NewsDetailsActivity.
// Its api keeps every request sent after registerApp in the static list `sent` for a run to read.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
	public static final List<SendMessageToWX.Req> sent = new ArrayList<SendMessageToWX.Req>();

	public static IWXAPI createWXAPI(Context context, final String appId) {
		return new IWXAPI() {
			private boolean registered;

			@Override
			public boolean registerApp(String id) {
				registered = id != null && id.equals(appId);
				return registered;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				if (!registered) {
					return false;
				}
				sent.add(req);
				return true;
			}
		};
	}
}
