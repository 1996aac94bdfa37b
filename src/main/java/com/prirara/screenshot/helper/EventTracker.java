/*
 * Sends a named event to AppsFlyer with a one-entry parameter map whose key is the event name
 * itself, using the application context.
 */
package com.prirara.screenshot.helper;

import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.prirara.screenshot.ScreenShortApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件追踪器，用于上报用户行为事件到分析平台
 */
public final class EventTracker {

  private static final String TAG = "a";

  public static final EventTracker INSTANCE = new EventTracker();

  private EventTracker() {
    // 工具类，禁止实例化
  }

  /**
   * 记录事件
   * @param key 事件键
   * @param value 事件值，为空时会被替换为空字符串
   */
  public static void logEvent(String key, String value) {
    HashMap<String, Object> params = new HashMap<>();
    // 空值处理：如果值为空，替换为空字符串
    String safeValue = TextUtils.isEmpty(value) ? "" : value;
    // The event name doubles as the parameter key, so each event carries exactly one value; null
    // or empty input becomes an empty string.
    params.put(key, safeValue);
    Context appContext = ScreenShortApplication.getAppContext();
    AppsFlyerLib.getInstance().trackEvent(appContext, key, params);
  }
}
