/*
 * Runs as a foreground service that owns the notification, screenshot and shake components,
 * created in onCreate. Clients bind with one of three action strings and receive the matching
 * binder. Each start shows the foreground notification, removes it again when notifications are
 * turned off, and then handles the float-view or notification action. The foregroundStarted flag,
 * shared by the binder and the start path, keeps startForeground and its analytics logging from
 * repeating until the notification is hidden.
 */
package com.prirara.screenshot.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.prirara.module.screenshot.service.ScreenShotController;
import com.prirara.moudle.statistics.Statistics;
import com.prirara.screenshot.INotification;
import com.prirara.screenshot.ScreenShortApplication;
import com.prirara.screenshot.helper.IntentHelper;
import com.prirara.screenshot.helper.ToggleSettings;
import com.prirara.screenshot.notification.NotificationHelper;

/**
 * 魔术截屏主服务类，提供通知、截屏、摇一摇检测等功能
 */
public final class MagicScreenShotService extends Service {

  /** 是否已启动前台通知 */
  private boolean foregroundStarted;

  /** 通知控制器 */
  private NotificationHelper notificationController;

  /** 截屏控制器 */
  private ScreenShotController screenshotController;

  /** 摇一摇检测服务 */
  private ShakeDetector shakeDetector;

  /** 当前通知对象 */
  private Notification notification;

  /** 通知服务的Binder接口 */
  private final IBinder notificationBinder = new INotification.Stub() {
    /**
     * 显示通知，启动前台服务
     */
    @Override
    public final void showNotification() {
      // Shares the foregroundStarted guard with onStartCommand, so calling it while the service is
      // already in the foreground does nothing.
      showForegroundNotification(MagicScreenShotService.this);
    }

    /**
     * 隐藏通知，停止前台服务
     */
    @Override
    public final void hideNotification() {
      // Below API 24 this does nothing, so the notification stays up and the flag stays true.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        MagicScreenShotService.this.stopForeground(true);
        foregroundStarted = false;
      }
    }
  };

  /**
   * 服务创建时调用，初始化各个组件
   */
  @Override
  public final void onCreate() {
    super.onCreate();
    notificationController = NotificationHelper.Companion.getInstance();
    screenshotController = new ScreenShotController();
    shakeDetector = new ShakeDetector();
  }

  /**
   * 绑定服务时调用，根据不同的Action返回不同的Binder接口
   * @param intent 启动意图
   * @return Binder接口，可能为null
   */
  @Override
  public final IBinder onBind(Intent intent) {
    String action = null;
    if (intent != null) {
      action = intent.getAction();
    }
    if (action != null) {
      // The hash picks a case cheaply and equals confirms it, since different strings can share a
      // hash.
      switch (action.hashCode()) {
        case -1270780539:
          if (action.equals("action_screenshot_service")) {
            ScreenShotController controller = screenshotController;
            if (controller != null) {
              return controller.binder;
            }
            return null;
          }
          break;
        case -652503606:
          if (action.equals("action_notification_service")) {
            return notificationBinder;
          }
          break;
        case 834114546:
          if (action.equals("action_shake_sensor_service")) {
            ShakeDetector detector = shakeDetector;
            if (detector != null) {
              return detector.controller;
            }
            return null;
          }
          break;
      }
    }
    // A null intent, a null action or an unknown action binds nothing.
    return null;
  }

  /**
   * 服务启动时调用，处理不同的Action
   * @param intent 启动意图
   * @param flags 启动标志
   * @param startId 启动ID
   * @return 服务启动模式
   */
  @Override
  public final int onStartCommand(Intent intent, int flags, int startId) {
    // Entering the foreground comes first on every start; if the user turned notifications off, it
    // is torn down right after and the flag is cleared so a later show works again.
    showForegroundNotification(this);
    Context context = ScreenShortApplication.getAppContext();
    if (!ToggleSettings.isNotificationEnabled(context)) {
      NotificationHelper helper = notificationController;
      if (helper != null) {
        helper.cancelNotification();
      }
      stopForeground(true);
      foregroundStarted = false;
    }
    String action = null;
    if (intent != null) {
      action = intent.getAction();
    }
    if (action != null) {
      switch (action.hashCode()) {
        case -1561825081:
          if (action.equals("action_float_view_service")) {
            IntentHelper.INSTANCE.openProjectionPermission(ScreenShortApplication.getAppContext());
          }
          break;
        case -806316026:
          if (action.equals("action_main_notify")) {
            // handleAction is static and works on the application context; the helper made here
            // only reaches it (its constructor sets up the notification channel again).
            NotificationHelper notificationHelper = new NotificationHelper(this);
            notificationHelper.handleAction(intent);
          }
          break;
      }
    }
    // Returns whatever the base Service class returns instead of choosing a restart mode here.
    return super.onStartCommand(intent, flags, startId);
  }

  /**
   * 显示前台通知
   * @param context 上下文
   */
  private void showForegroundNotification(Service context) {
    if (!foregroundStarted) {
      // The notification is built once and reused; without a NotificationHelper it stays null and
      // is passed to startForeground as it is.
      if (notification == null) {
        NotificationHelper helper = notificationController;
        notification = helper != null ? helper.createNotification() : null;
      }
      // The show event and the database log fire only when the service actually enters the
      // foreground, not on every start.
      FirebaseAnalytics.getInstance(this).logEvent("notification_bar_show", null);
      Statistics.Companion.dbLog(10028);
      context.startForeground(1, notification);
      foregroundStarted = true;
    }
  }
}
