/*
 * Passes each group-member operation, with members held as User objects, through to the
 * DemoDBManager singleton. Building an instance first gives the manager a Context. saveMember adds
 * one check of its own: it skips users without an avatar.
 */
package com.easemob.chatuidemo.db;

import android.content.Context;

import com.easemob.chatuidemo.domain.User;

import java.util.List;
import java.util.Map;

/**
 * 专门用于群聊天中的 群成员
 * 
 * 
 */
public class MemberDao {

	public static final String TABLE_NAME = "members";
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_AVATAR = "avatar";

	public MemberDao(Context context) {
		// Same setup step as in GroupDao, so either DAO can be created first.
		DemoDBManager.getInstance().onInit(context);
	}

	/**
	 * 保存member list
	 * 
	 * @param MemberList
	 */
	public void saveMemberList(List<User> MemberList) {
		//memberlist各项数据的存取
		DemoDBManager.getInstance().saveMemberList(MemberList);
	}

	/**
	 * 获取member list
	 */
	public Map<String, User> getMemberList() {
		//获取memberlist
		return DemoDBManager.getInstance().getMemberList();
	}

	/**
	 * 删除一个member
	 * 
	 * @param username
	 */
	public void deleteMember(String username) {
		//删除某个member
		DemoDBManager.getInstance().deleteMember(username);
	}
	
	/**
	 * 保存一个member
	 * 
	 * @param user
	 */
	public void saveMember(User user) {
		//保存某个member忽略头像为null的情况
		if(user.getAvatar()!=null){
			// saveMemberList does no such check here, so members with no avatar can still be
			// stored through the list call.
			DemoDBManager.getInstance().saveMember(user);
		}
	}

}
