/*
 * Hands out one shared TaskExecutor, created on first use, that runs submitted Runnables on
 * background threads. TaskExecutor builds its executor lazily and rebuilds it whenever the
 * previous one was shut down.
 */
package com.prirara.module.screenshot.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorHolder {
	private static TaskExecutor instance;

	public static TaskExecutor getInstance() {
		return getOrCreateInstance();
	}

	private static TaskExecutor getOrCreateInstance() {
		// The lock on TaskExecutor.class keeps two first callers from each building an instance.
		synchronized (TaskExecutor.class) {
			if (instance == null) instance = new TaskExecutor();
		}
		return instance;
	}

	public static class TaskExecutor {
		public final synchronized void execute(Runnable runnable) {
			// With a pool limit of one or less, a single-thread executor is used instead, so tasks
			// run strictly in submission order.
			if (MAXIMUM_POOL_SIZE <= 1) {
				if (singleExecutor == null || singleExecutor.isShutdown()) {
					singleExecutor = Executors.newSingleThreadExecutor();
				}
				singleExecutor.execute(runnable);
				return;
			}
			if (poolExecutor == null || poolExecutor.isShutdown()) {
				// Three core threads are kept. Because the LinkedBlockingQueue is unbounded,
				// further tasks queue behind those threads rather than growing the pool toward
				// six.
				poolExecutor = new ThreadPoolExecutor
								(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
												KEEP_ALIVE, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(),
												Executors.defaultThreadFactory());
			}
			poolExecutor.execute(runnable);
		}

		/**
		 * 初始化核心线程池大小
		 */
		private int CORE_POOL_SIZE = 3;
		/**
		 * 初始化时线程池最大线程数
		 */
		private int MAXIMUM_POOL_SIZE = 6;
		/**
		 * 非核心线程数的超时时长
		 */
		private long KEEP_ALIVE = 1000L;
		ExecutorService singleExecutor;
		private ThreadPoolExecutor poolExecutor;
	}
}
