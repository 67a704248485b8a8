// Stand-in for the Tencent QQ share SDK (com.tencent.tauth.Tencent), used by com.pridanex.utils.ShareToQQ and
// com.pridanex.activity.NewsDetailsActivity. It keeps every share in the static list `shared` for a run to read.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Tencent {
	public static final List<Bundle> shared = new ArrayList<Bundle>();

	private String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		Bundle share = new Bundle(params);
		share.putString("appId", appId);
		shared.add(share);
		if (listener != null) {
			listener.onComplete(share);
		}
	}
}
