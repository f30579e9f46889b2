/*
 * Holds a user's profile as sent by the server and can copy itself with clone.
 */
package com.example.data;

/**
 * 用户信息，字段名即服务器JSON的键名
 */
public class User implements Cloneable {
	private String id;
	private String name;
	/**
	 * Has a setter but no getter, so it can be set but not read through this class.
	 */
	private String password;
	private String avatar;
	private String grade;
	private String major;
	private char sex;
	private String department;
	private String phone;
	private String qq;

	/**
	 * Shallow copy through Object.clone: every field is copied and the strings are shared, which
	 * is enough because strings cannot change.
	 */
	@Override
	public User clone() throws CloneNotSupportedException {
		return (User) super.clone();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public char getSex() {
		return sex;
	}

	public void setSex(char sex) {
		this.sex = sex;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}
}
