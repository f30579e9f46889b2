package com.example.ab;

/**
 * 类描述：全局变量
 */
public class AbAppData {

	/** 是否调试设置 */
	public static boolean DEBUG = false;

}
