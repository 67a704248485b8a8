/*
 * Application subclass that, on process start, publishes itself through a static context and
 * getInstance, and initializes the chat SDK helper once. The user name and password are not stored
 * here: their getters and setters pass straight through to that shared static helper. The
 * collection string and the two item maps are plain per-instance fields.
 */
package com.pridanex.data;

import android.app.Application;
import android.content.Context;

import com.easemob.chatuidemo.DemoHXSDKHelper;

import java.util.Map;

public class DemoApplication extends Application {

	public static Context applicationContext;
	private static DemoApplication instance;
	// login user name
	public final String PREF_USERNAME = "username";

	/**
	 * nickname for current user, the nickname instead of ID be shown when user
	 * receive notification from APNs
	 */
	public static String currentUserNick = "";
	/**
	 * Created when the class is loaded, so it already exists when onCreate calls onInit on it.
	 */
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
	
	
	//知识和讲课的item记录
	private Map<String, String> zixunMap;
	private Map<String, String> ketangMap;
	public String getCollection() {
		return collection;
	}

	public void setCollection(String collection) {
		this.collection = collection;
	}

	//收藏记录
	private String collection;

	public Map<String, String> getZixunMap() {
		return zixunMap;
	}

	public void setZixunMap(Map<String, String> zixunMap) {
		this.zixunMap = zixunMap;
	}

	public Map<String, String> getKetangMap() {
		return ketangMap;
	}

	public void setKetangMap(Map<String, String> ketangMap) {
		this.ketangMap = ketangMap;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		applicationContext = this;
		instance = this;
		// 初始化环信SDK
		if (!isHXInited) {
			isHXInited = hxSDKHelper.onInit(applicationContext);
		}
	}
	
	/**
	 * Returns null until onCreate has run.
	 */
	public static DemoApplication getInstance() {
		return instance;
	}
	/**
	 * Field initializers run during construction, before onCreate, so the guard in onCreate first
	 * sees false; afterwards the field holds whatever onInit returned.
	 */
	private boolean isHXInited = false;

	public boolean isHXInited() {
		return isHXInited;
	}

	public String getUserName() {
		return hxSDKHelper.getHXId();
	}

	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}

}
