/*
 * Fetches contact profiles from the chat web service by posting the customer id and token, then
 * turns the JSON "content" array into User objects. Each user name is USER_PREFIX plus the
 * server's customer id, matching the chat account names built at login. A reply of exactly "{}",
 * or one with an empty content array, counts as no data. On a parse error the method prints it and
 * returns what it built so far, or null for the single-user lookups.
 */
package com.pridanex.chat;

import com.easemob.chatuidemo.domain.User;
import com.pridanex.data.Login;
import com.pridanex.utils.SendPost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactUtils implements CHAT_CONSTANTS{
	
	/**
	 * 查找好友
	 */
	public List<User> searchContact(String url,Map<String, String> parmas) {
		List<User> userList = new ArrayList<User>();
		String ret = SendPost.sendPost(url, parmas);
		// An empty object reply skips parsing and yields an empty list.
		if (!ret.equals("{}")) {
			try {
				JSONObject object = new JSONObject(ret);
				JSONArray contentArray = object.getJSONArray("content");
				for(int i = 0 ; i < contentArray.length() ; i++){
					User user = new User();
					JSONObject data = (JSONObject) contentArray.opt(i);
					user.setAvatar(data.getString("cCustomerPictureUri"));
					user.setNick(data.getString("cNickName"));
					// Prefixing turns server id 12 into the chat name "yrr12", the same form used
					// for chat account names.
					user.setUsername(USER_PREFIX + data.getString("iCustomerId"));
					userList.add(user);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return userList;
	}
	
	/**
	 * 根据从服务器获取的id去查找好友列表
	 */
	public Map<String, User> getContactInfoByList(List<String> usernameList){
		Map<String,User> result = new HashMap<String, User>();
		// An empty list sends no request and returns an empty map.
		if (!usernameList.isEmpty()) {
			Map<String,String> params = new HashMap<String, String>();
			params.put("iCustomerId", Login.getInstance().getiCustomerId() + "");
			params.put("token", Login.getInstance().getcToken());
			StringBuilder parameter = new StringBuilder();
			for (String username : usernameList) {
				// The "admin" account is left out. Other names have every occurrence of the prefix
				// removed, so ["yrr12","admin","yrr7"] is sent as "12,7," with a trailing comma.
				if (!username.equals("admin")) {
					parameter.append(username.replace(USER_PREFIX, "") + ",");
				}
			}
			params.put("iCustomerIds", parameter.toString());
			String json = SendPost.sendPost(REQUEST_FIREND_INFO_BY_LIST, params);
			if (!json.equals("{}") && json.indexOf("\"content\":[]") ==-1) {
				try {
					JSONObject object = new JSONObject(json);
					// 对方返回的好友数组{"content":[{},{},{}]}
					JSONArray httpResult = object.getJSONArray("content");
					for (int i = 0; i < httpResult.length(); i++) {
						JSONObject obj = httpResult.getJSONObject(i);
						User user = new User();
						user.setAvatar(obj.getString("cFriendPictureUri"));
						user.setNick(obj.getString("cFriendNickName"));
						user.setUsername(USER_PREFIX + obj.getString("iCustomerId"));
						// Entries are keyed by the prefixed name, so callers can look up each
						// requested username directly; a duplicate id in the reply keeps the last
						// entry.
						result.put(user.getUsername(), user);
					}
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}
		}
		
		return result;
	}
	
	/**
	 * 根据从服务器获取的id去查找具体好友信息
	 */
	public User getContactInfoById(String username){
		Map<String, String> params = new HashMap<String, String>();
		params.put("iCustomerId", Login.getInstance().getiCustomerId() + "");
		params.put("token", Login.getInstance().getcToken());
		// Only the part after the prefix is sent; for example, "yrr12" becomes "12".
		params.put("iFriendId", username.replace(USER_PREFIX, ""));
		String json = SendPost.sendPost(REQUEST_FIREND_INFO_BY_ID, params);
		if (!json.equals("{}") && json.indexOf("\"content\":[]") ==-1) {
			JSONObject object;
			try {
				object = new JSONObject(json);
				JSONArray httpResult = object.getJSONArray("content");
				if(httpResult.length() > 0){
					// Only the first entry of the content array is used.
					JSONObject obj = httpResult.getJSONObject(0);
					User user = new User();
					user.setAvatar(obj.getString("cCustomerPictureUri"));
					user.setNick(obj.getString("cNickName"));
					user.setUsername(USER_PREFIX + obj.getString("iCustomerId"));
					return user;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
		
	}
	
	/**
	 * 获取自己的信息
	 */
	public User getUserInfo(){
		Map<String,String> params = new HashMap<String, String>();
		params.put("iCustomerId", Login.getInstance().getiCustomerId() + "");
		params.put("token", Login.getInstance().getcToken());		
		String json = SendPost.sendPost(GETUSER_INFO, params);
		// Returns null for an empty reply, an empty content array, a content array with no entries
		// or a parse error.
		if (json.equals("{}") || json.indexOf("\"content\":[]") !=-1) {
			return null;
		}else{
			try {
				JSONObject jsonObject = new JSONObject(json);
				JSONArray objarray = jsonObject.getJSONArray("content");
				if(objarray.length() >0){
					JSONObject data = objarray.getJSONObject(0);
					User user = new User();
					user.setAvatar(data.getString("cCustomerPictureUri"));
					user.setNick(data.getString("cNickName"));
					user.setUsername(USER_PREFIX + data.getString("iCustomerId"));
					return user;

				}
				return null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
