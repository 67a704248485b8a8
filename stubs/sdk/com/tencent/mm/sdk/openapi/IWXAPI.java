// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.IWXAPI), used by com.pridanex.activity.NewsDetailsActivity.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);
}
