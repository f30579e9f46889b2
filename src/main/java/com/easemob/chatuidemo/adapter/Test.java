/*
 * Demonstrates json-lib mapping: main puts an st entry into a JSONObject, turns it into a Test
 * with toBean, and prints the resulting field.
 */
package com.easemob.chatuidemo.adapter;

import net.sf.json.JSONObject;

public class Test {
	public Test() {
		System.out.println("===");
	}
	public String st;
	
	public String getSt() {
		return st;
	}

	public void setSt(String st) {
		this.st = st;
	}

	public static void main(String[] args) {
		JSONObject json = new JSONObject();
		json.put("st", "测试");
		System.out.println("===");
		Test t = (Test)JSONObject.toBean(json, Test.class);
		System.out.println(t.st);
	}
}
