/*
 * Drops Picasso's cached image for a URL so that the next load fetches it again.
 */
package com.easemob.chatuidemo.utils;

import android.content.Context;

import com.squareup.picasso.Picasso;

public class UserUtils {

	/**
	 * 清除头像的缓存，以便显示新的头像
	 */
	public static void cleanAvatarCache(Context context, String url) {
		Picasso.with(context).invalidate(url);
	}
}
