/*
 * Holds one consultation booking with its time, theme, people, teacher and place. id, place and
 * state have getters only, so within this class they stay 0, null and 0, and a state of 0 means
 * not yet handled.
 */
package com.example.data;

/**
 * 咨询预约，state为0表示未处理
 */
public class Appointment {
	private int id;
	private String uid;
	private String time;
	private String theme;
	private String pubTime;
	private String names;
	private String teacherName;
	private String place;
	private int state;

	public int getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getPubTime() {
		return pubTime;
	}

	public void setPubTime(String pubTime) {
		this.pubTime = pubTime;
	}

	public String getNames() {
		return names;
	}

	public void setNames(String names) {
		this.names = names;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getPlace() {
		return place;
	}

	public int getState() {
		return state;
	}
}
