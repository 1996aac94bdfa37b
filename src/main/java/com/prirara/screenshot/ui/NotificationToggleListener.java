/*
 * Drives the status-bar notification switch. It updates the notification locally through
 * NotificationHelper and, when a service is bound, remotely through INotification, then records
 * the new state. Analytics and the saved preference change only when the saved flag differs from
 * the switch, so repeating the current value logs and stores nothing.
 */
package com.prirara.screenshot.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.prirara.module.screenshot.device.PrefsHelper;
import com.prirara.screenshot.INotification;
import com.prirara.screenshot.helper.ToggleSettings;
import com.prirara.screenshot.notification.NotificationHelper;
import com.prirara.screenshot.view.SwitchView;

final class NotificationToggleListener implements SwitchView.SwitchListener {
    final SettingsActivity activity;
    final NotificationHelper notificationHelper;

    @Override
    public final void onToggle(boolean isOn) {
        // On: post notification id 1 and ask the service to show its notification. Off: cancel it
        // and ask the service to hide its one. With no bound service, only the local step runs.
        if (isOn) {
            // The notification is built even when no NotificationManager is available; in that
            // case it is simply not posted.
            Notification notification = notificationHelper.createNotification();
            NotificationManager notificationManager = notificationHelper.getNotificationManager();
            if (notificationManager != null) {
                notificationManager.notify(1, notification);
            }
            // Remote calls can throw, for example when the service has died. The error is printed
            // so that the flag comparison and the save below still run.
            try {
                INotification notificationService = SettingsActivity.getNotificationService(activity);
                if (notificationService != null) {
                    notificationService.showNotification();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            notificationHelper.cancelNotification();
            try {
                INotification notificationService = SettingsActivity.getNotificationService(activity);
                if (notificationService != null) {
                    notificationService.hideNotification();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Worked case: if the saved flag is false and the switch turns on, "set_bar_on" is logged
        // and true is stored. If the saved flag is already true and the switch turns on again,
        // neither happens.
        Context context = activity.mContext;
        if (ToggleSettings.isNotificationEnabled(context) != isOn) {
            if (isOn) {
                FirebaseAnalytics.getInstance(context).logEvent("set_bar_on", null);
            } else {
                FirebaseAnalytics.getInstance(context).logEvent("set_bar_off", null);
            }
            PrefsHelper.Companion.putValue(context, "key_notification_enable", Boolean.valueOf(isOn));
        }
    }

    NotificationToggleListener(SettingsActivity settingsActivity, NotificationHelper notificationHelper) {
        this.activity = settingsActivity;
        this.notificationHelper = notificationHelper;
    }
}
