// Stand-in for the Easemob chat SDK's callback interface; used by ChatUser, HXSDKHelper and the chat stand-in (EMChatManager).
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
