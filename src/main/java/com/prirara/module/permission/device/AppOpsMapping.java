/*
 * Maps two special manifest permissions, overlay drawing and usage stats, to the AppOps operation
 * strings that track their state. The constructor fills the map, and the field is public, so
 * callers can read it or change it.
 */
package com.prirara.module.permission.device;

import android.Manifest;
import android.app.AppOpsManager;

import java.util.HashMap;

public final class AppOpsMapping {
    public static final Companion companion = new Companion((byte) 0);
    public HashMap<String, String> mappings = new HashMap<>();

    public AppOpsMapping() {
        this.mappings.put(Manifest.permission.SYSTEM_ALERT_WINDOW, AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW);
        this.mappings.put(Manifest.permission.PACKAGE_USAGE_STATS, AppOpsManager.OPSTR_GET_USAGE_STATS);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }
}
