/*
 * Runs HTTP items on up to five threads at once, each through AbHttpQueue.execute, so get runs in
 * the background and update on the main thread.
 */
package com.example.ab;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 类描述：HTTP线程池，get()在后台线程，update()在主线程.
 * 
 */
public class AbHttpPool {

	private static AbHttpPool instance = null;

	private ExecutorService executor = Executors.newFixedThreadPool(5, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AbHttpPool");
			// Daemon threads do not keep the JVM from exiting.
			t.setDaemon(true);
			return t;
		}
	});

	private AbHttpPool() {
	}

	public static synchronized AbHttpPool getInstance() {
		if (instance == null) {
			instance = new AbHttpPool();
		}
		return instance;
	}

	/**
	 * 方法描述：执行请求
	 * @param item
	 */
	public void download(final AbHttpItem item) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				AbHttpQueue.execute(item);
			}
		});
	}

}
