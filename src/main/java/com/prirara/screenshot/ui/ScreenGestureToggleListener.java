/*
 * Saves the screen-gesture switch position. Turning it on asks for screenshot permission with a
 * ScreenGesturePermissionCallback. Turning it off syncs at once, which stops the shake sensor if
 * it is listening.
 */
package com.prirara.screenshot.ui;

import com.prirara.screenshot.helper.ToggleSettings;
import com.prirara.screenshot.view.SwitchView;

final class ScreenGestureToggleListener implements SwitchView.SwitchListener {
    final SettingsActivity activity;

    @Override
    public final void onToggle(boolean isOn) {
        // The flag is saved before the request, so the permission callback only has to clear it on
        // refusal.
        ToggleSettings.setGestureEnabled(activity.mContext, isOn);
        if (isOn) {
            SettingsActivity.requestScreenshotPermission(activity, new ScreenGesturePermissionCallback(this));
            return;
        }
        SettingsActivity.syncShakeState(activity);
    }

    ScreenGestureToggleListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }
}
