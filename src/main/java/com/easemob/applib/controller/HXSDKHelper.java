/*
 * Keeps the chat account's login name and password. Each value is cached in a field and persisted
 * to the default shared preferences, and the helper also holds the avatar manager. The constructor
 * registers the newest instance as the one getInstance returns, so a subclass must be built before
 * any static access. onInit must run before the getters and setters, because they read preferences
 * through appContext. logout clears both values after the chat manager logs out, then reports
 * success to the callback if one is given.
 */
package com.easemob.applib.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * 环信聊天的帮助类：保存登录的账号密码，登出
 */
public abstract class HXSDKHelper {
	private static final String PREF_USERNAME = "username";
	private static final String PREF_PWD = "pwd";

	/**
	 * Set by every constructor call, so the most recently built helper wins; it stays null until
	 * one is built.
	 */
	private static HXSDKHelper me = null;

	protected Context appContext = null;
	private String hxId = null;
	private String password = null;
	private UserProfileManager userProfileManager = null;

	public HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	public synchronized boolean onInit(Context context) {
		appContext = context;
		userProfileManager = new UserProfileManager(context);
		return true;
	}

	public String getHXId() {
		// A null field counts as not yet loaded, so preferences are read again on each call until
		// a non-null name is stored.
		if (hxId == null) {
			hxId = getPreferences().getString(PREF_USERNAME, null);
		}
		return hxId;
	}

	public void setHXId(String hxId) {
		this.hxId = hxId;
		getPreferences().edit().putString(PREF_USERNAME, hxId).commit();
	}

	public String getPassword() {
		if (password == null) {
			password = getPreferences().getString(PREF_PWD, null);
		}
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
		getPreferences().edit().putString(PREF_PWD, password).commit();
	}

	/** 聊天服务是否已登录 */
	public boolean isLogined() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}

	/**
	 * 退出登录，清除保存的账号密码
	 * 
	 * @param unbindDeviceToken 是否解绑设备token（本应用没有推送）
	 */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMChatManager.getInstance().logout();
		setHXId(null);
		setPassword(null);
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public UserProfileManager getUserProfileManager() {
		return userProfileManager;
	}

	private SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(appContext);
	}
}
