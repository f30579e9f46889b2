/*
 * Read-only holder for one timetable entry; every field has a getter only, and start and end give
 * the period numbers on the day named in day.
 */
package com.example.data;

/**
 * 课程：day为"周一".."周五"，start、end为起止节次
 */
public class Course {
	private String course_name;
	private String place;
	private String class_room;
	private String teacher;
	private String day;
	private int start;
	private int end;

	public String getCourse_name() {
		return course_name;
	}

	public String getPlace() {
		return place;
	}

	public String getClass_room() {
		return class_room;
	}

	public String getTeacher() {
		return teacher;
	}

	public String getDay() {
		return day;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}
}
