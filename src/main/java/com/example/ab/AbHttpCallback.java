package com.example.ab;

/**
 * 类描述：抽象Http回调对象
 * 
 */
public interface AbHttpCallback {
 
	/**
	 * 方法描述：get数据
	 */
	void get();
	
	/**
	 * 方法描述：更新
	 */
	void update();
	
}
