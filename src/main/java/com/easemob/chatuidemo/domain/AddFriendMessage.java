/*
 * Plain holder for one friend request, mirroring the id, friend id, user name and status columns
 * that DbOpenHelper creates for the friend request table.
 */
package com.easemob.chatuidemo.domain;

/**
 * 好友请求消息: the friend's id and name, and the status (0 unanswered, 1 accepted, 2 refused).
 */
public class AddFriendMessage {
	private int id;
	private String friendid;
	private String username;
	private int status;

	public AddFriendMessage() {
	}

	/**
	 * Leaves id at 0 until setId is called; the no-argument constructor leaves every field at its
	 * default.
	 */
	public AddFriendMessage(String friendid, String username, int status) {
		this.friendid = friendid;
		this.username = username;
		this.status = status;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFriendid() {
		return friendid;
	}

	public void setFriendid(String friendid) {
		this.friendid = friendid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
