/*
 * Second stage of requestScreenshotPermission: once the screenshot check is granted, it chains the
 * alert check. On Android 5.0 or later it then does one of two things. If the screenshot manager
 * holds no projection intent, it asks for media projection consent. If an intent is already
 * stored, it reports success to the caller's callback.
 */
package com.prirara.screenshot.ui;

import android.os.Build;

import kotlin.jvm.functions.Function1;

import com.prirara.module.screenshot.manager.ScreenShotManager;
import com.prirara.screenshot.permission2.PermissionDialogManager;
import com.prirara.screenshot.permission2.PermissionRequestHandler;

/**
 * Handles the granted step of the "screenshot" check by asking for the "alert" permission
 * through PermissionDialogManager.
 */
public final class ScreenshotPermissionRequest extends PermissionRequestHandler {
    final SettingsActivity activity;
    /**
     * Callback supplied by a toggle listener. This class invokes it only with true, and only after
     * a projection intent exists.
     */
    final Function1 callback;

    ScreenshotPermissionRequest(SettingsActivity settingsActivity, Function1 callback) {
        super();
        this.activity = settingsActivity;
        this.callback = callback;
    }

    @Override
    public final void onGranted() {
        PermissionDialogManager.INSTANCE.requestPermission(this.activity, "alert", new PermissionRequestHandler() {
            @Override
            public final void onGranted() {
                // Below Lollipop, a granted alert check does nothing further and the callback is
                // never called.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ScreenShotManager screenShotManager = SettingsActivity.getScreenshotManager(ScreenshotPermissionRequest.this.activity);
                    if ((screenShotManager != null ? screenShotManager.projectionIntent : null) == null) {
                        ScreenShotManager screenShotManager2 = SettingsActivity.getScreenshotManager(ScreenshotPermissionRequest.this.activity);
                        if (screenShotManager2 != null) {
                            // On this path consent is requested instead of success being reported,
                            // and the callback is not invoked. A later request finds the stored
                            // intent and takes the success branch.
                            screenShotManager2.requestProjection(ScreenshotPermissionRequest.this.activity);
                        }
                        return;
                    }
                    ScreenshotPermissionRequest.this.callback.invoke(Boolean.valueOf(true));
                }
            }
        });
    }
}
