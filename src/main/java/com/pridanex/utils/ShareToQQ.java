/*
 * Shares the article held in DemoApplication's collection JSON to QQ through the Tencent SDK.
 * sendtoQQ creates a Tencent instance when none is passed in, reads the id, title and picture from
 * that JSON, fills a share Bundle with the article page and image addresses, and passes it to
 * doShareToQQ. The listener ignores every result.
 */
package com.pridanex.utils;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.pridanex.data.DemoApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareToQQ {

	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {

		}

		@Override
		public void onComplete(Object response) {

		}

		@Override
		public void onError(UiError e) {

		}
	};

	public void sendtoQQ(Activity context, Tencent mTencent, boolean iszone) {
		// 初始化分享到qq
		if (mTencent == null) {
			// Only the local parameter is replaced; the caller's reference stays as it was.
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
		}

		final Tencent myQQ = mTencent;
		// Empty defaults let the share go ahead with blank fields if parsing fails partway.
		String idArt = "", title = "", description = "";
		String pic = "", weburl = "";
		String json = DemoApplication.getInstance().getCollection();
		JSONObject jsobj;
		try {
			jsobj = new JSONObject(json);
			idArt = jsobj.getString("idArticle");
			title = jsobj.getString("cTitle");
			// The summary reuses the title.
			description = jsobj.getString("cTitle");
			pic = jsobj.getString("cPic");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		weburl = "http://www.health-app.example/app/article/articleinfoms.html?opr=1&idArt=" + idArt;
		
		Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("targetUrl", weburl);
		params.putString("summary", description);
		params.putString("imageUrl", "http://www.health-app.example/UploadImg/" + pic);
		params.putInt("req_type", 1);
		if (iszone) {
			// Set only when iszone is true; otherwise the bundle has no such key.
			params.putInt("cflag", 1);
		}
		doShareToQQ(context, myQQ, params);
	}

	private void doShareToQQ(Activity context, final Tencent myQQ, final Bundle params) {
		// Skips sharing when no Tencent instance exists.
		if (myQQ != null) {
			myQQ.shareToQQ(context, params, qqShareListener);
		}
	}

}
