/*
 * Logs the current app user into the chat SDK and out again, keeping one shared instance whose
 * status field records the outcome. The chat account name is USER_PREFIX plus the app customer id,
 * and the password is the app token; both are read from Login. On success, groups, conversations
 * and contacts are loaded, the nickname is sent to the server and MainActivity is told the chat is
 * ready. On failure, a remote check of the chat account starts and its result goes to Login's chat
 * handler.
 */
package com.pridanex.chat;

import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.pridanex.data.DemoApplication;
import com.pridanex.data.Login;
import com.pridanex.utils.FileUtils;

public class ChatUser implements CHAT_CONSTANTS {
    private static ChatUser chatUser;



    private int status = 0;  // 1 成功，2 失败，0未做，

    private ChatUser () {

    }

    public static ChatUser getInstance (){
        if (chatUser == null) {
            chatUser = new ChatUser();
        }
        return chatUser;
    }




    public void login() {
        // If the SDK already reports a logged-in user, no login is sent and the state is marked
        // successful at once.
        if (!DemoHXSDKHelper.getInstance().isLogined()) {

        	Log.d("simon","登陆环信");
	        EMChatManager.getInstance().login(USER_PREFIX + Login.getInstance().getiCustomerId(), Login.getInstance().getcToken(), new EMCallBack() {
	
	            @Override
	            public void onSuccess() {
	                Log.d("simon", "登陆成功");
	
	                DemoApplication.getInstance().setUserName(USER_PREFIX + Login.getInstance().getiCustomerId());
	                DemoApplication.getInstance().setPassword(Login.getInstance().getcToken());
	                DemoApplication.currentUserNick = Login.getInstance().getcNickName();
	                // If loading groups, conversations or contacts throws, the chat session is
	                // logged out with the device token unbound and the success state is not set.
	                try {
	                    EMGroupManager.getInstance().loadAllGroups();
	                	EMChatManager.getInstance().loadAllConversations();
	                    DemoHXSDKHelper hxSDKHelper = (DemoHXSDKHelper) HXSDKHelper.getInstance();
	                    hxSDKHelper.loadUser();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                    logout(true);
	                    return;
	                }
	                //更新当前用户的nickname
	                EMChatManager.getInstance().updateCurrentUserNick(DemoApplication.currentUserNick.trim());
	                status = 1;
	                Login.getInstance().setHXLogin(true);
	                // MainActivity is notified only if Login currently holds a reference to it.
	                if ( Login.getInstance().getMainActivity() != null) {
	                    Login.getInstance().getMainActivity().onChatLoaded();
	
	                }
	
	            }
	
	            @Override
	            public void onProgress(int arg0, String arg1) {
	
	            }
	
	            @Override  
	            public void onError(int arg0, String arg1) {
	            	Log.d("simon","换新错误=="+arg0+"=="+arg1);
	                // Only the first error after a reset starts the account check, because status
	                // stays 2 until a later success or logout changes it.
	                if (status!=2) {
	                    status = 2;
	                    //检测易聊用户是否合法用户
	                    String  remote=REQUEST_CHECK_EASEMOB_USER
	                            +"?iCustomerId="+Login.getInstance().getiCustomerId()
	                            +"&cToken="+Login.getInstance().getcToken();
	                    FileUtils.beginGetAndSaveRemote(remote, WHAT_CHECK_EASEMOB_USER, "", Login.getInstance().getChatHandler());
	                }
	
	            }
	        });
        } else {
            status = 1;
            Login.getInstance().setHXLogin(true);

        }


    }

    public void logout(Boolean isUnbindDeviceToken) {
        DemoHXSDKHelper.getInstance().logout(isUnbindDeviceToken, new EMCallBack() {

            @Override
            public void onSuccess() {
                // Only a successful logout resets status to 0; errors leave the login state as it
                // was.
                status = 0 ;
                Login.getInstance().setHXLogin(false);
                if (Login.getInstance().getMainActivity() != null) {
                    Login.getInstance().getMainActivity().badgeViewControl();
                }
            }

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }
}
