/*
 * Saves the floating-view switch position before anything else. Turning it on asks for screenshot
 * permission with a FloatViewPermissionCallback. Turning it off syncs at once, which pauses the
 * screenshot service.
 */
package com.prirara.screenshot.ui;

import com.prirara.screenshot.helper.ToggleSettings;
import com.prirara.screenshot.view.SwitchView;

final class FloatViewToggleListener implements SwitchView.SwitchListener {
    final SettingsActivity activity;

    @Override
    public final void onToggle(boolean isOn) {
        // The flag is written before permission is asked, so a refusal has to clear it again in
        // the callback.
        ToggleSettings.setFloatViewEnabled(activity.mContext, isOn);
        if (isOn) {
            SettingsActivity.requestScreenshotPermission(activity, new FloatViewPermissionCallback(this));
            return;
        }
        SettingsActivity.syncFloatViewState(activity);
    }

    FloatViewToggleListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }
}
