// Stand-in for the Easemob chat SDK's EMContactManager: each account's contact list kept in memory in this JVM;
// used by GroupMemberDetailActivity, AddContactActivity and DemoHXSDKHelper.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();
	// 每个账号的好友：用户名 -> 好友用户名
	private static final Map<String, List<String>> contacts = new HashMap<String, List<String>>();

	public static EMContactManager getInstance() {
		return instance;
	}

	public synchronized void addContact(String username, String reason) throws Exception {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null) {
			throw new Exception("not logged in");
		}
		if (!EMChatManager.getInstance().hasAccount(username)) {
			throw new Exception("user not found: " + username);
		}
		List<String> list = contacts.get(user);
		if (list == null) {
			list = new ArrayList<String>();
			contacts.put(user, list);
		}
		if (!list.contains(username)) {
			list.add(username);
		}
	}

	public synchronized List<String> getContactUserNames() {
		List<String> list = contacts.get(EMChatManager.getInstance().getCurrentUser());
		return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
	}
}
