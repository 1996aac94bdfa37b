package com.prirara.module.permission.device;

import java.util.HashMap;

/**
 * Maps permission names to app-op names; only these two permissions have an entry.
 */
public final class AppOpsMapping {
    public static final Companion companion = new Companion((byte) 0);
    /**
     * Any other permission looks up to null.
     */
    public HashMap<String, String> mappings = new HashMap<>();

    public AppOpsMapping() {
        this.mappings.put("android.permission.SYSTEM_ALERT_WINDOW", "android:system_alert_window");
        this.mappings.put("android.permission.PACKAGE_USAGE_STATS", "android:get_usage_stats");
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }
}
