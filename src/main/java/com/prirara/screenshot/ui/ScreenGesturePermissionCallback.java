/*
 * Receives the outcome of the permission request that starts when the screen-gesture switch is
 * turned on. A grant syncs the switch and the shake sensor with the saved gesture flag. A refusal
 * clears that flag, so the next sync turns the switch off and stops listening.
 */
package com.prirara.screenshot.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import com.prirara.screenshot.helper.ToggleSettings;

final class ScreenGesturePermissionCallback extends Lambda implements Function1 {
    final ScreenGestureToggleListener toggleListener;

    @Override
    public final Object invoke(Object obj) {
        // Kotlin-facing entry point: it unboxes the Boolean and returns Unit.
        invoke(((Boolean) obj).booleanValue());
        return Unit.INSTANCE;
    }

    public final void invoke(boolean granted) {
        if (granted) {
            SettingsActivity.syncShakeState(toggleListener.activity);
            return;
        }
        ToggleSettings.setGestureEnabled(toggleListener.activity.mContext, false);
    }

    ScreenGesturePermissionCallback(ScreenGestureToggleListener screenGestureToggleListener) {
        super(1);
        this.toggleListener = screenGestureToggleListener;
    }
}
