/*
 * Read-only holder for one news or activity entry. Only type 1 entries have their count shown by
 * NewsListAdapter, and status keeps its default of 0, meaning not signed up, until filled from
 * outside this class.
 */
package com.example.data;

/**
 * 新闻/活动，字段名即服务器JSON的键名
 */
public class News {
	private int id;
	private int type;
	private String title;
	private String content;
	private String image;
	private String pub_time;
	private String start_time;
	private String place;
	/** 报名人数 */
	private int count;
	/** 1表示当前用户已报名 */
	private int status;

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImage() {
		return image;
	}

	public String getPub_time() {
		return pub_time;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getPlace() {
		return place;
	}

	public int getCount() {
		return count;
	}

	public int getStatus() {
		return status;
	}
}
