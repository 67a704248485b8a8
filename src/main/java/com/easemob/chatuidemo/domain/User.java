/*
 * Plain holder for a user's name, nickname and avatar, one per table column; the username is the
 * primary key and the key of the returned maps.
 */
package com.easemob.chatuidemo.domain;

public class User {
	private String username;
	private String nick;
	private String avatar;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
