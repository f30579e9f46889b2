package com.example.ab;

/**
 * 类描述：HTTP线程池用HttpItem对象.
 * 
 */
public class AbHttpItem {

	
	
	/**
	 * 数据Adapter项目位置.
	 */
	public int position;
	
	/**
	 * HTTP结果回调对象.
	 */
	public AbHttpCallback callback;

	
}
