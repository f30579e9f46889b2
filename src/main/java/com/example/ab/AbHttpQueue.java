/*
 * Runs HTTP items one at a time, in the order added, on a single daemon worker started together
 * with the singleton.
 */
package com.example.ab;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 类描述：HTTP请求队列，一个后台线程依次执行，get()在后台线程，update()在主线程.
 * 
 */
public class AbHttpQueue {

	private static AbHttpQueue instance = null;

	/** 等待执行的请求. */
	private LinkedBlockingQueue<AbHttpItem> queue = new LinkedBlockingQueue<AbHttpItem>();

	private AbHttpQueue() {
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					AbHttpItem item;
					try {
						item = queue.take();
					} catch (InterruptedException e) {
						// An interrupt ends the worker, and items queued after that are never run.
						return;
					}
					execute(item);
				}
			}
		}, "AbHttpQueue");
		worker.setDaemon(true);
		worker.start();
	}

	public static synchronized AbHttpQueue getInstance() {
		if (instance == null) {
			instance = new AbHttpQueue();
		}
		return instance;
	}

	/**
	 * 方法描述：加入队列
	 * @param item
	 */
	public void download(AbHttpItem item) {
		queue.add(item);
	}

	/**
	 * 方法描述：清除还没开始的请求后加入队列
	 * @param item
	 */
	public void downloadBeforeClean(AbHttpItem item) {
		// Drops items still waiting; an item the worker has already taken still finishes.
		queue.clear();
		queue.add(item);
	}

	/**
	 * 在当前(后台)线程执行get()，再到主线程执行update().
	 */
	static void execute(AbHttpItem item) {
		final AbHttpCallback callback = item.callback;
		if (callback == null) {
			return;
		}
		// An exception from get is only printed; update is still posted, so it must cope with
		// missing data.
		try {
			callback.get();
		} catch (Exception e) {
			e.printStackTrace();
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.update();
			}
		});
	}

}
