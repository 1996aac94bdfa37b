package com.prirara.screenshot.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.prirara.screenshot.IShakeSensor;

/**
 * Holds the shake sensor binder for the activity.
 */
public final class ShakeServiceConnection implements ServiceConnection {
    final SettingsActivity activity;

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        try {
            SettingsActivity.setShakeService(activity, IShakeSensor.Stub.asInterface(service));
            IShakeSensor shakeService = SettingsActivity.getShakeService(activity);
            if (shakeService != null) {
                // The screen receiver is registered on connect; syncShakeState later starts or stops
                // listening according to the gesture flag.
                shakeService.registerScreenReceiver();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        try {
            IShakeSensor shakeService = SettingsActivity.getShakeService(activity);
            if (shakeService != null) {
                // unregisterScreenReceiver runs before the field is cleared, because afterwards the
                // reference would be null. Remote failures are rethrown without wrapping.
                shakeService.unregisterScreenReceiver();
            }
            SettingsActivity.setShakeService(activity, null);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    ShakeServiceConnection(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    // Rethrows checked exceptions from service calls without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
