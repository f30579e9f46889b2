/*
 * Downloads images one at a time on a single daemon worker, stores each decoded bitmap in
 * AbImageCache.imageCache under its URL as a SoftReference, and then posts the item's callback to
 * the main thread with the result.
 */
package com.example.ab;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.SoftReference;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 类描述：图片下载队列，一个后台线程依次下载，结果放入AbImageCache后在主线程回调.
 * 
 */
public class AbImageDownloadQueue {

	private static AbImageDownloadQueue instance = null;

	/** 等待下载的图片. */
	private LinkedBlockingQueue<AbImageDownloadItem> queue = new LinkedBlockingQueue<AbImageDownloadItem>();

	private AbImageDownloadQueue() {
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					AbImageDownloadItem item;
					try {
						item = queue.take();
					} catch (InterruptedException e) {
						return;
					}
					load(item);
				}
			}
		}, "AbImageDownloadQueue");
		worker.setDaemon(true);
		worker.start();
	}

	public static synchronized AbImageDownloadQueue getInstance() {
		if (instance == null) {
			instance = new AbImageDownloadQueue();
		}
		return instance;
	}

	/**
	 * 方法描述：加入下载队列
	 * @param item
	 */
	public void download(AbImageDownloadItem item) {
		queue.add(item);
	}

	private void load(final AbImageDownloadItem item) {
		Bitmap bitmap = AbFileUtil.getBitmapFormURL(item.imageUrl, item.type, item.width, item.height);
		// Only successful downloads are cached; the soft reference lets the collector free the
		// bitmap under memory pressure.
		if (bitmap != null) {
			synchronized (AbImageCache.imageCache) {
				AbImageCache.imageCache.put(item.imageUrl, new SoftReference<Bitmap>(bitmap));
			}
		}
		// Set even when null, so the callback also learns of a failed download.
		item.bitmap = bitmap;
		// With no callback the result is only kept in the cache.
		if (item.callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				item.callback.update(item.bitmap, item.imageUrl);
			}
		});
	}

}
