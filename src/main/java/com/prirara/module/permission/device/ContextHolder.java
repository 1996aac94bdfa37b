/*
 * Keeps one process-wide Context in a static field. PermissionRequest.with writes it and
 * getAppContext reads it back; it stays null until set, and each set replaces the previous value.
 */
package com.prirara.module.permission.device;

import android.annotation.SuppressLint;
import android.content.Context;

public final class ContextHolder {
    public static final Companion companion = new Companion((byte) 0);

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    public static final Context getAppContext() {
        return appContext;
    }

    public static final void setAppContext(Context context) {
        appContext = context;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }
}
