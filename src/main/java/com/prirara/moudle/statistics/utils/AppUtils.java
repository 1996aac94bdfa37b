/*
 * Reads package metadata from PackageManager: install and update times for a named package, and
 * version code and name for the calling app. Each method returns a fallback instead of throwing
 * when the package is not found.
 */
package com.prirara.moudle.statistics.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppUtils {
    public static final AppUtils INSTANCE = new AppUtils();

    private AppUtils() {
    }

    /**
     * Milliseconds since the epoch from PackageInfo, or -1 when no package has that name.
     */
    public final long getFirstInstallTime(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            return packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return -1L;
        }
    }

    public final long getLastUpdateTime(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            return packageInfo.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            return -1L;
        }
    }

    /**
     * Three outcomes: the code as text, e.g. 12 gives "12"; "0" when context is null; "" when the
     * package is not found, since versionCode keeps its initial value.
     */
    public final String getVersionCode(Context context) {
        PackageManager packageManager = context != null ? context.getPackageManager() : null;
        String versionCode = "";
        try {
            PackageInfo packageInfo = packageManager != null ? packageManager.getPackageInfo(context.getPackageName(), 0) : null;
            versionCode = packageInfo != null ? String.valueOf(packageInfo.versionCode) : "0";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * A null context or a null versionName both give "1.0"; a missing package gives "", because
     * the catch leaves the initial value.
     */
    public final String getVersionName(Context context) {
        PackageManager packageManager = context != null ? context.getPackageManager() : null;
        String versionName = "";
        try {
            PackageInfo packageInfo = packageManager != null ? packageManager.getPackageInfo(context.getPackageName(), 0) : null;
            versionName = packageInfo != null && packageInfo.versionName != null ? packageInfo.versionName : "1.0";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
