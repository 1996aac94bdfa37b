/*
 * Hands out one cached thread pool, built on the first getExecutor call and then reused by every
 * later caller.
 */
package com.prirara.screenshot.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务执行器，提供线程池用于执行后台任务
 */
public final class BackgroundExecutor {

  private static ExecutorService executor;

  /**
   * 获取后台线程池
   * @return 线程池实例
   */
  public static ExecutorService getExecutor() {
    if (executor == null) {
      // 首次使用时创建可缓存的线程池
      executor = Executors.newCachedThreadPool();
    }
    return executor;
  }
}
