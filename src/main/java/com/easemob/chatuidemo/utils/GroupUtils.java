/*
 * Loads a group's avatar into an ImageView with Picasso, after finding the group in the group map
 * held by the SDK helper singleton.
 */
package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.Group;
import com.squareup.picasso.Picasso;
import com.pridanex.main.R;

/**
 * 将头像信息 设置到ImageView
 */
public class GroupUtils {

	//获取 设置头像
	public static void setGroupAvatar(Context context,
			String groupId, ImageView imageView) {
		Group group = getGroupInfo(groupId);
		
		// A group that is not found and a group with a blank avatar name both get the bundled
		// group icon.
		if(group==null || TextUtils.isEmpty(group.getGroupAvatar())){//无头像
			Picasso.with(context).load(R.drawable.groups_icon).into(imageView);
		}else{//有头像
			String path = "http://www.img-host.example/UploadImg/user/"+group.getGroupAvatar();
			// The same icon is shown as a placeholder while the remote image loads from the fixed
			// image host prefix.
			Picasso.with(context).load(path).placeholder(R.drawable.groups_icon).into(imageView);
		}
	}

	/**
	 * 获取group info
	 * 
	 * @param groupId
	 */
	public static Group getGroupInfo(String groupId){
		// The cast assumes the helper singleton is a DemoHXSDKHelper. An unknown id yields null,
		// which setGroupAvatar handles.
		Group group = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getGroupList().get(groupId);
		return group;
	}
	
}
