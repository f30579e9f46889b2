package com.example.ab;

import android.graphics.Bitmap;

/**
 * 类描述：图片加载回调接口对象
 * 
 */
public interface AbImageDownloadCallback {
	
	/**
	 * 方法描述：获得图片
	 * @param bitmap
	 * @param imageUrl
	 */
	public void update(Bitmap bitmap,String imageUrl);
 
}
