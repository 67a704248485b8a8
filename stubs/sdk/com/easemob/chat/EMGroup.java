// Stand-in for the Easemob chat SDK's EMGroup (a group id and its members); used by GroupUtils, DemoHXSDKHelper and
// the chat stand-in (EMGroupManager).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
	private final String groupId;
	private final List<String> members = new ArrayList<String>();

	EMGroup(String groupId) {
		this.groupId = groupId;
	}

	synchronized void addMember(String username) {
		if (!members.contains(username)) {
			members.add(username);
		}
	}

	public String getGroupId() {
		return groupId;
	}

	public synchronized List<String> getMembers() {
		return new ArrayList<String>(members);
	}
}
