/*
 * Rejects a click that comes within 800 ms of the last accepted one, tracked in one static
 * timestamp under the class lock.
 */
package com.prirara.screenshot.helper;

/**
 * 点击防抖节流器，防止短时间内的重复点击
 */
public final class ClickThrottle {

  private static long lastClickTime;

  /**
   * 判断是否需要限制点击
   * 如果距离上次点击时间大于0且小于800毫秒，则认为是重复点击，返回true
   * @return true表示需要限制（丢弃本次点击），false表示允许点击
   */
  public static synchronized boolean isThrottled() {
    final long now = System.currentTimeMillis();
    final long timeDiff = Math.abs(now - lastClickTime);
    // 时间差大于0且小于800毫秒，则判定为重复点击
    if (timeDiff > 0L && timeDiff < 800L) {
      return true;
    }
    // Only accepted clicks move this mark: for clicks at 1000, 1500 and 1900 ms, the 1500 click is
    // dropped and the 1900 click (900 ms on) passes.
    lastClickTime = now;
    return false;
  }
}
