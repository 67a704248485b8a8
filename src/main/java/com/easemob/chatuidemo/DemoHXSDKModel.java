/*
 * Reads the saved friends as a map from username to user, initialising the shared database manager
 * first so the read works before any save.
 */
package com.easemob.chatuidemo;

import android.content.Context;

import com.easemob.chatuidemo.db.DemoDBManager;
import com.easemob.chatuidemo.domain.User;

import java.util.Map;

public class DemoHXSDKModel {
	private Context context;

	public DemoHXSDKModel(Context context) {
		this.context = context;
	}

	/**
	 * 数据库里的好友，用户名 -> 用户
	 */
	public Map<String, User> getContactList() {
		DemoDBManager.getInstance().onInit(context);
		return DemoDBManager.getInstance().getContactList();
	}
}
