package com.prirara.screenshot.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期格式化工具类，用于格式化日期
 */
public final class DateFormatter {

  /**
   * 将时间戳格式化为指定格式字符串
   * @param timestamp 时间戳
   * @param format 日期格式字符串
   * @return 格式化后的日期字符串，异常时返回null
   */
  public static String formatWithPattern(long timestamp, String format) {
    String result = null;
    try {
      // A new formatter is built per call because SimpleDateFormat is not thread-safe; a bad or
      // null pattern throws and yields null.
      SimpleDateFormat sdf = new SimpleDateFormat(format);
      result = sdf.format(new Date(timestamp));
    } catch (Exception e) {
      // 格式化失败时返回null
    }
    return result;
  }

  /**
   * 格式化日期为 yyyy-MM-dd 格式
   * @param date 时间戳
   * @return 日期字符串
   */
  public static String formatDate(long date) {
    // The pattern is fixed, so this method does not catch anything. It uses the default locale and
    // time zone.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    return sdf.format(new Date(date));
  }

  /**
   * Formats as yyyy-MM-dd in UTC: for a day index that already counts local days.
   */
  public static String formatUtcDate(long date) {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    return sdf.format(new Date(date));
  }
}
