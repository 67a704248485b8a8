/*
 * Removes later copies of system messages from a message list, comparing bodies by their text
 * form.
 */
package com.easemob.chatuidemo.utils;

import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

public class EMMessageUtils {
		
	/**
	 *  去除system（系统消息）的重复
	 * @param emMessage
	 */
	public static List<EMMessage> removeSystemRepeat(List<EMMessage> emMessage) {
		if(emMessage == null || emMessage.isEmpty()){
			return emMessage;
		}
		
		// For each i, j runs from the end down to i+1, and message j is dropped when it comes from
		// "system" and its body text equals that of message i. Going downward means a removal
		// never shifts a position still to be checked. For example, in [A, B, A2], where A2 is a
		// system message with A's body, i=0 and j=2 removes A2, giving [A, B].
		for(int i=0; i<emMessage.size()-1; i++){
			for(int j=emMessage.size()-1; j>i; j--){
				if(emMessage.get(j).getFrom().equals("system") && 
						(emMessage.get(j).getBody().toString().equals((emMessage.get(i).getBody().toString())))){
					emMessage = remove(emMessage, j);
				}
			}
		}
		return emMessage;
	}
	
	/**
	 * 去除集合中某个index的值,返回新的集合
	 * @param msglist
	 * @return
	 */
	private static List<EMMessage> remove(List<EMMessage> msglist, int index){
		// Builds a new list without that index. The caller's list is left as it was, and the
		// result is a different list whenever anything was removed.
		List<EMMessage> TmpMsg = new ArrayList<EMMessage>();
		for(int i=0;i<index; i++){
			TmpMsg.add(msglist.get(i));
		}
		for(int j=index+1; j<msglist.size(); j++){
			TmpMsg.add(msglist.get(j));
		}
		
		return TmpMsg;
	}
}
