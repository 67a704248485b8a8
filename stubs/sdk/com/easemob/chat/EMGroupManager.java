// Stand-in for the Easemob chat SDK's EMGroupManager: the groups kept in memory in this JVM; used by ChatUser,
// DemoHXSDKHelper, EMChatManager (logout) and the HTTP server stand-in (ApplyToGroup.aspx adds a member).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();
	// 聊天服务器上的群：群id -> 群
	private static final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();

	private List<EMGroup> loadedGroups = new ArrayList<EMGroup>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** 在聊天服务器上把用户加进群（群不存在则新建） */
	public synchronized void addGroupMemberOnServer(String groupId, String username) {
		EMGroup group = groups.get(groupId);
		if (group == null) {
			group = new EMGroup(groupId);
			groups.put(groupId, group);
		}
		group.addMember(username);
	}

	/** 取当前用户所在的群 */
	public synchronized void loadAllGroups() {
		String user = EMChatManager.getInstance().getCurrentUser();
		loadedGroups = new ArrayList<EMGroup>();
		for (EMGroup group : groups.values()) {
			if (group.getMembers().contains(user)) {
				loadedGroups.add(group);
			}
		}
	}

	public synchronized List<EMGroup> getAllGroups() {
		return new ArrayList<EMGroup>(loadedGroups);
	}
}
