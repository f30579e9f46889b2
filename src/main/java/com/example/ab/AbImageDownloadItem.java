package com.example.ab;

import android.graphics.Bitmap;

/**
 * 类描述：加载图片用对象
 * 
 */
public class AbImageDownloadItem {

	
	/**图片.**/
	public Bitmap bitmap;

	/**图片URL.**/
	public String imageUrl;

	/**显示图片需要的宽度.**/
	public int width;
	
	/**显示图片需要的高度.**/
	public int height;
	
	/**图片结果回调.**/
	public AbImageDownloadCallback callback;
	
	/**请求类型.**/
	public int type;
}
