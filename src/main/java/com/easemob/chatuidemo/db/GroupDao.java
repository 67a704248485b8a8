/*
 * Passes each group record operation straight through to the DemoDBManager singleton. Building an
 * instance first gives the manager a Context.
 */
package com.easemob.chatuidemo.db;

import android.content.Context;

import com.easemob.chatuidemo.domain.Group;

import java.util.List;
import java.util.Map;

/**
 * 该类封装了一些操作群组sqlite的方法,增加群组信息,根据群组名获取群组,删除群组等操作都在这里
 * 
 */
public class GroupDao {
	/**
	 * These table and column names are public for other code to use; the methods in this class do
	 * not use them.
	 */
	public static final String TABLE_NAME = "yrrgroups";
	public static final String COLUMN_GROUP_ID = "group_id"; //群id
	public static final String COLUMN_GROUP_NAME = "group_name";	//群名字
	public static final String COLUMN_GROUP_AVATAR = "group_avatar";	//群头像
	public static final String COLUMN_GROUP_DESCRIPTION = "group_description";	//群简介

	public GroupDao(Context context) {
		// Runs in every constructor, so any GroupDao can call the manager at once without a
		// separate setup step.
		DemoDBManager.getInstance().onInit(context);
	}

	/** 
	 *  保存群组list
	 *  @param contactList
	 */
	public void saveGroupList(List<Group> contactList) {
		DemoDBManager.getInstance().saveGroupList(contactList);
	}
	
	/**
	 * 获取群组list
	 */
	public Map<String, Group> getGroupList() {
		return DemoDBManager.getInstance().getGroupList();
	}
	
	/**
	 * 删除一个群组
	 * @param groupId
	 */
	public void deleteGroup(String groupId){
		DemoDBManager.getInstance().deleteGroup(groupId);
	}
	
	/**
	 * 保存一个群组
	 */
	public void saveGroup(Group group){
		DemoDBManager.getInstance().saveGroup(group);
	}
	
	
	/**
	 * 通过id获取群组
	 */
	public Group getGroup(String groupId){
		return DemoDBManager.getInstance().getGroup(groupId);
	}
	

}
