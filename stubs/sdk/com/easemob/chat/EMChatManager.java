// Stand-in for the Easemob chat SDK's EMChatManager: accounts, login, conversations and messages kept in memory in
// this JVM; used by ChatUser, HXSDKHelper, MainActivity, ConsultActivity and the HTTP server stand-in (checkEasemobUser.aspx).
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	// 聊天服务器上的账号：用户名 -> 密码
	private static final Map<String, String> accounts = new HashMap<String, String>();
	private static final Map<String, String> nicks = new HashMap<String, String>();
	// 每个账号的会话：用户名 -> (对方用户名 -> 会话)
	private static final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();

	private String currentUser;
	private boolean conversationsLoaded = false;

	public static EMChatManager getInstance() {
		return instance;
	}

	/** 在聊天服务器上建立账号（已有则改密码） */
	public synchronized void createAccountOnServer(String user, String pwd) {
		accounts.put(user, pwd);
	}

	synchronized boolean hasAccount(String user) {
		return accounts.containsKey(user);
	}

	/** 登录，结果在另一个线程里回调 */
	public void login(final String user, final String pwd, final EMCallBack callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String stored;
				synchronized (EMChatManager.this) {
					stored = accounts.get(user);
					if (stored != null && stored.equals(pwd)) {
						currentUser = user;
						conversationsLoaded = false;
					}
				}
				if (stored == null) {
					callback.onError(404, "user not found: " + user);
				} else if (!stored.equals(pwd)) {
					callback.onError(401, "invalid password: " + user);
				} else {
					callback.onSuccess();
				}
			}
		}).start();
	}

	public void logout() {
		synchronized (this) {
			currentUser = null;
			conversationsLoaded = false;
		}
		EMGroupManager.getInstance().loadAllGroups();
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	public synchronized void updateCurrentUserNick(String nick) {
		if (currentUser != null) {
			nicks.put(currentUser, nick);
		}
	}

	public synchronized void loadAllConversations() {
		conversationsLoaded = currentUser != null;
	}

	/** 与某人的会话，没有则新建 */
	public synchronized EMConversation getConversation(String username) {
		if (currentUser == null) {
			return new EMConversation();
		}
		return conversationOf(currentUser, username);
	}

	/** 发一条文字消息：存进自己的会话，也送到对方账号的会话里（未读） */
	public synchronized void sendMessage(String to, String text) throws Exception {
		if (currentUser == null) {
			throw new Exception("not logged in");
		}
		EMMessage message = new EMMessage(currentUser, text);
		conversationOf(currentUser, to).addMessage(message, false);
		conversationOf(to, currentUser).addMessage(message, true);
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		if (conversationsLoaded && conversations.containsKey(currentUser)) {
			for (EMConversation conversation : conversations.get(currentUser).values()) {
				count += conversation.getUnreadMsgCount();
			}
		}
		return count;
	}

	private EMConversation conversationOf(String owner, String username) {
		Map<String, EMConversation> map = conversations.get(owner);
		if (map == null) {
			map = new HashMap<String, EMConversation>();
			conversations.put(owner, map);
		}
		EMConversation conversation = map.get(username);
		if (conversation == null) {
			conversation = new EMConversation();
			map.put(username, conversation);
		}
		return conversation;
	}
}
