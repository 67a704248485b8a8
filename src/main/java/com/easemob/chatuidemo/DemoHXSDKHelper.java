/*
 * Fetches profile data for the chat server's friends and groups and stores it in the local
 * database, and reads groups back from it. loadUser runs three passes in order: friend names are
 * turned into user profiles for the contacts table, groups go into the group table, and the
 * members of every group go into the member table. Each save replaces the table's previous rows.
 */
package com.easemob.chatuidemo;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.db.DemoDBManager;
import com.easemob.chatuidemo.db.GroupDao;
import com.easemob.chatuidemo.db.MemberDao;
import com.easemob.chatuidemo.domain.Group;
import com.easemob.chatuidemo.domain.User;
import com.pridanex.chat.ContactUtils;
import com.pridanex.chat.GroupUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DemoHXSDKHelper extends HXSDKHelper {

	/**
	 * 从服务器取好友和群组（及群成员）的资料，存入数据库
	 */
	public void loadUser() {
		ContactUtils contactUtils = new ContactUtils();
		Map<String, User> contacts = contactUtils.getContactInfoByList(EMContactManager.getInstance().getContactUserNames());
		DemoDBManager.getInstance().onInit(appContext);
		DemoDBManager.getInstance().saveContactList(new ArrayList<User>(contacts.values()));

		List<EMGroup> emGroups = EMGroupManager.getInstance().getAllGroups();
		Map<String, Group> groups = new GroupUtils().getGroupInfoList(emGroups);
		new GroupDao(appContext).saveGroupList(new ArrayList<Group>(groups.values()));

		// The contains check means a member who appears in several groups is looked up only once;
		// e.g. groups {a,b} and {b,c} give [a,b,c].
		List<String> memberNames = new ArrayList<String>();
		for (EMGroup emGroup : emGroups) {
			for (String member : emGroup.getMembers()) {
				if (!memberNames.contains(member)) {
					memberNames.add(member);
				}
			}
		}
		Map<String, User> members = contactUtils.getContactInfoByList(memberNames);
		new MemberDao(appContext).saveMemberList(new ArrayList<User>(members.values()));
	}

	/**
	 * 数据库里的群组，群id -> 群
	 */
	public Map<String, Group> getGroupList() {
		return new GroupDao(appContext).getGroupList();
	}
}
