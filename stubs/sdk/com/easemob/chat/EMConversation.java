// Stand-in for the Easemob chat SDK's EMConversation (the messages with one user, and how many are unread);
// used by ConsultActivity and the chat stand-in (EMChatManager).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unread = 0;

	EMConversation() {
	}

	synchronized void addMessage(EMMessage message, boolean isUnread) {
		messages.add(message);
		if (isUnread) {
			unread++;
		}
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized int getUnreadMsgCount() {
		return unread;
	}

	public synchronized void markAllMessagesAsRead() {
		unread = 0;
	}
}
