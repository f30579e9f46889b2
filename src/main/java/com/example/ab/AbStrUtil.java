/*
 * Treats null and whitespace-only text as empty, e.g. "  " but not " a ".
 */
package com.example.ab;

/**
 * 类描述：字符串处理类
 * 
 */
public class AbStrUtil {

	/**
	 * 方法描述：判断字符串是否为空(null或去掉空格后长度为0)
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

}
