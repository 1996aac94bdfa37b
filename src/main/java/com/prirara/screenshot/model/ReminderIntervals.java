/*
 * Holds five fixed interval choices, from half an hour to six hours, in milliseconds.
 */
package com.prirara.screenshot.model;

/**
 * 时间间隔常量
 */
public final class ReminderIntervals {

  /** 时间间隔数组（毫秒），包含多个时间间隔选项 */
  private static final long[] intervals = {
    1800000L, 3600000L, 7200000L, 14400000L, 21600000L
  };

  /**
   * 获取时间间隔数组
   * @return 时间间隔数组（毫秒）
   */
  public static final long[] getIntervals() {
    return intervals;
  }
}
