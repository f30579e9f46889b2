/*
 * Holds one comment or reply under a post: tzid links it to the post, userid and username name the
 * author, and touserid and toname name the person addressed.
 */
package com.example.data;

/**
 * 评论：type为0是对帖子的评论，1是对评论的回复(fid指向被回复的评论)
 */
public class PinLun {
	private int plid;
	/**
	 * Public and also reachable through getType and setType, so both paths read and write the same
	 * value.
	 */
	public int type;
	private int tzid;
	/**
	 * Points at the comment being replied to when type is 1.
	 */
	private int fid;
	private String userid;
	private String username;
	private String touserid;
	private String toname;
	private String content;

	public int getPlid() {
		return plid;
	}

	public void setPlid(int plid) {
		this.plid = plid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getTzid() {
		return tzid;
	}

	public void setTzid(int tzid) {
		this.tzid = tzid;
	}

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTouserid() {
		return touserid;
	}

	public void setTouserid(String touserid) {
		this.touserid = touserid;
	}

	public String getToname() {
		return toname;
	}

	public void setToname(String toname) {
		this.toname = toname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
