/*
 * Talks to the chat web service about groups: asking to join a public group and fetching group
 * names, avatars and descriptions by id. Every request posts the current customer id and token
 * from Login along with the group ids. Replies are JSON with a "content" array, and "{}" or an
 * empty array means no data. JSON errors are printed and leave an empty map or null.
 */
package com.pridanex.chat;

import com.easemob.chat.EMGroup;
import com.easemob.chatuidemo.domain.Group;
import com.pridanex.data.Login;
import com.pridanex.utils.SendPost;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupUtils implements CHAT_CONSTANTS{
	
	/**
	 * 申请加入公开群
	 */
	public boolean applyPublicGroup(String id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("iCustomerId",Login.getInstance().getiCustomerId() + "");
		params.put("token", Login.getInstance().getcToken());
		params.put("cGroupId", id);
		String json = SendPost.sendPost(REQUEST_PUBLIC_GROUP_APPLY, params);
		System.out.println("applyPublicGroup============="+Login.getInstance().getiCustomerId()+","+json);
		// Success is read from the reply text: the request counts as accepted only when the reply
		// contains an empty content array.
		if(json.indexOf("\"content\":[]") !=-1)
			return true;
		return false;
	}
	
	/**
	 * 从群组获取具体信息
	 */
	public Map<String, Group> getGroupInfoList(List<EMGroup> groupList){
		Map<String,Group> result = new HashMap<String, Group>();
		if (!groupList.isEmpty()) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("iCustomerId", Login.getInstance().getiCustomerId() + "");
			params.put("token", Login.getInstance().getcToken());
			StringBuilder parame = new StringBuilder();
			for (EMGroup group : groupList) {
				parame.append(group.getGroupId() + ",");
			}
			// The regex drops trailing commas, so groups "a" and "b" are sent as "a,b"; an empty
			// list never reaches this line.
			params.put("cGroupIds",parame.toString().replaceAll(",+$", ""));
			String json = SendPost.sendPost(REQUEST_GROUP_INFO_BY_LIST, params);
			if (!json.equals("{}") && json.indexOf("\"content\":[]") ==-1) {
				JSONObject object;
				try {
					object = new JSONObject(json);
					JSONArray httpArray = object.getJSONArray("content");
					for(int i = 0 ; i < httpArray.length() ; i++){
						JSONObject objson = httpArray.getJSONObject(i);
						Group group = new Group();
						group.setGroupAvatar(objson.getString("cGroupPictureUri"));
						group.setGroupName(objson.getString("cGroupName"));
						group.setGroupId(objson.getString("cGroupId"));
						group.setGroupDescription(objson.getString("cGroupRemark"));
						// Groups are keyed by the cGroupId in the reply, not by the ids that were
						// sent.
						result.put(group.getGroupId(), group);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
		return result;
	}
	
	/**
	 * 根据群组id从服务器获取详细数据
	 */
	public Group getGroupInfoById(String id){
		Map<String, String> params = new HashMap<String, String>();
		params.put("iCustomerId", Login.getInstance().getiCustomerId() + "");
		params.put("token", Login.getInstance().getcToken());
		params.put("cGroupId", id);
		String json = SendPost.sendPost(REQUEST_GROUP_INFO_BY_ID, params);
		if (!json.equals("{}")&&json.indexOf("\"content\":[]") ==-1) {
			try {
				JSONObject object = new JSONObject(json);
				JSONArray httpArray = object.getJSONArray("content");
				if(httpArray.length() > 0){
					JSONObject data = httpArray.getJSONObject(0);
					Group group = new Group();
					group.setGroupAvatar(data.getString("cGroupPictureUri"));
					group.setGroupName(data.getString("cGroupName"));
					// The id comes from the argument rather than the reply, and no description is
					// set here, unlike in getGroupInfoList.
					group.setGroupId(id);
					return group;
				}
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		
		}
		return null;
		
	}
}
