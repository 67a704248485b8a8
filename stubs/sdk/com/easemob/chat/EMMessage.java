// Stand-in for the Easemob chat SDK's EMMessage (a text message); used by EMMessageUtils, ConsultActivity and the
// chat stand-in (EMChatManager).
package com.easemob.chat;

public class EMMessage {
	private final String from;
	private final String body;

	EMMessage(String from, String body) {
		this.from = from;
		this.body = body;
	}

	public String getFrom() {
		return from;
	}

	public String getBody() {
		return body;
	}
}
