/*
 * Holds one legacy Camera for reading the torch state. The singleton comes from a synchronized
 * Kotlin lazy whose initializer opens the camera once. openFlashCamera returns that camera only
 * when the device reports a flash, and isTorchOn reads its parameters.
 */
package com.prirara.module.screenshot.device;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class FlashLightUtils {
    public static final FlashLightUtilsCompanion companion = new FlashLightUtilsCompanion((byte) 0);
    /**
     * Null when Camera.open found no back-facing camera or threw, which it does when another
     * client holds the camera.
     */
    public Camera camera;

    public static final class FlashLightUtilsCompanion {
        static final KProperty[] delegatedProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(FlashLightUtilsCompanion.class), "instance",
                "getInstance()Lcom/prirara/module/screenshot/utils/FlashLightUtils;"))};

        /**
         * The first call anywhere runs the constructor and so opens the camera. Later calls return
         * the same object.
         */
        public static FlashLightUtils getInstance() {
            return (FlashLightUtils) FlashLightUtils.getLazyInstance().getValue();
        }

        private FlashLightUtilsCompanion() {
        }

        public FlashLightUtilsCompanion(byte marker) {
            this();
        }
    }

    public FlashLightUtils() {
        try {
            camera = Camera.open();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Returns the camera only when the device reports a flash, opening it if needed. */
    public final Camera openFlashCamera(Context context) {
        PackageManager pm = context.getPackageManager();
        Intrinsics.checkExpressionValueIsNotNull(pm, "pm");
        boolean hasFlash = false;
        // Scans every system feature for the flash name. An empty list leaves hasFlash false.
        for (FeatureInfo it : pm.getSystemAvailableFeatures()) {
            if (Intrinsics.areEqual("android.hardware.camera.flash", it.name)) {
                hasFlash = true;
                break;
            }
        }
        if (!hasFlash) {
            return null;
        }
        // Retries an open that failed in the constructor, so a camera freed later can still be
        // picked up.
        if (camera == null) {
            try {
                camera = Camera.open();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return camera;
    }

    public final boolean isTorchOn(Context context) {
        Camera.Parameters parameters;
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Only the retry matters; the return value is dropped. Without a flash the field keeps
        // whatever the constructor opened, so parameters are still read.
        openFlashCamera(context);
        boolean torchOn;
        try {
            Camera camera = this.camera;
            if (camera != null) {
                parameters = camera.getParameters();
            } else {
                parameters = null;
            }
            // Only the flash mode string torch counts as on. A null camera or null parameters give
            // false.
            torchOn = Intrinsics.areEqual(parameters != null ? parameters.getFlashMode() : null, "torch");
        } catch (Exception e) {
            e.printStackTrace();
            torchOn = false;
        }
        return torchOn;
    }

    public static FlashLightUtils getInstance() {
        return FlashLightUtilsCompanion.getInstance();
    }

    private static final Lazy instanceDelegate;

    public static final Lazy getLazyInstance() {
        return instanceDelegate;
    }

    static {
        // SYNCHRONIZED makes concurrent first callers wait for a single initialization.
        instanceDelegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, FlashLightFactory.INSTANCE);
    }
}
