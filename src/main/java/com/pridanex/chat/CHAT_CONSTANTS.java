/*
 * Shared settings for the chat module: the prefix that turns a customer id into a chat account
 * name, the web service endpoints for user, friend and group lookups, and the message codes used
 * when results are posted to a handler.
 */
package com.pridanex.chat;

public interface CHAT_CONSTANTS {
	String USER_PREFIX = "yrr";
	String GETUSER_INFO = "http://www.chat-service.example/api/customer/GetCustomerAppInfo.aspx";
	String REQUEST_PUBLIC_GROUP_APPLY = "http://www.chat-service.example//api/talk/ApplyToGroup.aspx";
	
	String REQUEST_FIREND_INFO_BY_ID = "http://www.chat-service.example/api/talk/getFriendById.aspx";
	String REQUEST_FIREND_INFO_BY_LIST = "http://www.chat-service.example/api/talk/getFriendListByIds.aspx";
	
	String REQUEST_GROUP_INFO_BY_LIST = "http://www.chat-service.example/api/talk/GetHxGroups.aspx";
	String REQUEST_GROUP_INFO_BY_ID = "http://www.chat-service.example/api/talk/GetHxGroup.aspx";
	
	String REQUEST_CHECK_EASEMOB_USER = "http://www.chat-service.example/api/customer/checkEasemobUser.aspx";
	
	/**
	 * Message what code for the account check that starts after a failed chat login.
	 */
	int WHAT_CHECK_EASEMOB_USER = 1;
	int WHAT_EASEMOB_LOGIN = 2; // 登录环信
}
