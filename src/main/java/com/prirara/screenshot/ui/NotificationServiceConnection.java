/*
 * Keeps the notification service reference in SettingsActivity in step with the binding. It is set
 * to the bound INotification proxy on connect and cleared on disconnect, so the toggle listener
 * calls it only while it is non-null.
 */
package com.prirara.screenshot.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.prirara.screenshot.INotification;

public final class NotificationServiceConnection implements ServiceConnection {
    final SettingsActivity activity;

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // asInterface wraps the raw binder in an INotification proxy that forwards calls to the
        // service.
        SettingsActivity.setNotificationService(activity, INotification.Stub.asInterface(service));
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        SettingsActivity.setNotificationService(activity, null);
    }

    NotificationServiceConnection(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }
}
