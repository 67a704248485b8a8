/*
 * Plain holder for a group's id, name, avatar and description, one per group-table column. Every
 * field starts null, and the id is the key used by the database and by the group maps.
 */
package com.easemob.chatuidemo.domain;

public class Group {
	private String groupId;
	private String groupName;
	private String groupAvatar;
	private String groupDescription;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupAvatar() {
		return groupAvatar;
	}

	public void setGroupAvatar(String groupAvatar) {
		this.groupAvatar = groupAvatar;
	}

	public String getGroupDescription() {
		return groupDescription;
	}

	public void setGroupDescription(String groupDescription) {
		this.groupDescription = groupDescription;
	}
}
