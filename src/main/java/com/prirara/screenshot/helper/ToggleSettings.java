/*
 * Reads and writes three on/off preferences through PrefsHelper, each with its own key and
 * default. When nothing is stored, the getters fall back to on for notifications and off for the
 * float view and the gesture. The two setters first read the current value and act only on a
 * change: they log a Firebase on or off event, then store the new value. Repeating the same value
 * therefore logs nothing.
 */
package com.prirara.screenshot.helper;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.prirara.module.screenshot.device.PrefsHelper;

/**
 * 设置开关管理器，用于管理应用的设置项，包括通知开关、悬浮窗开关、手势开关等
 */
public final class ToggleSettings {

  public static final ToggleSettings INSTANCE = new ToggleSettings();

  private ToggleSettings() {
    // 工具类，禁止实例化
  }

  /**
   * 判断是否启用通知（默认启用）
   * @param context 上下文
   * @return true表示开启通知，false表示关闭通知
   */
  public static boolean isNotificationEnabled(Context context) {
    // 默认值为true，表示默认开启通知
    return PrefsHelper.Companion.getBoolean(context, "key_notification_enable", true);
  }

  /**
   * 判断是否显示悬浮球（默认禁用）
   * @param context 上下文
   * @return true表示开启悬浮球，false表示关闭悬浮球
   */
  public static boolean isFloatViewEnabled(Context context) {
    // 默认值为false，表示默认关闭悬浮球
    return PrefsHelper.Companion.getBoolean(context, "key_float_view_enable", false);
  }

  /**
   * 判断手势截屏是否启用（默认禁用）
   * @param context 上下文
   * @return true表示开启手势截屏，false表示关闭手势截屏
   */
  public static boolean isGestureEnabled(Context context) {
    // 默认值为false，表示默认关闭手势截屏
    return PrefsHelper.Companion.getBoolean(context, "key_screen_gesture_enable", false);
  }

  /**
   * 设置手势截屏的启用状态，并上报事件到Firebase
   * @param mContext 上下文
   * @param opened true表示开启，false表示关闭
   */
  public static void setGestureEnabled(Context mContext, boolean opened) {
    // The comparison uses the stored value, which reads as false when nothing is stored, so a
    // first call with false neither logs nor writes.
    if (isGestureEnabled(mContext) != opened) {
      FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
      if (opened) {
        // 上报开启事件
        firebaseAnalytics.logEvent("set_shake_screen_shot_on", null);
      } else {
        // 上报关闭事件
        firebaseAnalytics.logEvent("set_shake_screen_shot_off", null);
      }
      // The key must match the one isGestureEnabled reads, or the setting would never appear to
      // change.
      PrefsHelper.Companion.putValue(mContext, "key_screen_gesture_enable", Boolean.valueOf(opened));
    }
  }

  /**
   * 设置悬浮球的显示状态，并上报事件到Firebase
   * @param context 上下文
   * @param opened true表示开启，false表示关闭
   */
  public static void setFloatViewEnabled(Context context, boolean opened) {
    if (isFloatViewEnabled(context) != opened) {
      FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
      if (opened) {
        // 上报开启事件
        firebaseAnalytics.logEvent("set_floating_on", null);
      } else {
        // 上报关闭事件
        firebaseAnalytics.logEvent("set_floating_off", null);
      }
      PrefsHelper.Companion.putValue(context, "key_float_view_enable", Boolean.valueOf(opened));
    }
  }
}
