// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXWebpageObject), used by com.pridanex.activity.NewsDetailsActivity.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
	public String webpageUrl;
}
