// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXMediaMessage), used by com.pridanex.activity.NewsDetailsActivity.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	public WXWebpageObject mediaObject;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
