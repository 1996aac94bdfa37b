/*
 * Both intents point at this app through a "package:" URI built from its own package name.
 */
package com.prirara.module.permission.keep

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Settings pages where the user grants what a runtime request cannot.
 */
object PermissionPager {
    /**
     * The overlay page wins whenever the list holds SYSTEM_ALERT_WINDOW, even alongside other
     * permissions; any other list gets the app details page.
     */
    fun getIntent(context: Context, permissions: List<String>): Intent =
        if (permissions.contains(Manifest.permission.SYSTEM_ALERT_WINDOW))
            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.packageName))
        else getIntent(context)

    fun getIntent(context: Context): Intent =
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
}
