package com.example.ab;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 类描述：图片缓存
 * 
 */
public class  AbImageCache{

	/** 软引用缓存. */
	public static HashMap<String, SoftReference<Bitmap> > imageCache = new HashMap<String, SoftReference<Bitmap> >();
		
}
