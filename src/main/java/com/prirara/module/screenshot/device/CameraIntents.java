/*
 * Opens the system camera's still-capture screen, and reads an int extra from an intent so that no
 * exception escapes. Both methods are static, so the instance holds no state.
 */
package com.prirara.module.screenshot.device;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public final class CameraIntents {

    public static final CameraIntents instance = new CameraIntents();

    private CameraIntents() {}

    public static void launchImageCapture(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // NEW_TASK is needed when the context is not an activity, such as a service or the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static int getIntExtraSafe(Intent intent, String name) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        // A null intent, a missing key and a thrown exception all give 0, so callers cannot tell
        // them apart.
        if (intent == null) {
            return 0;
        }
        int intExtra;
        try {
            intExtra = intent.getIntExtra(name, 0);
        } catch (Exception e) {
            e.printStackTrace();
            intExtra = 0;
        }
        return intExtra;
    }
}
