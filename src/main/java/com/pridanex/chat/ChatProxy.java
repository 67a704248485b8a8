/*
 * A single shared entry point that starts or ends the chat session through ChatUser, and only once
 * the chat SDK has been initialized. The instance is created on the first call and keeps the
 * application object it read then.
 */
package com.pridanex.chat;

import com.pridanex.data.DemoApplication;
import com.pridanex.data.Login;

public class ChatProxy {
	private DemoApplication hxApp;
	private static ChatProxy proxy;
	private ChatProxy(){
		hxApp = DemoApplication.getInstance();
	}
	
	public static ChatProxy getInstance(){
		if(null == proxy){
			proxy = new ChatProxy();
		}
		return proxy;
	}
	
	public void login(){
		// Chat login also needs the app user to be logged in, because ChatUser builds its
		// credentials from Login.
		if(hxApp.isHXInited() && Login.getInstance().isLogin()){
			ChatUser.getInstance().login();
		}
	}
	/**
	 * 退出登录
	 * 
	 * @param unbindDeviceToken
	 *            是否解绑设备token
	 */
	public void logout(boolean unbindDeviceToken) {
	    if(hxApp.isHXInited()){
	    	ChatUser.getInstance().logout(unbindDeviceToken);
	    }
	}
}
