/*
 * Writes raw avatar bytes to avatar/<name>.jpg under the app's private files directory, naming the
 * file after the login name the helper singleton returns. It returns false for no data, no name or
 * a write error.
 */
package com.easemob.applib.controller;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 当前聊天用户的头像：存为应用私有目录里的 avatar/<用户名>.jpg
 */
public class UserProfileManager {
	private Context appContext;

	public UserProfileManager(Context context) {
		appContext = context;
	}

	public boolean uploadUserAvatar(byte[] data) {
		String username = HXSDKHelper.getInstance().getHXId();
		if (data == null || username == null) {
			return false;
		}
		File dir = new File(appContext.getFilesDir(), "avatar");
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, username + ".jpg"));
			out.write(data);
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
