/*
 * Holds one forum post with its author, title, time and photo, plus its comments and replies.
 */
package com.example.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子，plList为帖子下的评论和回复
 */
public class TieZi {
	private int tid;
	private String uid;
	private String name;
	private String avatar;
	private String title;
	private String time;
	private String photo;
	/**
	 * Starts empty and has no setter, so getPlList always returns this same list and changes made
	 * through it change the post.
	 */
	private List<PinLun> plList = new ArrayList<PinLun>();

	public int getTid() {
		return tid;
	}

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getPhoto() {
		return photo;
	}

	public List<PinLun> getPlList() {
		return plList;
	}
}
