/*
 * Read-only holder for one lost-and-found post: who posted it, with name and avatar, when, the
 * text and an image.
 */
package com.example.data;

/**
 * 失物招领信息
 */
public class Lost {
	private String uid;
	private String userName;
	private String avatar;
	private String time;
	private String content;
	private String image;

	public String getUid() {
		return uid;
	}

	public String getUserName() {
		return userName;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public String getImage() {
		return image;
	}
}
