/*
 * Handler on the main looper that runs the chat login steps. A check-user reply starts a login
 * only if its "data" string is present, is not "{}" and has no error status; it does so by posting
 * a login message, which calls the proxy's login on the main thread.
 */
package com.pridanex.chat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 聊天登录的消息：检查易聊用户的结果，重新登录环信
 */
public class ChatHandler extends Handler implements CHAT_CONSTANTS {

	public ChatHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case WHAT_CHECK_EASEMOB_USER:
				// 服务器已确认(或建立)聊天账号，再登录一次
				String data = msg.getData().getString("data");
				if (data != null && !data.equals("{}") && data.indexOf("\"status\":\"error\"") == -1) {
					sendEmptyMessage(WHAT_EASEMOB_LOGIN);
				}
				break;
			case WHAT_EASEMOB_LOGIN:
				ChatProxy.getInstance().login();
				break;
		}
	}
}
